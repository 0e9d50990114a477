/*
 * Supplies the fragments and tab titles for the pages of one section. When the section has an
 * introduction, position 0 is a description fragment and every page position is shifted by one.
 * getCount returns 0 until setSection supplies a section. getItem and getPageTitle dereference
 * section, so they rely on a section having been set.
 */
package org.draravo.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;

import org.draravo.models.Section;
import org.draravo.ui.activity.BaseActivity;
import org.draravo.ui.fragment.PageFragment;
import org.draravo.ui.fragment.PlaceholderFragment;
import org.draravo.ui.fragment.SectionDescriptionFragment;

public class TabletSectionPagerAdapter extends FragmentStatePagerAdapter {

	private Section section;

	/**
	 * Held weakly so the adapter does not keep the context alive. The description title becomes
	 * empty once the reference is cleared.
	 */
	private WeakReference<Context> weakContext;

	public TabletSectionPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		weakContext = new WeakReference<>(context);
		section = null;
	}

	public void setSection(Section section) {
		this.section = section;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		if (section.hasIntroduction()){
			if (position == 0){
				return SectionDescriptionFragment.newInstance(section);
			} else {
				// Example: with an introduction, position 3 shows Pages index 2.
				int offsetPosition = position - 1;
				if (offsetPosition >= 0 && offsetPosition < section.Pages.size()) {
					// The flag passed is true for every section except the bookmark section.
					return PageFragment.newInstance(section, section.Pages.get(offsetPosition).PageId, !section.IsBookmarkSection);
				}
			}
		} else {
			if (position >= 0 && position<section.Pages.size()){
				return PageFragment.newInstance(section, section.Pages.get(position).PageId, !section.IsBookmarkSection);
			}
		}

		// Reached for any position outside the page range.
		return new PlaceholderFragment();
	}

	@Override
	public int getCount() {
		if (section!=null) {
			if (section.hasIntroduction()) {
				return section.Pages.size() + 1;
			}
			return section.Pages.size();
		}
		return 0;
	}

	@Override
	public String getPageTitle(int position) {

		if (section.hasIntroduction()){
			if (position == 0){
				// Only a BaseActivity can supply the translated tab name, and any other context
				// gets an empty title.
				if (weakContext.get()!=null && weakContext.get() instanceof BaseActivity){
					return ((BaseActivity) weakContext.get()).getConstant("SectionDescriptionTab");
				}else{
					return "";
				}
			}else{
				// Indexes Pages without a bounds check, so position must stay below getCount().
				return section.Pages.get(position - 1).Title;
			}
		}else{
			return section.Pages.get(position).Title;
		}
	}
}
