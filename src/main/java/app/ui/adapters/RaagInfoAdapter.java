/*
 * Shows RaagInfo entries as row_raag_info rows, each with one key text and one value text, and
 * handles no clicks.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evderio.raagsadhana.model.RaagInfo;
import com.evderio.raagsadhana.R;

import java.util.ArrayList;

public class RaagInfoAdapter extends RecyclerView.Adapter {

    /**
     * Each element must be a RaagInfo, because bindItem casts it by position; getItemCount reads
     * the list's current size.
     */
    private ArrayList items;
    private Context context;

    public RaagInfoAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    /************************************************
     * Overrides
     ************************************************/
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates RaagInfoViewHolder.
        bindItem((RaagInfoViewHolder) holder, position);
    }

    /**
     * Both texts are set on every bind, so a recycled holder always shows the entry at this
     * position.
     */
    public void bindItem(RaagInfoViewHolder holder, int position) {
        RaagInfo item = (RaagInfo) this.items.get(position);
        holder.keyView.setText(item.getKey());
        holder.valueView.setText(item.getValue());
    }

    /**
     * The row is inflated with attachToRoot false: the RecyclerView adds the row itself, while the
     * parent still supplies the layout parameters.
     */
    @Override
    public RaagInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_raag_info, parent, false);
        return new RaagInfoViewHolder(v, RaagInfoAdapter.this);
    }

    /************************************************
     * ViewHolder
     ************************************************/
    public static class RaagInfoViewHolder extends RecyclerView.ViewHolder {
        final TextView keyView;
        final TextView valueView;
        final RaagInfoAdapter adapter;

        public RaagInfoViewHolder(View v, RaagInfoAdapter adapter) {
            super(v);
            this.keyView = v.findViewById(R.id.keyTv);
            this.valueView = v.findViewById(R.id.valueTv);
            this.adapter = adapter;
        }
    }

}
