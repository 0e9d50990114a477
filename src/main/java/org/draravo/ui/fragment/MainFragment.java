/*
 * Shows the fragment's sections in a two-column grid. One extra full-width item follows the
 * sections, and tapping it opens the question screen. The grid is built only when content is
 * available.
 */
package org.draravo.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.draravo.R;
import org.draravo.models.AppModel;
import org.draravo.models.SectionList;
import org.draravo.ui.activity.FragmentHostActivity;
import org.draravo.ui.adapter.MainGridAdapter;

public class MainFragment extends BaseFragment {
	@BindView(R.id.recycler_view) RecyclerView recyclerView;
	GridLayoutManager layoutManager;
	MainGridAdapter recyclerAdapter;

	public static MainFragment newInstance() {
		return new MainFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tells the host that this fragment takes part in the options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view itself; it must be bound before setupRecyclerView reads recyclerView.
		final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_main, container, false);
		ButterKnife.bind(this, view);
		setupRecyclerView();
		return view;
	}

	void onGotoQuestions() {
		// The adapter callback can fire after the fragment has left its activity, so the method
		// stops there instead of starting an activity without a context.
		if (getActivity() == null) return;
		startActivity(FragmentHostActivity.getIntent(getActivity(), getString(R.string.app_name), QuestionFragment.class, null));
		getActivity().overridePendingTransition(R.anim.push_enter_right, R.anim.push_exit_right);
	}

	private void setupRecyclerView() {
		final AppModel content = getContent();
		// With no content, the recycler view gets neither a layout manager nor an adapter and
		// stays empty.
		if (content == null) return;
		final SectionList sectionList = content.SafetyNet;

		layoutManager = new GridLayoutManager(getActivity(), 2);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// the item after the last section spans the full width
				if (position == sectionList.size()) return 2;
				// For example, with 5 sections, positions 0 to 4 take one of the two columns each
				// and position 5 takes both.
				return 1;
			}
		});

		// The lambda is the adapter's only way back into this fragment, used to open the question
		// screen.
		recyclerAdapter = new MainGridAdapter(() -> onGotoQuestions());
		recyclerAdapter.setSectionList(sectionList);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(recyclerAdapter);
	}
}
