package com.ibm.isclite.portlet.manageroles;

import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isclite.common.tree.TreeNode;
import com.ibm.isclite.portlet.IPaging;
import com.ibm.isclite.portlet.MasterBeanImpl;
import com.ibm.isclite.portlet.PagingImpl;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTask;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.preferenceprofiles.PreferenceProfileService;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * UI state for managing roles: full and displayed lists of roles and console views, the role being
 * edited with its edit flags, paging for view and page membership, and the pages tree.
 */
public class ManageRolesBean extends MasterBeanImpl {
	private static String CLASSNAME = ManageRolesBean.class.getSimpleName();

	private static Logger logger = Logger
			.getLogger(ManageRolesBean.class.getName());

	/**
	 * Both paging objects start as fresh PagingImpl instances, so their getters return non-null
	 * until a setter replaces them.
	 */
	private IPaging consoleViewMembershipPaging = new PagingImpl();
	private IPaging pageMembershipPaging = new PagingImpl();
	private List allApplicationRoles;
	private List displayedApplicationRoles;
	private ManageRolesVO editedApplicationRole;
	private boolean roleInEditMode;
	private List allConsoleViews;
	private List displayedConsoleViews;
	private TreeNode pagesTreeRoot;
	private List allPreferenceProfiles;
	private boolean isAdminUser;
	private boolean addingPageToRole;
	private String currentNavigationNodeID;
	/**
	 * Starts null, so getRelatedTasks returns null until setRelatedTasks is called.
	 */
	private RelatedTask[] relatedTasks = null;

	/**
	 * Getter method for relatedTasks
	 * 
	 * @return relatedTasks
	 */
	public RelatedTask[] getRelatedTasks() {
		return relatedTasks;
	}

	/**
	 * Setter method for relatedTasks
	 * 
	 * @param _relatedTasks
	 */
	public void setRelatedTasks(RelatedTask[] _relatedTasks) {
		this.relatedTasks = _relatedTasks;
	}

	/**
	 * @return all application roles
	 */
	public List getAllApplicationRoles() {
		return allApplicationRoles;
	}
	/**
	 * set all application roles
	 */
	public void setAllApplicationRoles(List allApplicationRoles) {
		this.allApplicationRoles = allApplicationRoles;
	}
	/**
	 * @return all application roles to be displayed
	 */
	public List getDisplayedApplicationRoles() {
		return displayedApplicationRoles;
	}
	/**
	 * set all the application roles to be displayed
	 */
	public void setDisplayedApplicationRoles(List displayedApplicationRoles) {
		this.displayedApplicationRoles = displayedApplicationRoles;
	}
	/**
	 * @return edited application role
	 */
	public ManageRolesVO getEditedApplicationRole() {
		return editedApplicationRole;
	}
	
	/***
	 * set edited application role
	 */

	public void setEditedApplicationRole(ManageRolesVO editedApplicationRole) {
		this.editedApplicationRole = editedApplicationRole;
	}

	/***
	 * @return  all the console views
	 */

	public List getAllConsoleViews() {
		return allConsoleViews;
	}
	/***
	 * Set all the console views
	 * 
	 */

	public void setAllConsoleViews(List allConsoleViews) {
		this.allConsoleViews = allConsoleViews;
	}

	public List getDisplayedConsoleViews() {
		return displayedConsoleViews;
	}

	public void setDisplayedConsoleViews(List displayedConsoleViews) {
		this.displayedConsoleViews = displayedConsoleViews;
	}

	public IPaging getConsoleViewMembershipPaging() {
		return consoleViewMembershipPaging;
	}

	public void setConsoleViewMembershipPaging(
			IPaging consoleViewMembershipPaging) {
		this.consoleViewMembershipPaging = consoleViewMembershipPaging;
	}

	public IPaging getPageMembershipPaging() {
		return pageMembershipPaging;
	}

	public void setPageMembershipPaging(IPaging pageMembershipPaging) {
		this.pageMembershipPaging = pageMembershipPaging;
	}

	/**
	 * Gets a list of all the RoleType values.
	 * 
	 * @return List of all the RoleType values
	 */
	public List getAllRoleTypes() {
		// Delegates to RoleType.getRoleTypes on every call; nothing is kept in this bean.
		return RoleType.getRoleTypes();
	}

	/**
	 * Gets a list of all the preference profiles.
	 * 
	 * @return List of all the preference profiles, or an empty list if the
	 *         preference profile service cannot be obtained
	 */
	public List getAllPreferenceProfiles() {
		final String METHODNAME = "getAllPreferenceProfiles";
		PreferenceProfileService preferenceProfileService = null;
		try {
			// The service is looked up on each call, so the result reflects the current set of
			// profiles.
			preferenceProfileService = (PreferenceProfileService) ServiceManager.getService(Constants.PREFERENCE_PROFILE_SERVICE);
			return preferenceProfileService.getAllPreferenceProfiles();
		} catch (CoreException e) {
			// Only the message is logged, without the exception, so the cause is not recorded.
			logger.logp(Level.WARNING, CLASSNAME, METHODNAME, "Error getting the preference profile service");
		}
		// Reached only after a CoreException, so callers get an empty, fresh list rather than null
		// and can iterate without a check.
		return new ArrayList();
	}

	/**
	 * Checks if the Edit Role action is trying to add a page to the role.
	 * @return <code>true</code> if the Edit Role action is trying to add a page to the role.
	 * <code>false</code> otherwise.
	 */
	public boolean isAddingPageToRole() {
		return addingPageToRole;
	}

	/**
	 * Tells whether the Edit Role action is trying to add a page to the role.
	 * @param addingPageToRole new value
	 */
	public void setAddingPageToRole(boolean addingPageToRole) {
		this.addingPageToRole = addingPageToRole;
	}

	/**
	 * @return tree of page beans for all the pages in the console.
	 */
	public TreeNode getPagesTreeRoot() {
		return pagesTreeRoot;
	}

	/**
	 * Sets tree of page beans for all the pages in the console.
	 */
	public void setPagesTreeRoot(TreeNode pagesTreeRoot) {
		this.pagesTreeRoot = pagesTreeRoot;
	}
	
	
	/**
	 * Gets the ID of the current navigation node for the edit role UI to use
	 * @return node's ID
	 */
	public String getCurrentNavigationNodeID()
	{
				return currentNavigationNodeID;
	}
	
	/**
	 * Sets the ID of the current navigation node for the edit role UI to use
	 * @param nodeID new value
	 */
	public void setCurrentNavigationNodeID(String nodeID)
	{
		currentNavigationNodeID = nodeID;
	}

	/**
	 * Returns true if and only if the navigation node that is current in the
	 * role being edited (as specified by getCurrentNavigationNodeID) is a
	 * member of the role being edited.
	 * @return true if and only if the current navigation node is a member of
	 * the role being edited
	 */
	public boolean isCurrentNavigationNodeRoleMember()
	{
		boolean result = false;
		// editedApplicationRole must be set and its member tree built by setNavigationNodeMembers
		// before this runs, or the chained calls throw NullPointerException. A node counts as a
		// member only if the member tree returns one for the current ID.
		if (null != this.editedApplicationRole.getNavigationNodeMembers().getNavigationNode(getCurrentNavigationNodeID()))
		{
			result = true;
		}
		return result;
	}
	
	/**
	 * Checks if a role is being edited. If it is so, it returns true. otherwise
	 * false. 
	 * @return value of roleInEditMode.
	 */
	public boolean isRoleInEditMode() {
		// Defaults to false until setRoleInEditMode is called.
		return roleInEditMode;
	}

	/**
	 * Sets the roleInEditMode to the provided value.
	 * @param roleInEditMode role edit mode flag
	 */
	public void setRoleInEditMode(boolean roleInEditMode) {
		this.roleInEditMode = roleInEditMode;
	}
	
	/**
	 * Checks if the logged on user is a admin user.
	 * @return true if yes. false otherwise.
	 */
	public boolean isAdminUser() {
		// The setAdminUser and isAdminUser pair forms the bean property "adminUser", which differs
		// from the field name.
		return this.isAdminUser;
	}

	/**
	 * Sets the admin user flag to the provided value.
	 * @param isAdmin new value.
	 */
	public void setAdminUser(boolean isAdmin) {
		this.isAdminUser = isAdmin;
	}
	
}
