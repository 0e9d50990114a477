/*
 * Content block within a page that holds items, a platform flag and an audio session id derived
 * from its id. ComponentList relies on its text search and platform check to query and filter
 * components.
 */
package org.draravo.models;

import android.text.TextUtils;

public class Component extends BaseContentModel{

	/**
	 * Example: component 7 with audio gets session id 3007.
	 */
	public static final int AUDIO_SESSION_ID_FACTOR = 3000;
	public static final int PLATFORM_ALL = 0;
	public static final int PLATFORM_IOS = 1;
	public static final int PLATFORM_ANDROID = 2;

	public int ComponentId;
	public int PageId;
	public ItemList Items;
	public String Description;
	public Integer Platform;

	@Override
	public int getAudioSessionId() {
		return TextUtils.isEmpty(AudioUrl) ? super.getAudioSessionId() : ComponentId + AUDIO_SESSION_ID_FACTOR;
	}

	/**
	 * Case-insensitive substring match on Title, then Description, then each item's Title or
	 * Content, stopping at the first hit. text must not be null.
	 */
	public boolean hasQueryText(String text){

		boolean containsText;

		containsText = false;

		if(Title != null && Title.toLowerCase().contains(text.toLowerCase())){
			containsText = true;
		}else if(Description != null && Description.toLowerCase().contains(text.toLowerCase())){
			containsText = true;
		}else{

			if(Items != null){

				for(Item item : Items){
					if(item.Title != null && item.Title.toLowerCase().contains(text.toLowerCase())){
						containsText = true;
						break;
					}else if(item.Content != null && item.Content.toLowerCase().contains(text.toLowerCase())){
						containsText = true;
						break;
					}
				}
			}
		}

		return containsText;
	}

	public boolean isAndroidContent(){
		// A null Platform counts as available on every platform.
		return Platform == null || Platform == PLATFORM_ALL || Platform == PLATFORM_ANDROID;
	}

	/**
	 * Inverse of getAudioSessionId: 3007 gives 7, while 0 or any value up to 3000 gives 0.
	 */
	public static int getComponentIdFromAudioSessionId(int audioSessionId){

		int componentId;

		if(audioSessionId == 0){
			componentId = 0;
		}else{
			componentId = audioSessionId - AUDIO_SESSION_ID_FACTOR;
			if(componentId <= 0){
				componentId = 0;
			}
		}

		return componentId;
	}
}
