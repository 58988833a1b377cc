/*
 * Shared base for fragments: onCreateView inflates the subclass layout without attaching it to the
 * container, binds views to this fragment and runs init before handing back the view.
 * onDestroyView releases the bindings, so bound views are usable only between these two callbacks.
 */
package com.bralania.xh.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the current version's fragments: inflates getContentView(), binds the ButterKnife
 * views, then calls init(view).
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    protected abstract int getContentView();

    protected abstract void init(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        unbinder = ButterKnife.bind(this, view);
        init(view);
        return view;
    }

    public void showToast(String msg) {
        // Takes getActivity() as its context, so it should be called only while the fragment is
        // attached to a screen.
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
