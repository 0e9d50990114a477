/*
 * Bookmark recording only the id of the bookmarked page.
 */
package org.draravo.models;

public class Bookmark{

	public int PageId;

	public Bookmark(int pageId){
		PageId = pageId;
	}
}
