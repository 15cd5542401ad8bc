/*
 * Tests folder editing in Manage Pages. Each test checks two things: the edited FolderVO the
 * portlet keeps for its view, and the stored navigation node. Edits live only in the bean until
 * the folder form's OK. Cancel, a blank name or a failed restore leaves the store as it was.
 */
package com.ibm.isclite.portlet.managepages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isclite.runtime.Constants;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** The Manage Pages jobs on folders, driven with the parameters editFolder.jsp and folderLocation.jsp send. */
public class ManageFoldersTest extends ManagePagesTestSupport {

    static final String FOLDER = "com.ibm.isclite.ManageConsoleResourcesEditFolderForm";
    static final String FOLDER_LOCATION = "com.ibm.isclite.ManageConsoleResourcesFolderLocationForm";
    static final String PAGES = "com.ibm.isclite.portlet.managepages.page";

    /** Opens the location chooser of the edited folder and picks a place there. */
    void place(String name, String location, String parent, String upperSibling) throws Exception {
        // Posts the name with the Location button, expects folderLocation.jsp, then posts
        // location, parent and upper sibling with OK; only the edited folder changes here, not the
        // store.
        submit(FOLDER, "mcrParamFolderName", name, "mcrFolderLocationButton", "Location");
        assertEquals(JSP + "folderLocation.jsp", render());
        submit(FOLDER_LOCATION, "mcrParamPageLocation", location, "mcrParamParentNodeId", parent, "mcrParamUpperSibling",
                upperSibling, "ButtonOK", "OK");
    }

    @Test
    public void createsAFolderWhereTheUserPlacesIt() throws Exception {
        fromListing("mcrNewFolder", "New folder");
        assertEquals(JSP + "editFolder.jsp", render());
        FolderVO folder = mp().getEditedFolder();
        // A new folder starts with an empty name under the root node.
        assertEquals("", folder.getNameField());
        assertEquals(Constants.RootNode, folder.getParentNodeId());
        place("Reports", "console/Settings/", SETTINGS, PAGES);
        assertEquals("console/Settings/", mp().getEditedFolder().getLocation());
        submit(FOLDER, "mcrParamFolderName", "Reports", "mcrPageVisibility", "mcrPageVisibilityHidden", "ButtonOK", "OK");
        assertEquals(JSP + "allPages.jsp", render());
        NavigationNode n = node(folder.getNodeID());
        assertEquals("Reports", title(n));
        assertEquals(1, n.getType());
        assertEquals(ResourceType.CUSTOM, n.getPageType());
        assertTrue(n.getHidden());
        assertEquals(SETTINGS, parentOf(n.getNodeID()));
        // PAGES, passed as upper sibling when placing, becomes the stored node's upper sibling
        // under SETTINGS.
        assertEquals(PAGES, nav().getUpperSiblingId(n.getNodeID(), null));
        assertTrue(mp().getPagesTreeNodes().contains(n));
    }

    @Test
    public void editsAFolderAndCancelKeepsNothing() throws Exception {
        fromListing("mcrFolderId", USERS);
        assertEquals(JSP + "editFolder.jsp", render());
        submit(FOLDER, "mcrParamFolderName", "People", "mcrButtonRoleAdd", "Add");
        assertEquals(JSP + "../selectAppRoles.jsp", render());
        // Two values under one name add both roles at once.
        submit(CHOOSE_ROLES, "rolesSelectedList", "operator", "rolesSelectedList", "monitor", "ButtonADD", "Add");
        assertEquals(JSP + "editFolder.jsp", render());
        // Remove with no role selected removes nothing: iscadmins plus the two added roles stay,
        // three in all.
        submit(FOLDER, "mcrParamFolderName", "People", "mcrPageParamRemoveRole", "Remove");
        assertEquals(3, mp().getEditedFolder().getAccessControlList().size());
        submit(FOLDER, "mcrParamFolderName", "People", "mcrConsoleResourceAcl", "monitor", "mcrPageParamRemoveRole", "Remove");
        submit(FOLDER, "mcrParamFolderName", "People", "mcrPageVisibility", "mcrPageVisibilityHidden", "ButtonOK", "OK");
        assertEquals(JSP + "allPages.jsp", render());
        NavigationNode n = node(USERS);
        assertEquals("People", title(n));
        assertTrue(n.getHidden());
        // Saved roles are comma-joined in list order, and editing a system folder turns its page
        // type into SYSTEM_MODIFIED.
        assertEquals("iscadmins,operator", n.getWscRole());
        assertEquals(ResourceType.SYSTEM_MODIFIED, n.getPageType());

        submit(ALL, "mcrFolderId", USERS);
        submit(FOLDER, "mcrParamFolderName", "Other", "mcrParamFolderAdvancedNameButton", "Advanced");
        assertEquals(JSP + "../titleTranslation.jsp", render());
        submit(TITLE, "mcrParamUseAdvanced", "enabled", "mcrParamNlsKey", "jsp.pages.address", "mcrParamNlsLocation", MP, "ButtonOK", "OK");
        // The advanced title already shows on the edited folder, yet Cancel drops it and the
        // stored title stays People.
        assertEquals("Address", mp().getEditedFolder().getStringTitle(null));
        submit(FOLDER, "ButtonCancel", "Cancel");
        assertEquals(JSP + "allPages.jsp", render());
        assertEquals("People", title(node(USERS)));
        submit(ALL, "mcrFolderId", USERS);
        submit(FOLDER, "mcrParamFolderAdvancedNameButton", "Advanced");
        submit(TITLE, "mcrParamUseAdvanced", "enabled", "mcrParamNlsKey", "jsp.pages.address", "mcrParamNlsLocation", MP, "ButtonOK", "OK");
        // Even with no name field posted, OK keeps the advanced title and saves it.
        submit(FOLDER, "ButtonOK", "OK");
        assertEquals("Address", title(node(USERS)));
    }

    @Test
    public void movesAFolderOnlyWhenTheUserConfirms() throws Exception {
        fromListing("mcrFolderId", USERS);
        submit(FOLDER, "mcrParamFolderName", "Users and Groups", "mcrFolderLocationButton", "Location");
        String tree = mp().getEditedFolder().getSerializedTree();
        // The chooser's serialized tree leaves out the folder being moved, while SETTINGS and its
        // child PAGES appear.
        assertFalse(tree.contains(USERS));
        assertTrue(tree.contains("<" + SETTINGS + ",Settings,1,<" + PAGES + ",Pages,0,>"));
        submit(FOLDER_LOCATION, "mcrParamPageLocation", "console/Settings/", "mcrParamParentNodeId", SETTINGS, "ButtonCancel", "Cancel");
        assertEquals(JSP + "editFolder.jsp", render());
        // Cancel in the chooser keeps the old location and the root parent.
        assertEquals("console/", mp().getEditedFolder().getLocation());
        assertEquals(Constants.RootNode, mp().getEditedFolder().getParentNodeId());
        place("Users and Groups", "console/Settings/", SETTINGS, "no upper sibling");
        assertEquals(SETTINGS, mp().getEditedFolder().getParentNodeId());
        // Until the folder form's OK, the store still has the folder at the root.
        assertEquals(Constants.RootNode, parentOf(USERS));
        submit(FOLDER, "mcrParamFolderName", "Users and Groups", "ButtonOK", "OK");
        assertEquals(SETTINGS, parentOf(USERS));
        // The upper sibling value is passed through as given and read back unchanged.
        assertEquals("no upper sibling", nav().getUpperSiblingId(USERS, null));
    }

    @Test
    public void restoresASystemFolder() throws Exception {
        fromListing("mcrFolderId", USERS);
        place("People", "console/Settings/", SETTINGS, "no upper sibling");
        submit(FOLDER, "mcrParamFolderName", "People", "ButtonOK", "OK");
        submit(ALL, "mcrFolderId", USERS);
        // Once a system folder has been moved and renamed, the editor offers Restore.
        assertTrue(mp().getEditedFolder().isShowRestoreButton());
        submit(FOLDER, "ButtonRestore", "Restore");
        assertEquals(JSP + "editFolder.jsp", render());
        // Restore resets only the edited bean to the system title and root parent; the form's OK
        // then writes it, and the page type goes back to SYSTEM.
        assertEquals("Users and Groups", mp().getEditedFolder().getStringTitle(null));
        assertEquals(Constants.RootNode, mp().getEditedFolder().getParentNodeId());
        submit(FOLDER, "mcrParamFolderName", "Users and Groups", "ButtonOK", "OK");
        assertEquals("Users and Groups", title(node(USERS)));
        assertEquals(Constants.RootNode, parentOf(USERS));
        assertEquals(ResourceType.SYSTEM, node(USERS).getPageType());
    }

    @Test
    public void startsANewFolderWhereTheLastOneWasSaved() throws Exception {
        fromListing("mcrNewFolder", "New folder");
        place("Reports", "console/Settings/", SETTINGS, PAGES);
        submit(FOLDER, "mcrParamFolderName", "Reports", "ButtonOK", "OK");
        // With a brand-new session, the next new folder still starts under SETTINGS at
        // console/Settings/, so the last saved place does not depend on the old session.
        session = new MockHttpSession();
        fromListing("mcrNewFolder", "New folder");
        assertEquals(SETTINGS, mp().getEditedFolder().getParentNodeId());
        assertEquals("console/Settings/", mp().getEditedFolder().getLocation());
    }

    @Test
    public void refusesEmptyNamesMissingFoldersAndFailedRestores() throws Exception {
        fromListing("mcrFolderId", "no.such.folder");
        // An unknown folder id queues foldernotfound and leaves the listing shown.
        assertEquals("jsp.message.error.foldernotfound", messages());
        assertEquals(JSP + "allPages.jsp", render());
        submit(ALL, "mcrNewFolder", "New folder");
        String id = mp().getEditedFolder().getNodeID();
        int nodes = nav().getTree().getNumberOfNodes();
        // A blank name is refused: the view stays on editFolder.jsp and the tree gains no node.
        submit(FOLDER, "mcrParamFolderName", " ", "ButtonOK", "OK");
        assertEquals(JSP + "editFolder.jsp", render());
        assertEquals(nodes, nav().getTree().getNumberOfNodes());

        submit(FOLDER, "mcrParamFolderName", "Mine", "ButtonOK", "OK");
        submit(ALL, "mcrFolderId", id);
        // Restore on the custom folder just saved as Mine fails with folder.error.restore and
        // stays on the form.
        submit(FOLDER, "ButtonRestore", "Restore");
        assertEquals("jsp.message.folder.error.restore", messages());
        assertEquals(JSP + "editFolder.jsp", render());
    }
}
