/*
 * Tree of questions searched depth-first: one lookup finds a question by id, the other finds the
 * question whose direct children include an id. Each public method starts the recursion at this
 * list and returns null when nothing matches.
 */
package org.draravo.models;

import java.util.ArrayList;

public class QuestionList extends ArrayList<Question> {

    public Question getQuestionForId(int questionId){
        return getQuestionForId(questionId, this);
    }

    /**
     * Pre-order search: a question is checked before its children, and its whole subtree is
     * searched before the next sibling. Example: in [1 with children [2, 3], 4], id 3 visits 1, 2
     * and 3 and never reaches 4.
     */
    private Question getQuestionForId(int questionId, QuestionList questions){

        Question question;
        Question foundQuestion;

        foundQuestion = null;

        for(int position = 0; position < questions.size(); position++){

            question = questions.get(position);
            if(question.QuestionId == questionId){
                foundQuestion = question;
                break;
            }else if(question.Questions != null){
                foundQuestion = getQuestionForId(questionId, question.Questions);
                if(foundQuestion != null){
                    break;
                }
            }
        }

        return foundQuestion;
    }

    public Question getParentForQuestion(int questionId){
        return getParentForQuestion(questionId, this);
    }

    /**
     * A top-level question has no parent in this tree, so its id returns null. Example: in [1 with
     * children [2, 3]], id 3 returns question 1.
     */
    private Question getParentForQuestion(int questionId, QuestionList questions){

        Question question;
        Question parentQuestion;

        parentQuestion = null;

        for(int position = 0; position < questions.size(); position++){

            question = questions.get(position);

            if(isParentForQuestion(question, questionId)){
                parentQuestion = question;
                break;
            }else if(question.Questions != null){
                parentQuestion = getParentForQuestion(questionId, question.Questions);
                if(parentQuestion != null){
                    break;
                }
            }
        }

        return parentQuestion;
    }

    /**
     * Checks direct children only, not deeper descendants.
     */
    private boolean isParentForQuestion(Question parentQuestion, int questionId){

        boolean isParent;

        isParent = false;

        if(parentQuestion.Questions != null && parentQuestion.Questions.size() != 0){

            for(Question question : parentQuestion.Questions){
                if(question.QuestionId == questionId){
                    isParent = true;
                    break;
                }
            }
        }

        return isParent;
    }
}
