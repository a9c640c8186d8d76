/*
 * Shows Value items as row_value rows, each with a title and a radio button whose checked state
 * comes from the item on every bind. A tap on the row or on the radio button goes to the same
 * onClick, which passes the position and item to ValueClickListener.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.evderio.raagsadhana.model.Value;
import com.evderio.raagsadhana.R;

import java.util.List;

public class ValueAdapter extends RecyclerView.Adapter {

    private List items;
    private Context context;
    private ValueClickListener listener;

    public ValueAdapter(Context context, List items) {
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
        bindItem((ValueViewHolder) holder, position);
    }

    public void bindItem(ValueViewHolder holder, int position) {
        Value item = (Value) this.items.get(position);

        holder.titleView.setText(item.getTitle());
        // The checked state is taken from the model on every bind, so the button shows what the
        // items hold and not what an earlier tap left on a recycled view.
        holder.radioButton.setChecked(item.isChecked());
    }

    @Override
    public ValueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_value, parent, false);
        return new ValueViewHolder(v, ValueAdapter.this);
    }

    /************************************************
     * Setters/Getters
     ************************************************/
    public void setListener(ValueClickListener listener) {
        this.listener = listener;
    }

    /************************************************
     * ViewHolder
     ************************************************/
    public static class ValueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleView;
        final AppCompatRadioButton radioButton;
        final ValueAdapter adapter;

        public ValueViewHolder(View v, ValueAdapter adapter) {
            super(v);
            this.titleView = v.findViewById(R.id.valueTitle);
            this.radioButton = v.findViewById(R.id.valueRadio);
            this.adapter = adapter;

            v.setOnClickListener(this);
            // The radio button handles its own clicks, so it needs this same listener for a tap on
            // it to reach onValueClick the way a row tap does.
            this.radioButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Even without a listener, a tap on the radio button still checks it on screen,
            // because the button toggles itself before onClick runs.
            if (adapter.listener == null) return;

            adapter.listener.onValueClick(getAdapterPosition(), (Value) adapter.items.get(getAdapterPosition()));
        }
    }

    /************************************************
     * Listener
     ************************************************/
    public interface ValueClickListener {
        void onValueClick(int pos, Value value);
    }

}
