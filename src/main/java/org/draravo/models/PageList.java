/*
 * List of pages with lookup by id and a combined text search.
 */
package org.draravo.models;

import java.util.ArrayList;

public class PageList extends ArrayList<Page>{

	/**
	 * Linear scan that returns the first page with that id, or null.
	 */
	public Page getPageById(int pageId){

		Page foundPage;

		foundPage = null;

		for(Page page : this){
			if(page.PageId == pageId){
				foundPage = page;
				break;
			}
		}

		return foundPage;
	}

	/**
	 * Results follow list order, and each page contributes at most one.
	 */
	public SearchResultList queryContent(String query){

		SearchResultList searchResults = new SearchResultList();

		for (Page page : this) {
			searchResults.addAll(page.queryContent(query));
		}

		return searchResults;
	}

}
