/*
 * Data holder for a link from a host page to a destination page, with a section by name and id.
 */
package org.draravo.models;

public class PageLink extends BaseModel{

	public int PageLinkId;
	public int HostPageId;
	public String HostPage;
	public int DestinationPageId;
	public String DestinationPage;
	public String Section;
	public int SectionId;

}
