/*
 * Shared helpers for the Manage Pages tests. Constants name the forms, the JSP folder and the
 * navigation nodes the views use. fromListing opens the portlet, checks that it starts on the
 * listing and submits one listing form. node reads from the session's navigation tree once the
 * session has one, and otherwise from the navigation service. custom builds a custom-type node and
 * adds it through the service under the parent's full name, so parentOf and node can find it
 * afterwards.
 */
package com.ibm.isclite.portlet.managepages;

import static org.junit.Assert.assertEquals;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;

import java.util.Locale;

/** Drives the Manage Pages portlet: the form names and nodes its views use, and nodes made for the check. */
public abstract class ManagePagesTestSupport extends ConsoleTestSupport {

    static final String ALL = "com.ibm.isclite.ManageConsoleResourcesAllPagesForm";
    static final String EDIT = "com.ibm.isclite.ManageConsoleResourcesEditPageForm";
    static final String URL = "com.ibm.isclite.ManageConsoleResourcesEditUrlForm";
    static final String CHOOSE_ROLES = "com.ibm.isclite.CommonFormChooseRoles";
    static final String CHOOSE_VIEWS = "com.ibm.isclite.ManageConsoleResourcesViewsSelectedForm";
    static final String LOCATION = "com.ibm.isclite.ManageConsoleResourcesPageLocationForm";
    static final String TITLE = "com.ibm.isclite.CommonFormStringTranslation";
    static final String JSP = "/jsp/managepages/";
    static final String ROLES = "com.ibm.isclite.portlet.manageroles.page";
    static final String SETTINGS = "com.ibm.isc.common.admin.settings";
    static final String USERS = "com.ibm.wim.management.navigationElement";
    static final String HELP = "com.ibm.isc.help.navigationElement.helpcenter";
    static final String MP = "com.ibm.isclite.portlet.nl.ManagePagesPortlet";


    /** Opens the portlet on its listing and submits one listing link or button. */
    void fromListing(String... nameValues) throws Exception {
        open("ManagePagesPortlet");
        // The listing JSP must be rendered before the ALL form is submitted, so a portlet that
        // opens on another view fails here and not on a later, harder to read assertion.
        assertEquals(JSP + "allPages.jsp", render());
        submit(ALL, nameValues);
    }

    ManagePagesBean mp() {
        return (ManagePagesBean) bean();
    }

    static NavigationServiceImpl nav() throws Exception {
        return (NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
    }

    /** The node as the user sees it: in the session's navigation tree once the session has one. */
    NavigationNode node(String id) throws Exception {
        NavigationTree tree = (NavigationTree) session.getAttribute(Constants.NAVIGATION_TREE);
        // With a session tree the lookup goes only to that tree, so a node added to the service
        // after the tree was stored may come back null here.
        return tree != null ? tree.getNavigationNode(id) : nav().getNodeById(id);
    }

    static String title(NavigationNode node) {
        return node.getStringTitle(Locale.ENGLISH);
    }

    String parentOf(String id) throws Exception {
        // Goes through node, so the parent is taken from the session tree whenever one is stored.
        return ((NavigationNode) node(id).getParent()).getNodeID();
    }

    /** A page or folder a user made, under parent (null: the root), first there. */
    void custom(String id, int type, String parent) throws Exception {
        NavigationNode n = new NavigationNode();
        n.setNodeID(id);
        n.setModuleRef("com.ibm.isclite.global.custom.module");
        // The full name is the module ref, the literal "-SPSVS-" and the id, so id "p1" gives
        // "com.ibm.isclite.global.custom.module-SPSVS-p1".
        n.setFullname(n.getModuleRef() + "-SPSVS-" + id);
        n.setType(type);
        n.setPageType(ResourceType.CUSTOM);
        n.setTitle(TitleUtil.createTitle(id, Locale.ENGLISH));
        // The parent is given by its full name, not its id, so a non-null parent is first looked
        // up through node; null becomes the string "root".
        nav().addNavigationNode(n, parent == null ? "root" : node(parent).getFullname(), null);
    }

}
