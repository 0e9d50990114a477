/*
 * Node in a question tree, holding its child questions and its answers.
 */
package org.draravo.models;

public class Question extends BaseModel{

	public int QuestionId;
	public QuestionList Questions;
	public AnswerList Answers;

}
