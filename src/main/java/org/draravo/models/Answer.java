/*
 * Data holder tying an answer to its question and to a section and page.
 */
package org.draravo.models;

public class Answer extends BaseModel{

	public int AnswerId;
	public int QuestionId;
	public String Section;
	public int SectionId;
	public String Page;
	public int PageId;

}
