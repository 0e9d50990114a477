/*
 * Typed ArrayList of Item with no added behaviour.
 */
package org.draravo.models;

import java.util.ArrayList;

public class ItemList extends ArrayList<Item> {}
