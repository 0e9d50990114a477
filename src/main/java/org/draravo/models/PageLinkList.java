/*
 * Typed ArrayList of PageLink with no added behaviour.
 */
package org.draravo.models;

import java.util.ArrayList;

public class PageLinkList extends ArrayList<PageLink> {}
