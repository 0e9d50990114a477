/*
 * Leaf content entry within a component, carrying text, phone number, email, link or text-number
 * content, plus an audio session id offset by 4000.
 */
package org.draravo.models;

import android.text.TextUtils;

public class Item extends BaseContentModel{

	public static final int AUDIO_SESSION_ID_FACTOR = 4000;

	public int ItemId;
	public int ComponentId;
	public int SectionId;
	public int ContentType;
	public int DestinationPageId;
	public String Content;
	public String PhoneNumber;
	public String Email;
	public String LinkUrl;
	public String TextNumber;

	@Override
	public int getAudioSessionId() {
		return TextUtils.isEmpty(AudioUrl) ? super.getAudioSessionId() : ItemId + AUDIO_SESSION_ID_FACTOR;
	}

	/**
	 * Only 0 is special-cased; otherwise the factor is subtracted, so 4012 gives 12.
	 */
	public static int getItemIdFromAudioSessionId(int audioSessionId){

		int itemId;

		if(audioSessionId == 0){
			itemId = 0;
		}else{
			itemId = audioSessionId - AUDIO_SESSION_ID_FACTOR;
		}

		return itemId;
	}

}
