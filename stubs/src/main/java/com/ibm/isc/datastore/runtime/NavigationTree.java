/*
 * Stand-in for the console runtime: the navigation tree of the console, nodes found by id.
 */
package com.ibm.isc.datastore.runtime;

import com.ibm.isclite.common.tree.TreeNode;

import java.util.Iterator;
import java.util.List;

public class NavigationTree {

    private final NavigationNode root;

    public NavigationTree(NavigationNode root) {
        this.root = root;
    }

    public TreeNode getRoot() {
        return root;
    }

    /** The node with that id, or null. */
    public NavigationNode getNavigationNode(String nodeId) {
        return find(root, nodeId);
    }

    private static NavigationNode find(NavigationNode node, String nodeId) {
        if (node.getNodeID() != null && node.getNodeID().equals(nodeId)) {
            return node;
        }
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            NavigationNode found = find((NavigationNode) i.next(), nodeId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void removeNode(NavigationNode node) {
        NavigationNode parent = (NavigationNode) node.getParent();
        if (parent != null) {
            parent.getChildren().remove(node);
            node.setParent(null);
        }
    }

    /** Adds child under parent at position (0 = first; past the end = last). */
    public void addNode(int position, NavigationNode parent, NavigationNode child) {
        List children = (List) parent.getChildren();
        children.add(Math.min(Math.max(position, 0), children.size()), child);
        child.setParent(parent);
        setLevels(child, parent.getLevel() + 1);
    }

    /** The depth of a node and its subtree (the root is 0). */
    private static void setLevels(NavigationNode node, int level) {
        node.setLevel(level);
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            setLevels((NavigationNode) i.next(), level + 1);
        }
    }

    public void addNode(NavigationNode parent, NavigationNode child) {
        addNode(parent.getChildCount(), parent, child);
    }

    /** Counts every node, the root included. */
    public int getNumberOfNodes() {
        return count(root);
    }

    private static int count(NavigationNode node) {
        int n = 1;
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            n += count((NavigationNode) i.next());
        }
        return n;
    }

    /** An iterator of the given class over the nodes below the root. */
    public Iterator createIterator(Class iteratorClass) {
        try {
            return (Iterator) iteratorClass.getConstructor(NavigationNode.class).newInstance(root);
        } catch (Exception e) {
            throw new IllegalArgumentException("No such iterator: " + iteratorClass, e);
        }
    }
}
