/*
 * Typed ArrayList of Answer with no added behaviour.
 */
package org.draravo.models;

import java.util.ArrayList;

public class AnswerList extends ArrayList<Answer>{

}
