/*
 * Shows a vertical list of Raag items inside ListingActivity, using the activity's displayedRaags
 * when the type argument is 0 and its favorites otherwise. newInstance stores the type in the
 * arguments, onCreate reads it back and onCreateView builds the list and adapter, so the fragment
 * must be created through newInstance or otherwise given a "type" argument. Tapping an item opens
 * PlayerActivity or asks the activity for more raags. Tapping the favorite toggle updates the
 * stored preferences, the item's flag, the activity's favorites and this adapter.
 */
package ui.listing;

import app.settings.PrefsHelper;
import app.ui.adapters.RaagAdapter;
import app.ui.base.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evderio.raagsadhana.ListingActivity;
import com.evderio.raagsadhana.PlayerActivity;
import com.evderio.raagsadhana.R;
import com.evderio.raagsadhana.custom.MyRecyclerView;
import com.evderio.raagsadhana.model.Raag;

public class RaagListFragment extends BaseFragment {

  private RaagAdapter adapter;

  /**
   * 0 selects displayed raags and any other value selects favorites, but only 1 also gets the
   * empty view.
   */
  private int listType;

  public static RaagListFragment newInstance(int type) {
    RaagListFragment fragment = new RaagListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    fragment.setArguments(bundle);
    return fragment;
  }

  public void refreshAdapter() {
    // Does nothing until onCreateView has created the adapter.
    if (adapter != null) adapter.notifyDataSetChanged();
  }

  @Override public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, getArguments() returns null and this line throws, while newInstance
    // always sets them.
    listType = getArguments().getInt("type");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_raag_list, container, false);

    MyRecyclerView recyclerView = rootView.findViewById(R.id.listRecyclerView);

    if (listType == 1) {
      recyclerView.setEmptyView(rootView.findViewById(R.id.emptyView));
    }

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.addItemDecoration(new DividerItemDecoration(context, layoutManager.getOrientation()));

    adapter = new RaagAdapter(context,
        listType == 0 ? ((ListingActivity) context).displayedRaags : ((ListingActivity) context).favorites);

    adapter.setListener(new RaagAdapter.RaagClickListener() {
      @Override public void onItemClick(Raag raag) {
        // An item without a taal is treated as the "more raag" entry, not a playable raag.
        if (raag.getTaal() == null) {
          ((ListingActivity) context).handleSelection("more raag");
        } else {
          ((ListingActivity) context).logEvent("raag-selected", raag.getName());
          Intent intent = new Intent(context, PlayerActivity.class);
          // CLEAR_TOP finishes any activities above an existing PlayerActivity in the task, so it
          // is reused rather than stacked.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          intent.putExtra("raag", raag);
          startActivity(intent);
        }
      }

      @Override public void onFavoriteClick(Raag raag) {
        // Starts false so the remove branch leaves it false, and only the add branch sets it true.
        boolean isFavorite = false;
        if (raag.isFav()) {
          PrefsHelper.removeFavRaag(context, raag.getName());
        } else {
          PrefsHelper.addFavRaag(context, raag.getName());
          isFavorite = true;
        }
        raag.setFav(isFavorite);
        ((ListingActivity) context).refreshFavorites();
        refreshAdapter();
      }
    });

    recyclerView.setAdapter(adapter);

    return rootView;
  }
}
