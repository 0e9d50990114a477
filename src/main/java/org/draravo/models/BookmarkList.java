/*
 * List of bookmarked page ids. It keeps at most one entry per id when filled through addBookmark,
 * and it can turn itself into a synthetic Section holding the bookmarked pages found in an
 * AppModel. Every lookup is a linear scan by PageId.
 */
package org.draravo.models;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import org.draravo.R;
import org.draravo.utils.EnvironmentUtils;

public class BookmarkList extends ArrayList<Bookmark>{

    /**
     * Does nothing when the id is already present, so duplicates never enter through this method.
     */
    public void addBookmark(int bookmarkId) {
        Bookmark bookmark;

        bookmark = getBookmark(bookmarkId);
        if (bookmark == null) {
            add(new Bookmark(bookmarkId));
        }
    }

    /**
     * Pages are collected from SafetyNet, then Resources, then Help, each in its stored order, and
     * the Page objects themselves are added. All three AppModel lists must be non-null; sections
     * with null Pages are skipped. The title stays null unless the context is a ConstantProvider.
     */
    public Section createBookmarkSection(Context context, AppModel appModel) {

        Section section;

        section = new Section();
        section.IsBookmarkSection = true;
        // The alpha byte is masked off before the hex conversion. Example: 0xFF3F51B5 & 0x00ffffff
        // = 0x3f51b5, giving "#3f51b5"; 0xFF0000FF gives "#0000ff".
        section.MainColor = String.format("#%06x", ContextCompat.getColor(context, R.color.colorBookmarks) & 0x00ffffff); //Ensures that the color has exactly 6 digits;

        if (context instanceof EnvironmentUtils.ConstantProvider) {
            section.Title = ((EnvironmentUtils.ConstantProvider) context).getConstant("BookmarkSectionTitle");
        }

        section.Pages = new PageList();

        for (Section safetyNetSection : appModel.SafetyNet) {
            if (safetyNetSection.Pages != null) {
                for (Page page : safetyNetSection.Pages) {
                    if (isBookmarked(page.PageId)) {
                        section.Pages.add(page);
                    }
                }
            }
        }

        for (Section resourcesSection : appModel.Resources) {
            if (resourcesSection.Pages != null) {
                for (Page page : resourcesSection.Pages) {
                    if (isBookmarked(page.PageId)) {
                        section.Pages.add(page);
                    }
                }
            }
        }

        for (Section helpSection : appModel.Help) {
            if (helpSection.Pages != null) {
                for (Page page : helpSection.Pages) {
                    if (isBookmarked(page.PageId)) {
                        section.Pages.add(page);
                    }
                }
            }
        }

        return section;
    }

    /**
     * Returns the first entry whose PageId matches, or null.
     */
    public Bookmark getBookmark(int bookmarkId){
		for(int position = 0; position < this.size(); position++){
			if(this.get(position).PageId == bookmarkId){
				return this.get(position);
			}
		}
		return null;
	}

	public boolean isBookmarked(int bookmarkId){
		return getBookmark(bookmarkId) != null;
	}

	/**
	 * Scans from the end and removes only the last matching entry; an empty list returns at once.
	 */
	public void removeBookmark(int bookmarkId){

		if(this.size() < 1){
			return;
		}

		for(int position = this.size() - 1; position >= 0; position--){
			if(this.get(position).PageId == bookmarkId){
				this.remove(position);
				break;
			}
		}
	}
}
