/*
 * Reaches the shared role chooser from the Manage Pages page editor and checks which roles it
 * offers and what it adds to the edited page. The edited page is held in the session attribute
 * mcrPageEditted, so the assertions read the roles there, before anything is saved.
 */
package com.ibm.isclite.portlet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isclite.portlet.managepages.ManagePagesBean;
import com.ibm.isclite.portlet.managepages.PageVO;
import com.ibm.isclite.portlet.manageroles.ManageRolesVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/** The shared role chooser, reached from the page editor of Manage Pages. */
public class RoleChooserTest extends ConsoleTestSupport {

    private static final String FORM = "com.ibm.isclite.portlet.formName";
    private static final String CHOOSER = "com.ibm.isclite.CommonFormChooseRoles";

    /** Presses "Add" in the role section of the page editor; returns the roles offered. */
    private List<String> chooseRoles() throws Exception {
        // The page name is posted along with Add, as the edit form sends it.
        action(FORM, "com.ibm.isclite.ManageConsoleResourcesEditPageForm", "mcrParamPageName", "Roles",
                "mcrButtonRoleAdd", "Add");
        // The chooser view is given relative to the managepages folder, hence the "..".
        assertEquals("/jsp/managepages/../selectAppRoles.jsp", render());
        // The chooser is shared by several editors; here the bean reports that a page is being
        // edited.
        assertEquals("page", ((ManagePagesBean) bean()).getEditingItemTypeName());
        List<String> names = new ArrayList<String>();
        for (Iterator i = ((ManagePagesBean) bean()).getAvailableApplicationRoles().iterator(); i.hasNext();) {
            names.add(((ManageRolesVO) i.next()).getRoleName());
        }
        return names;
    }

    /** Opens the Roles page (role iscadmins) in the page editor. */
    private void editPage() throws Exception {
        open("ManagePagesPortlet");
        // Selecting this node id opens the Roles page, whose only role is iscadmins.
        action(FORM, "com.ibm.isclite.ManageConsoleResourcesAllPagesForm", "mcrParamNodeId",
                "com.ibm.isclite.portlet.manageroles.page");
    }

    private String pageRoles() {
        return ((PageVO) sessionAttribute("mcrPageEditted")).getAlreadyAssignedRoles().toString();
    }

    @Test
    public void chosenRolesAreAddedToThePage() throws Exception {
        editPage();
        List<String> offered = chooseRoles();
        // A role the page already has is not offered again.
        assertFalse(offered.toString(), offered.contains("iscadmins"));
        assertTrue(offered.toString(), offered.contains("operator") && offered.contains("monitor"));
        action(FORM, CHOOSER, "rolesSelectedList", "operator", "rolesSelectedList", "monitor", "ButtonADD", "Add");
        assertEquals("/jsp/managepages/editPage.jsp", render());
        // The existing role comes first, then the chosen roles in the order they were selected.
        assertEquals("[iscadmins, operator, monitor]", pageRoles());
        // A role just added is no longer offered.
        assertFalse(chooseRoles().contains("operator"));
    }

    @Test
    public void cancelAddsNoRole() throws Exception {
        editPage();
        chooseRoles();
        // Cancel ignores the selection that is posted with it.
        action(FORM, CHOOSER, "rolesSelectedList", "operator", "ButtonCancel", "Cancel");
        assertEquals("/jsp/managepages/editPage.jsp", render());
        assertEquals("[iscadmins]", pageRoles());
    }
}
