/*
 * Shows a list of Generic items in a RecyclerView, each as a row_generic row with a title, a
 * subtitle and an icon. bindItem fills the holder's views from the item and then calls
 * hideEmptyViews, which reads what was just set, so each row collapses the parts its item lacks.
 * The icon comes either from the Iconics icon font or from a drawable resource looked up by name.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evderio.raagsadhana.model.Generic;
import com.evderio.raagsadhana.R;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;

public class GenericAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind; each element must be a Generic, because bindItem casts it.
     */
    private ArrayList items;
    private Context context;

    public GenericAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    /************************************************
     * Private methods
     ************************************************/
    private void hideEmptyViews(RelativeLayout rowLayout) {
        // Hides direct children of the row that show nothing: TextViews with empty text and
        // ImageViews with no drawable. The others are made VISIBLE again, since a recycled row
        // may have hidden them.
        int i = 0;
        while (i < rowLayout.getChildCount()) {
            View v = rowLayout.getChildAt(i);
            if (v instanceof TextView) {
                String text = ((TextView)v).getText().toString();
                v.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
            } else if (v instanceof ImageView) {
                Drawable d = ((ImageView)v).getDrawable();
                v.setVisibility(d == null ? View.GONE : View.VISIBLE);
            }

            i++;
        }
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
        // The cast holds because onCreateViewHolder only creates GenericViewHolder.
        bindItem((GenericViewHolder) holder, position);
    }

    public void bindItem(GenericViewHolder holder, int position) {
        Generic item = (Generic) this.items.get(position);

        // A null title or subtitle clears the view, so that a recycled row does not keep the
        // previous item's text.
        holder.titleView.setText(item.getTitle() != null ? item.getTitle() : "");
        holder.subtitleView.setText(item.getSubtitle() != null ? item.getSubtitle() : "");

        // An icon name starting with "faw" is treated as an icon-font name; any other name is
        // looked up as a drawable resource in the app's package.
        if (item.getIcon() != null) {
            if (item.getIcon().startsWith("faw")) {
                // This first IconicsDrawable only resolves the name to an IIcon. When no IIcon
                // comes back, the null check leaves the view as it is.
                IIcon icon = new IconicsDrawable(this.context, item.getIcon()).getIcon();
                if (icon != null) {
                    // The font drawable carries its own 24 dp size, so the view is set to wrap its
                    // content. Its top margin of 15 is in pixels, since layout params use pixels.
                    RelativeLayout.LayoutParams iconParams =
                            (RelativeLayout.LayoutParams)holder.iconView.getLayoutParams();
                    iconParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    iconParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    iconParams.topMargin = 15;
                    holder.iconView.setLayoutParams(iconParams);
                    holder.iconView.requestLayout();
                    holder.iconView.setImageDrawable(
                            new IconicsDrawable(this.context).icon(icon).colorRes(R.color.iconColor).sizeDp(24));
                }
            } else {
                int id = this.context
                                .getResources()
                                .getIdentifier(item.getIcon(), "drawable", this.context.getPackageName());
                // getIdentifier returns 0 when no drawable has that name, and in that case
                // setImageResource is skipped.
                if (id != 0) holder.iconView.setImageResource(id);
            }
        } else {
            // Clearing the drawable lets hideEmptyViews hide the icon view for an item that has no
            // icon.
            holder.iconView.setImageDrawable(null);
        }

        // Hide empty views
        hideEmptyViews(holder.rowLayout);
    }

    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.row_generic, parent, false);
        return new GenericViewHolder(v, GenericAdapter.this);
    }

    /************************************************
     * ViewHolder
     ************************************************/
    public static class GenericViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final RelativeLayout rowLayout;
        final TextView titleView;
        final TextView subtitleView;
        final ImageView iconView;
        final GenericAdapter adapter;

        public GenericViewHolder(View itemView, GenericAdapter adapter) {
            super(itemView);

            this.rowLayout = itemView.findViewById(R.id.genericRowLayout);
            this.titleView = itemView.findViewById(R.id.genericTitle);
            this.subtitleView = itemView.findViewById(R.id.genericSubtitle);
            this.iconView = itemView.findViewById(R.id.iconIV);
            // Each new row starts empty, so nothing shows before its first bind.
            this.titleView.setText("");
            this.subtitleView.setText("");

            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /************************************************
     * Listener
     ************************************************/
    public interface GenericListener {

    }

}
