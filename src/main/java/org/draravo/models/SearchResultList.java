package org.draravo.models;

import java.util.ArrayList;

public class SearchResultList extends ArrayList<SearchResult>{

	/**
	 * Highest weight first. The sort is stable, so equal weights keep their order.
	 */
	public void sortDesc(){
		sort((first, second) -> Integer.compare(second.weight, first.weight));
	}
}
