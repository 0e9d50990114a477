/*
 * Adds author and media URLs to BaseModel and maps audio session ids back to the kind of content
 * that owns them. Each subclass's AUDIO_SESSION_ID_FACTOR serves as a range boundary.
 */
package org.draravo.models;

import android.text.TextUtils;

public class BaseContentModel extends BaseModel{

	public String Author;
	public Integer AuthorId;
	public String ImageUrl;
	public String ContentUrl;
	public String VideoUrl;
	public String AudioUrl;

	public boolean hasAudio(){
		return !TextUtils.isEmpty(AudioUrl);
	}

	/**
	 * A value of 0 means no audio session; subclasses with audio return their id plus their
	 * factor.
	 */
	public int getAudioSessionId(){
		return 0;
	}

	public static int getCategoryForAudioSessionId(int audioSessionId){

		int category;

		// Bounds are strict. Example: 3005 lies between Component's 3000 and Item's 4000, giving
		// CATEGORY_COMPONENT; 2000 equals a bound, matches no branch and gives CATEGORY_NONE.
		if(audioSessionId > Section.AUDIO_SESSION_ID_FACTOR && audioSessionId < Page.AUDIO_SESSION_ID_FACTOR){
			category = BaseContentModel.CATEGORY_SECTION;
		}else if(audioSessionId > Page.AUDIO_SESSION_ID_FACTOR && audioSessionId < Component.AUDIO_SESSION_ID_FACTOR){
			category = BaseContentModel.CATEGORY_PAGE;
		}else if(audioSessionId > Component.AUDIO_SESSION_ID_FACTOR && audioSessionId < Item.AUDIO_SESSION_ID_FACTOR){
			category = BaseContentModel.CATEGORY_COMPONENT;
		}else if(audioSessionId > Item.AUDIO_SESSION_ID_FACTOR){
			category = BaseContentModel.CATEGORY_ITEM;
		}else{
			category = BaseContentModel.CATEGORY_NONE;
		}

		return category;
	}

}
