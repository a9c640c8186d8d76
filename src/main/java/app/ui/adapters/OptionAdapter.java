/*
 * Shows Option items as row_option rows, each with a title, an optional subtitle and an indicator
 * that marks the active option. Clicks go through the holder to the listener given to setListener,
 * which receives the clicked position and item. Without a listener, clicks are ignored.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evderio.raagsadhana.model.Option;
import com.evderio.raagsadhana.R;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter {

    private List items;
    private Context context;
    /**
     * Stays null until setListener is called, and clicks do nothing while it is null.
     */
    private OptionClickListener listener;

    public OptionAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }

    /************************************************
     * Overrides
     ************************************************/
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((OptionViewHolder) holder, position);
    }

    public void bindItem(OptionViewHolder holder, int position) {
        Option item = (Option) this.items.get(position);

        holder.titleView.setText(item.getTitle());
        // A null subtitle collapses the view with GONE, and a present one makes it VISIBLE again,
        // because a recycled holder may arrive in either state.
        if (item.getSubtitle() != null) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(item.getSubtitle());
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        // INVISIBLE, unlike GONE, keeps the space the indicator takes in the layout.
        holder.indicator.setVisibility(item.isActive() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_option, parent, false);
        return new OptionViewHolder(v, OptionAdapter.this);
    }

    /************************************************
     * Setters/Getters
     ************************************************/
    public void setListener(OptionClickListener listener) {
        this.listener = listener;
    }

    /************************************************
     * ViewHolder
     ************************************************/
    public static class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final TextView subtitleView;
        final View indicator;
        final RelativeLayout container;
        final OptionAdapter adapter;

        public OptionViewHolder(View v, OptionAdapter adapter) {
            super(v);
            this.titleView = v.findViewById(R.id.optionTitle);
            this.subtitleView = v.findViewById(R.id.optionSubtitle);
            this.indicator = v.findViewById(R.id.indicatorView);
            this.container = v.findViewById(R.id.containerLayout);
            this.adapter = adapter;

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is read at click time, so one set after the rows were created still
            // receives clicks.
            if (adapter.listener == null) return;
            // getAdapterPosition is read at click time, so it gives the row's current place in the
            // list even if items moved after the bind.
            adapter.listener.onItemClick(getAdapterPosition(), (Option) adapter.items.get(getAdapterPosition()));
        }
    }

    /************************************************
     * Listener
     ************************************************/
    public interface OptionClickListener {
        void onItemClick(int pos, Option option);
    }

}
