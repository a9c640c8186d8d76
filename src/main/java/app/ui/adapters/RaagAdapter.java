/*
 * Shows Raag items as row_raag rows with a name, a thaat, a favorite star and an arrow. bindItem
 * picks one of two row styles depending on whether the item has a taal. The holder sends clicks on
 * the star and clicks on the rest of the row to the two RaagClickListener methods. The star and
 * arrow icons are drawn from the FontAwesome icon font on every bind.
 */
package app.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.evderio.raagsadhana.model.Raag;
import com.evderio.raagsadhana.R;

import com.mikepenz.iconics.IconicsDrawable;

import java.util.List;

public class RaagAdapter extends RecyclerView.Adapter {

    private List items;
    private Context context;
    private RaagClickListener listener;

    public RaagAdapter(Context context, List items) {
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
        bindItem((RaagViewHolder) holder, position);
    }

    public void bindItem(RaagViewHolder holder, int position) {
        Raag item = (Raag) this.items.get(position);

        // Items without a taal show the name minus its first character and the bare thaat, with
        // star and arrow INVISIBLE. For example, a name "ABC" shows "BC". An empty name shows "",
        // and a null name throws NullPointerException.
        if (item.getTaal() == null) {
            holder.nameView.setText(item.getName().substring(1));
            holder.thaatView.setText(item.getThaat());
            holder.favoriteButton.setVisibility(View.INVISIBLE);
            holder.arrowView.setVisibility(View.INVISIBLE);
        } else {
            // Items with a taal show the full name and prefix the thaat with "Thaat: ". Star and
            // arrow are made visible again, because a recycled holder may have hidden them.
            holder.nameView.setText(item.getName());
            holder.thaatView.setText("Thaat: " + item.getThaat());
            holder.favoriteButton.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.VISIBLE);
        }

        // The star is redrawn on every bind, as faw_star1 for favorites and faw_star otherwise, so
        // a recycled row never keeps another item's state.
        if (item.isFav()) {
            holder.favoriteButton.setImageDrawable(
                new IconicsDrawable(this.context)
                        .icon(FontAwesome.Icon.faw_star1)
                        .colorRes(R.color.iconColor)
                        .sizeDp(24));
        } else {
            holder.favoriteButton.setImageDrawable(
                new IconicsDrawable(this.context)
                        .icon(FontAwesome.Icon.faw_star)
                        .colorRes(R.color.iconColor)
                        .sizeDp(24));
        }

        // The color string is ARGB: black at alpha 0x32, which is 50 of 255.
        holder.arrowView.setImageDrawable(
            new IconicsDrawable(this.context)
                    .icon(FontAwesome.Icon.faw_angle_right)
                    .color(Color.parseColor("#32000000"))
                    .sizeDp(10));
    }

    @Override
    public RaagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_raag, parent, false);
        return new RaagViewHolder(v, RaagAdapter.this);
    }

    /************************************************
     * Setters/Getters
     ************************************************/
    public void setListener(RaagClickListener listener) {
        this.listener = listener;
    }

    /************************************************
     * ViewHolder
     ************************************************/
    public static class RaagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView nameView;
        final TextView thaatView;
        final ImageButton favoriteButton;
        final ImageView arrowView;
        final RaagAdapter adapter;

        public RaagViewHolder(View v, RaagAdapter adapter) {
            super(v);
            this.nameView = v.findViewById(R.id.nameTv);
            this.thaatView = v.findViewById(R.id.thaatTv);
            this.favoriteButton = v.findViewById(R.id.favBtn);
            this.arrowView = v.findViewById(R.id.arrowIV);

            this.adapter = adapter;

            v.setOnClickListener(this);
            // The star has its own click listener, so a tap on it reaches onClick with the button
            // as the view rather than the row.
            this.favoriteButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (adapter.listener == null) return;

            // Only the star's id routes to onFavoriteClick; a click on the row's own view goes to
            // onItemClick.
            if (view.getId() == R.id.favBtn) {
                adapter.listener.onFavoriteClick((Raag) adapter.items.get(getAdapterPosition()));
            } else {
                adapter.listener.onItemClick((Raag) adapter.items.get(getAdapterPosition()));
            }
        }
    }

    /************************************************
     * Listener
     ************************************************/
    public interface RaagClickListener {
        void onItemClick(Raag raag);
        void onFavoriteClick(Raag raag);
    }

}
