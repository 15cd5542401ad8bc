/*
 * Stand-in for the console runtime: a page as the console shows it, its navigation node, its
 * layout and its portlet windows. Window unique names are the ObjectIDs of their PIIs
 * (navigation name, layout name, content key).
 */
package com.ibm.isclite.runtime.topology;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.deploy.util.PiiCalculator;
import com.ibm.isc.wccm.topology.LayoutElement;
import com.ibm.isc.wccm.topology.TopologyFactory;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.util.ObjectIDUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Page {

    private final String uniqueID;
    private NavigationNode node;
    private final LayoutElement layoutElement = TopologyFactory.eINSTANCE.createLayoutElement();
    private final List<Window> windows = new ArrayList<Window>();
    /** Window unique name -> the component definition of the portlet in it. */
    private final HashMap navContentMap = new HashMap();
    private boolean editMode;

    public Page(String uniqueID, NavigationNode node, String layoutName) {
        this.uniqueID = uniqueID;
        this.node = node;
        layoutElement.setUniqueName(layoutName);
        layoutElement.setTitle(TitleUtil.copyText(node.getTitle()));
    }

    /** Adds a window for the content key, holding the portlet (or empty when portletName is null). */
    public Window addWindow(String contentKey, String portletName) {
        Window window = new Window(windowName(contentKey));
        if (portletName != null) {
            window.setPortlet(portletName, portletName, null);
            navContentMap.put(window.getUniqueName(), window.getTopologyWindow().getComponentDefinitionRef());
        }
        windows.add(window);
        return window;
    }

    /** The unique name of this page's window for a content key. */
    public String windowName(String contentKey) {
        return ObjectIDUtil.generateObjectID(PiiCalculator.computePII(getNavName(), getBaseUniqueName(), contentKey)).toString();
    }

    /** A copy of this page under another id, node and layout, with windows holding the same portlets. */
    public Page copy(String newUniqueID, NavigationNode newNode, String newLayoutName) {
        Page copy = new Page(newUniqueID, newNode, newLayoutName);
        for (Window window : windows) {
            String key = window.getUniqueName().substring(window.getUniqueName().lastIndexOf('/') + 1);
            Window w = window.copy(copy.windowName(key));
            copy.windows.add(w);
            if (w.getTopologyWindow().getComponentDefinitionRef() != null) {
                copy.navContentMap.put(w.getUniqueName(), w.getTopologyWindow().getComponentDefinitionRef());
            }
        }
        return copy;
    }

    public Collection getAllWindows() {
        return windows;
    }

    public Window getWindow(String objectId) {
        for (Window window : windows) {
            if (window.getUniqueName().equals(objectId)) {
                return window;
            }
        }
        return null;
    }

    public HashMap getnavContentMap() {
        return navContentMap;
    }

    /** Unique names of the portlet entities in the page's windows. */
    public List getPortlets() {
        List names = new ArrayList();
        for (Iterator i = windows.iterator(); i.hasNext();) {
            String name = ((Window) i.next()).getEntityName();
            if (name != null && !names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    public String getNavName() {
        return node.getNodeID();
    }

    public String getBaseUniqueName() {
        return layoutElement.getUniqueName();
    }

    public NavigationNode getNode() {
        return node;
    }

    public void setNode(NavigationNode node) {
        this.node = node;
    }

    public LayoutElement getLayoutElement() {
        return layoutElement;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Whether the page is open in the page composer. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public String getUniqueID() {
        return uniqueID;
    }
}
