/*
 * Wraps a navigation Category as an editable view for the views screens and keeps extra UI state
 * beside it. One constructor starts a new custom view with a timestamp name and a single editor
 * access entry. The other copies an existing category: it clones its nodes through the navigation
 * service, deep-copies its component text and reads the resource-bundle name settings from that
 * text. saveAdvancedNameSettings takes a snapshot of those settings and
 * restoreAdvancedNameSettings puts it back, so edits to them can be undone.
 * createNavigationNodeMembersTree rebuilds the member tree, pageMembers and pageCount from
 * navigationNodeIds and the session's navigation tree, so the IDs and session ID must be set
 * before it is called.
 */
package com.ibm.isclite.portlet.manageviews;

import com.ibm.isc.datastore.runtime.Category;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.registry.ComponentText;
import com.ibm.isclite.portlet.AdvancedNameSettings;
import com.ibm.isclite.portlet.IValueObject;
import com.ibm.isclite.portlet.managepages.PageVO;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.AccessControl;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.CategoryAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.ecore.util.EcoreUtil;

public class ViewVO extends Category implements IValueObject {

    /**
     * Set to the access-control list size when an existing view is loaded.
     */
    private int roleCount;

    /**
     * Starts as the number of nodes in the source category, then each
     * createNavigationNodeMembersTree call recounts it from scratch.
     */
    private int pageCount;

    /**
     * Selects the user session whose navigation tree and parent lookups
     * createNavigationNodeMembersTree uses.
     */
    private String sessionId;

    /**
     * Member node IDs that createNavigationNodeMembersTree reads; one entry may appear more than
     * once.
     */
    private String[] navigationNodeIds;

    /**
     * Null until createNavigationNodeMembersTree builds it; it holds the members plus every
     * ancestor under a synthetic root.
     */
    private NavigationTree navigationNodeMembersTree;

    /**
     * Filled by createNavigationNodeMembersTree with one node per ID, in order and with duplicates
     * kept.
     */
    private List pageMembers;

    private static Logger logger = Logger.getLogger(ViewVO.class.getName());

    /**
     * Source-class name passed to every logp call in this class.
     */
    private static String CLASSNAME = "ViewVO";

    private String resBundleModuleRef;

    private String resBundleKey;

    private String resBundleLocation;

    private boolean useAdvancedNls;

    /**
     * Snapshot of the four name settings, replaced by saveAdvancedNameSettings and read by
     * restoreAdvancedNameSettings.
     */
    private AdvancedNameSettings ans;

    private boolean roleSectionExpanded;

    private boolean pageSectionExpanded;

    // constructor for new View
    public ViewVO(String sessionId) {

        super();
        // The name comes from the current time in milliseconds, so a time of 1000 gives
        // "CustomView1000". Two views created within the same millisecond get equal names.
        super.setUniqueName("CustomView" + (new Date()).getTime());

        super.setFilterTasking(false);
        // The new view begins with one access entry, which gives "iscadmins" the EDITOR role name.
        CategoryAccessControl cac = new CategoryAccessControl("iscadmins", RoleType.EDITOR.getName(), true);
        List acl = new ArrayList();
        acl.add(cac);

        super.setAccessControlList(acl);
        super.setDefaultPage(null);

        this.setSessionId(sessionId);
        // An empty ID array makes a later tree build produce only the root and no pages.
        this.setNavigationNodeIds(new String[0]);
        this.setPageMembers(new ArrayList());
        this.setViewType(ResourceType.CUSTOM);

        this.setResBundleKey("");
        this.setResBundleLocation("");
        this.setResBundleModuleRef("");
        this.setUseAdvancedNls(false);
        // Snapshots the empty defaults, so a restore before any save returns to them.
        saveAdvancedNameSettings();
    }

    // constructor for existing View
    public ViewVO(Category c) {
        super();

        super.setUniqueName(c.getUniqueName());

        // clone each NavigationNodes.
        NavigationNode[] nv = c.getNavigationNodes();
        // Each slot gets a fresh NavigationNode, which cloneNavigationNode fills from the matching
        // source node.
        NavigationNode[] nnv = new NavigationNode[nv.length];
        NavigationService navigationService = null;

        // A failed service lookup only logs a warning and leaves navigationService null before the
        // cloning loop.
        try {
            navigationService = (NavigationService) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
        } catch (CoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, "ViewVO constructor", "Exception :" + e.getMessage());
        }

        for (int ii = 0; ii < nv.length; ii++) {
            nnv[ii] = new NavigationNode();
            navigationService.cloneNavigationNode(nnv[ii], nv[ii]);
        }

        this.setNavigationNodes(nnv);
        this.setAccessControlList(c.getAccessControlList());
        // Both counts come from the source category. pageCount is recounted later by
        // createNavigationNodeMembersTree.
        this.setRoleCount(c.getAccessControlList().size());
        this.setPageCount(c.getNavigationNodes().length);
        this.setRestored(c.isRestored());

        // EcoreUtil.Copier builds a separate EMF copy of the component text; the null check below
        // covers a category that has none.
        ComponentText obj = (ComponentText) new EcoreUtil.Copier().copy(c.getComponentText());
        this.setComponentText(obj);

        // Set some defaults for the advanced NLS variables if a ComponentText was
        // not found
        this.setResBundleKey("");
        this.setResBundleLocation("");
        this.setResBundleModuleRef("");
        this.setUseAdvancedNls(false);

        // Check if a ComponentText locator exist, then populate viewVO with it
        if ((getComponentText() != null) && (getComponentText().getTitle() != null)
                && (getComponentText().getTitle().getNlsRef() != null)) {
            Text text = getComponentText().getTitle();

            // Set resBundleModuleRef; if the ModuleRef of the ComponentText is null or blank,
            // ModuleRef falls back to the ComponentRef
            if ((text.getNlsRef().getModuleRef() != null) && (!text.getNlsRef().getModuleRef().trim().equals(""))) {
                this.setResBundleModuleRef(text.getNlsRef().getModuleRef());
            } else {
                this.setResBundleModuleRef(getComponentText().getComponentRef());
            }

            // Set resBundleKey
            this.setResBundleKey(text.getNlsRef().getKey());

            // Set resBundleLocation
            this.setResBundleLocation(text.getNlsRef().getLocationName());

            this.setUseAdvancedNls(true);
        }

        super.setDefaultPage(c.getDefaultPage());

        super.setFilterTasking(c.isFilterTasking());

        // IDs are read from the cloned nodes in array order, so nodes A and B give ["A","B"].
        String[] nids = new String[this.getNavigationNodes().length];
        NavigationNode[] nav = this.getNavigationNodes();
        for (int ii = 0; ii < nav.length; ii++) {
            nids[ii] = nav[ii].getNodeID();
        }

        this.setNavigationNodeIds(nids);
        // Page members stay empty until createNavigationNodeMembersTree fills them.
        this.setPageMembers(new ArrayList());
        this.setViewType(c.getViewType());
        this.setAllPagesToLaunch(c.isAllPagesToLaunch());
        // Taken after the NLS fields are filled, so a restore goes back to the values loaded from
        // the category.
        saveAdvancedNameSettings();
    }

    /**
     * Builds a new AdvancedNameSettings on each call, dropping the earlier snapshot.
     */
    public void saveAdvancedNameSettings() {
        ans = new AdvancedNameSettings();
        ans.setResBundleKey(this.getResBundleKey());
        ans.setResBundleLocation(this.getResBundleLocation());
        ans.setResBundleModuleRef(this.getResBundleModuleRef());
        ans.setUseAdvancedNls(this.isUseAdvancedNls());
    }

    /**
     * Both constructors call saveAdvancedNameSettings, so the snapshot is always present when this
     * runs.
     */
    public void restoreAdvancedNameSettings() {
        this.setResBundleKey(ans.getResBundleKey());
        this.setResBundleLocation(ans.getResBundleLocation());
        this.setResBundleModuleRef(ans.getResBundleModuleRef());
        this.setUseAdvancedNls(ans.isUseAdvancedNls());
    }

    /** @return Returns the pageCount. */
    public int getPageCount() {
        return pageCount;
    }

    /** @param pageCount The pageCount to set. */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /** @return Returns the roleCount. */
    public int getRoleCount() {
        return roleCount;
    }

    /** @param roleCount The roleCount to set. */
    public void setRoleCount(int roleCount) {
        this.roleCount = roleCount;
    }

    /**
     * Returns one application role per access entry in list order; a role held by two entries
     * appears twice.
     */
    public List getAlreadyAssignedRoles() {
        List returnList = new ArrayList();
        List acl = this.getAccessControlList();
        for (Iterator it = acl.iterator(); it.hasNext();) {
            AccessControl ac = (AccessControl) it.next();
            returnList.add(ac.getApplicationRole());
        }
        return returnList;
    }

    /**
     * Each ID adds its node and any ancestors not yet placed, so every member is shown under its
     * full path from the root.
     */
    public void createNavigationNodeMembersTree() {

        final String methodname = "createNavigationNodeMembersTree";
        // Reset so that repeated calls do not add to an earlier count.
        this.pageCount = 0;
        String[] nodeIds = this.getNavigationNodeIds();
        NavigationNode root = new NavigationNode();
        // Synthetic root; a node whose parent ID equals Constants.RootNode is attached directly to
        // it.
        root.setNodeID(Constants.RootNode);

        this.navigationNodeMembersTree = new NavigationTree(root);
        NavigationTree userTree = null;
        NavigationService navigationService = null;

        try {
            navigationService = (NavigationService) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
            // The session attribute holds the user's full navigation tree, which is where each
            // member ID is looked up.
            userTree = (NavigationTree) navigationService.getSession(this.getSessionId()).getAttribute(
                    Constants.NAVIGATION_TREE);
        } catch (CoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, methodname, "Exception :" + e.getMessage());
        }

        // Nodes are pushed child first and then ancestor by ancestor. Popping therefore adds each
        // parent to the tree before its children.
        Stack st = new Stack();
        List nodeList = new ArrayList();
        // Cleared so that calling the method again rebuilds the list instead of growing it.
        this.pageMembers.clear();

        // A null ID array skips the loop and leaves a tree with only the root.
        for (int j = 0; nodeIds != null && j < nodeIds.length; j++) {
            st.clear();
            NavigationNode user_n = userTree.getNavigationNode(nodeIds[j]);
            // node types 2 and 0 count as pages
            if (user_n.getType() == 2 || user_n.getType() == 0) {
                this.pageCount++;
            }
            this.pageMembers.add(user_n);
            // A node already placed as the ancestor of an earlier ID is in the tree already.
            if (nodeList.contains(user_n.getNodeID())) {
                continue;
            }

            PageVO pvo = new PageVO(user_n);
            // The parent's ID becomes pvo's parent ID, and the parent wrapper becomes the first
            // ancestor the climb below considers.
            NavigationNode pnavNode = (NavigationNode) user_n.getParent();
            PageVO ppvo = new PageVO(pnavNode);
            pvo.setParentNodeId(ppvo.getNodeID());

            if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CLASSNAME, methodname, "Pushing " + pvo.getStringTitle(Locale.getDefault())
                        + " into the tree");
            }
            st.push(pvo);
            // Records each placed node so that a shared ancestor is pushed only once. An ID listed
            // twice is placed once but counted and kept as a member twice.
            nodeList.add(pvo.getNodeID());

            // loop to extract the parents for the nodes
            while (!(ppvo.getNodeID().equals(Constants.RootNode)) && !nodeList.contains(ppvo.getNodeID())) {
                nodeList.add(ppvo.getNodeID());
                if (logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CLASSNAME, methodname,
                            "Pushing " + ppvo.getStringTitle(Locale.getDefault()) + " into the tree");
                }
                st.push(ppvo);
                String psid = navigationService.getParentNodeId(ppvo.getNodeID(), sessionId);
                ppvo.setParentNodeId(psid);
                // Breaking here avoids looking up the root ID in the user tree.
                if (psid.equals(Constants.RootNode)) {
                    break; // no more parents
                }
                NavigationNode p_n = userTree.getNavigationNode(ppvo.getParentNodeId());
                ppvo = new PageVO(p_n);
            }

            // Now process the stack to add PageVO objects to navigationNodeMembersTree
            while (!st.empty()) {
                pvo = (PageVO) st.pop();
                String rid = pvo.getParentNodeId();
                NavigationNode rn;
                if (rid.equals(Constants.RootNode)) {
                    rn = root;
                } else {
                    // The parent is already in the tree, either pushed and popped earlier in this
                    // pass or placed by an earlier ID.
                    rn = this.navigationNodeMembersTree.getNavigationNode(rid);
                }
                if (logger.isLoggable(Level.FINE)) {
                    logger.logp(Level.FINE, CLASSNAME, methodname, "Adding " + pvo.getStringTitle(Locale.getDefault())
                            + " to " + rn.getStringTitle(Locale.getDefault()));
                }
                this.navigationNodeMembersTree.addNode(rn, pvo);
            }

        }

    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public NavigationTree getNavigationNodeMembersTree() {
        return navigationNodeMembersTree;
    }

    public String[] getNavigationNodeIds() {
        return navigationNodeIds;
    }

    public void setNavigationNodeIds(String[] navigationNodeIds) {
        this.navigationNodeIds = navigationNodeIds;
    }

    public List getPageMembers() {
        return pageMembers;
    }

    public void setPageMembers(List pageMembers) {
        this.pageMembers = pageMembers;
    }

    /**
     * Removes only the first member whose ID matches, and does nothing when none matches. The
     * removal waits until after the loop so the list is not changed while it is being iterated.
     * navigationNodeIds, the tree and pageCount are left as they are.
     */
    public void removePageMember(String nodeId) {
        int ii = 0;
        boolean found = false;
        for (Iterator it = this.pageMembers.listIterator(); it.hasNext();) {
            NavigationNode node = (NavigationNode) it.next();
            if (node.getNodeID().equals(nodeId)) {
                found = true;
                break;
            }
            ii++;
        }
        if (found) {
            this.pageMembers.remove(ii);
        }
    }

    public boolean isPageSectionExpanded() {
        return pageSectionExpanded;
    }

    public void setPageSectionExpanded(boolean pageSectionExpanded) {
        this.pageSectionExpanded = pageSectionExpanded;
    }

    public boolean isRoleSectionExpanded() {
        return roleSectionExpanded;
    }

    public void setRoleSectionExpanded(boolean roleSectionExpanded) {
        this.roleSectionExpanded = roleSectionExpanded;
    }

    /**
     * This method returns the Bundle Key to access the type of view
     * 
     * @return String
     */
    public String getViewTypeBundleKey() {
        final String methodName = "getViewTypeBundleKey";
        String viewTypeBundleKey = "";

        // Maps each view-type value to a message key; any other value logs a warning and returns
        // the empty string.
        switch (getViewType().getValue()) {
        case 0:
            viewTypeBundleKey = "jsp.resource.type.static";
            break;

        case 1:
            viewTypeBundleKey = "jsp.resource.type.system";
            break;

        case 2:
            viewTypeBundleKey = "jsp.resource.type.systemmodified";
            break;

        case 3:
            viewTypeBundleKey = "jsp.resource.type.custom";
            break;

        default:
            logger.logp(Level.WARNING, CLASSNAME, methodName, "Invalid ResourceType="
                    + getViewType().toString());
            break;
        }
        return viewTypeBundleKey;
    }

    /**
     * getter for initialized defined Roles.
     * 
     * @return List
     */
    public List getInitialDefinedRoles() {
        return null;
    }

    public void setInitialDefinedRoles(List initialDefinedRoles) {
    }

    public String getResBundleKey() {
        return resBundleKey;
    }

    public void setResBundleKey(String resBundleKey) {
        this.resBundleKey = resBundleKey;
    }

    public String getResBundleLocation() {
        return resBundleLocation;
    }

    public void setResBundleLocation(String resBundleLocation) {
        this.resBundleLocation = resBundleLocation;
    }

    public String getResBundleModuleRef() {
        return resBundleModuleRef;
    }

    public void setResBundleModuleRef(String resBundleModuleRef) {
        this.resBundleModuleRef = resBundleModuleRef;
    }

    public boolean isUseAdvancedNls() {
        return useAdvancedNls;
    }

    public void setUseAdvancedNls(boolean useAdvancedNls) {
        this.useAdvancedNls = useAdvancedNls;
    }

    /**
     * Both restore flags compare the view type by reference with ==. Restore is shown for every
     * type except CUSTOM and disabled only for SYSTEM.
     */
    public boolean isShowRestore() {
        return !(this.getViewType() == (ResourceType.CUSTOM));
    }

    public boolean isDisableRestore() {
        return (this.getViewType() == (ResourceType.SYSTEM));
    }

}
