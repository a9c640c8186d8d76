/*
 * Stores the attaching context in onAttach, so subclasses can use context from then on; before
 * attach it is null.
 */
package app.ui.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * A fragment that keeps the context it is attached to.
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
