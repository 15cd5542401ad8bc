/*
 * Drives the preference profiles portlet as a user would and checks each outcome in three places:
 * the view that render() returns, the messages() key, and the profile store reached through
 * ServiceManager. Every test starts from a store that already holds two profiles, Administrators
 * (unique name AdministratorsProfile, role administrator) and Monitors (MonitorsProfile, role
 * monitor), and the counts of 2 and 3 rely on this. Each action posts alternating parameter names
 * and values, naming its form through FORM. Edits are kept in the portlet bean and reach the store
 * only when OK is pressed on the edit form, or Yes on a delete confirmation.
 */
package com.ibm.isclite.portlet.preferenceprofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isc.datastore.runtime.PreferenceProfile;
import com.ibm.isc.wccm.approles.ApplicationRole;
import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isclite.portlet.manageroles.ManageRolesBean;
import com.ibm.isclite.portlet.manageroles.ManageRolesVO;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.preferenceprofiles.ConsoleView;
import com.ibm.isclite.service.datastore.preferenceprofiles.ConsoleViewType;
import com.ibm.isclite.service.datastore.preferenceprofiles.PreferenceProfileServiceImpl;
import com.ibm.isclite.service.datastore.topology.TopologyServiceImpl;
import com.ibm.isclite.service.security.SecurityService;
import com.ibm.isclite.stub.portal.Portal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class PreferenceProfilesPortletTest extends ConsoleTestSupport {

    /**
     * Parameter whose value names the submitted form: LIST is the profile list, EDIT the
     * new-or-edit form, and CHOOSE the shared role chooser.
     */
    private static final String FORM = "com.ibm.isclite.portlet.formName";
    private static final String LIST = "com.ibm.isclite.PreferenceProfilesForm";
    private static final String EDIT = "com.ibm.isclite.PreferenceProfileNewOrEditForm";
    private static final String CHOOSE = "com.ibm.isclite.CommonFormChooseRoles";
    private static final String LIST_JSP = "/jsp/preferenceprofiles/preferenceProfilesList.jsp";
    private static final String EDIT_JSP = "/jsp/preferenceprofiles/NewOrEdit.jsp";

    /**
     * Cast to the implementation class because the tests also call getProfileOfRole and assignRole
     * on it.
     */
    private PreferenceProfileServiceImpl store() throws Exception {
        return (PreferenceProfileServiceImpl) ServiceManager.getService(Constants.PREFERENCE_PROFILE_SERVICE);
    }

    /**
     * Valid only after PreferenceProfilesPortlet has been opened, because bean() returns the bean
     * of the portlet that is currently open.
     */
    private PreferenceProfilesBean ppBean() {
        return (PreferenceProfilesBean) bean();
    }

    /** The stored profile of that title, or null. */
    private PreferenceProfile profile(String title) throws Exception {
        // Scans every stored profile and returns the first whose display title matches; it never
        // matches on the unique name, and a null title would throw.
        for (Iterator i = store().getAllPreferenceProfiles().iterator(); i.hasNext();) {
            PreferenceProfile p = (PreferenceProfile) i.next();
            if (title.equals(p.getTitle())) {
                return p;
            }
        }
        return null;
    }

    /**
     * Returns the flag of the first view of that type; false also when the profile has no view of
     * that type, so a false result does not tell unchecked from absent.
     */
    private boolean checked(PreferenceProfile p, ConsoleViewType type) {
        for (Iterator i = p.getConsoleViews().iterator(); i.hasNext();) {
            ConsoleView v = (ConsoleView) i.next();
            if (v.getConsoleViewType() == type) {
                return v.isChecked();
            }
        }
        return false;
    }

    /**
     * Leaves the new-profile form pending: callers render it or post to EDIT next.
     */
    private void newProfile() throws Exception {
        open("PreferenceProfilesPortlet");
        render();
        action(FORM, LIST, "ppButtonNew", "New");
    }

    @Test
    public void listShowsTheProfiles() throws Exception {
        // The seeded profiles are listed with Administrators first, so get(0) depends on that
        // order.
        open("PreferenceProfilesPortlet");
        assertEquals(LIST_JSP, render());
        List profiles = ppBean().getAllPreferenceProfiles();
        assertEquals(2, profiles.size());
        PreferenceProfileVO admins = (PreferenceProfileVO) profiles.get(0);
        assertEquals("Administrators", admins.getTitle());
        assertTrue(admins.getApplicationRoles().contains("administrator"));
        assertTrue(admins.getDateCreated() != null && admins.getDateUpdated() != null);
    }

    @Test
    public void newProfileIsStoredAndListed() throws Exception {
        newProfile();
        assertEquals(EDIT_JSP, render());
        assertEquals(2, ppBean().getConsoleViews().size());
        // The name is padded with spaces, and profile("Operators") below still finds it, so the
        // title is trimmed before it is stored; only the favorites view is posted as checked.
        action(FORM, EDIT, "profileName", " Operators ", "ppLegendRadioList", "expanded", "ppConsoleViewTypes",
                "favorites", "ppViewsDropDownList", "CustomView1", "ButtonOK", "OK");
        assertEquals("jsp.message.success.profilecreate", messages());
        assertEquals(LIST_JSP, render());
        PreferenceProfile p = profile("Operators");
        assertTrue(p.isNavigationTreeExpanded());
        assertEquals("CustomView1", p.getDefaultViewId());
        assertTrue(checked(p, ConsoleViewType.FAVORITES));
        assertFalse(checked(p, ConsoleViewType.ALL_TASKS));
        // Two seeded profiles plus the one just created.
        assertEquals(3, ppBean().getAllPreferenceProfiles().size());
    }

    @Test
    public void editedProfileIsSavedAndCancelKeepsNothing() throws Exception {
        open("PreferenceProfilesPortlet");
        render();
        // Posting a unique name in the hidden field opens that profile for editing rather than
        // performing a list action.
        action(FORM, LIST, "ppProfileUniqueNameHiddenField", "MonitorsProfile");
        assertEquals(EDIT_JSP, render());
        assertEquals("Monitors", ppBean().getEditedPreferenceProfile().getTitle());
        assertEquals(Collections.singletonList("monitor"), ppBean().getProfileAccessControlList());
        // remove the role, then cancel: the stored profile keeps its role
        action(FORM, EDIT, "profileName", "Changed", "ppConsoleViewTypes", "allTasks", "ppACLCheckBox", "monitor",
                "iscAdminPortletsRemoveRow", "Remove");
        // Remove changes only the bean's working access list; the lines after Cancel show that the
        // store still has the role.
        assertTrue(ppBean().getProfileAccessControlList().isEmpty());
        action(FORM, EDIT, "ButtonCancel", "Cancel");
        assertEquals(LIST_JSP, render());
        assertTrue(store().getPreferenceProfile("MonitorsProfile").getApplicationRoles().contains("monitor"));
        assertEquals("Monitors", store().getPreferenceProfile("MonitorsProfile").getTitle());

        // Reopening reloads from the store, so the role removed before Cancel is back.
        action(FORM, LIST, "ppProfileUniqueNameHiddenField", "MonitorsProfile");
        assertEquals(Collections.singletonList("monitor"), ppBean().getProfileAccessControlList());
        // The OK post carries no ppACLCheckBox, yet monitor stays, so only a Remove press takes
        // roles off the profile.
        action(FORM, EDIT, "profileName", "Watchers", "ppConsoleViewTypes", "allTasks", "ButtonOK", "OK");
        assertEquals("jsp.message.success.profileedit", messages());
        assertEquals(LIST_JSP, render());
        PreferenceProfile p = store().getPreferenceProfile("MonitorsProfile");
        assertEquals("Watchers", p.getTitle());
        assertTrue(p.getApplicationRoles().contains("monitor"));
    }

    @Test
    public void rolesAreAddedRemovedAndShownInManageRoles() throws Exception {
        newProfile();
        // Add leaves the edit form for the role chooser; the name and view fields are posted with
        // it.
        action(FORM, EDIT, "profileName", "Operators", "ppConsoleViewTypes", "allTasks", "ButtonADD", "Add");
        assertTrue(render().endsWith("/selectAppRoles.jsp"));
        List offered = new ArrayList();
        for (Iterator i = ppBean().getAvailableApplicationRoles().iterator(); i.hasNext();) {
            offered.add(((ManageRolesVO) i.next()).getRoleName());
        }
        // The exact order is asserted. administrator and monitor, which the seeded profiles hold,
        // are not offered.
        assertEquals("[adminsecuritymanager, operator, configurator, deployer]", offered.toString());
        action(FORM, CHOOSE, "rolesSelectedList", "operator", "rolesSelectedList", "adminsecuritymanager",
                "ButtonADD", "Add");
        // Choosing adminsecuritymanager gives a warning and not an error: the role is still added,
        // as the Remove step below shows.
        assertEquals("jsp.message.warning.alltasksrequiredforadmins", messages());
        assertEquals(EDIT_JSP, render());
        action(FORM, EDIT, "profileName", "Operators", "ppConsoleViewTypes", "allTasks", "ppACLCheckBox",
                "adminsecuritymanager", "iscAdminPortletsRemoveRow", "Remove");
        assertEquals(Collections.singletonList("operator"), ppBean().getProfileAccessControlList());
        action(FORM, EDIT, "profileName", "Operators", "ppConsoleViewTypes", "allTasks", "ButtonOK", "OK");
        // The unique name is generated by the store and is not the title; getProfileOfRole maps a
        // role to this unique name.
        String unique = profile("Operators").getUniqueName();
        assertEquals(unique, store().getProfileOfRole("operator"));
        // A role removed before OK is left with no profile at all.
        assertNull(store().getProfileOfRole("adminsecuritymanager"));

        // Manage Roles shows the profile of the role, and a profile it gives a role shows here
        SecurityService security = (SecurityService) ServiceManager.getService(SecurityService.class.getName());
        // The security service is called with the portlet session id.
        String sid = portlet.getPortletSession(WINDOW).getId();
        for (Iterator i = security.getAppRoles(sid).iterator(); i.hasNext();) {
            ApplicationRole role = (ApplicationRole) i.next();
            if (role.getUniqueName().equals("operator")) {
                // ManageRolesVO shows the title of the profile, not its unique name.
                assertEquals("Operators", new ManageRolesVO(role, sid).getPreferenceProfile());
            }
        }
        // Giving deployer to the profile from the roles side; reopening the profile then lists it
        // after operator.
        security.updateApplicationRole("deployer", "deployer", unique, null, null, sid);
        action(FORM, LIST, "ppProfileUniqueNameHiddenField", unique);
        assertEquals("[operator, deployer]", ppBean().getProfileAccessControlList().toString());
    }

    @Test
    public void aNewProfileShowsOnTheRolesPageEnteredAgain() throws Exception {
        String roles = "com.ibm.isclite.portlet.manageroles.page";
        // The Roles page is entered once before the profile exists and again at the second call,
        // so the test checks that its bean is rebuilt on re-entry.
        console(Portal.PAGE, roles);
        newProfile();
        action(FORM, EDIT, "profileName", "Operators", "ppConsoleViewTypes", "allTasks", "ButtonADD", "Add");
        action(FORM, CHOOSE, "rolesSelectedList", "operator", "ButtonADD", "Add");
        action(FORM, EDIT, "profileName", "Operators", "ppConsoleViewTypes", "allTasks", "ButtonOK", "OK");
        console(Portal.PAGE, roles);
        TopologyServiceImpl topology = (TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
        // The Manage Roles window is the first window of the page node; null is passed where the
        // other tests give a session id.
        String window = topology.getWindowsOfNode(roles, null).get(0).getUniqueName();
        String shown = null;
        for (Object vo : ((ManageRolesBean) windowAttribute(window, "portletMasterBean")).getAllApplicationRoles()) {
            if ("operator".equals(((ManageRolesVO) vo).getRoleName())) {
                shown = ((ManageRolesVO) vo).getPreferenceProfile();
            }
        }
        assertEquals("Operators", shown);
    }

    @Test
    public void checkedProfilesAreDeletedOnConfirm() throws Exception {
        open("PreferenceProfilesPortlet");
        render();
        // Repeating ppCheck selects several profiles. Remove only asks for confirmation, with the
        // plural message for two profiles and the singular one for a single profile.
        action(FORM, LIST, "ppCheck", "AdministratorsProfile", "ppCheck", "MonitorsProfile",
                "iscAdminPortletsRemoveRow", "Remove");
        assertEquals("jsp.message.confirm.delete.preferenceprofiles.plural", messages());
        assertEquals(LIST_JSP, render());
        // Nothing is deleted until the confirmation.
        assertEquals(2, store().getAllPreferenceProfiles().size());
        action(FORM, LIST, "ButtonConfirm", "Yes");
        assertTrue(store().getAllPreferenceProfiles().isEmpty());
        assertTrue(ppBean().getAllPreferenceProfiles().isEmpty());
    }

    @Test
    public void invalidProfilesAreRefused() throws Exception {
        newProfile();
        // A name of only spaces counts as empty after trimming.
        action(FORM, EDIT, "profileName", "  ", "ppConsoleViewTypes", "allTasks", "ButtonOK", "OK");
        assertEquals("jsp.message.error.emptyprofilename", messages());
        assertEquals(EDIT_JSP, render());
        // A title equal to a stored one, here Monitors, is refused.
        action(FORM, EDIT, "profileName", "Monitors", "ppConsoleViewTypes", "allTasks", "ButtonOK", "OK");
        assertEquals("jsp.message.error.profileexists", messages());
        render();
        // Choosing favorites with this drop-down value gives the customviewslack error; the bean
        // keeps the typed title Fresh for the redisplayed form.
        action(FORM, EDIT, "profileName", "Fresh", "ppConsoleViewTypes", "favorites", "ppViewsDropDownList", "0",
                "ButtonOK", "OK");
        assertEquals("jsp.message.error.customviewslack", messages());
        assertEquals(EDIT_JSP, render());
        assertEquals("Fresh", ppBean().getEditedPreferenceProfile().getTitle());
        // None of the three refused saves reached the store.
        assertEquals(2, store().getAllPreferenceProfiles().size());
    }

    @Test
    public void missingProfileIsReported() throws Exception {
        open("PreferenceProfilesPortlet");
        render();
        // An unknown unique name reports notexist and stays on the list, which is unchanged.
        action(FORM, LIST, "ppProfileUniqueNameHiddenField", "NoSuchProfile");
        assertEquals("jsp.message.error.notexist", messages());
        assertEquals(LIST_JSP, render());
        assertEquals(2, ppBean().getAllPreferenceProfiles().size());
    }

    @Test
    public void roleHeldByAnotherProfileIsRefused() throws Exception {
        newProfile();
        action(FORM, EDIT, "profileName", "Deployers", "ppConsoleViewTypes", "allTasks", "ButtonADD", "Add");
        action(FORM, CHOOSE, "rolesSelectedList", "deployer", "ButtonADD", "Add");
        // The role is given to Monitors after it was chosen but before OK, so the conflict is
        // checked against the store at save time.
        store().assignRole("deployer", "MonitorsProfile");
        action(FORM, EDIT, "profileName", "Deployers", "ppConsoleViewTypes", "allTasks", "ButtonOK", "OK");
        assertEquals("jsp.message.error.preferenceprofilewithsucharolealreadyexists", messages());
        assertEquals(EDIT_JSP, render());
        assertNull(profile("Deployers"));
        // The refused save leaves the existing assignment unchanged.
        assertEquals("MonitorsProfile", store().getProfileOfRole("deployer"));
    }

    @Test
    public void cancelledDeleteKeepsTheProfile() throws Exception {
        open("PreferenceProfilesPortlet");
        render();
        action(FORM, LIST, "ppCheck", "MonitorsProfile", "iscAdminPortletsRemoveRow", "Remove");
        assertEquals("jsp.message.confirm.delete.preferenceprofiles.singular", messages());
        render();
        // Answering No keeps both profiles and clears the selection kept in the session attribute
        // mcrSelectedItems.
        action(FORM, LIST, "ButtonCancelConfirm", "No");
        assertEquals(LIST_JSP, render());
        assertEquals(2, store().getAllPreferenceProfiles().size());
        assertNull(sessionAttribute("mcrSelectedItems"));
    }
}
