/*
 * Tests page composition across several portlets that share one mock session: Manage Pages makes a
 * new page from a hidden template, the Portlet Picker fills its windows, and the Save Page dialog
 * stores it. The page being composed is kept in the session under "layoutBean", and its unique ID
 * tells each portlet which page to act on. The helpers must run in order: newPage, then pick, then
 * dialog, then the EDIT form actions. Results are checked against the navigation and topology
 * services from ServiceManager, so the assertions see stored nodes and windows rather than form
 * state.
 */
package com.ibm.isclite.portlet.portletpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.ha.runtime.RepositoryManagerFactory;
import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isclite.portlet.managepages.ManagePagesBean;
import com.ibm.isclite.portlet.manageportlets.PortletVO;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.ConstantsExt;
import com.ibm.isclite.runtime.customizer.util.CustomizerUtil;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.eventing.EventingServiceImpl;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.isclite.service.datastore.topology.TopologyServiceImpl;
import com.ibm.isclite.stub.portal.Portal;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Composing a page: New page on Manage Pages, the Portlet Picker in its windows, the Save Page dialog. */
public class PageComposerTest extends ConsoleTestSupport {

    /**
     * A new page's unique ID is this template ID plus '#' and a suffix, while its node gets an ID
     * of its own.
     */
    static final String TEMPLATE = "com.ibm.isclite.admin.PortletPicker.navigationElement.pagelayoutA";
    static final String SAVE_PAGE = "com.ibm.isclite.portlet.manageconsoleresources.savepage.page";
    static final String EDIT = "com.ibm.isclite.ManageConsoleResourcesEditPageForm";
    /**
     * Parameter that names the form whose fields follow, as in action(FORM, formName, fields...).
     */
    static final String FORM = "com.ibm.isclite.portlet.formName";
    static final String USERS = "com.ibm.wim.management.navigationElement";
    /**
     * The picker posts a choice as this prefix followed by "portletName;copyName"; ROLES_PORTLET
     * chooses the Manage Roles portlet itself rather than a copy.
     */
    static final String PORTLETS = "com.ibm.isclite.ISCAdminPortlets;com.ibm.isclite.ISCAdminPortlets;";
    static final String ROLES_PORTLET = PORTLETS + "ManageRolesPortlet;ManageRolesPortlet";

    /** New page on Manage Pages; returns the page being composed. */
    Page newPage() throws Exception {
        open("ManagePagesPortlet");
        render();
        // The New page action answers with a redirect URL rather than a JSP. The URL must name the
        // composed page with its ID URL-encoded, because the ID holds '#'.
        String redirect = action(FORM, "com.ibm.isclite.ManageConsoleResourcesAllPagesForm", "mcrNewPage", "New page",
                "page-units", "pixels");
        Page page = (Page) session.getAttribute("layoutBean");
        assertEquals("/?page=" + URLEncoder.encode(page.getUniqueID(), "UTF-8"), redirect);
        return page;
    }

    /** Submits the Portlet Picker of the page's window (index) with a choice, or none. */
    void pick(Page page, int window, String choice) throws Exception {
        // The picker is opened on the composed page so that its action reaches that page's
        // windows.
        open("PortletPicker").setPageId(page.getUniqueID());
        String oid = window(page, window).getUniqueName();
        // With no portletList field the window is emptied, which shows later as a null portlet
        // name.
        if (choice == null) {
            action("oid", oid);
        } else {
            // The choice field name ends with the window's unique name, so each window's picker
            // posts under its own key.
            action("oid", oid, "portletList" + oid, choice);
        }
    }

    static Window window(Page page, int index) {
        // Windows are numbered in the order getAllWindows iterates them; index 0 is the first.
        return (Window) new ArrayList(page.getAllWindows()).get(index);
    }

    /** Save (or Save as) on the page being composed: opens the Save Page dialog for it. */
    ManagePagesBean dialog(Page page, boolean saveAs) throws Exception {
        // The dialog runs on the save page's own ID. The page being saved, and whether this is
        // Save as, are passed as action parameters.
        open("SavePageModalDialogPortlet").setPageId(SAVE_PAGE);
        action(ConstantsExt.CUSTOMIZER_SAVE_PAGE_PAGEID, page.getUniqueID(), "ISC.isSavePageAs", String.valueOf(saveAs));
        assertEquals("/jsp/managepages/editPage.jsp", render());
        return (ManagePagesBean) bean();
    }

    /** A new page with Manage Roles in its first window, saved as "My page" into Users and Groups with role, view. */
    NavigationNode composeAndSave() throws Exception {
        Page page = newPage();
        pick(page, 0, ROLES_PORTLET);
        // The node ID is assigned when the dialog opens, so it is read before the form is filled;
        // the final OK must redirect to it.
        String id = dialog(page, false).getEditedPage().getNodeID();
        // Each sub-dialog for roles, views and location is opened from the EDIT form and returns
        // to it. The page name is posted again each time, as the edit form would.
        action(FORM, EDIT, "mcrParamPageName", "My page", "mcrButtonRoleAdd", "Add");
        action(FORM, "com.ibm.isclite.CommonFormChooseRoles", "rolesSelectedList", "operator", "ButtonADD", "Add");
        action(FORM, EDIT, "mcrParamPageName", "My page", "mcrButtonAssignPageToView", "Add");
        action(FORM, "com.ibm.isclite.ManageConsoleResourcesViewsSelectedForm", "mcrParamChoosenViews", "CustomView1", "ButtonADD", "Add");
        action(FORM, EDIT, "mcrParamPageName", "My page", "mcrPageLocationButton", "Location");
        // Places the page directly under the Users and Groups folder (USERS) with no upper
        // sibling.
        action(FORM, "com.ibm.isclite.ManageConsoleResourcesPageLocationForm", "mcrParamPageLocation", "console/Users and Groups/",
                "mcrParamParentNodeId", USERS, "mcrParamUpperSibling", "no upper sibling", "ButtonOK", "OK");
        // Role types are set only on the final OK: iscadmins as editor and operator as user.
        assertEquals("/?page=" + id, action(FORM, EDIT, "mcrParamPageName", "My page", "iscadminsroleTypeSuffix", "editor",
                "operatorroleTypeSuffix", "user", "ButtonOK", "OK"));
        return nav().getNodeById(id);
    }

    static NavigationServiceImpl nav() throws Exception {
        return (NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
    }

    static TopologyServiceImpl topology() throws Exception {
        return (TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
    }

    /** The portlets the portal shows in the windows of a page. */
    static List<String> shown(String pageId) throws Exception {
        List<String> names = new ArrayList<String>();
        // Collects the portlet name of each window in the order the topology service returns them;
        // an emptied window gives null.
        for (Window w : topology().getWindowsOfNode(pageId, null)) {
            names.add(w.getPortletName());
        }
        return names;
    }

    @Test
    public void newPageIsComposedFromTheTemplate() throws Exception {
        Page page = newPage();
        assertTrue(page.getUniqueID().startsWith(TEMPLATE + "#"));
        assertTrue(page.isEditMode());
        // New page marks the session as holding an unsaved new page, and the page is added to the
        // taskbar list.
        assertEquals(Boolean.TRUE, session.getAttribute("ISC.isNewPage"));
        assertTrue(TaskbarUtil.getPageList(session).contains(page.getUniqueID()));
        assertEquals(ResourceType.CUSTOM, page.getNode().getPageType());
        assertFalse(TEMPLATE.equals(page.getNode().getNodeID()));
        // The template has two windows, and each shows the picker until a portlet is chosen for
        // it.
        assertEquals("[PortletPicker, PortletPicker]", shown(page.getUniqueID()).toString());
        // The page-units value posted with New page ends up in the window preference page_units.
        assertEquals("pixels", portlet.getPreferences(WINDOW).getValue("page_units", null));
    }

    @Test
    public void pickerPutsTheChosenPortletIntoItsWindowOrEmptiesIt() throws Exception {
        Page page = newPage();
        open("PortletPicker").setPageId(page.getUniqueID());
        assertEquals("/jsp/portletpicker/PickerView.jsp", render());
        // The picker JSP receives its bean as a request attribute, so the bean is read from the
        // last included request.
        PageMasterBean view = (PageMasterBean) portlet.getPortal().getPortletContext().getLastIncludedRequest()
                .getAttribute("portletMasterBean");
        List<String> titles = new ArrayList<String>();
        for (Object vo : view.getPortlets()) {
            titles.add(((PageVO) vo).getTitle());
        }
        // Expected in this order, so index 2 is Manage Roles, and its posted value must equal
        // ROLES_PORTLET.
        assertEquals("[Manage Pages, Manage Portlets, Manage Roles, Manage Views, Preference Profiles]", titles.toString());
        assertEquals(ROLES_PORTLET, ((PageVO) view.getPortlets().get(2)).getParmString());

        pick(page, 0, ROLES_PORTLET);
        pick(page, 1, null);
        assertEquals("[ManageRolesPortlet, null]", shown(page.getUniqueID()).toString());
    }

    @Test
    public void savesTheNewPageWithItsPortlets() throws Exception {
        NavigationNode saved = composeAndSave();
        assertEquals("My page", saved.getStringTitle(Locale.ENGLISH));
        assertEquals(USERS, ((NavigationNode) saved.getParent()).getNodeID());
        assertEquals(ResourceType.CUSTOM, saved.getPageType());
        assertFalse(saved.getHidden());
        assertEquals("iscadmins,operator", saved.getWscRole());
        assertTrue(saved.containsCategoryID("CustomView1"));
        assertEquals("/?page=" + saved.getNodeID(), saved.getUrl());
        assertEquals("[ManageRolesPortlet, null]", shown(saved.getNodeID()).toString());
        // Saving removes the composed page from the session.
        assertNull(session.getAttribute("layoutBean"));
        // The template keeps its title and stays hidden, so later new pages still start from it.
        NavigationNode template = nav().getNodeById(TEMPLATE);
        assertEquals("New page", template.getStringTitle(Locale.ENGLISH));
        assertTrue(template.getHidden());
    }

    @Test
    public void editPageReplacesAWindowsPortletThroughThePickerBesideIt() throws Exception {
        NavigationNode saved = composeAndSave();
        // COMPOSE opens the saved page for editing and puts a fresh layoutBean into the session.
        // The picker beside the first window is then reached through the window ID with the picker
        // suffix.
        console(Portal.PAGE, saved.getNodeID(), Portal.COMPOSE, "1");
        Page page = (Page) session.getAttribute("layoutBean");
        String oid = window(page, 0).getUniqueName();
        console(Portal.PAGE, page.getUniqueID(), Portal.WINDOW, oid + Portal.PICKER_SUFFIX, Portal.ACTION, "1", "oid", oid,
                "portletList" + oid, PORTLETS + "PreferenceProfilesPortlet;PreferenceProfilesPortlet");
        dialog(page, false);
        action(FORM, EDIT, "mcrParamPageName", "My page", "ButtonOK", "OK");
        // The stored page shows the new portlet in the first window and still nothing in the
        // second.
        assertEquals("[PreferenceProfilesPortlet, null]", shown(saved.getNodeID()).toString());
    }

    @Test
    public void aWindowShowsTheTitleOfTheCopyItHolds() throws Exception {
        open("ManagePortletsPortlet");
        render();
        // The value joins portlet name, application and title with "%-%", as the copy form posts
        // them.
        action(FORM, "com.ibm.isclite.ManageConsoleResourcesAllPortletsForm", "mcrPortletCopyButton", "Copy",
                "mcrPortletPortletsForCloning", "ManageRolesPortlet%-%com.ibm.isclite.ISCAdminPortlets%-%Manage Roles");
        // The copy's unique name is generated, and the picker choice below uses it as the copy
        // name.
        String copy = ((PortletVO) sessionAttribute("mcrPortletEdited")).getUniqueName();
        action(FORM, "com.ibm.isclite.ManageConsoleResourcesEditPortletForm", "mcrPortletNameParameter", "Roles copy 2",
                "ButtonOK", "OK");
        Page page = newPage();
        pick(page, 0, PORTLETS + "ManageRolesPortlet;" + copy);
        dialog(page, false);
        String url = action(FORM, EDIT, "mcrParamPageName", "Copies", "ButtonOK", "OK");
        // The saved page is rendered through the console; its window legend must carry the copy's
        // title rather than the original's.
        String shown = console(Portal.PAGE, url.substring("/?page=".length())).getContentAsString();
        assertTrue(shown, shown.contains("<legend>Roles copy 2 ["));
    }

    @Test
    public void savedPageIsListedAndInTheNavigation() throws Exception {
        String id = composeAndSave().getNodeID();
        // The session's navigation tree must already hold the new node under USERS.
        NavigationNode inTree = ((NavigationTree) session.getAttribute(Constants.NAVIGATION_TREE)).getNavigationNode(id);
        assertEquals(USERS, ((NavigationNode) inTree.getParent()).getNodeID());
        open("ManagePagesPortlet");
        // An action with no fields is enough for the Manage Pages bean to list the new node.
        action();
        assertTrue(((ManagePagesBean) bean()).getPagesTreeNodes().contains(inTree));
    }

    @Test
    public void savesAnExistingPageAsAnotherWithItsWires() throws Exception {
        NavigationNode original = composeAndSave();
        // The original layout name is kept so the test can check that Save as makes a new layout
        // and rewrites the wires to the new page and layout.
        String layout = topology().getStoredPage(original).getLayoutElement().getUniqueName();
        Page page = CustomizerUtil.editPage(session, original);
        // Pending wires are kept in the session under "eventsAndWiresUW" plus the page's unique
        // ID; here they form one string that names the node and the layout.
        session.setAttribute("eventsAndWiresUW" + page.getUniqueID(), "wire " + original.getNodeID() + " " + layout);
        ManagePagesBean dialog = dialog(page, true);
        // Save as starts the copy with an empty title.
        assertEquals("", dialog.getEditedPage().getStringTitle(Locale.ENGLISH));
        String id = dialog.getEditedPage().getNodeID();
        // meanwhile another user opens Save as on another page in the same dialog portlet
        MockHttpSession first = session;
        session = new MockHttpSession();
        Page other = CustomizerUtil.editPage(session, nav().getNodeById("com.ibm.isclite.portlet.manageroles.page"));
        action(ConstantsExt.CUSTOMIZER_SAVE_PAGE_PAGEID, other.getUniqueID(), "ISC.isSavePageAs", "true");
        session = first;
        assertEquals("/?page=" + id, action(FORM, EDIT, "mcrParamPageName", "My copy", "iscadminsroleTypeSuffix", "editor",
                "ButtonOK", "OK"));

        NavigationNode copy = nav().getNodeById(id);
        assertEquals("My copy", copy.getStringTitle(Locale.ENGLISH));
        assertEquals("My page", nav().getNodeById(original.getNodeID()).getStringTitle(Locale.ENGLISH));
        // The copy shows the same portlets in the same windows as the original, which keeps its
        // title.
        assertEquals(shown(original.getNodeID()), shown(id));
        String newLayout = topology().getStoredPage(copy).getLayoutElement().getUniqueName();
        assertFalse(layout.equals(newLayout));
        List<String> wires = ((EventingServiceImpl) ServiceManager.getService(
                "com.ibm.isclite.service.datastore.eventing.EventingService")).getStored();
        // The last stored wire names the copy's ID and its new layout, not the original's.
        assertEquals("wire " + id + " " + newLayout, wires.get(wires.size() - 1));
    }

    @Test
    public void aFailedSaveRollsBackAndKeepsTheWiresForTheRetry() throws Exception {
        NavigationNode original = composeAndSave();
        Page page = CustomizerUtil.editPage(session, original);
        session.setAttribute("eventsAndWiresUW" + page.getUniqueID(), "wire " + original.getNodeID());
        String id = dialog(page, true).getEditedPage().getNodeID();
        // the folder chosen as location is deleted meanwhile
        nav().removeNavigationNode(nav().getNodeById(USERS).getFullname());
        action(FORM, EDIT, "mcrParamPageName", "My copy", "ButtonOK", "OK");
        assertEquals("jsp.message.error.repository", messages());
        // Commit is expected to throw because no transaction is open; reaching fail would mean the
        // failed save left its transaction open.
        try {
            RepositoryManagerFactory.commitTransaction();
            fail("the transaction of the failed save is still open");
        } catch (RepositoryException expected) {
        }
        // Moving the location to the console root lets the retry save under the same ID. Only one
        // wire is stored: the one kept from the failed attempt, now naming the copy.
        action(FORM, "com.ibm.isclite.ManageConsoleResourcesPageLocationForm", "mcrParamPageLocation", "console/",
                "mcrParamParentNodeId", Constants.RootNode, "mcrParamUpperSibling", "no upper sibling", "ButtonOK", "OK");
        assertEquals("/?page=" + id, action(FORM, EDIT, "mcrParamPageName", "My copy", "ButtonOK", "OK"));
        assertEquals("[wire " + id + "]", ((EventingServiceImpl) ServiceManager.getService(
                "com.ibm.isclite.service.datastore.eventing.EventingService")).getStored().toString());
    }

    @Test
    public void emptyNameIsRefusedAndCancelReturnsToThePage() throws Exception {
        Page page = newPage();
        dialog(page, false);
        // Opening the dialog takes the page out of edit mode; Cancel puts it back.
        assertFalse(page.isEditMode());
        // A name of only a space counts as empty, and nothing is stored.
        action(FORM, EDIT, "mcrParamPageName", " ", "ButtonOK", "OK");
        assertEquals("jsp.message.error.emptypagename", messages());
        assertEquals("/jsp/managepages/editPage.jsp", render());
        assertNull(nav().getNodeById(page.getNode().getNodeID()));

        // Cancel redirects back to the composed page and leaves it in the session in edit mode,
        // and the save page is not added to the taskbar.
        assertEquals("/?page=" + URLEncoder.encode(page.getUniqueID(), "UTF-8"), action(FORM, EDIT, "ButtonCancel", "Cancel"));
        assertTrue(page.isEditMode());
        assertEquals(page, session.getAttribute("layoutBean"));
        assertFalse(TaskbarUtil.getPageList(session).contains(SAVE_PAGE));
        assertNull(nav().getNodeById(page.getNode().getNodeID()));
    }
}
