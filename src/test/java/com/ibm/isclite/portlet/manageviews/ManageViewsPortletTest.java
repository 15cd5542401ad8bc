/*
 * Drives the Manage Views portlet end to end through its form submissions and renders, then checks
 * both the session bean the JSPs read and the category store behind it. Each test opens the
 * portlet and renders the list page. It then submits form fields the way the list, edit and picker
 * pages would post them, and asserts which JSP the next render returns. Saved results are read
 * back directly from the CategoryService found through ServiceManager, so a test passes only if OK
 * really persists and Cancel does not. The tests expect a starting store of three views, one of
 * them the system administration view.
 */
package com.ibm.isclite.portlet.manageviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isc.datastore.runtime.Category;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isclite.portlet.manageroles.ManageRolesVO;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.CategoryAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.categories.CategoryServiceImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import javax.portlet.PortletMode;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** The Manage Views jobs, driven with the parameters of allViews.jsp, editView.jsp and the pickers. */
public class ManageViewsPortletTest extends ConsoleTestSupport {

    /**
     * Form names are the first argument to submit and choose the handler that runs: ALL for the
     * list of views, EDIT for the page of a single view.
     */
    private static final String ALL = "com.ibm.isclite.ManageConsoleResourcesAllViewsForm";
    private static final String EDIT = "com.ibm.isclite.ManageConsoleResourcesEditViewForm";
    /**
     * CUSTOM is the unique name of the one custom view in the starting store, titled "Role
     * administration" with two pages and two roles.
     */
    private static final String CUSTOM = CategoryServiceImpl.CUSTOM_VIEW;
    /**
     * Shared prefix of the page node IDs; ids() strips it so page lists read as short names like
     * "manageroles.page".
     */
    private static final String PAGE = "com.ibm.isclite.portlet.";


    /**
     * Goes from the list to a view's edit page the way clicking its name would. The list is
     * rendered once before the submit, and the assertion makes any test that uses this fail early
     * if the view did not open.
     */
    private void openView(String uniqueName) throws Exception {
        open("ManageViewsPortlet");
        render();
        submit(ALL, "mcrViewUniqueName", uniqueName);
        assertEquals("/jsp/manageviews/editView.jsp", render());
    }

    /**
     * Valid only after open("ManageViewsPortlet"), when the current bean is the Manage Views one.
     */
    private ManageViewsBean views() {
        return (ManageViewsBean) bean();
    }

    /**
     * Reads through the store rather than the bean, so it returns what was persisted, not what is
     * still being edited; the delete test expects null here for a deleted view.
     */
    private static Category stored(String uniqueName) throws Exception {
        return store().getCategory(uniqueName);
    }

    private static CategoryService store() throws Exception {
        return (CategoryService) ServiceManager.getService(CategoryService.class.getName());
    }

    /**
     * Gives the short IDs of a category's pages in stored order, separated by spaces, e.g.
     * "manageroles.page preferenceprofiles.page". The trim drops the trailing space, and a
     * category with no pages gives "".
     */
    private static String ids(Category c) {
        StringBuilder s = new StringBuilder();
        for (NavigationNode n : c.getNavigationNodes()) {
            s.append(n.getNodeID().replace(PAGE, "")).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Every English title is followed by ';', so contains("Team view;") matches a whole title and
     * not the start of a longer one.
     */
    private static String titles() throws Exception {
        StringBuilder s = new StringBuilder();
        for (Category c : store().getCategories()) {
            s.append(c.getTitle(Locale.ENGLISH)).append(';');
        }
        return s.toString();
    }

    @Test
    public void listsViewsWithRolesAndPages() throws Exception {
        open("ManageViewsPortlet");
        assertEquals("/jsp/manageviews/allViews.jsp", render());
        // The index checks fix the list order: the administration view first, the custom view
        // third.
        ViewVO[] all = views().getAllCustomViews();
        assertEquals(3, all.length);
        assertEquals("Console administration", all[0].getTitle(Locale.ENGLISH));
        assertEquals(2, all[0].getRoleCount());
        assertEquals(5, all[0].getPageCount());
        assertEquals("jsp.resource.type.system", all[0].getViewTypeBundleKey());
        assertEquals("Role administration", all[2].getTitle(Locale.ENGLISH));
        assertEquals(2, all[2].getPageCount());
    }

    @Test
    public void createsANewView() throws Exception {
        open("ManageViewsPortlet");
        render();
        submit(ALL, "mcrButtonNewView", "New");
        assertEquals("/jsp/manageviews/editView.jsp", render());
        // The unique name is generated when New is pressed, so it is read from the bean before
        // saving in order to find the stored view afterwards.
        String name = views().getEditedView().getUniqueName();
        // A field named role name plus "roleTypeSuffix" sets that role's access type; here
        // iscadmins gets "editor".
        submit(EDIT, "mcrViewName", "Team view", "mcrViewFilterTasking", "true", "iscadminsroleTypeSuffix", "editor",
                "ButtonOK", "OK");
        assertEquals("/jsp/manageviews/allViews.jsp", render());
        Category c = stored(name);
        assertEquals("Team view", c.getTitle(Locale.ENGLISH));
        assertTrue(c.isFilterTasking());
        assertEquals(ResourceType.CUSTOM, c.getViewType());
        assertEquals(4, views().getAllCustomViews().length);
        assertTrue(titles().contains("Team view;"));
    }

    @Test
    public void editsAViewAndCancelKeepsNothing() throws Exception {
        openView(CUSTOM);
        assertEquals("Role administration", views().getEditedView().getTitle(Locale.ENGLISH));
        // Only preferenceprofiles is posted as launchable, and manageroles becomes the default
        // page. The stored view must therefore have manageroles not launchable and
        // preferenceprofiles launchable, as the next assertions check.
        submit(EDIT, "mcrViewName", "Roles view", "mcrViewFilterTasking", "true",
                "mcrViewCategoryLaunchablePages", PAGE + "preferenceprofiles.page",
                "mcrViewDefaultPage", PAGE + "manageroles.page", "ButtonOK", "OK");
        assertEquals("/jsp/manageviews/allViews.jsp", render());
        Category c = stored(CUSTOM);
        assertEquals("Roles view", c.getTitle(Locale.ENGLISH));
        assertTrue(c.isFilterTasking());
        assertEquals(PAGE + "manageroles.page", c.getDefaultPage().getNodeID());
        // Node order is manageroles first and preferenceprofiles second, the same order ids()
        // reports at the end of the test.
        assertFalse(c.getNavigationNodes()[0].getCategoryMember(CUSTOM).isLaunch());
        assertTrue(c.getNavigationNodes()[1].getCategoryMember(CUSTOM).isLaunch());

        // Second round: the page removal, the new name and the launch-all flag change only the
        // copy being edited. Cancel must leave the title, the launch setting and both pages as
        // saved in the first round.
        submit(ALL, "mcrViewUniqueName", CUSTOM);
        submit(EDIT, "mcrViewName", "Never saved", "mcrCheckboxListOfCategoryMembers", PAGE + "manageroles.page",
                "mcrParamRemovePageFromView", "Remove");
        submit(EDIT, "mcrViewName", "Never saved", "mcrViewCheckboxSetLaunchablePages", "true", "ButtonCancel", "Cancel");
        assertEquals("/jsp/manageviews/allViews.jsp", render());
        assertEquals("Roles view", stored(CUSTOM).getTitle(Locale.ENGLISH));
        assertFalse(stored(CUSTOM).isAllPagesToLaunch());
        assertEquals("manageroles.page preferenceprofiles.page", ids(stored(CUSTOM)));
    }

    @Test
    public void addsRemovesAndTypesRoles() throws Exception {
        openView(CUSTOM);
        submit(EDIT, "mcrViewName", "Role administration", "mcrEditViewAddButtonName", "Add");
        // The role picker is a shared JSP one directory above the portlet's own JSPs.
        assertEquals("/jsp/manageviews/../selectAppRoles.jsp", render());
        String offered = "";
        for (Object role : views().getAvailableApplicationRoles()) {
            offered += ((ManageRolesVO) role).getRoleName() + " ";
        }
        // Only roles not yet on the view are offered. Operator is offered; configurator already
        // holds access to the view and is removed further down.
        assertTrue(offered, offered.contains("operator ") && !offered.contains("configurator "));
        submit("com.ibm.isclite.CommonFormChooseRoles", "rolesSelectedList", "operator", "ButtonADD", "Add");
        assertEquals("/jsp/manageviews/editView.jsp", render());
        assertEquals(3, views().getViewAccessControlList().size());
        // One submit both sets operator to editor and ticks configurator for removal. Two roles
        // plus operator made three; after this only iscadmins and operator remain.
        submit(EDIT, "mcrViewName", "Role administration", "operatorroleTypeSuffix", "editor",
                "mcrConsoleResourceAcl", "configurator", "mcrParamRemoveRoleFromView", "Remove");
        submit(EDIT, "mcrViewName", "Role administration", "ButtonOK", "OK");
        // Compared through toString, so both the order and every field of each entry must match.
        assertEquals(Arrays.asList(new CategoryAccessControl("iscadmins", "editor", true),
                new CategoryAccessControl("operator", "editor")).toString(), stored(CUSTOM).getAccessControlList().toString());
    }

    @Test
    public void addsAndRemovesPages() throws Exception {
        openView(CUSTOM);
        submit(EDIT, "mcrViewName", "Role administration", "mcrAddPageMembershipButton", "Add");
        assertEquals("/jsp/manageviews/availablePages.jsp", render());
        // The page tree for the picker is built when the Add page is opened.
        assertNotNull(views().getPagesTreeRoot());
        // Set directly on the bean to probe the membership check the tree uses; manageroles is
        // already in the view, so it must count as a member.
        views().setCurrentNavigationNodeID(PAGE + "manageroles.page");
        assertTrue(views().isCurrentNavigationNodeViewMember());
        submit("com.ibm.isclite.ManageConsoleResourcesAvailablePagesForm", "mcrViewCategoryMembers",
                PAGE + "managepages.page", "ButtonADD", "Add");
        assertEquals("/jsp/manageviews/editView.jsp", render());
        // Two existing pages plus managepages make three; once manageroles is removed, the stored
        // order lists managepages before preferenceprofiles.
        assertEquals(3, views().getEditedView().getPageMembers().size());
        submit(EDIT, "mcrViewName", "Role administration", "mcrCheckboxListOfCategoryMembers", PAGE + "manageroles.page",
                "mcrParamRemovePageFromView", "Remove");
        submit(EDIT, "mcrViewName", "Role administration", "ButtonOK", "OK");
        assertEquals("managepages.page preferenceprofiles.page", ids(stored(CUSTOM)));
    }

    @Test
    public void removeAndAddWithNothingTickedKeepTheView() throws Exception {
        openView(CUSTOM);
        // Remove and Add are posted with no checkbox ticked. The view must keep its two roles and
        // two pages, and the edit page must render again.
        submit(EDIT, "mcrViewName", "Role administration", "mcrParamRemoveRoleFromView", "Remove");
        submit(EDIT, "mcrViewName", "Role administration", "mcrParamRemovePageFromView", "Remove");
        submit(EDIT, "mcrViewName", "Role administration", "mcrAddPageMembershipButton", "Add");
        submit("com.ibm.isclite.ManageConsoleResourcesAvailablePagesForm", "ButtonADD", "Add");
        assertEquals("/jsp/manageviews/editView.jsp", render());
        assertEquals(2, views().getViewAccessControlList().size());
        assertEquals(2, views().getEditedView().getPageMembers().size());
    }

    @Test
    public void setsAnAdvancedTitle() throws Exception {
        openView(CUSTOM);
        // Advanced opens the shared title translation dialog.
        submit(EDIT, "mcrViewName", "Role administration", "mcrViewNameAdvancedButton", "Advanced");
        assertEquals("/jsp/manageviews/../titleTranslation.jsp", render());
        String translation = "com.ibm.isclite.CommonFormStringTranslation";
        // Cancel drops the advanced title even though "enabled" and a key were posted.
        submit(translation, "mcrParamUseAdvanced", "enabled", "mcrParamNlsKey", "x", "ButtonCancel", "Cancel");
        assertEquals("/jsp/manageviews/editView.jsp", render());
        assertFalse(views().getEditedView().isUseAdvancedNls());
        submit(EDIT, "mcrViewName", "Role administration", "mcrViewNameAdvancedButton", "Advanced");
        // With OK, the bundle key and location replace the plain title. The stored English title
        // then comes from that bundle ("Views"), not from mcrViewName.
        submit(translation, "mcrParamUseAdvanced", "enabled", "mcrParamNlsKey", "jsp.views.title", "mcrParamNlsLocation",
                "com.ibm.isclite.portlet.nl.ManageViewsPortlet", "mcrParamNlsModuleId", "m", "ButtonOK", "OK");
        assertEquals("/jsp/manageviews/editView.jsp", render());
        assertTrue(views().getEditedView().isUseAdvancedNls());
        // No mcrViewName is posted; the advanced title alone must be enough to save.
        submit(EDIT, "ButtonOK", "OK");
        Category c = stored(CUSTOM);
        assertEquals("jsp.views.title", c.getComponentText().getTitle().getNlsRef().getKey());
        assertEquals("Views", c.getTitle(Locale.ENGLISH));
    }

    @Test
    public void newViewTakesABundleTitleBeforeAnyName() throws Exception {
        open("ManageViewsPortlet");
        render();
        submit(ALL, "mcrButtonNewView", "New");
        String name = views().getEditedView().getUniqueName();
        // The name is posted empty before Advanced is pressed. The final OK must still pass the
        // empty-name check, because the bundle title is set by then.
        submit(EDIT, "mcrViewName", "", "mcrViewNameAdvancedButton", "Advanced");
        submit("com.ibm.isclite.CommonFormStringTranslation", "mcrParamUseAdvanced", "enabled", "mcrParamNlsKey",
                "jsp.views.title", "mcrParamNlsLocation", "com.ibm.isclite.portlet.nl.ManageViewsPortlet", "ButtonOK", "OK");
        submit(EDIT, "ButtonOK", "OK");
        assertEquals("Views", stored(name).getTitle(Locale.ENGLISH));
    }

    @Test
    public void restoresASystemView() throws Exception {
        openView(CategoryServiceImpl.ADMIN_VIEW);
        // Saving a system view marks it SYSTEM_MODIFIED. Restore brings back its shipped title,
        // and saving after that sets the type back to SYSTEM.
        submit(EDIT, "mcrViewName", "Admin", "ButtonOK", "OK");
        assertEquals(ResourceType.SYSTEM_MODIFIED, stored(CategoryServiceImpl.ADMIN_VIEW).getViewType());
        submit(ALL, "mcrViewUniqueName", CategoryServiceImpl.ADMIN_VIEW);
        // Restore only reloads the edit page with the system definition; the OK below is what
        // stores it.
        submit(EDIT, "mcrViewUniqueName", CategoryServiceImpl.ADMIN_VIEW, "ButtonRestore", "Restore");
        assertEquals("/jsp/manageviews/editView.jsp", render());
        assertEquals("Console administration", views().getEditedView().getTitle(Locale.ENGLISH));
        submit(EDIT, "mcrViewName", "Console administration", "mcrViewCheckboxSetLaunchablePages", "true", "ButtonOK", "OK");
        Category c = stored(CategoryServiceImpl.ADMIN_VIEW);
        assertEquals("Console administration", c.getTitle(Locale.ENGLISH));
        assertEquals(ResourceType.SYSTEM, c.getViewType());

        submit(ALL, "mcrViewUniqueName", CUSTOM);
        // A custom view has nothing to restore, so an error message is set and the edit page keeps
        // the view's current title.
        submit(EDIT, "mcrViewUniqueName", CUSTOM, "ButtonRestore", "Restore");
        assertEquals("jsp.message.error.viewrestore", messages());
        assertEquals("/jsp/manageviews/editView.jsp", render());
        assertEquals("Role administration", views().getEditedView().getTitle(Locale.ENGLISH));
    }

    @Test
    public void deletesViewsOnlyWhenConfirmed() throws Exception {
        open("ManageViewsPortlet");
        render();
        // Repeating the parameter posts two selected views, which gives the plural confirmation
        // message.
        submit(ALL, "mcrViewSelectedViews", CUSTOM, "mcrViewSelectedViews", CategoryServiceImpl.USERS_VIEW,
                "iscAdminPortletsRemoveRow", "Remove");
        assertEquals("jsp.message.confirm.delete.manageviews.plural", messages());
        assertEquals("/jsp/manageviews/allViews.jsp", render());
        // Answering No must delete nothing and must clear the selection kept in the session under
        // mcrSelectedItems.
        submit(ALL, "ButtonCancelConfirm", "No");
        assertNotNull(stored(CUSTOM));
        assertNull(sessionAttribute("mcrSelectedItems"));
        submit(ALL, "mcrViewSelectedViews", CUSTOM, "iscAdminPortletsRemoveRow", "Remove");
        assertEquals("jsp.message.confirm.delete.manageviews.singular", messages());
        render();
        // Only the confirmed selection, the custom view, is deleted; the users view stays and the
        // list drops from three views to two.
        submit(ALL, "ButtonConfirm", "Yes");
        assertNull(stored(CUSTOM));
        assertNotNull(stored(CategoryServiceImpl.USERS_VIEW));
        assertEquals(2, views().getAllCustomViews().length);
    }

    @Test
    public void helpShowsTheTopic() throws Exception {
        open("ManageViewsPortlet");
        // Help mode is rendered directly with its own request and response so that the written
        // output can be read. The request shares the test session, so the portlet sees the same
        // user state.
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        portlet.use(request, response);
        portlet.render(WINDOW, PortletMode.HELP, new HashMap<String, String[]>());
        assertTrue(response.getContentAsString().contains("com.ibm.isc.help/mg_views.html"));
    }

    @Test
    public void rejectsEmptyDuplicateAndMissingViews() throws Exception {
        open("ManageViewsPortlet");
        render();
        submit(ALL, "mcrButtonNewView", "New");
        // An empty name on a new view is refused with its message, and the edit page is shown
        // again.
        submit(EDIT, "mcrViewName", "", "ButtonOK", "OK");
        assertEquals("jsp.message.error.emptyviewname", messages());
        assertEquals("/jsp/manageviews/editView.jsp", render());
        // A name equal to an existing view's title is refused as well, and the store still holds
        // only the three original views.
        submit(EDIT, "mcrViewName", "Users and groups", "ButtonOK", "OK");
        assertEquals("jsp.message.error.viewexists", messages());
        assertEquals("/jsp/manageviews/editView.jsp", render());
        assertEquals(3, store().getCategories().length);

        submit(EDIT, "mcrViewName", "", "ButtonCancel", "Cancel");
        // An unknown unique name reports viewnotexist and stays on the list page.
        submit(ALL, "mcrViewUniqueName", "CustomViewGone");
        assertEquals("jsp.message.error.viewnotexist", messages());
        assertEquals("/jsp/manageviews/allViews.jsp", render());
    }
}
