/*
 * Shows a list of search results in a RecyclerView and reports the section and page of a tapped
 * result to a listener. setSearchResults replaces the whole list and sorts it with sortDesc; each
 * bind then shows one result's title and tints its arrow.
 */
package org.draravo.ui.adapter;

import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.draravo.R;
import org.draravo.models.AppModel;
import org.draravo.models.SearchResult;
import org.draravo.models.SearchResultList;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	AppModel appModel;
	SearchResultList results;
	SearchResultSelectListener listener;

	public interface SearchResultSelectListener {
		void onSearchResultSelected(int sectionId, int pageId);
	}

	/**
	 * The listener may be null; taps are then ignored.
	 */
	public SearchResultAdapter(AppModel appModel, SearchResultSelectListener listener) {
		this.appModel = appModel;
		this.listener = listener;
		// Starting with null gives an empty list, so results is never null when the RecyclerView
		// asks for the count.
		setSearchResults(null);
	}

	public void setSearchResults(SearchResultList results) {
		// The adapter keeps its own list, so sortDesc reorders it and not the caller's list.
		this.results = new SearchResultList();
		if (results != null) {
			this.results.addAll(results);
		}
		this.results.sortDesc();
		// Without this notify the RecyclerView would keep showing the old rows.
		this.notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layoutId = R.layout.item_search_result;
		View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		return new SearchResultAdapter.SearchResultHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SearchResult result = results.get(position);
		SearchResultAdapter.SearchResultHolder resultHolder = (SearchResultAdapter.SearchResultHolder)holder;
		resultHolder.bind(result);
	}

	@Override
	public int getItemCount() {
		return results.size();
	}

	class SearchResultHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.search_result_title) TextView titleView;
		@BindView(R.id.search_result_arrow_bg) ImageView arrowBg;
		@BindView(R.id.search_result_arrow) ImageView arrowIcon;

		public SearchResultHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		public void bind(SearchResult data) {
			titleView.setText(data.title);
			// The colour filters are applied again on every bind, although they are the same for
			// every row.
			arrowIcon.setColorFilter(ContextCompat.getColor(itemView.getContext(), android.R.color.white), PorterDuff.Mode.SRC_ATOP);
			arrowBg.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.colorMain), PorterDuff.Mode.SRC_ATOP);
			itemView.setOnClickListener((view) -> {
				// Unlike QuestionsAdapter, there is no fallback navigation; without a listener a
				// tap does nothing.
				if (listener != null) {
					listener.onSearchResultSelected(data.sectionId, data.pageId);
				}
			});
		}
	}
}
