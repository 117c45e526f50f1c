/*
 * Builds a generic tree where each node keeps its parent, an id, a payload and a lazily created
 * child list. print draws the subtree with box-drawing branches, sending each line to the Android
 * log or to a stream, with an optional callback that filters nodes and appends text. iterator
 * walks the subtree depth first using an explicit stack.
 */
package com.welvelix.common.model;

import android.text.TextUtils;
import android.util.Log;

import com.welvelix.common.ThLog;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class TreeNode<ID, PAYLOAD> {
    private static final ThLog gDebug = ThLog.createCommonLogger("TreeNode");

    /**
     * Set only by the constructor; addChild does not update it, so callers keep parent links and
     * child lists in step.
     */
    private TreeNode<ID, PAYLOAD> mParent;
    /**
     * Null until the first addChild; getChildren returns this live list or null.
     */
    private List<TreeNode<ID, PAYLOAD>> mChildren;

    private ID mId;

    private PAYLOAD mPayload;

    public TreeNode(TreeNode<ID, PAYLOAD> parent, ID id, PAYLOAD payload) {
        mParent = parent;
        mId = id;
        mPayload = payload;
    }

    public ID getId() {
        return mId;
    }

    public PAYLOAD getPayload() {
        return mPayload;
    }

    public void setPayload(PAYLOAD payload) {
        mPayload = payload;
    }

    public TreeNode<ID, PAYLOAD> getParent() {
        return mParent;
    }

    public void addChild(TreeNode<ID, PAYLOAD> child) {
        if (mChildren == null) {
            mChildren = new ArrayList<>();
        }

        mChildren.add(child);
    }

    public void removeChild(TreeNode<ID, PAYLOAD> child) {
        if (mChildren != null) {
            mChildren.remove(child);
        }
    }

    public List<TreeNode<ID, PAYLOAD>> getChildren() {
        return mChildren;
    }

    public boolean isRoot() {
        return mParent == null;
    }

    public boolean isLeaf() {
        return mChildren == null || mChildren.size() <= 0;
    }

    public void print() {
        print(null, null);
    }

    public void print(OutputStream output, PrintCallback<ID, PAYLOAD> printCallback) {
        print("", true, output, printCallback);
    }

    private void print(String prefix, boolean isTail, OutputStream output, PrintCallback<ID, PAYLOAD> printCallback) {
        // A filtered node is skipped together with its whole subtree, since children are printed
        // only below it.
        if (printCallback != null && !printCallback.shouldPrint(this)) {
            return;
        }
        // Example: the root prints as "└── root" and its children get the prefix "    ", so a
        // middle child prints "    ├── a" and the last one "    └── b"; a's own children get "
        // │   " to continue the bar.
        String line = prefix + (isTail ? "└── " : "├── ") + mId;
        if (printCallback != null && !TextUtils.isEmpty(printCallback.extInfo(this))) {
            line = line + " " + printCallback.extInfo(this);
        }
        if (output == null) {
            Log.i("TreeNode", line);
        } else {
            try {
                // A write error is logged and printing continues with the children.
                output.write((line + "\n").getBytes(Charset.forName("UTF-8")));
            } catch (IOException e) {
                gDebug.e(e);
            }
        }

        if (mChildren != null) {
            final int N = mChildren.size();
            for (int i = 0; i < N - 1; i++) {
                mChildren.get(i).print(prefix + (isTail ?  "    " : "│   "), false, output, printCallback);
            }
            if (mChildren.size() > 0) {
                mChildren.get(mChildren.size() - 1)
                        .print(prefix + (isTail ?"    " : "│   "), true, output, printCallback);
            }
        }
    }

    public Iterator<TreeNode<ID, PAYLOAD>> iterator() {
        return new TreeNodeIterator();
    }

    public interface PrintCallback<_ID, _PAYLOAD> {
        String extInfo(TreeNode<_ID, _PAYLOAD> node);

        boolean shouldPrint(TreeNode<_ID, _PAYLOAD> node);
    }

    private class TreeNodeIterator implements Iterator<TreeNode<ID, PAYLOAD>> {
        private Stack<TreeNode<ID, PAYLOAD>> mStack;

        TreeNodeIterator() {
            mStack = new Stack<>();
            // Starts at this node, so it covers only this node and its descendants.
            mStack.push(TreeNode.this);
        }

        @Override
        public boolean hasNext() {
            return mStack.size() > 0;
        }

        @Override
        public TreeNode<ID, PAYLOAD> next() {
            // Children are pushed in list order, so the last child comes out next: a root with
            // children a and b yields root, b, a. Popping an empty stack throws
            // EmptyStackException.
            TreeNode<ID, PAYLOAD> node = mStack.pop();
            List<TreeNode<ID, PAYLOAD>> children = node.getChildren();
            if (children != null && children.size() > 0) {
                for (TreeNode<ID, PAYLOAD> item : children) {
                    mStack.push(item);
                }
            }
            return node;
        }
    }
}
