/*
 * Holds the session state behind the manage-views screens: the list of custom views and its
 * paging, the view being edited with separate paging for its role and page membership tables, and
 * the related tasks, pages tree and available roles shown beside them. Nearly every member is a
 * plain accessor that the page binds to. The one computed check,
 * isCurrentNavigationNodeViewMember, reads both editedView and currentNavigationNodeID, so both
 * must be set first, and the edited view's member tree must already be built.
 */
package com.ibm.isclite.portlet.manageviews;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isclite.common.tree.TreeNode;
import com.ibm.isclite.portlet.IAvailableRoles;
import com.ibm.isclite.portlet.IPaging;
import com.ibm.isclite.portlet.IRelatedTask;
import com.ibm.isclite.portlet.MasterBeanImpl;
import com.ibm.isclite.portlet.PagingImpl;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTask;

import java.util.List;
import java.util.logging.Logger;

/**
 * Page-backing bean that keeps the state of the views list and the view edit form across requests.
 */
public class ManageViewsBean extends MasterBeanImpl implements IRelatedTask, IAvailableRoles {
    private static Logger logger = Logger.getLogger(ManageViewsBean.class.getName());

    private static final String CLASSNAME = ManageViewsBean.class.getName();

    // Editing the View: role membership table and its paging
    private IPaging viewRoleMembershipPaging = new PagingImpl();

    // Editing the View: page membership table and its paging
    private IPaging viewPageMembershipPaging = new PagingImpl();

    /**
     * Stays null until setEditedView is called, and isCurrentNavigationNodeViewMember reads it
     * without a null check.
     */
    private ViewVO editedView = null;

    /**
     * Page nodes shown in the edited view's page membership table.
     */
    private NavigationNode[] viewPageMembers;

    /**
     * Node ID that isCurrentNavigationNodeViewMember looks up in the edited view's member tree.
     */
    private String currentNavigationNodeID;

    // Main ManageViews UI: view datatable and its paging
    private IPaging viewsPaging = new PagingImpl();

    /**
     * Rows of the main views table, paged by viewsPaging.
     */
    private ViewVO[] allCustomViews;

    // for createView
    private List viewAccessControlList;

    /**
     * Entries returned through IRelatedTask for the related-tasks area.
     */
    private RelatedTask[] relatedTasks;

    /**
     * Root of the pages tree from which pages are picked for a view.
     */
    private TreeNode pagesTreeRoot;

    /**
     * Roles exposed through IAvailableRoles for assignment to a view.
     */
    private List availableApplicationRoles;
    
    private String editingItemTypeName;

    public ManageViewsBean() {
    }

    /**
     * Returns RoleType's full list of role types on each call, regardless of this bean's state.
     */
    public List getAllRoleTypes() {
        return RoleType.getRoleTypes();
    }

    public List getAllModules() {
        return PortletUtils.getAllModuleIds();
    }

    /**
     * Returns true only when the current node ID is found in the edited view's member tree. That
     * tree field is set only by ViewVO.createNavigationNodeMembersTree, so that method must run on
     * editedView before this check is made.
     */
    public boolean isCurrentNavigationNodeViewMember() {
        boolean viewMember = false;
        NavigationNode currentNavigationBranch = editedView.getNavigationNodeMembersTree()
                .getNavigationNode(getCurrentNavigationNodeID());
        if (currentNavigationBranch != null) {
            viewMember = true;
        }
        return viewMember;
    }

    public List getAvailableApplicationRoles() {
        return availableApplicationRoles;
    }

    public void setAvailableApplicationRoles(List availableApplicationRoles) {
        this.availableApplicationRoles = availableApplicationRoles;
    }

    // Getter methods
    public ViewVO[] getAllCustomViews() {
        return allCustomViews;
    }

    public void setAllCustomViews(ViewVO[] allCustomViews) {
        this.allCustomViews = allCustomViews;
    }

    public String getCurrentNavigationNodeID() {
        return currentNavigationNodeID;
    }

    public void setCurrentNavigationNodeID(String currentNavigationNodeID) {
        this.currentNavigationNodeID = currentNavigationNodeID;
    }

    public ViewVO getEditedView() {
        return editedView;
    }

    public void setEditedView(ViewVO editedView) {
        this.editedView = editedView;
    }

    public List getViewAccessControlList() {
        return viewAccessControlList;
    }

    public void setViewAccessControlList(List viewAccessControlList) {
        this.viewAccessControlList = viewAccessControlList;
    }

    public NavigationNode[] getViewPageMembers() {
        return viewPageMembers;
    }

    public void setViewPageMembers(NavigationNode[] viewPageMembers) {
        this.viewPageMembers = viewPageMembers;
    }

    public IPaging getViewPageMembershipPaging() {
        return viewPageMembershipPaging;
    }

    public void setViewPageMembershipPaging(IPaging viewPageMembershipPaging) {
        this.viewPageMembershipPaging = viewPageMembershipPaging;
    }

    public IPaging getViewRoleMembershipPaging() {
        return viewRoleMembershipPaging;
    }

    public void setViewRoleMembershipPaging(IPaging viewRoleMembershipPaging) {
        this.viewRoleMembershipPaging = viewRoleMembershipPaging;
    }

    public IPaging getViewsPaging() {
        return this.viewsPaging;
    }

    public void setViewsPaging(IPaging viewsPaging) {
        this.viewsPaging = viewsPaging;
    }

    public void setPagesTreeRoot(TreeNode pagesTreeRoot) {
        this.pagesTreeRoot = pagesTreeRoot;
    }

    public RelatedTask[] getRelatedTasks() {
        return relatedTasks;
    }

    public void setRelatedTasks(RelatedTask[] relatedTasks) {
        this.relatedTasks = relatedTasks;
    }

	public String getEditingItemTypeName() {
		return editingItemTypeName;
	}
	
	public void setEditingItemTypeName(String editingItemTypeName) {
		this.editingItemTypeName = editingItemTypeName;
	}

    public TreeNode getPagesTreeRoot() {
        return pagesTreeRoot;
    }
}
