package com.ibm.isclite.portlet.manageroles;

import com.ibm.isc.datastore.runtime.Category;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.wccm.approles.ApplicationRole;
import com.ibm.isclite.portlet.managepages.PageVO;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.runtime.ConsoleViewActionSet;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.NavigationNodeActionSet;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.CategoryAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.datastore.preferenceprofiles.NoSuchPreferenceProfileException;
import com.ibm.isclite.service.datastore.preferenceprofiles.PreferenceProfileService;
import com.ibm.isclite.service.security.SecurityService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds one role for display and editing: name, type and its label key, preference profile title,
 * date strings, console view action sets, page membership action sets and the tree built from
 * them.
 */
public class ManageRolesVO {

	private static String CLASSNAME = ManageRolesVO.class.getSimpleName();

	private static Logger logger = Logger
			.getLogger(ManageRolesVO.class.getName());

	private String roleName;
	private String oldRoleName;
	private String type;
	private String typeKey;
	private String sessionId;
	private String preferenceProfile;
	private int users;
	private String dateUpdated;
	private String dateCreated;
	private List consoleViews;
	private NavigationTree navigationNodeMembers;
	private List navigationNodeActionSets;
	private int pageCount;
	private boolean pageSectionExpanded;
	private boolean viewSectionExpanded;

	/***
	 * Creates new role with default values for role type ,preference profile,
	 * users, date updated, date created*
	 * 
	 */

	public ManageRolesVO() {
		// A new role is Custom with an empty name and profile, no views or pages, and both dates
		// set to the same creation timestamp.
		setRoleName("");
		setType("Custom");
		setTypeKey("jsp.role.type.custom");
		setPreferenceProfile("");
		consoleViews = new ArrayList();
		navigationNodeActionSets = new ArrayList();

		// Local time in the default zone, 24-hour clock, to the second.
		DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		String dateCreated = formatter.format(date);
		setDateCreated(dateCreated);
		setDateUpdated(dateCreated);

		setUsers(0);
	}

	/***
	 * Creates the role by setting the Role Name(The unique context) in which
	 * the ManageRoles is created/edited, the type(Core, System, Custom etc) and
	 * the sesion Id of the user.
	 * 
	 * @param roleContext
	 *            String
	 * @param roleType
	 *            String
	 * @param sessionId
	 *            String
	 * 
	 */

	public ManageRolesVO(String roleContext, String roleType, String sessionId) {
		this.roleName = roleContext;
		this.sessionId = sessionId;
		// Set the type label key and type
		if (roleType.equals("Core")) {
			this.typeKey = "jsp.role.type.core";
		} else if (roleType.equals("System")) {
			this.typeKey = "jsp.role.type.system";
		} else if (roleType.equals("Custom")) {
			this.typeKey = "jsp.role.type.custom";
		} else {
			this.typeKey = roleType;
		}

		type = roleType;
		CategoryService categoryService = null;
		try {
			categoryService = (CategoryService) ServiceManager
					.getService("com.ibm.isclite.service.datastore.categories.CategoryService");

			// A category may list several roles. Only access control entries for this exact role
			// name become ConsoleViewActionSets, one per matching entry.
			Set categories = categoryService.getCategoriesForAppRole(roleName);
			Iterator iterator = categories.iterator();
			consoleViews = new ArrayList();
			while (iterator.hasNext()) {
				Category category = (Category) iterator.next();
				Iterator iterator2 = category.getAccessControlList().iterator();
				while (iterator2.hasNext()) {
					CategoryAccessControl catac = (CategoryAccessControl) iterator2
							.next();
					if (catac.getApplicationRole().equals(roleName)){
						ConsoleViewActionSet viewRole = new ConsoleViewActionSet(category,catac.getRoleType());
						consoleViews.add(viewRole);
					}						
				}
			}
		} catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, "ManageRolesVO",
					"Error getting the category service");
			// After a failure the views list is empty rather than null.
			consoleViews = new ArrayList();
		}

		NavigationService navService = null;
		try {
			navService = (NavigationService) ServiceManager
					.getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);

			// loads the page membership action sets for the role
			setNavigationNodeActionSets(navService.getNavigationNodesByAppRole(roleName, sessionId));
		} catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, "ManageRolesVO",
					"Error getting the navigation service");
			// After a failure the page action sets are empty rather than null.
			navigationNodeActionSets = new ArrayList();
		}

	}

	/***
	 * Creates the role by setting the Role Name, Role Type, preferenceProfile
	 * of the user.
	 * 
	 * @param role
	 *            Applicationrole
	 * @param sessionId
	 *            String
	 */

	public ManageRolesVO(ApplicationRole role, String sessionId) {
		// The delegating constructor runs first, so views and page action sets are loaded before
		// the profile title is looked up.
		this(role.getUniqueName(), role.getType(), sessionId);
		// The profile is shown by title. A missing reference, an unavailable service or an unknown
		// profile all leave an empty string, never null.
		if (role.getPreferencesProfileRef() != null) {
			PreferenceProfileService preferenceProfileService = null;
			try {
				preferenceProfileService = (PreferenceProfileService) ServiceManager
						.getService(com.ibm.isclite.runtime.Constants.PREFERENCE_PROFILE_SERVICE);
				setPreferenceProfile(preferenceProfileService
						.getPreferenceProfile(role.getPreferencesProfileRef()
								.getUniqueName()).getTitle());
			} catch (CoreException e) {
				setPreferenceProfile("");
				logger.logp(Level.WARNING, CLASSNAME, "ManageRolesVO",
						"Error getting the preference profile service");
			} catch (NoSuchPreferenceProfileException e) {
				setPreferenceProfile("");
				logger.logp(Level.WARNING, CLASSNAME, "ManageRolesVO",
						"Error getting the preference profile", e);
			}
		} else {
			setPreferenceProfile("");
		}
		// These dates come from the stored role, because the three-argument constructor does not
		// set them.
		setDateCreated(role.getDateCreated());
		setDateUpdated(role.getDateUpdated());

	}

	/***
	 * @return if the role is Administator or A Security manager.
	 */

	public boolean isAdminRole() {
		// The match is exact and case-sensitive on the unique name, and roleName must be non-null.
		return roleName.equals("administrator")
				|| roleName.equals("adminsecuritymanager");
	}

	/**
	 * @return the dateCreated
	 */
	public String getDateCreated() {
		return dateCreated;
	}

	/**
	 * @param dateCreated
	 *            the dateCreated to set
	 */
	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	/**
	 * @return the dateUpdated
	 */
	public String getDateUpdated() {
		return dateUpdated;
	}

	/**
	 * @param dateUpdated
	 *            the dateUpdated to set
	 */
	public void setDateUpdated(String dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	/**
	 * @return the roleName
	 */
	public String getRoleName() {
		return roleName;
	}

	/**
	 * @param roleName
	 *            the roleName to set
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the typeKey
	 */
	public String getTypeKey() {
		return typeKey;
	}

	/**
	 * @param typeKey
	 *            the typeKey to set
	 */
	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	/**
	 * @return the users
	 */
	public int getUsers() {
		// The security service is queried on every call. A CoreException yields 0, so 0 can also
		// mean the lookup failed.
		SecurityService securityService = null;
		int users = 0;
		try {
			securityService = (SecurityService) ServiceManager
					.getService("com.ibm.isclite.service.security.SecurityService");
			users = securityService.getNumberOfUsersForRole(roleName,
					sessionId);
		} catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, "getUsers()",
					"Exception while initializng SecurityService.. "
							+ e.getMessage());
		}
		return users;
	}

	/**
	 * @param users
	 *            the users to set
	 */
	public void setUsers(int users) {
		this.users = users;
	}

	public void setPreferenceProfile(String preferenceProfile) {
		this.preferenceProfile = preferenceProfile;
	}

	public String getPreferenceProfile() {
		return preferenceProfile;
	}

	public List getViewsForAppRole() {
		return consoleViews;
	}

	public void setViewsForAppRole(List views) {
		consoleViews = views;
	}

	public List getPagesForAppRole(String sessionId) {
		List pages = new ArrayList();
		return pages;
	}

	/**
	 * Rebuilds the member tree from the action sets, adding each member and its ancestors under a
	 * new synthetic root with ID Constants.RootNode. The session must hold the navigation tree.
	 * Call this before getNavigationNodeMembers or getPageCount.
	 */
	public void setNavigationNodeMembers(String sessionId) {
		final String METHODNAME = "setNavigationNodeMembers";
		List membershipActionSet = this.getNavigationNodeActionSets();
		NavigationNode rootNode = new NavigationNode();
		rootNode.setNodeID(Constants.RootNode);

		navigationNodeMembers = new NavigationTree(rootNode);
		// gets the navigation tree

		NavigationTree navTree = null;
		// Reset on every rebuild. Only member nodes of type 0 or 2 are counted, never the
		// ancestors added for structure.
		pageCount = 0;

		NavigationService navService = null;
		try {
			navService = (NavigationService) ServiceManager
					.getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);
			navTree = (NavigationTree) navService.getSession(sessionId)
					.getAttribute(com.ibm.isclite.runtime.Constants.NAVIGATION_TREE);
		} catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, METHODNAME, "Exception :"
					+ e.getMessage());
			// Without the navigation tree the member tree keeps only its root.
			return;
		}
		// The stack holds one member's chain and is popped root-first, so each parent is in the
		// tree before its child. The ID list spans all members, so a shared ancestor is added
		// once. For example, C under B under A under root pushes C, B, A and adds A, then B, then
		// C. A later D under B stops at B and is added under it.
		Stack parentStack = new Stack();
		List parentIdList = new ArrayList();
		for (Iterator actionSetsIterator = membershipActionSet.iterator(); actionSetsIterator
				.hasNext();) {
			NavigationNodeActionSet nodeAction = (NavigationNodeActionSet) actionSetsIterator
					.next();
			String nodeId = nodeAction.getNodeId();
			parentStack.clear();
			NavigationNode actualNode = navTree.getNavigationNode(nodeId);

			if (actualNode.getType() == 2
					|| actualNode.getType() == 0) {
				pageCount = pageCount + 1;
			}
			PageVO actualPage = new PageVO(actualNode, sessionId);
			// Members take the role type from their action set, while ancestors take theirs from
			// setRoleTypeByRole with this role name.
			actualPage.setRoleType(nodeAction.getRoleType());

			NavigationNode node = (NavigationNode) actualNode.getParent();
			PageVO parentNode = new PageVO(node, sessionId);
			parentNode.setRoleTypeByRole(roleName);
			actualPage.setParentNodeId(parentNode.getNodeID());
			// The guard avoids building localized titles when FINE logging is off.
			if(logger.isLoggable(Level.FINE)){
				logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Pushing "
					+ actualPage.getStringTitle(Locale.getDefault())
					+ " into the tree of pages that are associated to a role");
			}
			// A member already collected as an earlier member's ancestor is not pushed again, so
			// it keeps the ancestor role type.
			if (!parentIdList.contains(actualPage.getNodeID())) {
				parentStack.push(actualPage);
				parentIdList.add(actualPage.getNodeID());
			}
			// walk up the ancestors until the root or an already collected node
			while (!parentNode.getNodeID().equals(com.ibm.isclite.runtime.Constants.RootNode)
					&& !parentIdList.contains(parentNode.getNodeID())) {
				parentIdList.add(parentNode.getNodeID());
				if(logger.isLoggable(Level.FINE)){
					logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Pushing "
						+ parentNode.getStringTitle(Locale.getDefault())
						+ " into the tree of pages that are associated to a role");
				}
				parentStack.push(parentNode);
				String parentId = navService.getParentNodeId(parentNode.getNodeID(),
						sessionId);
				// The parent ID is stored on the page so the pop loop can find that parent in the
				// member tree.
				parentNode.setParentNodeId(parentId);

				// Stop at the root so no PageVO is built for the root ID.
				if (parentId.equals(
						com.ibm.isclite.runtime.Constants.RootNode)) {
					break;
				}
				parentNode = new PageVO(
						navTree.getNavigationNode(parentId), sessionId);
				parentNode.setRoleTypeByRole(roleName);
			}

			NavigationNode currentNode = null;
			while (!parentStack.empty()) {
				PageVO page = (PageVO) parentStack.pop();
				String parentId = page.getParentNodeId();
				// Top-level pages attach to the synthetic root. Others rely on their parent having
				// been added earlier in this loop or by an earlier member.
				if (parentId.equals(com.ibm.isclite.runtime.Constants.RootNode)) {
					currentNode = rootNode;
				} else {

					currentNode = navigationNodeMembers
							.getNavigationNode(parentId);

				}
				if(logger.isLoggable(Level.FINE)){
					logger.logp(Level.FINE, CLASSNAME, METHODNAME, "Adding "
						+ page.getStringTitle(Locale.getDefault()) + " to "
						+ currentNode.getStringTitle(Locale.getDefault()));
					logger.logp(Level.FINE, CLASSNAME, METHODNAME, "RoleName "
						+ this.roleName + " and roleType: " + page.getRoleType());	
				}
				navigationNodeMembers.addNode(currentNode, page);
			}
		}
	}

	/**
	 * @return the tree of navigation nodes that are members of the role
	 */
	public NavigationTree getNavigationNodeMembers() {
		return navigationNodeMembers;
	}

	/**
	 * @return the navigationNodeActionSets
	 */
	public List getNavigationNodeActionSets() {
		return navigationNodeActionSets;
	}

	/**
	 * @param navigationActionSets
	 *            the navigationNodeActionSets to set
	 */
	public void setNavigationNodeActionSets(List navigationActionSets) {
		this.navigationNodeActionSets = navigationActionSets;
	}

	/**
	 * @return the pageCount
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * @return the pageSectionExpanded
	 */
	public boolean isPageSectionExpanded() {
		return pageSectionExpanded;
	}

	/**
	 * @param pageSectionExpanded
	 *            the pageSectionExpanded to set
	 */
	public void setPageSectionExpanded(boolean pageSectionExpanded) {
		this.pageSectionExpanded = pageSectionExpanded;
	}

	/**
	 * @return the viewSectionExpanded
	 */
	public boolean isViewSectionExpanded() {
		return viewSectionExpanded;
	}

	/**
	 * @param viewSectionExpanded
	 *            the viewSectionExpanded to set
	 */
	public void setViewSectionExpanded(boolean viewSectionExpanded) {
		this.viewSectionExpanded = viewSectionExpanded;
	}

	/**
	 * @return the oldRoleName
	 */
	public String getOldRoleName() {
		return oldRoleName;
	}

	/**
	 * @param oldRoleName
	 *            the oldRoleName to set
	 */
	public void setOldRoleName(String oldRoleName) {
		this.oldRoleName = oldRoleName;
	}

	/**
	 * @return the RoleName shortened for display purposes
	 */
	public String getShortTitle() {
		// Used for display only, while roleName itself stays full length.
		return PortletUtils.shorten(roleName, 33, "...");
	}

	/**
	 * Getter method for sessionId
	 * @return sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
