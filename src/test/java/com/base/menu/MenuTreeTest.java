/*
 * Checks that MenuTree links rows added in any order into parent and child chains once build runs,
 * and that removing and inserting rows by list position, followed by another build, relinks them.
 * tree() gives both tests the same five rows, and the root's id is set to -1 first so that rows
 * naming parent -1 hang under it.
 */
package com.base.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class MenuTreeTest {

    /** The sys.menu rows as MainFrame adds them: a child may come before its parent. */
    private static MenuTree tree() {
        MenuTree tree = new MenuTree();
        tree.getRoot().id = -1;
        tree.addItem(1, -1, "quotes");
        // Row 11 names parent 2 before row 2 has been added, and the tests expect build to attach
        // it under trade anyway.
        tree.addItem(11, 2, "buy");
        tree.addItem(2, -1, "trade");
        tree.addItem(12, 2, "sell");
        // Parent 77 never exists, and the root's chain ends after ids 1 and 2, so this row is not
        // linked under the root.
        tree.addItem(9, 77, "orphan");
        tree.build(null);
        return tree;
    }

    @Test
    public void buildLinksChildrenInListOrder() {
        MenuTree tree = tree();
        MenuNode root = tree.getRoot();
        assertEquals(1, root.child.id);
        assertEquals(2, root.child.next.id);
        assertNull(root.child.next.next);
        MenuNode trade = tree.findNode(2);
        assertEquals("buy", trade.child.item);
        assertEquals("sell", trade.child.next.item);
        assertNull(tree.findNode(1).child);
        // The root is found by id -1 because that id was set on it before any rows were added.
        assertSame(root, tree.findNode(-1));
        assertNull(tree.findNode(5));
    }

    @Test
    public void removeAndInsertThenRebuild() {
        MenuTree tree = tree();
        // size counts every added row, orphan included, and indexOf gives a row's list position,
        // so 11 is at 1 and an unknown id gives -1.
        assertEquals(5, tree.size());
        assertEquals(1, tree.indexOf(11));
        assertEquals(-1, tree.indexOf(5));
        tree.removeAt(tree.indexOf(11));
        // Inserting at the position of row 12 puts 13 ahead of 12 in the list, and the rebuild
        // keeps that list order among trade's children, so 13 comes first and the size is 5 again.
        tree.addItem(tree.indexOf(12), 13, 2, "cancel");
        tree.build(null);
        MenuNode trade = tree.findNode(2);
        assertEquals("cancel", trade.child.item);
        assertEquals("sell", trade.child.next.item);
        assertNull(trade.child.next.next);
        assertEquals(5, tree.size());
    }
}
