/*
 * Page of content within a section, built from components and links to other pages. It derives an
 * audio session id from its id, reports whether it has header content and answers text queries. It
 * also builds the three locally defined help pages whose ids AppModel checks so it never adds them
 * twice.
 */
package org.draravo.models;

import android.content.Context;
import android.text.TextUtils;

import org.draravo.utils.EnvironmentUtils;

public class Page extends BaseContentModel{

	public static final int AUDIO_SESSION_ID_FACTOR = 2000;
	/**
	 * Fixed negative ids for the locally built onboarding, text-size and language pages.
	 */
	public static final int ONBOARD_PAGE_ID = -30235;
	public static final int TOGGLE_TEXT_PAGE_ID = -20234;
	public static final int TOGGLE_LANGUAGE_PAGE_ID = -33234;

	public int PageId;
	public int SectionId;
	public String Section;
	public Integer SubSectionId;
	public String SubSection;
	public String MainColor;
	public String SubColor;
	public String Description;
	public String HeaderUrl;
	public PageLinkList PageLinks;
	public ComponentList Components;

	/**
	 * Example: page 15 with audio gets 2015; without audio it gets 0.
	 */
	@Override
	public int getAudioSessionId() {
		return TextUtils.isEmpty(AudioUrl) ? super.getAudioSessionId() : PageId + AUDIO_SESSION_ID_FACTOR;
	}

	/**
	 * True when a header image, a description or audio is present.
	 */
	public boolean hasHeader(){
		return !TextUtils.isEmpty(HeaderUrl) || !TextUtils.isEmpty(Description) || !TextUtils.isEmpty(AudioUrl);
	}

	/**
	 * Adds at most one result for this page: a case-insensitive match on Description, or else on
	 * any component's text. query must not be null.
	 */
	public SearchResultList queryContent(String query){

		SearchResultList searchResults = new SearchResultList();

		if (Description != null && Description.toLowerCase().contains(query.toLowerCase())) {
			searchResults.add(new SearchResult(query, this));
		} else if (Components != null && Components.hasQueryText(query)) {
			searchResults.add(new SearchResult(query, this));
		}

		return searchResults;
	}

	/**
	 * 2015 gives 15, and values below 2000 give 0.
	 */
	public static int getPageIdFromAudioSessionId(int audioSessionId){

		int pageId;

		if(audioSessionId == 0){
			pageId = 0;
		}else{
			pageId = audioSessionId - AUDIO_SESSION_ID_FACTOR;
			if(pageId < 0){
				pageId = 0;
			}
		}

		return pageId;
	}

	/**
	 * The title comes from the context when it is a ConstantProvider; otherwise the page carries
	 * only its id.
	 */
	public static Page getOnboardingPage(Context context) {
		Page page;

		page = new Page();
		page.PageId = ONBOARD_PAGE_ID;

		if (context instanceof EnvironmentUtils.ConstantProvider) {
			page.Title = ((EnvironmentUtils.ConstantProvider) context).getConstant("OnboardTitle");
		}

		return page;
	}

	public static Page getToggleTextPage(Context context) {
		Page page;

		page = new Page();
		page.PageId = TOGGLE_TEXT_PAGE_ID;

		if (context instanceof EnvironmentUtils.ConstantProvider) {
			page.Title = ((EnvironmentUtils.ConstantProvider) context).getConstant("ToggleTextSize");
		}

		return page;
	}

	public static Page getChangeLanguagePage(Context context){
		Page page;

		page = new Page();
		page.PageId = TOGGLE_LANGUAGE_PAGE_ID;

		if (context instanceof EnvironmentUtils.ConstantProvider) {
			page.Title = ((EnvironmentUtils.ConstantProvider) context).getConstant("ChangeLanguage");
		}

		return page;
	}

}
