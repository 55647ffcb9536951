package com.base.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu: a flat list of nodes, each added with its parent's id, and linked by build into a tree
 * under the root (first child, next sibling; children in list order). A node whose parent id is
 * the root's hangs under the root; one whose parent is absent stays out of the tree.
 */
public class MenuTree {

    private final MenuNode root = new MenuNode();
    private final List<MenuNode> nodes = new ArrayList<MenuNode>();

    public MenuNode getRoot() {
        return root;
    }

    /** Appends a node; build links it. */
    public void addItem(int id, int parentId, Object item) {
        addItem(nodes.size(), id, parentId, item);
    }

    /** Inserts a node at flat index pos (a pos outside the list appends); build links it. */
    public void addItem(int pos, int id, int parentId, Object item) {
        MenuNode node = new MenuNode();
        node.id = id;
        node.parentId = parentId;
        node.item = item;
        nodes.add(pos < 0 || pos > nodes.size() ? nodes.size() : pos, node);
    }

    /** Links every node to its parent after adds and removals; the argument is unused (null). */
    public void build(Object unused) {
        root.child = null;
        for (MenuNode n : nodes) n.child = n.next = null;
        for (MenuNode n : nodes) {
            MenuNode parent = findNode(n.parentId);
            if (parent == null || parent == n) continue;
            if (parent.child == null) {
                parent.child = n;
            } else {
                MenuNode last = parent.child;
                while (last.next != null) last = last.next;
                last.next = n;
            }
        }
    }

    /** The node with this id (the root for the root's id), or null. */
    public MenuNode findNode(int id) {
        int i = indexOf(id);
        return i >= 0 ? nodes.get(i) : root.id == id ? root : null;
    }

    /** The flat index of the node with this id, or -1. */
    public int indexOf(int id) {
        for (int i = 0; i < nodes.size(); i++) {
            if (nodes.get(i).id == id) return i;
        }
        return -1;
    }

    public void removeAt(int index) {
        nodes.remove(index);
    }

    /** The number of nodes, the root left out. */
    public int size() {
        return nodes.size();
    }
}
