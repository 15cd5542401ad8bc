/*
 * Tests page and external-page editing in the Manage Pages portlet, using the parameter names its
 * views post. A test opens the listing and picks a node. It then moves between the edit, role,
 * view, location and title views by form submits. Each step checks both the edited bean and the
 * stored NavigationNode, which changes only on the edit form's OK. The removal tests seed custom
 * folders and pages and select rows. They then check the confirmation message key and the list
 * held in the awaiting_confirmation session attribute before answering Yes or No.
 */
package com.ibm.isclite.portlet.managepages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PageAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.categories.CategoryServiceImpl;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

import org.junit.Test;

/** The Manage Pages jobs on pages and external pages, driven with the parameters its views send. */
public class ManagePagesPortletTest extends ManagePagesTestSupport {

    @Test
    public void listsTheNavigationTree() throws Exception {
        open("ManagePagesPortlet");
        assertEquals(JSP + "allPages.jsp", render());
        // The listing's root is the console root node, and rows come in tree order: ROLES sits
        // exactly three rows below SETTINGS.
        assertEquals(Constants.RootNode, ((NavigationNode) mp().getPagesTreeRoot()).getNodeID());
        List rows = mp().getPagesTreeNodes();
        assertTrue(rows.containsAll(Arrays.asList(node(SETTINGS), node(ROLES), node(USERS), node(HELP))));
        assertTrue(rows.indexOf(node(SETTINGS)) + 3 == rows.indexOf(node(ROLES)));
    }

    @Test
    public void opensAPageForEditing() throws Exception {
        fromListing("mcrParamNodeId", ROLES);
        assertEquals(JSP + "editPage.jsp", render());
        assertEquals(ROLES, mp().getEditedPage().getNodeID());
        // The location is the path of the page's parent folder, here console/Settings/ for a page
        // under SETTINGS.
        assertEquals("console/Settings/", mp().getEditedPage().getLocation());
        assertEquals("iscadmins", ((PageAccessControl) mp().getPageAccessControlList().get(0)).getApplicationRole());
        assertEquals(2, mp().getPageViewMembership().size());
    }

    @Test
    public void savesAPageAndCancelKeepsNothing() throws Exception {
        fromListing("mcrParamNodeId", ROLES);
        // Persistence, task type and visibility post the chosen option's name as their value.
        submit(EDIT, "mcrParamPageName", "Role admin", "mcrParamPagePersistence", "mcrParamPageIsFormPersistence",
                "mcrParamPageTaskType", "mcrParamPageAllowMultipleInstances", "mcrPageVisibility", "mcrPageVisibilityHidden",
                "mcrParamPageParameters", "a=1, b", "ButtonOK", "OK");
        assertEquals(JSP + "allPages.jsp", render());
        NavigationNode n = node(ROLES);
        assertEquals("Role admin", title(n));
        assertTrue(n.isFormPersistence() && !n.isStateMaintained() && n.getHidden());
        assertEquals(1, n.getTaskType());
        // TreeMap sorts the render parameters for a stable string; b, given without =, is stored
        // with an empty value, and the space after the comma is dropped.
        assertEquals("{a=1, b=}", new TreeMap(n.getRenderParams()).toString());
        // Saving a changed system page marks it SYSTEM_MODIFIED.
        assertEquals(ResourceType.SYSTEM_MODIFIED, n.getPageType());
        assertTrue(mp().getPagesTreeNodes().contains(n));

        submit(ALL, "mcrParamNodeId", ROLES);
        submit(EDIT, "mcrParamPageName", "Other", "mcrButtonRoleAdd", "Add");
        // Cancel in the role chooser returns to the edit view with the typed name Other still in
        // the bean.
        submit(CHOOSE_ROLES, "ButtonCancel", "Cancel");
        assertEquals("Other", mp().getEditedPage().getNameField());
        submit(EDIT, "ButtonCancel", "Cancel");
        assertEquals(JSP + "allPages.jsp", render());
        // Cancel on the edit form discards Other, so the saved title and hidden flag stay.
        assertEquals("Role admin", title(node(ROLES)));
        assertTrue(node(ROLES).getHidden());
    }

    @Test
    public void addsRetypesAndRemovesRoles() throws Exception {
        fromListing("mcrParamNodeId", ROLES);
        submit(EDIT, "mcrParamPageName", "Roles", "mcrButtonRoleAdd", "Add");
        assertEquals(JSP + "../selectAppRoles.jsp", render());
        assertEquals(6, mp().getAvailableApplicationRoles().size());
        submit(CHOOSE_ROLES, "rolesSelectedList", "operator", "rolesSelectedList", "monitor", "ButtonADD", "Add");
        assertEquals(JSP + "editPage.jsp", render());
        // Remove with no role checked keeps all three roles: iscadmins and the two added.
        submit(EDIT, "mcrParamPageName", "Roles", "mcrPageParamRemoveRole", "Remove");
        assertEquals(3, mp().getPageAccessControlList().size());
        // Role types post under the role name plus roleTypeSuffix, and the role ticked in
        // mcrConsoleResourceAcl is removed in the same request.
        submit(EDIT, "mcrParamPageName", "Roles", "iscadminsroleTypeSuffix", "editor", "operatorroleTypeSuffix", "administrator",
                "mcrConsoleResourceAcl", "monitor", "mcrPageParamRemoveRole", "Remove");
        submit(EDIT, "mcrParamPageName", "Roles", "ButtonOK", "OK");
        // Roles and role types are saved as parallel comma lists: iscadmins with editor, operator
        // with administrator.
        assertEquals("iscadmins,operator", node(ROLES).getWscRole());
        assertEquals("editor,administrator", node(ROLES).getWscRoleType());
    }

    @Test
    public void addsMarksAndRemovesViews() throws Exception {
        fromListing("mcrParamNodeId", ROLES);
        submit(EDIT, "mcrParamPageName", "Roles", "mcrButtonAssignPageToView", "Add");
        assertEquals(JSP + "addViewMembership.jsp", render());
        // The chooser lists a single view, USERS_VIEW, while the page already has two memberships.
        assertEquals(CategoryServiceImpl.USERS_VIEW, mp().getAllCustomViews()[0].getUniqueName());
        assertEquals(1, mp().getAllCustomViews().length);
        submit(CHOOSE_VIEWS, "mcrParamChoosenViews", CategoryServiceImpl.USERS_VIEW, "ButtonADD", "Add");
        assertEquals(JSP + "editPage.jsp", render());
        // A view's launch checkbox is named by its unique name plus this suffix, spelled exactly
        // as the portlet reads it.
        String launch = CategoryServiceImpl.USERS_VIEW + "launchabelPageForAViewSuffix";
        submit(EDIT, "mcrParamPageName", "Roles", launch, "true", "mcrPageParamRemoveView", "Remove");
        // Remove with no view checked keeps all three memberships.
        assertEquals(3, mp().getPageViewMembership().size());
        submit(EDIT, "mcrParamPageName", "Roles", launch, "true", "mcrPageViewMembershipCheckbox",
                CategoryServiceImpl.CUSTOM_VIEW, "mcrPageParamRemoveView", "Remove");
        submit(EDIT, "mcrParamPageName", "Roles", launch, "true", "ButtonOK", "OK");
        NavigationNode n = node(ROLES);
        assertNull(n.getCategoryMember(CategoryServiceImpl.CUSTOM_VIEW));
        assertTrue(n.getCategoryMember(CategoryServiceImpl.USERS_VIEW).isLaunch());
        // A view whose launch checkbox was not posted is saved as not launchable.
        assertFalse(n.getCategoryMember(CategoryServiceImpl.ADMIN_VIEW).isLaunch());
        CategoryService views = (CategoryService) ServiceManager.getService(CategoryService.class.getName());
        boolean inView = false;
        // The membership also shows from the category side: USERS_VIEW's nodes now include ROLES.
        for (NavigationNode member : views.getCategory(CategoryServiceImpl.USERS_VIEW).getNavigationNodes()) {
            inView |= member.getNodeID().equals(ROLES);
        }
        assertTrue(inView);
    }

    @Test
    public void movesAPage() throws Exception {
        fromListing("mcrParamNodeId", ROLES);
        submit(EDIT, "mcrParamPageName", "Roles", "mcrParamNodeId", ROLES, "mcrPageLocationButton", "Location");
        assertEquals(JSP + "pageLocation.jsp", render());
        String tree = mp().getEditedPage().getSerializedTree();
        // The chooser tree starts at the root labelled console, with USERS first, and leaves out
        // the page being moved.
        assertTrue(tree, tree.startsWith("<" + Constants.RootNode + ",console,1,<" + USERS + ",Users and Groups,1,<"));
        assertFalse(tree.contains(ROLES));
        String[] place = null;
        // Each choice is a String array of parent id, location path, upper sibling id and title;
        // the loop keeps the one whose upper sibling is USERS.users.
        for (Object c : mp().getPageLocationChoices()) {
            if (((String[]) c)[2].equals(USERS + ".users")) {
                place = (String[]) c;
            }
        }
        assertEquals(Arrays.asList(USERS, "console/Users and Groups/", USERS + ".users", "Manage Users"), Arrays.asList(place));
        submit(LOCATION, "mcrParamPageLocation", place[1], "mcrParamParentNodeId", place[0], "mcrParamUpperSibling", place[2],
                "ButtonOK", "OK");
        assertEquals(JSP + "editPage.jsp", render());
        assertEquals("console/Users and Groups/", mp().getEditedPage().getLocation());
        // The move stays in the bean until OK, so the store keeps ROLES under SETTINGS.
        assertEquals(SETTINGS, parentOf(ROLES));
        submit(EDIT, "mcrParamPageName", "Roles", "ButtonOK", "OK");
        assertEquals(USERS, parentOf(ROLES));
        assertEquals(USERS + ".users", nav().getUpperSiblingId(ROLES, null));
    }

    @Test
    public void titlesAPageFromABundleAndBack() throws Exception {
        fromListing("mcrParamNodeId", ROLES);
        submit(EDIT, "mcrParamPageName", "Roles", "mcrPageNameAdvancedButton", "Advanced");
        assertEquals(JSP + "../titleTranslation.jsp", render());
        // Enabling the advanced title sets the bundle key, the bundle location MP and the module
        // id used to resolve it.
        submit(TITLE, "mcrParamUseAdvanced", "enabled", "mcrParamNlsKey", "jsp.pages.address", "mcrParamNlsLocation", MP,
                "mcrParamNlsModuleId", "com.ibm.isclite.ISCAdminPortlets", "ButtonOK", "OK");
        assertEquals(JSP + "editPage.jsp", render());
        submit(EDIT, "ButtonOK", "OK");
        assertEquals("jsp.pages.address", node(ROLES).getTitle().getNlsRef().getKey());
        // The stored title keeps the bundle key and resolves through the bundle to Address.
        assertEquals("Address", title(node(ROLES)));

        submit(ALL, "mcrParamNodeId", ROLES);
        assertTrue(mp().getEditedPage().isUseAdvancedNls());
        submit(EDIT, "mcrPageNameAdvancedButton", "Advanced");
        // Posting the title form without mcrParamUseAdvanced turns the advanced title off, so the
        // save below clears the bundle reference and uses the typed name.
        submit(TITLE, "ButtonOK", "OK");
        submit(EDIT, "mcrParamPageName", "Roles", "ButtonOK", "OK");
        assertNull(node(ROLES).getTitle().getNlsRef());
        assertEquals("Roles", title(node(ROLES)));
    }

    @Test
    public void restoresASystemPage() throws Exception {
        fromListing("mcrParamNodeId", ROLES);
        submit(EDIT, "mcrParamPageName", "Role admin", "mcrPageVisibility", "mcrPageVisibilityHidden", "ButtonOK", "OK");
        submit(ALL, "mcrParamNodeId", ROLES);
        // The Restore button shows once the system page has been changed.
        assertTrue(mp().getEditedPage().isShowRestoreButton());
        submit(EDIT, "ButtonRestore", "Restore");
        assertEquals(JSP + "editPage.jsp", render());
        // Restore fills the bean from the system definition and marks it restored; nothing is
        // stored until OK, which then makes the page visible and SYSTEM again.
        assertEquals("Roles", mp().getEditedPage().getStringTitle(Locale.ENGLISH));
        assertTrue(mp().getEditedPage().isRestored());
        submit(EDIT, "mcrParamPageName", "Roles", "ButtonOK", "OK");
        assertEquals("Roles", title(node(ROLES)));
        assertFalse(node(ROLES).getHidden());
        assertEquals(ResourceType.SYSTEM, node(ROLES).getPageType());
    }

    /** The external page form with the values the editor shows, and more. */
    void url(String... more) throws Exception {
        // Every submit of the external page form sends the whole form, so these fields repeat on
        // each call: name, address, node id and the role type of each role shown.
        String[] shown = { "mcrParamUrlName", "Docs", "mcrUrlAddress", "/docs", "mcrParamNodeId", HELP, "iscadminsroleTypeSuffix",
                "user", "administratorroleTypeSuffix", "user", "operatorroleTypeSuffix", "editor" };
        // Appends the extra pairs after the shown fields, so url("ButtonOK","OK") sends the twelve
        // shown values and then ButtonOK=OK.
        String[] all = Arrays.copyOf(shown, shown.length + more.length);
        System.arraycopy(more, 0, all, shown.length, more.length);
        submit(URL, all);
    }

    @Test
    public void editsAndSavesAnExternalPage() throws Exception {
        fromListing("mcrFolderId", SETTINGS);
        // Opening a folder and cancelling returns to the listing, where the external page is then
        // picked.
        submit("com.ibm.isclite.ManageConsoleResourcesEditFolderForm", "ButtonCancel", "Cancel");
        submit(ALL, "mcrParamUrlId", HELP);
        assertEquals(JSP + "editUrl.jsp", render());
        assertEquals("/help/index.html", mp().getEditedUrl().getUrl());
        url("mcrButtonRoleAdd", "Add");
        submit(CHOOSE_ROLES, "rolesSelectedList", "operator", "ButtonADD", "Add");
        // Remove with nothing checked keeps the roles; the next call removes administrator.
        url("mcrUrlParamRemoveRole", "Remove");
        url("mcrUrlRoleMembershipCheckbox", "administrator", "mcrUrlParamRemoveRole", "Remove");
        url("mcrButtonAssignPageToView", "Add");
        submit(CHOOSE_VIEWS, "mcrParamChoosenViews", CategoryServiceImpl.CUSTOM_VIEW, "ButtonADD", "Add");
        url("mcrPageParamRemoveView", "Remove");
        url("mcrUrlLocationButton", "Location");
        assertEquals(JSP + "pageLocation.jsp", render());
        submit(LOCATION, "mcrParamPageLocation", "console/Settings/", "mcrParamParentNodeId", SETTINGS, "mcrParamUpperSibling",
                "no upper sibling", "ButtonOK", "OK");
        assertEquals(JSP + "editUrl.jsp", render());
        // After the location view, OK saves name, address, visibility, roles, types, place and
        // view launch state in one step.
        url("mcrUrlVisibility", "mcrUrlVisibilityHidden", "Role administrationlaunchabelPageForAViewSuffix", "true", "ButtonOK", "OK");
        assertEquals(JSP + "allPages.jsp", render());
        NavigationNode n = node(HELP);
        assertEquals("Docs", title(n));
        assertEquals("/docs", n.getUrl());
        assertTrue(n.getHidden());
        assertEquals("iscadmins,operator", n.getWscRole());
        // The role types come from the shown fields: user for iscadmins, editor for operator.
        assertEquals("user,editor", n.getWscRoleType());
        assertEquals(SETTINGS, parentOf(HELP));
        assertEquals("no upper sibling", nav().getUpperSiblingId(HELP, null));
        assertTrue(n.getCategoryMember(CategoryServiceImpl.CUSTOM_VIEW).isLaunch());
    }

    @Test
    public void titlesRestoresAndCancelsAnExternalPage() throws Exception {
        fromListing("mcrParamUrlId", HELP);
        url("mcrUrlNameAdvancedButton", "Advanced");
        assertEquals(JSP + "../titleTranslation.jsp", render());
        submit(TITLE, "mcrParamUseAdvanced", "enabled", "mcrParamNlsKey", "jsp.pages.address", "mcrParamNlsLocation", MP, "ButtonOK", "OK");
        url("ButtonOK", "OK");
        assertEquals("Address", title(node(HELP)));

        submit(ALL, "mcrParamUrlId", HELP);
        url("ButtonRestore", "Restore");
        // Restore shows the system title Help Center in the bean, yet Cancel then keeps the stored
        // Address.
        assertEquals("Help Center", mp().getEditedUrl().getStringTitle(Locale.ENGLISH));
        submit(URL, "ButtonCancel", "Cancel");
        assertEquals("Address", title(node(HELP)));
        submit(ALL, "mcrParamUrlId", HELP);
        url("ButtonRestore", "Restore");
        // Restore followed by OK with the original name and address gives back a SYSTEM page.
        submit(URL, "mcrParamUrlName", "Help Center", "mcrUrlAddress", "/help/index.html", "ButtonOK", "OK");
        assertEquals("Help Center", title(node(HELP)));
        assertEquals(ResourceType.SYSTEM, node(HELP).getPageType());
    }

    @Test
    public void removesCustomPagesAfterConfirmation() throws Exception {
        // Seeds f, p1 inside f and p2 at the root; p1 is also put on the taskbar as p1#1.
        custom("f", 1, null);
        custom("p1", 2, "f");
        custom("p2", 2, null);
        TaskbarUtil.addPage(session, "p1#1");
        fromListing("mcrPageSelectedPages", "p1", "mcrPageSelectedPages", "p2", "mcrPageSelectedPages", ROLES,
                "iscAdminPortletsRemoveRow", "Remove");
        assertEquals("jsp.message.page.confirm.pagedeletion.plural", messages());
        // The pending list holds only the custom pages p1 and p2; the system page ROLES is dropped
        // from the selection.
        assertEquals(Arrays.asList("p1", "p2"), sessionAttribute("awaiting_confirmation"));
        submit(ALL, "ButtonCancelConfirm", "No");
        // No clears the pending list and deletes nothing.
        assertNull(sessionAttribute("awaiting_confirmation"));
        assertNotNull(node("p1"));

        submit(ALL, "mcrPageSelectedPages", "p1", "mcrPageSelectedPages", "p2", "iscAdminPortletsRemoveRow", "Remove");
        // A second Remove before answering does not shrink the deletion: after Yes, both p1 and p2
        // are gone.
        submit(ALL, "mcrPageSelectedPages", "p2", "iscAdminPortletsRemoveRow", "Remove");
        submit(ALL, "ButtonConfirm", "Yes");
        assertEquals(JSP + "allPages.jsp", render());
        assertNull(node("p1"));
        assertNull(node("p2"));
        assertNotNull(node(ROLES));
        // Folder f, now empty, is kept but hidden, and p1 leaves the taskbar list.
        assertTrue(node("f").getHidden());
        assertFalse(TaskbarUtil.getPageList(session).contains("p1#1"));
    }

    /** Selects the nodes, checks the message the Remove button gives, then cancels. */
    void remove(String expected, String... ids) throws Exception {
        // Two slots per id plus the Remove pair, so two ids give six values: two selections, then
        // iscAdminPortletsRemoveRow=Remove.
        String[] params = new String[ids.length * 2 + 2];
        for (int i = 0; i < ids.length; i++) {
            params[2 * i] = "mcrPageSelectedPages";
            params[2 * i + 1] = ids[i];
        }
        params[params.length - 2] = "iscAdminPortletsRemoveRow";
        params[params.length - 1] = "Remove";
        submit(ALL, params);
        assertEquals(expected, messages());
        // Renders the listing view once before the next request.
        render();
    }

    @Test
    public void asksTheConfirmationThatFitsTheSelection() throws Exception {
        custom("empty1", 1, null);
        custom("empty2", 1, null);
        custom("full", 1, null);
        custom("inner", 2, "full");
        custom("p", 2, null);
        custom("box", 1, null);
        custom("sub", 1, "box");
        custom("leaf", 2, "sub");
        // Places ROLES under box and marks it SYSTEM_MODIFIED, so box holds a changed system page;
        // the portlet is opened again so that tree is loaded.
        nav().updateNavigationNode(node(ROLES), node("box").getFullname(), "sub", null);
        node(ROLES).setPageType(ResourceType.SYSTEM_MODIFIED);
        open("ManagePagesPortlet");
        render();
        String msg = "jsp.message.";
        // Only p counts, ROLES being a changed system page, so the page message is singular.
        remove(msg + "page.confirm.pagedeletion.singular", "p", ROLES);
        submit(ALL, "ButtonCancelConfirm", "No");
        remove(msg + "folder.confirm.pagedeletion.singular", "empty1");
        submit(ALL, "ButtonCancelConfirm", "No");
        remove(msg + "folder.confirm.pagedeletion.plural", "empty1", "empty2");
        submit(ALL, "ButtonCancelConfirm", "No");
        // Selecting a folder together with its own child still reports one folder with contents.
        remove(msg + "error.folderdeletionwithcontents.singular", "full", "inner");
        submit(ALL, "ButtonCancelConfirm", "No");
        remove(msg + "confirm.folderandpages.delete", "full", "p");
        submit(ALL, "ButtonCancelConfirm", "No");
        // A folder holding a customized system page is refused: the message is an error and
        // nothing is queued.
        remove(msg + "error.folderdeletionwithsystemcustomizedpages.singular", "box");
        assertTrue(((List) sessionAttribute("awaiting_confirmation")).isEmpty());
        // Selecting system items alone gives no message at all.
        remove("", SETTINGS, ROLES);
        remove(msg + "error.folderdeletionwithcontents.plural", "full", "empty1");
        // Yes deletes what the last selection queued, full with its page inner and empty1, while
        // box and SETTINGS stay.
        submit(ALL, "ButtonConfirm", "Yes");
        assertNull(node("full"));
        assertNull(node("inner"));
        assertNull(node("empty1"));
        assertNotNull(node("box"));
        assertNotNull(node(SETTINGS));
    }

    @Test
    public void reportsMissingItemsEmptyNamesAndDeletedViews() throws Exception {
        fromListing("mcrParamNodeId", "no.such.page");
        // Unknown ids queue a not-found message and keep the listing shown.
        assertEquals("jsp.message.error.pagenotfound", messages());
        assertEquals(JSP + "allPages.jsp", render());
        submit(ALL, "mcrParamUrlId", "no.such.url");
        assertEquals("jsp.message.error.externalpagenotfound", messages());
        render();

        submit(ALL, "mcrParamNodeId", ROLES);
        submit(EDIT, "mcrParamPageName", " ", "ButtonOK", "OK");
        // A blank name is refused before saving: the message is emptypagename, the edit view shows
        // again and the stored title is unchanged.
        assertEquals("jsp.message.error.emptypagename", messages());
        assertEquals(JSP + "editPage.jsp", render());
        assertEquals("Roles", title(node(ROLES)));

        submit(EDIT, "mcrParamPageName", "Roles", "mcrButtonAssignPageToView", "Add");
        ((CategoryService) ServiceManager.getService(CategoryService.class.getName())).removeViews(
                new String[] { CategoryServiceImpl.USERS_VIEW }, null);
        // The view was removed after the chooser opened, so adding it reports viewhadbeendeleted
        // and adds no membership.
        submit(CHOOSE_VIEWS, "mcrParamChoosenViews", CategoryServiceImpl.USERS_VIEW, "ButtonADD", "Add");
        assertEquals("jsp.message.error.viewhadbeendeleted", messages());
        assertEquals(JSP + "editPage.jsp", render());
        assertNull(mp().getEditedPage().getCategoryMember(CategoryServiceImpl.USERS_VIEW));
    }
}
