/*
 * Shared base for the content models: category and content-type codes, plus the title, ordering,
 * active flag and audit fields that every model inherits.
 */
package org.draravo.models;

import java.util.Date;

public abstract class BaseModel {

	/**
	 * getCategoryForAudioSessionId returns one of these CATEGORY values; CATEGORY_NONE marks an id
	 * outside every range.
	 */
	public static final int CATEGORY_SECTION = 0;
	public static final int CATEGORY_PAGE = 1;
	public static final int CATEGORY_COMPONENT = 2;
	public static final int CATEGORY_ITEM = 3;
	public static final int CATEGORY_NONE = -1;

	/**
	 * Content-type codes are distinct ints from 0 through 8.
	 */
	public static final int CONTENT_TYPE_TEXT = 0;
	public static final int CONTENT_TYPE_CHECKBOX = 1;
	public static final int CONTENT_TYPE_EXTERNAL_LINK = 2;
	public static final int CONTENT_TYPE_PHONE_NUMBER = 3;
	public static final int CONTENT_TYPE_EMAIL = 4;
	public static final int CONTENT_TYPE_VIDEO = 5;
	public static final int CONTENT_TYPE_AUDIO = 6;
	public static final int CONTENT_TYPE_TEXT_NUMBER = 7;
	public static final int CONTENT_TYPE_INTERNAL_LINK = 8;

	public String Title;
	public int Ordered;
	public boolean IsActive;
	public String SubTitle;
	public Date CreatedDate;
	public Date UpdatedDate;
	public int UpdatedById;

}
