/*
 * Feeds a RecyclerView with one row per section followed by a single search footer row, using the
 * same layout for both. The adapter keeps the id of the active section and a tint colour.
 * setActiveItem and setSectionList both update them and redraw every row through
 * notifyDataSetChanged. A section row's click first marks that section active and then reports it
 * to the listener. The footer only reports a search request.
 */
package org.draravo.ui.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.draravo.R;
import org.draravo.models.Section;
import org.draravo.models.SectionList;
import org.draravo.utils.EnvironmentUtils;

public class TabletNavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/*
		listener
	 */

	public interface TabletNavListener {
		void onSectionSelected(Section section);

		void onQuizSelected();

		void onSearchSelected();
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tablet_nav_item_container)
		FrameLayout itemContainer;
		@BindView(R.id.title)
		TextView titleView;

		@BindView(R.id.icon_container)
		FrameLayout iconContainer;
		@BindView(R.id.icon)
		ImageView iconView;
		@BindView(R.id.nav_item_image)
		ImageView navItemImage;

		/**
		 * Resolved once per holder in the constructor, so bind only picks between them.
		 */
		int textColorActive, textColorInactive;

		public ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			textColorActive = ContextCompat.getColor(itemView.getContext(), android.R.color.white);
			textColorInactive = ContextCompat.getColor(itemView.getContext(), R.color.colorTabletNavigationText);

		}

		/**
		 * Called on every rebind of a recycled row, so every visual property that varies between
		 * sections is set again here.
		 */
		public void bind(final Section item, int bgColor, boolean active) {
			titleView.setText(item.Title);
			iconView.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);

			// Starts transparent for normal sections. Darker sections get the non-normal
			// background and a picture in place of the tinted icon.
			int backgroundColor = ContextCompat.getColor(itemView.getContext(), android.R.color.transparent);
			if (item.isTabletNavDarkerSection()) {
				backgroundColor = ContextCompat.getColor(itemView.getContext(), R.color.colorTabletNonNormalSection);
				// INVISIBLE keeps the icon's space in the row. The picture below uses GONE in the
				// other branch and so takes no space there.
				iconContainer.setVisibility(View.INVISIBLE);
				navItemImage.setVisibility(View.VISIBLE);
				// The bookmark flag wins over SectionType. A darker section that is neither a
				// bookmark nor type 3 or 2 gets no setImageResource call.
				if (item.IsBookmarkSection) {
					navItemImage.setImageResource(R.drawable.ic_tab_bookmarks);
				} else if (3 == item.SectionType) {
					navItemImage.setImageResource(R.drawable.ic_tab_help);
				} else if (2 == item.SectionType) {
					navItemImage.setImageResource(R.drawable.ic_tab_resources);
				}
			} else {
				iconContainer.setVisibility(View.VISIBLE);
				navItemImage.setVisibility(View.GONE);
			}
			itemView.setBackgroundColor(backgroundColor);


			if (active) {
				titleView.setTypeface(null, Typeface.BOLD);
				titleView.setTextColor(textColorActive);
			} else {
				titleView.setTypeface(null, Typeface.NORMAL);
				titleView.setTextColor(textColorInactive);
			}
			// The listener is replaced on each bind, so a recycled row reports the section it
			// currently shows. setActiveItem runs before the callback, so the highlight has
			// already moved when the listener is called.
			itemView.setOnClickListener(v -> {
				setActiveItem(item);
				if (listener != null) {
					listener.onSectionSelected(item);
				}
			});
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tablet_nav_item_container)
		FrameLayout itemContainer;
		@BindView(R.id.title)
		TextView titleView;

		@BindView(R.id.icon_container)
		FrameLayout iconContainer;
		@BindView(R.id.icon)
		ImageView iconView;
		@BindView(R.id.nav_item_image)
		ImageView navItemImage;


		/**
		 * Everything is set once here because onBindViewHolder does nothing for this holder.
		 */
		public FooterViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			int backgroundColor = ContextCompat.getColor(itemView.getContext(), R.color.colorTabletNonNormalSection);
			int textColor = ContextCompat.getColor(itemView.getContext(), R.color.colorTabletNavigationText);

			itemView.setBackgroundColor(backgroundColor);
			navItemImage.setImageResource(R.drawable.ic_search_white_24dp);

			// The row's context must implement EnvironmentUtils.ConstantProvider, or this cast
			// throws ClassCastException.
			titleView.setText(((EnvironmentUtils.ConstantProvider) itemView.getContext()).getConstant("Search"));
			titleView.setTypeface(null, Typeface.NORMAL);
			titleView.setTextColor(textColor);
			iconContainer.setVisibility(View.GONE);
			navItemImage.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

			itemView.setOnClickListener(v -> {
				if (listener != null) {
					listener.onSearchSelected();
				}
			});
		}
	}

	/*
		constants
	 */
	private static final int ITEM_TYPE_FOOTER = 1;
	private static final int ITEM_TYPE_ITEM = 2;

	/*
		data
	 */
	private SectionList sectionList;

	/**
	 * -1 means no row is bold until a non-empty list or a selection arrives.
	 */
	private int activeItemId;
	private TabletNavListener listener;
	/**
	 * Passed to every section row to tint its icon. It starts as the toolbar colour.
	 */
	private int bgColor;

	public TabletNavigationAdapter(Context context, TabletNavListener navListener) {
		// Passing null leaves an empty list, so sectionList is never null and the count is 1, the
		// footer alone.
		setSectionList(null);
		listener = navListener;
		activeItemId = -1;
		bgColor = ContextCompat.getColor(context, R.color.colorTabletToolbar);
	}

	public void setActiveItem(Section activeSection){
		// Example: selecting section 7 whose MainColor is empty makes row 7 bold, but the icons
		// keep the previous tint.
		activeItemId = activeSection.SectionId;
		// A section without a colour keeps the previous one.
		if (!TextUtils.isEmpty(activeSection.MainColor))
			bgColor = activeSection.getMainColorDark();
		notifyDataSetChanged();
	}

	public void setSectionList(SectionList sectionList) {
		// A fresh list is built on each call. For a null or empty argument, the active id and the
		// tint keep their old values.
		this.sectionList = new SectionList();
		if (sectionList != null) {
			this.sectionList.addAll(sectionList);
			if (this.sectionList.size() > 0){
				// The first section becomes active, as if it had been clicked, but the listener is
				// not told.
				activeItemId = this.sectionList.get(0).SectionId;
				if (!TextUtils.isEmpty(this.sectionList.get(0).MainColor))
					bgColor = this.sectionList.get(0).getMainColorDark();
			}
		}
		notifyDataSetChanged();
	}

	/*
		viewholder callbacks
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Both types inflate the same layout, and only the holder class decides how the row is set
		// up.
		if (viewType == ITEM_TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_tablet_navigation, parent, false);
			return new FooterViewHolder(view);
		}
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_tablet_navigation, parent, false);
		return new ItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Positions of section rows equal their index in sectionList. The footer, always last,
		// needs no per-position work.
		if (holder instanceof ItemViewHolder) {
			Section item = sectionList.get(position);
			((ItemViewHolder) holder).bind(item, bgColor, item.SectionId == activeItemId);
		}
	}

	@Override
	public int getItemCount() {
		// The +1 is the footer. Example: 3 sections give 4 rows.
		return sectionList.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 sections the count is 4, so positions 0 to 2 are items and 3 is the footer.
		if (position < getItemCount() - 1) {
			return ITEM_TYPE_ITEM;
		} else {
			return ITEM_TYPE_FOOTER;
		}
	}
}
