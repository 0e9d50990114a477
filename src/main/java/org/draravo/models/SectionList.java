/*
 * Holds the sections in the order they were added; section lookup and content search both walk
 * that list, so results keep section order.
 */
package org.draravo.models;

import java.util.ArrayList;

public class SectionList extends ArrayList<Section>{

	/**
	 * Returns the first section with this id, or null.
	 */
	public Section getSection(int sectionId){
		// This is a linear scan that stops at the first match, so if two sections share an id, the
		// later one cannot be reached by id.
		for(Section section : this){
			if(section.SectionId == sectionId){
				return section;
			}
		}
		return null;
	}

	public SearchResultList queryContent(String query){

		// A new list is built on every call, so callers may sort or change it without touching the
		// sections.
		SearchResultList searchResults = new SearchResultList();

		for (Section section : this) {
			// Hits are appended section by section and are not sorted here; a caller that wants
			// weight order calls sortDesc on the result.
			searchResults.addAll(section.queryContent(query));
		}

		return searchResults;
	}
}
