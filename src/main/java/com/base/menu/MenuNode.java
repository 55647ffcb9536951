package com.base.menu;

/** A node of a MenuTree: its id, its item (a MenuItem), its first child and its next sibling. */
public class MenuNode {

    public int id;
    public Object item;
    public MenuNode child;
    public MenuNode next;
    int parentId;
}
