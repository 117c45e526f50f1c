/*
 * Builds a small two-level tree and checks both its iteration order and its printed drawing. In
 * the drawing, a callback hides one node and labels leaves.
 */
package com.welvelix.common.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TreeNodeTest {

    /**
     * Creates the node with the parent link and also registers it on the parent; both are needed
     * for iteration and printing. The value is the id's length.
     */
    private static TreeNode<String, Integer> child(TreeNode<String, Integer> parent, String id) {
        TreeNode<String, Integer> node = new TreeNode<>(parent, id, id.length());
        parent.addChild(node);
        return node;
    }

    @Test
    public void walksAndPrintsTheTree() {
        TreeNode<String, Integer> root = new TreeNode<>(null, "root", 0);
        TreeNode<String, Integer> a = child(root, "a");
        child(a, "a1");
        child(a, "a2");
        child(root, "b");

        List<String> ids = new ArrayList<>();
        for (Iterator<TreeNode<String, Integer>> it = root.iterator(); it.hasNext(); ) {
            ids.add(it.next().getId());
        }
        // The order is depth first with the last-added child visited first: root, then b, then a,
        // then a's children a2 and a1.
        assertEquals("[root, b, a, a2, a1]", ids.toString());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        root.print(out, new TreeNode.PrintCallback<String, Integer>() {
            @Override
            public String extInfo(TreeNode<String, Integer> node) {
                // Returning null adds no suffix, so only leaves get one.
                return node.isLeaf() ? "(leaf)" : null;
            }

            @Override
            public boolean shouldPrint(TreeNode<String, Integer> node) {
                return !"a2".equals(node.getId());
            }
        });
        // a1 still gets the middle connector although a2 is hidden, so sibling connectors count
        // every child, not just printed ones. b is drawn as the last child.
        assertEquals("└── root\n"
                + "    ├── a\n"
                + "    │   ├── a1 (leaf)\n"
                + "    └── b (leaf)\n", new String(out.toByteArray(), StandardCharsets.UTF_8));
    }
}
