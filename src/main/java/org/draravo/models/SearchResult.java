package org.draravo.models;

/**
 * One matching page. The weight counts how often the query occurs, ignoring case, in the page's
 * title and description and in its components' titles, descriptions and item texts.
 */
public class SearchResult{

	public String title;
	public int sectionId;
	public int pageId;
	public int weight;

	public SearchResult(String query, Page page){
		title = page.Title;
		sectionId = page.SectionId;
		pageId = page.PageId;

		String text = query.toLowerCase();
		weight = count(page.Title, text) + count(page.Description, text);
		if(page.Components != null){
			for(Component component : page.Components){
				weight += count(component.Title, text) + count(component.Description, text);
				if(component.Items != null){
					for(Item item : component.Items){
						weight += count(item.Title, text) + count(item.Content, text);
					}
				}
			}
		}
	}

	private static int count(String value, String text){
		int occurrences = 0;
		if(value != null && !text.isEmpty()){
			String lower = value.toLowerCase();
			for(int index = lower.indexOf(text); index >= 0; index = lower.indexOf(text, index + text.length())){
				occurrences++;
			}
		}
		return occurrences;
	}
}
