/*
 * Tests of the Manage Portlets portlet that drive its listing and edit forms with request
 * parameters, then check the rendered JSP, the session bean and the portlet entity store. edit and
 * copy always open the portlet and render the listing before submitting the listing form. Role,
 * title and copy edits live on the bean's edited portlet until OK or Cancel is pressed, and the
 * tests check the store in between. acl, title and uncategorized flatten store and bean contents
 * into short strings, so one assertEquals can compare a whole list.
 */
package com.ibm.isclite.portlet.manageportlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PortletAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityService;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityServiceImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** The Manage Portlets jobs, driven with the parameters of allPortlets.jsp and editPortlet.jsp. */
public class ManagePortletsPortletTest extends ConsoleTestSupport {

    private static final String ALL = "com.ibm.isclite.ManageConsoleResourcesAllPortletsForm";
    private static final String EDIT = "com.ibm.isclite.ManageConsoleResourcesEditPortletForm";
    /**
     * Every portlet looked up, edited, copied or deleted here uses this one module ref.
     */
    private static final String M = PortletEntityServiceImpl.MODULE_REF;
    private static final String ROLES = "ManageRolesPortlet";
    private static final String ROLES_PAGE = "com.ibm.isclite.portlet.manageroles.page";


    private void edit(String uniqueName) throws Exception {
        open("ManagePortletsPortlet");
        // The listing is rendered once, without checking its path, before its form is submitted.
        render();
        submit(ALL, "mcrPortletUniqueNameParameter", uniqueName, "mcrPortletModuleRef", M, "mcrPortletPageRef", ROLES_PAGE);
    }

    private void copy(String... uniqueNames) throws Exception {
        open("ManagePortletsPortlet");
        render();
        // Two slots per ticked portlet plus two for the Copy button; two names give six slots, and
        // no names give only the button pair.
        String[] params = new String[uniqueNames.length * 2 + 2];
        for (int i = 0; i < uniqueNames.length; i++) {
            params[2 * i] = "mcrPortletPortletsForCloning";
            // Each checkbox value joins the unique name, the module ref and the stored English
            // title with "%-%", for example "ManageRolesPortlet%-%" + M + "%-%Manage Roles".
            params[2 * i + 1] = uniqueNames[i] + "%-%" + M + "%-%" + title(uniqueNames[i]);
        }
        params[params.length - 2] = "mcrPortletCopyButton";
        params[params.length - 1] = "Copy";
        submit(ALL, params);
    }

    private ManagePortletsBean portlets() {
        return (ManagePortletsBean) bean();
    }

    private PortletVO edited() {
        return portlets().getEditedPortlet();
    }

    private static PortletEntityServiceImpl store() throws Exception {
        return (PortletEntityServiceImpl) ServiceManager.getService(PortletEntityService.class.getName());
    }

    private static String title(String uniqueName) throws Exception {
        // The title comes from the store, not the bean, so copy sends the title that is actually
        // saved.
        return TitleUtil.getTitle(Locale.ENGLISH, store().getPortletEntity(uniqueName, M), M);
    }

    /** "role=type ..." of the stored access control list. */
    private static String acl(String uniqueName) throws Exception {
        StringBuilder s = new StringBuilder();
        for (PortletAccessControl ac : store().getAccessControl(uniqueName)) {
            s.append(ac.getApplicationRole()).append('=').append(ac.getRoleType()).append(' ');
        }
        // trim drops the last trailing space; an empty list gives "".
        return s.toString().trim();
    }

    /** "uniqueName=title ..." of the portlets on no page, as the listing shows them. */
    private String uncategorized() {
        StringBuilder s = new StringBuilder();
        for (Iterator i = portlets().getUncategorizedPortlets().iterator(); i.hasNext();) {
            PortletVO p = (PortletVO) i.next();
            // Trailing digits are cut from the unique name, so "copy.ManageRolesPortlet12" is
            // shown as "copy.ManageRolesPortlet" and assertions do not depend on the number a copy
            // gets. Each entry ends in ';', and no portlets gives "".
            s.append(p.getUniqueName().replaceAll("\\d+$", "")).append('=').append(p.getTitle(Locale.ENGLISH)).append(';');
        }
        return s.toString();
    }

    private String copyName(int i) {
        // Unlike uncategorized, this keeps the digits, because the store and the delete form need
        // the exact name.
        return ((PortletVO) portlets().getUncategorizedPortlets().get(i)).getUniqueName();
    }

    @Test
    public void copyWithNothingTickedKeepsTheListing() throws Exception {
        // No names: the request carries only the Copy button.
        copy();
        assertNotNull(portlets().getPagesTreeRoot());
        assertEquals("/jsp/manageportlets/allPortlets.jsp", render());
    }

    @Test
    public void listsThePortletsOfEachPage() throws Exception {
        open("ManagePortletsPortlet");
        assertEquals("/jsp/manageportlets/allPortlets.jsp", render());
        assertNotNull(portlets().getPagesTreeRoot());
        portlets().setPortletParentId(ROLES_PAGE);
        portlets().setModuleRefOfSelectedPortletParent(M);
        List onPage = portlets().getPagePortlets();
        assertEquals(1, onPage.size());
        assertEquals("Manage Roles", ((PortletVO) onPage.get(0)).getTitle(Locale.ENGLISH));
        // Before any copy, no portlet is outside a page.
        assertEquals("", uncategorized());
    }

    @Test
    public void opensAPortletForEditing() throws Exception {
        edit(ROLES);
        assertEquals("/jsp/manageportlets/editPortlet.jsp", render());
        assertEquals(ROLES, edited().getUniqueName());
        assertEquals("Manage Roles", edited().getDisplayTitle());
        // Two access-control rows to start with, the iscadmins and administrator entries that acl
        // shows later.
        assertEquals(2, portlets().getPortletAccessControlList().size());
        assertEquals(ROLES_PAGE, ((NavigationNode) edited().getPageMembers().get(0)).getNodeID());
    }

    @Test
    public void savesRolesAndRoleTypesOnOkOnly() throws Exception {
        edit(ROLES);
        submit(EDIT, "mcrPortletNameParameter", "Manage Roles", "mcrPortletAddRole", "Add");
        assertEquals("/jsp/manageportlets/../selectAppRoles.jsp", render());
        submit("com.ibm.isclite.CommonFormChooseRoles", "rolesSelectedList", "monitor", "ButtonADD", "Add");
        // Remove with no row ticked leaves all three rows, monitor included.
        submit(EDIT, "mcrPortletNameParameter", "Manage Roles", "iscAdminPortletsRemoveRow", "Remove");
        assertEquals(3, edited().getAccessControlList().size());
        submit(EDIT, "mcrPortletNameParameter", "Manage Roles", "mcrConsoleResourceAcl", "administrator",
                "iscAdminPortletsRemoveRow", "Remove");
        assertEquals("/jsp/manageportlets/editPortlet.jsp", render());
        // The store still holds the original list: ticking and removing rows only changes the
        // edited portlet.
        assertEquals("iscadmins=editor administrator=user", acl(ROLES));
        // The role type field is named by the role plus "roleTypeSuffix". On OK the removal and
        // the new monitor type are stored together, and the view goes back to the listing.
        submit(EDIT, "mcrPortletNameParameter", "Manage Roles", "monitorroleTypeSuffix", "administrator", "ButtonOK", "OK");
        assertEquals("iscadmins=editor monitor=administrator", acl(ROLES));
        assertEquals("/jsp/manageportlets/allPortlets.jsp", render());

        edit(ROLES);
        // Cancel drops the iscadmins type change and clears the edited-portlet session attribute.
        submit(EDIT, "mcrPortletNameParameter", "Manage Roles", "iscadminsroleTypeSuffix", "user", "ButtonCancel", "Cancel");
        assertEquals("iscadmins=editor monitor=administrator", acl(ROLES));
        assertNull(sessionAttribute("mcrPortletEdited"));
    }

    @Test
    public void copiesOnePortletOnOk() throws Exception {
        copy(ROLES);
        assertEquals("/jsp/manageportlets/editPortlet.jsp", render());
        // A single copy opens straight in the edit view with a "Copy of" title, and nothing is
        // stored until OK.
        assertEquals("Copy of Manage Roles", edited().getTitle(Locale.ENGLISH));
        assertEquals("", uncategorized());
        submit(EDIT, "mcrPortletNameParameter", "My roles", "ButtonOK", "OK");
        assertEquals("copy.ManageRolesPortlet=My roles;", uncategorized());
        // The copy is stored with the same access-control list as its source.
        assertEquals(acl(ROLES), acl(copyName(0)));
    }

    @Test
    public void copiesSeveralPortletsAtOnce() throws Exception {
        copy(ROLES, "ManagePagesPortlet");
        assertEquals("/jsp/manageportlets/allPortlets.jsp", render());
        // Several copies skip the edit view and are stored at once with their default titles, in
        // the order getUncategorizedPortlets returns them.
        assertEquals("copy.ManagePagesPortlet=Copy of Manage Pages;copy.ManageRolesPortlet=Copy of Manage Roles;",
                uncategorized());
    }

    private void advancedTitle(String button) throws Exception {
        submit(EDIT, "mcrPortletNameParameter", "Copy of Manage Roles", "mcrPortletNameAdvancedButton", "Advanced");
        assertEquals("/jsp/manageportlets/../titleTranslation.jsp", render());
        // The button's parameter name and value are the same string, so one argument selects OK or
        // Cancel.
        submit("com.ibm.isclite.CommonFormStringTranslation", "mcrParamUseAdvanced", "enabled", "mcrParamNlsKey",
                "jsp.message.breadcrumbs.addroles", "mcrParamNlsLocation", "com.ibm.isclite.portlet.nl.ManagePortletsPortlet",
                "mcrParamNlsModuleId", M, button, button);
        assertEquals("/jsp/manageportlets/editPortlet.jsp", render());
    }

    @Test
    public void editsTheAdvancedTitleOfACopy() throws Exception {
        copy(ROLES);
        advancedTitle("ButtonCancel");
        // Cancel on the translation form leaves the copy without an advanced title.
        assertFalse(edited().isUseAdvancedNls());
        advancedTitle("ButtonOK");
        // OK resolves the key from the given bundle, and its English text becomes the title.
        assertEquals("Add roles", edited().getTitle(Locale.ENGLISH));
        submit(EDIT, "mcrPortletNameParameter", "Add roles", "ButtonOK", "OK");
        assertEquals("copy.ManageRolesPortlet=Add roles;", uncategorized());
    }

    @Test
    public void deletesAnUncategorizedPortletOnConfirmation() throws Exception {
        copy(ROLES, "ManagePagesPortlet");
        // Index 0 is the Manage Pages copy, given the order shown in copiesSeveralPortletsAtOnce,
        // so the Manage Roles copy should remain.
        String name = copyName(0);
        submit(ALL, "mcrDeleteUncategorizedPortlet", name, "mcrPortletModuleRef", M);
        // The first delete request only asks for confirmation, with the singular message.
        assertEquals("jsp.message.confirm.delete.manageportlets.singular", messages());
        // No keeps the entity; the delete must be asked for again before Yes removes it.
        submit(ALL, "ButtonCancelConfirm", "No");
        assertNotNull(store().getPortletEntity(name, M));
        submit(ALL, "mcrDeleteUncategorizedPortlet", name, "mcrPortletModuleRef", M);
        submit(ALL, "ButtonConfirm", "Yes");
        assertNull(store().getPortletEntity(name, M));
        // A second Yes with no delete pending still leaves the listing rendered and the other copy
        // in place.
        submit(ALL, "ButtonConfirm", "Yes");
        assertEquals("/jsp/manageportlets/allPortlets.jsp", render());
        assertEquals("copy.ManageRolesPortlet=Copy of Manage Roles;", uncategorized());
    }

    @Test
    public void refusesMissingPortletsAndEmptyTitles() throws Exception {
        edit("copy.gone");
        // An unknown unique name is refused with notexists and returns to the listing; deleting it
        // gives the same message.
        assertEquals("jsp.message.error.notexists", messages());
        assertEquals("/jsp/manageportlets/allPortlets.jsp", render());
        submit(ALL, "mcrDeleteUncategorizedPortlet", "copy.gone", "mcrPortletModuleRef", M);
        assertEquals("jsp.message.error.notexists", messages());

        copy(ROLES);
        // A title of a single blank counts as empty: the edit view stays and no copy is stored.
        submit(EDIT, "mcrPortletNameParameter", " ", "ButtonOK", "OK");
        assertEquals("jsp.message.error.emptyportlettitle", messages());
        assertEquals("/jsp/manageportlets/editPortlet.jsp", render());
        assertEquals("", uncategorized());
    }

    @Test
    public void helpShowsTheTopic() throws Exception {
        open("ManagePortletsPortlet");
        assertTrue(help().contains("com.ibm.isc.help/mg_portlets.html"));
    }
}
