package com.ibm.isclite.portlet.managepages;

import com.ibm.isc.datastore.runtime.CategoryMember;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isclite.portlet.AdvancedNameSettings;
import com.ibm.isclite.portlet.IValueObject;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.AccessControl;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PageAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.security.SecurityService;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Encapsulates a navigation element
 * 
  */
public class PageVO extends NavigationNode implements IValueObject {
	
	private static String CLASSNAME = "PageVO";
	private static Logger logger = Logger.getLogger(PageVO.class.getName());
	private static final String ROLE_DELIMITER = ",";

	/** The bundle key for the Persistence behavior of this navigation element */
    private String persistenceBehaviorBundleKey;
    
    /** The bundle key for the Task behavior of this navigation element */
    private String taskTypeBundleKey;

    /** The string representation of the navigation element */
	private String serializedTree;
	
	/** This is the formatted tree path */
    private String location;
    
    /** The guid of the parent navigation node, or Constants.RootNode if this is a top-level page */
    private String parentNodeId;
    
    /** The id of the upper sibling of this navigation node */
    private String upperSibling;

	/** The access control list for the page. */
	List accessControlList;
	
	/** Whether the role and view sections are expanded */
	private boolean roleSectionExpanded;
	private boolean viewSectionExpanded;
	
	/** The user's session ID */
	private String sessionId;
	
	/** Essential properties to attach name field for a page */
	private String resBundleModuleRef;
	private String resBundleKey;
	private String resBundleLocation;
	private boolean useAdvancedNls;
	
	/**
	 * Saved copy of the advanced name settings.
	 */
	protected AdvancedNameSettings ans;
	

    /**
	 * Construct a representation of a navigation element that is used to edit
	 * a navigation node
	 */
	public PageVO() {
        super();  
        setCreating(true);
        
        // set the node ID
        setNodeID("custom.page." + new Date().getTime());
        
        // Fullname and page type
        setPageType(ResourceType.CUSTOM);
        setUpdatedSecurityAtRuntime(true);
        setModuleRef("com.ibm.isclite.global.custom.module");
        // Read back after setModuleRef, giving
        // "com.ibm.isclite.global.custom.module-SPSVS-custom.page.<millis>".
        setFullname(getModuleRef() + "-SPSVS-" + getNodeID());
        
        setType(2);
                
        // ordinal
        setUpperSibling("no upper sibling");        
		
        // A new page starts at the top level until a parent is chosen.
        setParentNodeId(Constants.RootNode);
        
        // start with non-null values
        setLocation("");
        setWscRole("");
        setWscRoleType("");

        // can't leave these null
		accessControlList = new ArrayList();		
		
		// Snapshot of the initial state: bundle fields null and advanced NLS off, so a discard
		// restores exactly that.
		saveAdvancedNameSettings();

	}
	
	/**
	 * Generate a page VO copied from the given navigation node
	 */
	public PageVO(NavigationNode node, String sessionId, Locale locale, boolean isCloneRootNode, boolean isClonePage, String pageId) {
		// Copies every field first. The branches below only override. For the root node that copy
		// sets just the ID.
		this(node, sessionId);
		setHidden(node.getHidden());
        setCreating(true);
        // Appended to the source ID for a root-node copy: "a.b" becomes "a.b.modified.<millis>".
        String nodePostfix = ".modified." + new Date().getTime();
        List pageRoles = null;
		if (isCloneRootNode) {
			setPageType(ResourceType.CUSTOM);
			setModuleRef("com.ibm.isclite.global.custom.module");
			// A cloned page keeps the source node ID and the fullname copied from it.
			if (!isClonePage) {
				setNodeID(node.getNodeID() + nodePostfix);
				setFullname("com.ibm.isclite.global.custom.module" + "-SPSVS-" + getNodeID());
			}
		}
		else {
			setNodeID(node.getNodeID());
		}
		
		String clonePageUrl = "com.ibm.isclite.admin.PortletPicker.navigationElement.pagelayoutA";
		String sourceUrl = this.getUrl();
		String newURL = null;
		if (isClonePage) {
			// replaceFirst takes a regular expression, so dots in these IDs match any character.
			// Only the first match in the URL is replaced.
			newURL = sourceUrl.replaceFirst(clonePageUrl, getNodeID());
		} else {
			newURL = sourceUrl.replaceFirst(node.getNodeID(), getNodeID());
		}
		setUrl(newURL);
        // initialize the access control list		
		SecurityService securityService = null;
		try {
		    securityService = (SecurityService)ServiceManager.getService("com.ibm.isclite.service.security.SecurityService");
			if (isClonePage) {
				String cloneRoleName = "iscadmins";

				String roleType = RoleType.EDITOR.getName();
				PageAccessControl pac = new PageAccessControl(cloneRoleName, roleType, true);
			    pageRoles = new ArrayList();
			    pageRoles.add(pac);

			} else {
				// Permissions are read from the source node's ID, not the new one.
				pageRoles = securityService.getPagePermissions(node.getNodeID(), sessionId);
			}
		} catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, "PageVO cons", "Error getting the security service");
			// On failure the page gets no roles, and wscRole and wscRoleType become "".
			pageRoles = new ArrayList();		
		}
		// This rewrites wscRole and wscRoleType from the list, replacing the values copied from
		// the node.
		setAccessControlList(pageRoles);
		
		NavigationService navigationService = null;
		try {
			navigationService = (NavigationService)ServiceManager.getService(Constants.NAVIGATION_SERVICE);
			if (isClonePage) {
				// A cloned page goes under the default location, and its upper sibling is looked
				// up under that parent.
				String rootNodeId = ManagePagesUtil.getPageDefaultLocation(sessionId);
				setParentNodeId(rootNodeId);
				setUpperSibling(ManagePagesUtil.getUpperSiblingId(rootNodeId, sessionId));
			} else {
				setParentNodeId(navigationService.getParentNodeId(node.getNodeID(), sessionId));
				setUpperSibling(navigationService.getUpperSiblingId(node.getNodeID(), sessionId));
			}	

			// Must follow the parent assignment, because the location is built from
			// getParentNodeId().
			setLocation(ManagePagesUtil.getPageLocation(getParentNodeId(), sessionId, locale));
		} catch (CoreException e) {
			// Parent, sibling and location keep whatever was set before the failure.
			logger.logp(Level.WARNING, CLASSNAME, "PageVO cons", "Exception :" + e.getMessage());
		}
		
		Text title = null;
		// A root-node copy starts with an empty title and advanced NLS switched off.
		if(isCloneRootNode) {
        	title = BaseFactory.eINSTANCE.createText();
        	title.setString("");	        	
        
        	this.setUseAdvancedNls(false);
		}
		else {
			EcoreUtil.Copier copier = new EcoreUtil.Copier();
			// A deep EMF copy, so editing this title leaves the source node's title untouched.
			title = (Text) (copier.copy(node.getTitle()));
		}
		setTitle(title);

		// Only cloned pages without advanced NLS lose the bundle reference. A root-node copy
		// always has advanced NLS off here.
		if (isClonePage && false == this.isUseAdvancedNls()) {
			setResBundleKey(null);
			setResBundleLocation(null);
			setResBundleModuleRef(null);
		}
		
		// Taken after the title and bundle changes, so a discard returns to these values and not
		// the source's.
		saveAdvancedNameSettings();
		
		setPageId(pageId);
	
	}
	
	
    /**
	 * Construct a representation of a navigation element that is used to edit
	 * a navigation node
	 */
	public PageVO(NavigationNode node, String sessionId) {
		super();
		
		// For the root node only the ID is set. The sessionId field stays null, so later lookups
		// run without a session.
		if (node.getNodeID().equals(Constants.RootNode)) {
			setNodeID(Constants.RootNode);
		} else {
        
			setCreating(false);
			setNodeID(node.getNodeID());
			setOriginalModuleRef(node.getOriginalModuleRef());
			setModuleRef(node.getModuleRef());
			setFullname(node.getFullname());
			setTaskType(node.getTaskType());
			setFormPersistence(node.isFormPersistence());
			setStateMaintained(node.isStateMaintained());
			setTitle(node.getTitle());
			setType(node.getType());
			setRenderParams(node.getRenderParams());
			setWscRole(node.getWscRole());
			setWscRoleType(node.getWscRoleType());
	        setHidden(node.isWccmHidden());
	        setUpdatedSecurityAtRuntime(node.isUpdatedSecurityAtRuntime());
			setLevel(node.getLevel());
			setUrl(node.getUrl());
			setIsWscNode(node.getIsWscNode());
			if (node.getPageType() != null) {
				setPageType(node.getPageType());
				setPageTypeBundleKey();
			}
	        setOrdinal(node.getOrdinal());    	
	        setRestored(node.isRestored());
        
			setPersistenceBehaviorBundleKey();
		
			setTaskTypeBundleKey();

			// Non-NLS pages get empty strings, not nulls, before the snapshot at the end.
			resBundleKey = "";
			resBundleLocation = "";
			resBundleModuleRef = "";
			useAdvancedNls = false;

			if (getTitle() != null && getTitle().getNlsRef() != null) {
				String moduleRefFallback = getModuleRef();
				// A blank or whitespace-only module ref on the title's NLS reference falls back to
				// the page's own module ref.
				if (getTitle().getNlsRef().getModuleRef() != null && !getTitle().getNlsRef().getModuleRef().trim().equals("")) {
					moduleRefFallback = getTitle().getNlsRef().getModuleRef();
				}
				resBundleModuleRef = moduleRefFallback;
				resBundleKey = getTitle().getNlsRef().getKey();
				resBundleLocation = getTitle().getNlsRef().getLocationName();
				useAdvancedNls = true;
			}


			NavigationService navigationService = null;
			try {
				navigationService = (NavigationService)ServiceManager.getService("com.ibm.isclite.service.datastore.navigation.NavigationService");
				// If this lookup throws, parent and upper sibling stay unset.
				setParentNodeId(navigationService.getParentNodeId(node.getNodeID(), sessionId));
				// Get parent tree reference
				if (node.getParentTreeRef() != null) {
					setParentTreeRef(node.getParentTreeRef());
				} else {
					setParentTreeRef(null);
				}
				setUpperSibling(navigationService.getUpperSiblingId(node.getNodeID(), sessionId));
			} catch (Exception e) {
				if(logger.isLoggable(Level.FINE))
					logger.logp(Level.FINE, CLASSNAME, "PageVO", "Exception on figure out location:" + e.getMessage(), e);
				logger.logp(Level.WARNING, CLASSNAME, "PageVO", "Can not set location. Navigation element: "+node);
			}
        
			// The members are added without cloning. The restore constructor clones them.
			List categories = node.getCategoryMembers();
			
			CategoryService categoryService = null;	// Returned categoryService. 
			// Only the service lookup can throw here. If it does, no category members are copied
			// at all.
			try {
				categoryService = (CategoryService)ServiceManager.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
	
				// copy the categoryMember to pageVO one by one
				for (Iterator iter = categories.iterator(); iter.hasNext();) {
					CategoryMember categoryMember = (CategoryMember) iter.next();
					addCategoryMember(categoryMember);
				}
	
			} catch(CoreException e) {
	            logger.logp(Level.WARNING, CLASSNAME, "cons", "Exception occurs: " + e);
			}
			
			// Stored only for non-root nodes. Used by getAccessControlList and setRoleTypeByRole.
			this.sessionId = sessionId;
		}

		// Every constructor ends with a snapshot, so ans is never null for
		// restoreAdvancedNameSettings.
		saveAdvancedNameSettings();
		
	} 
	   

    /**
	 * Construct a representation of a restored navigation element that is used to edit
	 * a navigation node
	 */
	public PageVO(NavigationNode node) {
		super();
		
        // A restored node gets no parent, sibling or location lookups, and its bundle fields stay
        // null.
        setCreating(false);
        setNodeID(node.getNodeID());
        setOriginalModuleRef(node.getOriginalModuleRef());
        setModuleRef(node.getModuleRef());
        setFullname(node.getFullname());
        setTaskType(node.getTaskType());
        setFormPersistence(node.isFormPersistence());
        setStateMaintained(node.isStateMaintained());
        setTitle(node.getTitle());
        setType(node.getType());
        setRenderParams(node.getRenderParams());        
        setWscRole(node.getWscRole());
        setWscRoleType(node.getWscRoleType());
        setHidden(node.isWccmHidden());
        setUpdatedSecurityAtRuntime(node.isUpdatedSecurityAtRuntime());
        
        // Category members are copied only for node types 2 and 0.
        if (node.getType() == 2 || node.getType() == 0) {
        	List categories = node.getCategoryMembers();
        
	        CategoryService categoryService = null;	// Returned categoryService. 
			try {
				categoryService = (CategoryService)ServiceManager.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
	
				// copy the categoryMember to pageVO one by one
				for (Iterator iter = categories.iterator(); iter.hasNext();) {
					CategoryMember categoryMember = (CategoryMember) iter.next();
					addCategoryMember((CategoryMember) categoryMember.clone());
				}
			}catch(CoreException e) {
	            logger.logp(Level.WARNING, CLASSNAME, "cons", "Exception occurs: " + e);
			}
        }

        saveAdvancedNameSettings();
        
	}
	/**
	 * Saves the current advanced name settings to the cached object.
	 * This should be called when changes to the editing-mode are committed.
	 */
	public void saveAdvancedNameSettings() {
		this.ans = new AdvancedNameSettings();
		ans.setResBundleKey(this.getResBundleKey());
		ans.setResBundleLocation(this.getResBundleLocation());
		ans.setResBundleModuleRef(this.getResBundleModuleRef());
		ans.setUseAdvancedNls(this.isUseAdvancedNls());
	}
	
	
	/**
	 * Restores the advanced name settings from the cached object.
	 * This should be called when changes to the editing-mode are discarded.
	 */
	public void restoreAdvancedNameSettings() {
		this.setResBundleKey(this.ans.getResBundleKey());
		this.setResBundleLocation(this.ans.getResBundleLocation());
		this.setResBundleModuleRef(this.ans.getResBundleModuleRef());
		this.setUseAdvancedNls(this.ans.isUseAdvancedNls());
	}
	
	/**
	 * Returns the page parameters as a comma separated list of parameter names
	 * and values in the form name1=value1,name2,name3=value3,...
	 * 
	 * @return a comma separated list of navigation node parameter names and
	 *         values
	 */
	public String getRenderParamsAsString() {
		// Example: {a=1, b=""} gives "a=1,b". A blank value emits just the name. Order follows the
		// map's iteration. A null map gives "".
		String renderParamsAsString = "";

		if (this.getRenderParams() != null) {
			String paramValue = "";
			String paramName = "";

			StringBuilder result = new StringBuilder();
			for (Iterator iter = this.getRenderParams().entrySet().iterator(); iter
					.hasNext();) {
				Map.Entry pair = (Map.Entry) iter.next();
				paramName = (String) pair.getKey();
				paramValue = (String) pair.getValue();

				if (result.length() != 0) {
					result.append(",");
				}
				result.append(paramName);
				if (paramValue != null && !paramValue.trim().equals("")) {
					result.append("=");
					result.append(paramValue);
				}
			}
			renderParamsAsString = result.toString();
		}
		return renderParamsAsString;
	}
	
    /**
     * Get the access control list
     */
    public List getAccessControlList() {
		String methodName = "getAccessControlList";

		// If the accessControlList is set, it is returned as is;
		// otherwise the page permissions are looked up.
		if (accessControlList == null) {
			SecurityService securityService = null;
			List pageRoles = new ArrayList();
			// Get the roles for the portlet that already have assigned
			try { 
		        securityService = (SecurityService)ServiceManager.getService("com.ibm.isclite.service.security.SecurityService");
				pageRoles = securityService.getPagePermissions(getNodeID(), sessionId);
	            // if the portlet is a WSC node then make sure the
	            // all authenticated user role with the default role type is included
				if(getIsWscNode()) {
	                PageAccessControl allUsersRole = new PageAccessControl("all authenticated portal users", RoleType.getDefault().getName());
	                // Relies on PageAccessControl equality, so the all-users role is added at most
	                // once.
	                if (!pageRoles.contains(allUsersRole))
				    	pageRoles.add(allUsersRole);
	            }        
		    } catch (CoreException e) {
			    logger.logp(Level.WARNING,CLASSNAME,methodName,"Error getting the security service");			
			}
            return pageRoles;
		} else {
			logger.logp(Level.FINEST,CLASSNAME, methodName,	"The access control list for the portlet had been defined through the MCR portlet");
			return accessControlList;
		}
	}
    
    /**
     * Set the access control list
     */
    public void setAccessControlList(List list) {
		// The list must not be null and may hold only PageAccessControl items. Two entries (r1,
		// editor) and (r2, monitor) give "r1,r2" and "editor,monitor". An empty list gives "" for
		// both.
		String roles = "";
		String roleTypes = "";
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			PageAccessControl current = (PageAccessControl) iter.next();
			// The last entry gets no trailing delimiter. A role containing a comma would split
			// into two on the way back.
			roles += iter.hasNext() ? current.getApplicationRole() + ROLE_DELIMITER : current.getApplicationRole();
		    roleTypes += iter.hasNext() ? current.getRoleType() + ROLE_DELIMITER : current.getRoleType();
		}
		setWscRole(roles);
		setWscRoleType(roleTypes);
		
		this.accessControlList = list;
    }
    
    /**
     * Get the persistent behavior message bundle key
     */
    public String getPersistenceBehaviorBundleKey() {
    	return persistenceBehaviorBundleKey;
    }
    
    /**
     * Sets the persistence behavior bundle key from the page's persistence settings.
     */
    public void setPersistenceBehaviorBundleKey() {
    	
        // State maintenance takes precedence over form persistence.
        if (this.isStateMaintained()) {
        	persistenceBehaviorBundleKey = "jsp.message.page.edit.pagepersistence.clientside";
        } else if (this.isFormPersistence()) {
        	persistenceBehaviorBundleKey = "jsp.message.page.edit.pagepersistence.serverside";
        } else {
        	persistenceBehaviorBundleKey = "jsp.message.page.edit.pagepersistence.none";
        }
    }
    
    /**
     * Get the task type message bundle key
     */
    public String getTaskTypeBundleKey() {
    	return taskTypeBundleKey;
    }
    
    /**
     * Sets the task type bundle key from the page's task type.
     */
    public void setTaskTypeBundleKey() {
    	// Any other task type leaves the key unchanged, which is null if it was never set.
    	switch (getTaskType()) {
    		case 0:
    			taskTypeBundleKey = "jsp.message.page.edit.pagetasking.singletaskinfo";
    			break;
    		case 1:
    			taskTypeBundleKey = "jsp.message.page.edit.pagetasking.multitaskinfo";
    			break;
    		case 2:
    			taskTypeBundleKey = "jsp.message.page.edit.pagetasking.hiddentask";
    			break;
    		case 3:
    			taskTypeBundleKey = "jsp.message.page.edit.pagetasking.modaltask";
    			break;
    	}
    }
    
    /**
     * Is the resource type SYSTEM_MODIFIED.
     */
    public boolean isRestorable() {
    	boolean flag = false;    	
    	// True only when the page type is SYSTEM_MODIFIED. The page type must be set, or this throws.
    	if (this.getPageType().getValue() != ResourceType.STATIC.getValue()) {
        	if (this.getPageType().getValue() == ResourceType.SYSTEM_MODIFIED.getValue()) {
        		flag = true;
        	}
    	}
    	return flag;
    }
    
    /**
     * True if the page type is SYSTEM or SYSTEM_MODIFIED *and* 
     * the page is not being created.
     */
    public boolean isShowRestoreButton() {
    	// The page type must be set. New pages never show the button.
    	if ((this.getPageType().getValue() != ResourceType.SYSTEM.getValue()
    	        && this.getPageType().getValue() != ResourceType.SYSTEM_MODIFIED.getValue()) ||
    	    this.isCreating()) {
    		return false;
    	}
    	return true;
    }
    
	/**
	 * @return Returns the tree.
	 */
	public String getSerializedTree() {
		return serializedTree;
	}
	
	/**
	 * @param serializedTree The tree to set.
	 */
	public void setSerializedTree(String serializedTree) {
		this.serializedTree = serializedTree;
	}
	
	/**
	 * @return Returns the location.
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * @param location The location to set.
	 */
	public void setLocation(String location) {
		this.location = location;
	}
	
	/**
	 * @return Returns the parentNodeId.
	 */
	public String getParentNodeId() {
		return parentNodeId;
	}
	
	/**
	 * @param parentNodeId The parentNodeId to set.
	 */
	public void setParentNodeId(String parentNodeId) {
		this.parentNodeId = parentNodeId;
	}
	
	/**
	 * @return Returns the upperSibling.
	 */
	public String getUpperSibling() {
		return upperSibling;
	}
	
	/**
	 * @param upperSibling The upperSibling to set.
	 */
	public void setUpperSibling(String upperSibling) {
		this.upperSibling = upperSibling;
	}
	
	/**
	 * Get alreadyAssignedRoles
	 */
	public List getAlreadyAssignedRoles() {
		List roles = new ArrayList();
		// May trigger a security service lookup each call when no list has been set.
		List accessControlList = getAccessControlList();
		for (Iterator iter = accessControlList.iterator(); iter.hasNext();) {
			AccessControl current = (AccessControl) iter.next();
			roles.add(current.getApplicationRole());
		}
		return roles;
	}
	
	/**
	 * roleSectionExpanded is used to know / control when the role section is expanded
	 */
	public boolean isRoleSectionExpanded() {
		return roleSectionExpanded;
	}
	
	public void setRoleSectionExpanded(boolean sectionExpanded) {
		this.roleSectionExpanded = sectionExpanded;
	}
	
	/**
	 * viewSectionExpanded is used to know / control when the view section is expanded
	 */
	public boolean isViewSectionExpanded() {
		return viewSectionExpanded;
	}
	
	public void setViewSectionExpanded(boolean sectionExpanded) {
		this.viewSectionExpanded = sectionExpanded;
	}
	
	/**
	 * isCreating is used to know if we are creating a new page or not
	 */
	public boolean isCreating() {
		return creating;
	}
	
	public void setCreating(boolean creating) {
		this.creating = creating;
	}
	
	/**
	 * Set the page Role Type by AppRole
	 */
	public void setRoleTypeByRole(String appRole) {
		// A null or empty role clears the role type to "" without any lookup.
		if (appRole != null && !appRole.equals("")) {
			this.roleType = super.getNodeRoleTypeForAppRole(appRole, sessionId);
		} else {
			this.roleType = "";
		}
	}
	public void setRoleType(String roleType) {
		this.roleType = roleType;
	}
   
	/**
	 * Get a list of all roles
	 */
    public List getAllRoleTypes() {
    	return RoleType.getRoleTypes();
    }
    

    
    /**
	 * Gets the roleType that is currently selected
	 */
	public String getRoleType() {
		return roleType;
	}
	
	
	/**
	 * Get initialDefinedRoles
	 */
	public List getInitialDefinedRoles() {

		return null;
	}
	
	/**
	 * Set initialDefinedRoles
	 * @param definedRoles
	 */
	public void setInitialDefinedRoles(List definedRoles) {
		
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
	
	// Takes roles that are stored in the Page's wscRoles and wscRoleTypes and formats them into a list of PageAccessControl items
	public List getWscRolesAsPageAccessControlList() {
		List accessList = new ArrayList();			
		if (getWscRole() == null || getWscRole().length() == 0) {
			return accessList;		
		}
		String[] allRoles = getWscRole().split(ROLE_DELIMITER);
		boolean hasRoleTypes = (getWscRoleType() != null);
		String[] allRoleTypes = null;
		if (hasRoleTypes) {
			allRoleTypes = getWscRoleType().split(ROLE_DELIMITER);
		}		
		// Used for every entry only when wscRoleType is null.
		String roleType = RoleType.getDefault().getName();
		for (int ii = 0; ii < allRoles.length; ii++) {
			String role = allRoles[ii];
			if (hasRoleTypes) {
				roleType = allRoleTypes[ii];
			}					
			accessList.add(new PageAccessControl(role, roleType));
		}
		return accessList;
	}
	
	/**
	 * Determine whether this is a core page
	 * @return True if the page type is static
	 */
	public boolean isCorePage(){		
		if(this.getPageType().equals(ResourceType.STATIC))
			return true;
		return false;
	}
	

	
 	/**
 	 * @return short title (trimmed-down plus ellipses)
 	 */
 	public String getShortTitle() {
 		int maxLength = 33; // Max length of the title, chop plus ellipsis title if necessary
 		// The title must be set. Its toString() is shortened to 33 with "..." as the marker.
 		return PortletUtils.shorten(super.getTitle().toString(), maxLength, "...");
 	}

	public String getNameField() {
		return nameField;
	}

	public void setNameField(String nameField) {
		this.nameField = nameField;
	}
	
	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	/** True if being created */
	private boolean creating;
	
	protected String nameField;
	
	/** the role type */
	private String roleType;
	
	/** The id of page that is being created */
	private String pageId;
	
}
