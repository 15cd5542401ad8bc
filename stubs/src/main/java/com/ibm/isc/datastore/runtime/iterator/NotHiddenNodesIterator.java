/*
 * Stand-in for the console runtime: iterates the navigation nodes below a root that are not
 * hidden, depth first; a hidden node's subtree is left out.
 */
package com.ibm.isc.datastore.runtime.iterator;

import com.ibm.isc.datastore.runtime.NavigationNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotHiddenNodesIterator implements Iterator {

    private final Iterator nodes;

    public NotHiddenNodesIterator(NavigationNode root) {
        List list = new ArrayList();
        collect(root, list);
        nodes = list.iterator();
    }

    private static void collect(NavigationNode node, List list) {
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            NavigationNode child = (NavigationNode) i.next();
            if (!child.getHidden()) {
                list.add(child);
                collect(child, list);
            }
        }
    }

    public boolean hasNext() {
        return nodes.hasNext();
    }

    public Object next() {
        return nodes.next();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
