/*
 * Root content model holding the SafetyNet, Resources and Help section lists plus the question
 * tree. On phones the add methods insert locally built pages into the first Help section. Lookups
 * and searches walk the three section lists in a fixed order. The tablet navigation list merges
 * those lists with a bookmark section built from the Datastore.
 */
package org.draravo.models;

import android.content.Context;

import java.util.Date;

import org.draravo.R;
import org.draravo.app.Datastore;

public class AppModel {

	public Date LastUpdated;
	public SectionList SafetyNet;
	public SectionList Resources;
	public SectionList Help;
	public QuestionList Questions;

	/**
	 * Acts only on non-tablet layouts. It adds the onboarding page unless a page with
	 * ONBOARD_PAGE_ID is already present, so repeated calls add it only once. A null or empty Help
	 * list leaves the model untouched, and a null page list is replaced with an empty PageList
	 * first.
	 */
	public void addOnboardSection(Context context){

		boolean shouldAdd;

		if (!context.getResources().getBoolean(R.bool.isTablet)){
			if (Help == null || Help.size() == 0) {
				shouldAdd = false;
			} else if (Help.get(0).Pages == null) {
				shouldAdd = true;
				Help.get(0).Pages = new PageList();
			} else if (Help.get(0).Pages.getPageById(Page.ONBOARD_PAGE_ID) != null) {
				shouldAdd = false;
			} else {
				shouldAdd = true;
			}

			if (shouldAdd) {
				Help.get(0).Pages.add(Page.getOnboardingPage(context));
			}
		}
	}

	/**
	 * Same rule as addOnboardSection, applied to the toggle-text page and keyed by
	 * TOGGLE_TEXT_PAGE_ID.
	 */
	public void addToggleTextSection(Context context) {

		boolean shouldAdd;

		if (!context.getResources().getBoolean(R.bool.isTablet)) {
			if (Help == null || Help.size() == 0) {
				shouldAdd = false;
			} else if (Help.get(0).Pages == null) {
				shouldAdd = true;
				Help.get(0).Pages = new PageList();
			} else if (Help.get(0).Pages.getPageById(Page.TOGGLE_TEXT_PAGE_ID) != null) {
				shouldAdd = false;
			} else {
				shouldAdd = true;
			}

			if (shouldAdd) {
				Help.get(0).Pages.add(Page.getToggleTextPage(context));
			}
		}
	}

	/**
	 * Same rule again, applied to the language page and keyed by TOGGLE_LANGUAGE_PAGE_ID.
	 */
	public void addToggleLanguageSection(Context context) {
		boolean shouldAdd;

		if (!context.getResources().getBoolean(R.bool.isTablet)) {
			if (Help == null || Help.size() == 0) {
				shouldAdd = false;
			} else if (Help.get(0).Pages == null) {
				shouldAdd = true;
				Help.get(0).Pages = new PageList();
			} else if (Help.get(0).Pages.getPageById(Page.TOGGLE_LANGUAGE_PAGE_ID) != null) {
				shouldAdd = false;
			} else {
				shouldAdd = true;
			}

			if (shouldAdd) {
				Help.get(0).Pages.add(Page.getChangeLanguagePage(context));
			}
		}
	}

	/**
	 * The first match wins in the order SafetyNet, Resources, Help; a later list is asked only
	 * when the earlier lookup returned null. All three lists must be non-null.
	 */
	public Section getSectionById(int sectionId){

		Section section;

		section = SafetyNet.getSection(sectionId);
		if(section == null){
			section = Resources.getSection(sectionId);
		}
		if(section == null){
			section = Help.getSection(sectionId);
		}

		return section;
	}

	/**
	 * Results are concatenated with SafetyNet matches first, then Resources, then Help.
	 */
	public SearchResultList queryContent(String query){

		SearchResultList searchResults = new SearchResultList();

		searchResults.addAll(SafetyNet.queryContent(query));
		searchResults.addAll(Resources.queryContent(query));
		searchResults.addAll(Help.queryContent(query));

		return searchResults;
	}

	/**
	 * A null context gives an empty list and the datastore is never read. Otherwise the order is
	 * SafetyNet sections, Resources sections, one bookmark section, then Help sections.
	 */
	public SectionList getTabletNavigationSectionList(Context context, Datastore datastore){

		BookmarkList bookmarks;
		SectionList sections;

		sections = new SectionList();

		if(context != null){
			bookmarks = datastore.getBookmarks();
			sections.addAll(SafetyNet);
			sections.addAll(Resources);
			sections.add(bookmarks.createBookmarkSection(context, this));
			sections.addAll(Help);
		}

		return sections;
	}
}
