/*
 * Shows Setting rows from row_setting in which the title, subtitle, extra text and checkbox each
 * appear only when the setting has them. The holder reports a row tap through onSettingClicked.
 * When the row shows a checkbox, a tap flips the checkbox instead, and the change reaches the
 * listener through onSettingChecked. Both callbacks carry only the adapter position, so the
 * listener must look up the setting itself.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evderio.raagsadhana.model.Setting;
import com.evderio.raagsadhana.R;

import java.util.List;

public class SettingAdapter extends RecyclerView.Adapter {

    private List items;
    private Context context;
    private SettingClickListener listener;

    public SettingAdapter(Context context, List items) {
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
        bindItem((SettingViewHolder) holder, position);
    }

    public void bindItem(SettingViewHolder holder, int position) {
        Setting setting = (Setting) this.items.get(position);

        // Views start GONE in the holder. Here each is made VISIBLE when the setting has that
        // field and hidden again when it has not, since a recycled holder may show another's.
        if (setting.getTitle() != null) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.titleView.setText(setting.getTitle());
            // The subtitle's text is aligned left when a title is present and right when it is
            // absent.
            holder.subtitleView.setGravity(Gravity.LEFT);
        } else {
            holder.titleView.setVisibility(View.GONE);
            holder.subtitleView.setGravity(Gravity.RIGHT);
        }

        if (setting.getSubtitle() != null) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(setting.getSubtitle());
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        if (setting.getExtra() != null) {
            holder.extraView.setVisibility(View.VISIBLE);
            holder.extraView.setText(setting.getExtra());
        } else {
            holder.extraView.setVisibility(View.GONE);
        }

        // The checked-change listener is already attached, so when setChecked changes the state of
        // a recycled checkbox, onCheckedChanged runs and the listener receives onSettingChecked
        // during binding.
        if (setting.hasCheckbox()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(setting.isChecked());
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_setting, parent, false);
        return new SettingViewHolder(v, SettingAdapter.this);
    }

    /************************************************
     * Setters/Getters
     ************************************************/
    public void setListener(SettingClickListener listener) {
        this.listener = listener;
    }

    /************************************************
     * ViewHolder
     ************************************************/
    public static class SettingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener {
        final TextView titleView;
        final TextView subtitleView;
        final TextView extraView;
        final CheckBox checkBox;
        final SettingAdapter adapter;

        public SettingViewHolder(View v, SettingAdapter adapter) {
            super(v);
            this.titleView = v.findViewById(R.id.settingTitle);
            this.subtitleView = v.findViewById(R.id.settingSubtitle);
            this.extraView = v.findViewById(R.id.extraTv);
            this.checkBox = v.findViewById(R.id.settingCheckBox);

            this.titleView.setVisibility(View.GONE);
            this.subtitleView.setVisibility(View.GONE);
            this.extraView.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.GONE);

            this.adapter = adapter;

            v.setOnClickListener(this);
            // This routes both direct taps on the checkbox and toggles made by onClick to
            // onCheckedChanged.
            this.checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            if (adapter.listener == null) return;

            adapter.listener.onSettingChecked(getAdapterPosition(), checked);
        }

        @Override
        public void onClick(View view) {
            // Because of this early return, a row tap with no listener set also leaves the
            // checkbox unchanged.
            if (adapter.listener == null) return;

            // The checkbox is visible only if bindItem found that the setting has one. Example:
            // for an unchecked checkbox row, a row tap checks it, and the listener gets
            // onSettingChecked(pos, true) rather than onSettingClicked.
            if (this.checkBox.getVisibility() == View.VISIBLE) {
                this.checkBox.setChecked(!this.checkBox.isChecked());
            } else {
                adapter.listener.onSettingClicked(getAdapterPosition());
            }
        }
    }

    /**
     * Both positions come from getAdapterPosition at the moment of the event.
     */
    public interface SettingClickListener {
        void onSettingClicked(int pos);
        void onSettingChecked(int pos, boolean state);
    }

}
