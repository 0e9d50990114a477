package org.draravo.models;

import android.graphics.Color;
import android.text.TextUtils;

import org.draravo.utils.ViewUtils;

public class Section extends BaseContentModel{

	public static final int AUDIO_SESSION_ID_FACTOR = 1000;

	/**
	 * 1 is a SafetyNet section, 2 Resources and 3 Help.
	 */
	public int SectionId;
	public int SectionType;
	public String MainColor;
	public String SubColor;
	public String Description;
	public String HeaderBackgroundUrl;
	public String HeaderIconUrl;
	public PageList Pages;
	public boolean IsBookmarkSection;

	@Override
	public int getAudioSessionId() {
		// Example: SectionId 5 with audio gives 1005. Without an AudioUrl it gives 0.
		return TextUtils.isEmpty(AudioUrl) ? super.getAudioSessionId() : SectionId + AUDIO_SESSION_ID_FACTOR;
	}

	/**
	 * MainColor darkened by the factor used for status bars.
	 */
	public int getMainColorDark(){
		return ViewUtils.darkenColor(Color.parseColor(MainColor), 0.8f);
	}

	/**
	 * A section with a description opens on an introduction tab on tablets.
	 */
	public boolean hasIntroduction(){
		return !TextUtils.isEmpty(Description);
	}

	public boolean isTabletNavDarkerSection(){
		return IsBookmarkSection || SectionType == 2 || SectionType == 3;
	}

	public SearchResultList queryContent(String query){
		return Pages == null ? new SearchResultList() : Pages.queryContent(query);
	}
}
