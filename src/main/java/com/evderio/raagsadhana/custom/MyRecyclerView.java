/*
 * A RecyclerView that switches between itself and a separate empty view. setAdapter moves one
 * shared observer from the old adapter to the new one. Each change, insert or remove that the
 * adapter reports re-checks the item count, showing one view and hiding the other.
 */
package com.evderio.raagsadhana.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyRecyclerView extends RecyclerView {
    private View emptyView;

    private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    /**
     * Does nothing until both an empty view and an adapter are set. Because setEmptyView does not
     * refresh, the state first applies at the next setAdapter call or adapter change. With zero
     * items the empty view is VISIBLE and this list GONE; otherwise it is the reverse.
     */
    private void updateEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering from the outgoing adapter stops its later changes from toggling visibility
        // once it has been replaced.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }

        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        super.setAdapter(adapter);
        // Runs after super.setAdapter so getAdapter returns the new adapter. A null adapter leaves
        // both views as they were.
        updateEmptyState();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

}
