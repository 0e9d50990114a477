package org.draravo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.draravo.R;

/**
 * Empty page shown where a list of sections or pages has nothing to show.
 */
public class PlaceholderFragment extends BaseFragment {

    public PlaceholderFragment() { }

    public static PlaceholderFragment newInstance() {
        return new PlaceholderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_placeholder, container, false);
    }
}
