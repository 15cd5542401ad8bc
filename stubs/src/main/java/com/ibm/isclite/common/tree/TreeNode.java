/*
 * Stand-in for the console runtime: a node of a tree (the navigation tree).
 */
package com.ibm.isclite.common.tree;

import java.util.Collection;

public interface TreeNode {

    Collection getChildren();

    int getChildCount();

    TreeNode getParent();
}
