/*
 * Tests of the Manage Roles portlet that send each form through action with FORM naming the form.
 * They then check the rendered JSP, the ManageRolesBean's edited role and what the security,
 * category, navigation and preference-profile services hold. openRole stores a custom role and
 * opens it from the listing, which most tests start from. View, page and profile changes stay on
 * the edited role until OK, and Cancel stores none of them. viewRoleType and pageRoleType read the
 * stored grants back after OK.
 */
package com.ibm.isclite.portlet.manageroles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.managepages.PageVO;
import com.ibm.isclite.runtime.ConsoleViewActionSet;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.NavigationNodeActionSet;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.CategoryAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.categories.CategoryServiceImpl;
import com.ibm.isclite.service.datastore.navigation.NavigationServiceImpl;
import com.ibm.isclite.service.datastore.preferenceprofiles.PreferenceProfileServiceImpl;
import com.ibm.isclite.service.security.SecurityService;
import com.ibm.isclite.service.security.SecurityServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class ManageRolesPortletTest extends ConsoleTestSupport {

    /**
     * Every action sends this parameter, whose value names the form the request comes from: LIST,
     * EDIT or one of the select forms.
     */
    private static final String FORM = "com.ibm.isclite.portlet.formName";
    private static final String LIST = "com.ibm.isclite.ManageRolesForm";
    private static final String EDIT = "com.ibm.isclite.ManageRolesNewOrEditForm";
    private static final String JSP = "/jsp/manageroles/";
    private static final String ADMIN_VIEW = CategoryServiceImpl.ADMIN_VIEW;
    private static final String CUSTOM_VIEW = CategoryServiceImpl.CUSTOM_VIEW;
    private static final String USERS = "com.ibm.wim.management.navigationElement.users";
    private static final String GROUPS = "com.ibm.wim.management.navigationElement.groups";

    private ManageRolesBean mrBean() {
        return (ManageRolesBean) bean();
    }

    private ManageRolesVO edited() {
        return mrBean().getEditedApplicationRole();
    }

    private SecurityServiceImpl security() throws Exception {
        return (SecurityServiceImpl) ServiceManager.getService(SecurityService.class.getName());
    }

    /** Names of the roles the listing shows. */
    private List listed() {
        List names = new ArrayList();
        for (Iterator i = mrBean().getAllApplicationRoles().iterator(); i.hasNext();) {
            names.add(((ManageRolesVO) i.next()).getRoleName());
        }
        // Kept in getAllApplicationRoles order, so an index in this list also indexes that list.
        return names;
    }

    /** Stores a custom role for the check and opens it from the listing. */
    private void openRole(String name) throws Exception {
        // Only a name and "test" are given; the other arguments are null.
        security().addApplicationRole(name, null, null, null, "test");
        open("ManageRolesPortlet");
        render();
        // A role is opened from the listing by sending its name in mrParamRoleName.
        action(FORM, LIST, "mrParamRoleName", name);
        assertEquals(JSP + "NewOrEdit.jsp", render());
    }

    /** The role type the view grants the role, as Manage Views shows it, or null. */
    private String viewRoleType(String view, String role) throws Exception {
        CategoryService cs = (CategoryService) ServiceManager.getService(CategoryService.class.getName());
        // The first access-control entry for the role decides the result; null means the view
        // grants the role nothing.
        for (Iterator i = cs.getCategory(view).getAccessControlList().iterator(); i.hasNext();) {
            CategoryAccessControl ac = (CategoryAccessControl) i.next();
            if (ac.getApplicationRole().equals(role)) {
                return ac.getRoleType();
            }
        }
        return null;
    }

    /** The role type the page grants the role, as Manage Pages shows it, or "". */
    private String pageRoleType(String nodeId, String role) {
        // Reads the tree from CategoryServiceImpl.tree(), not the session's tree.
        return CategoryServiceImpl.tree().getNavigationNode(nodeId).getNodeRoleTypeForAppRole(role, null);
    }

    @Test
    public void listingShowsRolesWithTypeUsersAndProfile() throws Exception {
        open("ManageRolesPortlet");
        assertEquals(JSP + "allRoles.jsp", render());
        List roles = mrBean().getAllApplicationRoles();
        // The "all authenticated portal users" role is expected last in the listing, with the core
        // type key.
        ManageRolesVO all = (ManageRolesVO) roles.get(roles.size() - 1);
        assertEquals("all authenticated portal users", all.getRoleName());
        assertEquals("jsp.role.type.core", all.getTypeKey());
        // Found by its index in listed(), which works because both lists share one order.
        ManageRolesVO admin = (ManageRolesVO) roles.get(listed().indexOf("administrator"));
        assertEquals("System", admin.getType());
        assertEquals(1, admin.getUsers());
        assertEquals("Administrators", admin.getPreferenceProfile());
        assertTrue(mrBean().isAdminUser());
    }

    @Test
    public void newRoleIsStoredAndListed() throws Exception {
        open("ManageRolesPortlet");
        render();
        action(FORM, LIST, "mrButtonNewApplicationRole", "New role");
        assertEquals(JSP + "NewOrEdit.jsp", render());
        assertEquals("Custom", edited().getType());
        // The name is sent with spaces around it and stored as "tester", so it is trimmed before
        // saving.
        action(FORM, EDIT, "mrParamRoleName", " tester ", "ButtonOK", "OK");
        assertEquals(JSP + "allRoles.jsp", render());
        assertTrue(security().getRoleNames().contains("tester"));
        assertTrue(listed().contains("tester"));
    }

    @Test
    public void openedRoleIsRenamedSystemRoleOpensReadOnlyCancelKeepsNothing() throws Exception {
        openRole("tester");
        // A freshly stored custom role opens with isRoleInEditMode false, while configurator below
        // opens with it true.
        assertFalse(mrBean().isRoleInEditMode());
        // OK with a different name stores the new name and removes the old one.
        action(FORM, EDIT, "mrParamRoleName", "renamed", "ButtonOK", "OK");
        assertEquals(JSP + "allRoles.jsp", render());
        assertTrue(security().getRoleNames().contains("renamed"));
        assertFalse(security().getRoleNames().contains("tester"));

        action(FORM, LIST, "mrParamRoleName", "configurator");
        render();
        assertTrue(mrBean().isRoleInEditMode());
        assertEquals(CUSTOM_VIEW, ((ConsoleViewActionSet) edited().getViewsForAppRole().get(0)).getConsoleView()
                .getUniqueName());

        // Cancel here clears the configurator edit before another role is opened.
        action(FORM, EDIT, "ButtonCancel", "Cancel");
        action(FORM, LIST, "mrParamRoleName", "renamed");
        action(FORM, EDIT, "mrParamRoleName", "renamed", "mrButtonAddView", "Add");
        action(FORM, "com.ibm.isclite.ManageRolesSelectConsoleView", "mrParamChoosenViews", ADMIN_VIEW, "ButtonADD", "Add");
        // The added admin view and the changed name are both dropped by Cancel: the role stays
        // "renamed" and the view grants it nothing.
        action(FORM, EDIT, "mrParamRoleName", "other", "ButtonCancel", "Cancel");
        assertEquals(JSP + "allRoles.jsp", render());
        assertNull(viewRoleType(ADMIN_VIEW, "renamed"));
        assertTrue(listed().contains("renamed"));
    }

    @Test
    public void viewsAreAddedTypedRemovedAndGrantAllPages() throws Exception {
        openRole("tester");
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrButtonAddView", "Add");
        assertEquals(JSP + "selectConsoleView.jsp", render());
        // The view chooser offers three views.
        assertEquals(3, mrBean().getDisplayedConsoleViews().size());
        action(FORM, "com.ibm.isclite.ManageRolesSelectConsoleView", "mrParamChoosenViews", ADMIN_VIEW,
                "mrParamChoosenViews", CUSTOM_VIEW, "ButtonADD", "Add");
        assertEquals(JSP + "NewOrEdit.jsp", render());
        assertEquals(2, edited().getViewsForAppRole().size());
        // The removal checkbox carries the view's display name, "Console administration", not its
        // unique name; CUSTOM_VIEW is left.
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrParamViewMembershipCheckbox", "Console administration",
                "mrParamRemoveView", "Remove");
        assertEquals(1, edited().getViewsForAppRole().size());
        // The role type field is named by the view's unique name plus "ViewRoleType", and
        // idOfTheViewSelectedForGrantAccess picks the view. The button parameter is spelled
        // "mrButtonGrandAccessAllPages" and must be sent as it stands.
        action(FORM, EDIT, "mrParamRoleName", "tester", CUSTOM_VIEW + "ViewRoleType", "editor",
                "idOfTheViewSelectedForGrantAccess", CUSTOM_VIEW, "mrButtonGrandAccessAllPages", "Grant");
        render();
        assertTrue(((ConsoleViewActionSet) edited().getViewsForAppRole().get(0)).isGrantedAllResources());
        // Granting all pages adds two page action sets to the edited role.
        assertEquals(2, edited().getNavigationNodeActionSets().size());
        action(FORM, EDIT, "mrParamRoleName", "tester", CUSTOM_VIEW + "ViewRoleType", "editor", "ButtonOK", "OK");
        assertEquals("editor", viewRoleType(CUSTOM_VIEW, "tester"));
        assertNull(viewRoleType(ADMIN_VIEW, "tester"));
        // Pages added by the grant carry "user", although the view itself was typed editor.
        assertEquals("user", pageRoleType("com.ibm.isclite.portlet.manageroles.page", "tester"));
    }

    @Test
    public void pagesAreAddedTypedAndRemoved() throws Exception {
        openRole("tester");
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrButtonAddPage", "Add");
        assertEquals(JSP + "selectPage.jsp", render());
        // The page chooser tree starts at Constants.RootNode.
        assertEquals(Constants.RootNode, ((com.ibm.isc.datastore.runtime.NavigationNode) mrBean().getPagesTreeRoot())
                .getNodeID());
        action(FORM, "com.ibm.isclite.ManageRolesSelectPage", "mrParamPageMembershipCheckbox", USERS,
                "mrParamPageMembershipCheckbox", GROUPS, "ButtonADD", "Add");
        assertEquals(JSP + "NewOrEdit.jsp", render());
        assertEquals(2, edited().getNavigationNodeActionSets().size());
        // A page's type field is named by its node id plus "NodeRoleType"; only the ticked GROUPS
        // page is removed.
        action(FORM, EDIT, "mrParamRoleName", "tester", USERS + "NodeRoleType", "editor",
                "mrParamPageMembershipCheckbox", GROUPS, "mrParamRemovePage", "Remove");
        assertEquals(1, edited().getNavigationNodeActionSets().size());
        action(FORM, EDIT, "mrParamRoleName", "tester", USERS + "NodeRoleType", "editor", "ButtonOK", "OK");
        assertEquals("editor", pageRoleType(USERS, "tester"));
        // A page the role no longer has gives "" here, not null.
        assertEquals("", pageRoleType(GROUPS, "tester"));
    }

    @Test
    public void removeAndGrantWithNothingChosenChangeNothing() throws Exception {
        openRole("tester");
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrButtonAddView", "Add");
        action(FORM, "com.ibm.isclite.ManageRolesSelectConsoleView", "mrParamChoosenViews", CUSTOM_VIEW, "ButtonADD", "Add");
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrButtonAddPage", "Add");
        action(FORM, "com.ibm.isclite.ManageRolesSelectPage", "mrParamPageMembershipCheckbox", USERS, "ButtonADD", "Add");
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrParamRemoveView", "Remove");
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrParamRemovePage", "Remove");
        // Remove and Grant with nothing ticked or chosen leave the one view and the one page in
        // place.
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrButtonGrandAccessAllPages", "Grant");
        assertEquals(JSP + "NewOrEdit.jsp", render());
        assertEquals(1, edited().getViewsForAppRole().size());
        assertEquals(1, edited().getNavigationNodeActionSets().size());
    }

    @Test
    public void pageTwoFoldersDownShowsEachFolderWithTheRolesType() throws Exception {
        NavigationServiceImpl nav = (NavigationServiceImpl) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
        // The folder holding USERS is found through the navigation service so that a new folder
        // can be placed under it.
        String usersAndGroups = ((NavigationNode) nav.getNodeById(USERS).getParent()).getNodeID();
        NavigationNode folder = new NavigationNode();
        folder.setNodeID("reports");
        folder.setFullname("custom-SPSVS-reports");
        folder.setType(1);
        // The parent's full name is built as "com.ibm.wim.management-SPSVS-" plus its id, because
        // addNavigationNode is given a full name.
        nav.addNavigationNode(folder, "com.ibm.wim.management-SPSVS-" + usersAndGroups, null);
        NavigationNode page = new NavigationNode();
        page.setNodeID("report");
        page.setFullname("custom-SPSVS-report");
        page.setType(2);
        nav.addNavigationNode(page, folder.getFullname(), null);
        // The role is granted editor on the page "report" only.
        security().addApplicationRole("tester", null, null,
                Collections.singletonList(new NavigationNodeActionSet("report", "editor")), "test");
        open("ManageRolesPortlet");
        render();
        action(FORM, LIST, "mrParamRoleName", "tester");
        assertEquals("", ((PageVO) edited().getNavigationNodeMembers().getNavigationNode("reports")).getRoleType());
        // Both folders above the page show up among the members, each with role type "", not the
        // page's editor.
        assertEquals("", ((PageVO) edited().getNavigationNodeMembers().getNavigationNode(usersAndGroups)).getRoleType());
    }

    @Test
    public void preferenceProfileIsChosenAndCleared() throws Exception {
        PreferenceProfileServiceImpl profiles = (PreferenceProfileServiceImpl) ServiceManager
                .getService(Constants.PREFERENCE_PROFILE_SERVICE);
        openRole("tester");
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrOpenPreferenceProfilesList", "Choose");
        assertEquals(JSP + "selectPreferenceProfile.jsp", render());
        // The profile is chosen by the shown name "Monitors" and stored as "MonitorsProfile".
        action(FORM, "com.ibm.isclite.ManageRolesSelectPrefProfile", "mrParamRadioPrefProfiles", "Monitors",
                "ButtonADD", "OK");
        assertEquals(JSP + "NewOrEdit.jsp", render());
        action(FORM, EDIT, "mrParamRoleName", "tester", "ButtonOK", "OK");
        assertEquals("MonitorsProfile", profiles.getProfileOfRole("tester"));

        action(FORM, LIST, "mrParamRoleName", "tester");
        assertEquals("Monitors", edited().getPreferenceProfile());
        // Clear and then OK removes the profile, so no profile is stored for the role.
        action(FORM, EDIT, "mrParamRoleName", "tester", "mrButtonClearPrefProfile", "Clear");
        action(FORM, EDIT, "mrParamRoleName", "tester", "ButtonOK", "OK");
        assertNull(profiles.getProfileOfRole("tester"));
    }

    @Test
    public void deleteAsksThenCancelKeepsAndConfirmRemoves() throws Exception {
        security().addApplicationRole("first", null, null, null, "test");
        security().addApplicationRole("second", null, null, null, "test");
        open("ManageRolesPortlet");
        render();
        // Two ticked roles give the plural confirmation message.
        action(FORM, LIST, "mrCheck", "first", "mrCheck", "second", "iscAdminPortletsRemoveRow", "Remove");
        assertEquals("jsp.message.confirm.delete.manageroles.plural", messages());
        render();
        action(FORM, LIST, "ButtonCancelConfirm", "No");
        // No drops the remembered selection, and the role is kept.
        assertNull(sessionAttribute("mcrSelectedItems"));
        assertTrue(security().getRoleNames().contains("first"));

        action(FORM, LIST, "mrCheck", "first", "iscAdminPortletsRemoveRow", "Remove");
        assertEquals("jsp.message.confirm.delete.manageroles.singular", messages());
        render();
        // Yes sends the ticked name again along with the confirmation.
        action(FORM, LIST, "mrCheck", "first", "ButtonConfirm", "Yes");
        assertEquals(JSP + "allRoles.jsp", render());
        assertFalse(security().getRoleNames().contains("first"));
        assertFalse(listed().contains("first"));
        assertTrue(listed().contains("second"));
    }

    @Test
    public void securityOffShowsTheEnableSecurityPage() throws Exception {
        // The property is cleared in finally, so later tests do not run with security off.
        System.setProperty("console.security", "false");
        try {
            open("ManageRolesPortlet");
            // normalize folds any "dir/../" segment of the rendered path, so a path such as
            // "/jsp/x/../credentialstore/goEnableSecurity.jsp" compares as
            // "/jsp/credentialstore/goEnableSecurity.jsp".
            assertEquals("/jsp/credentialstore/goEnableSecurity.jsp", java.net.URI.create(render()).normalize().getPath());
        } finally {
            System.clearProperty("console.security");
        }
    }

    @Test
    public void refusedDuplicateAndCaseMismatchedNamesAreNotSaved() throws Exception {
        open("ManageRolesPortlet");
        render();
        action(FORM, LIST, "mrButtonNewApplicationRole", "New role");
        // A comma makes the name invalid, and the edit view stays open.
        action(FORM, EDIT, "mrParamRoleName", "bad,name", "ButtonOK", "OK");
        assertEquals("jsp.message.error.wrongrolename", messages());
        assertEquals(JSP + "NewOrEdit.jsp", render());
        // An existing name is refused outright.
        action(FORM, EDIT, "mrParamRoleName", "operator", "ButtonOK", "OK");
        assertEquals("jsp.message.error.thisrolealreadyexists", messages());
        render();
        // A name that differs from an existing one only in case gets its own message, whose text
        // ends with the stored name.
        action(FORM, EDIT, "mrParamRoleName", "Operator", "ButtonOK", "OK");
        assertEquals("jsp.message.error.rolecasemistached", messages());
        StatusMessage m = (StatusMessage) ((List) sessionAttribute("statusMessages")).get(0);
        assertTrue(m.getText(), m.getText().endsWith(": operator"));
        assertEquals(JSP + "NewOrEdit.jsp", render());
        // Still seven roles after these attempts, so none of the three names was saved.
        assertEquals(7, security().getRoleNames().size());
    }

    @Test
    public void roleNoLongerThereGivesNotExist() throws Exception {
        open("ManageRolesPortlet");
        render();
        action(FORM, LIST, "mrParamRoleName", "gone");
        // A name with no stored role gives rolenotexist and goes back to the listing.
        assertEquals("jsp.message.error.rolenotexist", messages());
        assertEquals(JSP + "allRoles.jsp", render());
    }
}
