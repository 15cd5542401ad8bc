/*
 * Holds one portlet for editing: its names, module, session, title, resource-bundle naming
 * settings and access control list. The constructor takes a deep copy of the portlet's current ACL
 * from the security service, so edits change this object's list and not the service's. It also
 * derives the resource-bundle fields from the title's NLS reference and snapshots them into an
 * AdvancedNameSettings, which restoreAdvancedNameSettings can later reapply. A copy workflow runs
 * on copyPending: setCopyPending(true) must come before setOriginalUniqueName, which ignores its
 * argument otherwise, and copyACLfromOriginal then replaces the ACL with copies of the original
 * portlet's permissions. getPageMembers finds the navigation nodes of the pages that contain
 * windows of this portlet.
 */
package com.ibm.isclite.portlet.manageportlets;

import com.ibm.isc.datastore.TitleServiceException;
import com.ibm.isc.datastore.exceptions.PortletEntityNotFoundException;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.portletentities.PortletEntity;
import com.ibm.isc.wccm.portletentities.PortletWindowIdentifier;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.portlet.AdvancedNameSettings;
import com.ibm.isclite.portlet.IValueObject;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.customizer.util.CustomizerUtil;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.AccessControl;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PortletAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityService;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.isclite.service.security.SecurityService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PortletVO implements IValueObject {

    private static String CLASSNAME = PortletVO.class.getSimpleName();

    private static Logger logger = Logger.getLogger(PortletVO.class.getName());

    /**
     * Module the resource bundle is looked up in; the constructor sets "" unless the title carries
     * an NLS reference.
     */
    private String resBundleModuleRef;

    private String resBundleKey;

    private String resBundleLocation;

    private boolean useAdvancedNls;

    /**
     * Snapshot of the four resource-bundle fields, taken at the end of the constructor, so it is
     * never null afterwards.
     */
    private AdvancedNameSettings ans;

    // list of PortletAccessControl
    private List accessControlList;

    private boolean roleSectionExpanded;

    private String moduleRef;

    private String sessionId;

    private String uniqueName;

    private Text title;

    /**
     * Only stored; getTitle(Locale) computes a localized title on its own and does not read this.
     */
    private String displayTitle;

    private String pageRef;

    /**
     * Set once in the constructor from the customizer exclude list.
     */
    private boolean portletCanBeCopied;
    
    /**
     * Gates getPageMembers, getOriginalUniqueName, setOriginalUniqueName and copyACLfromOriginal.
     */
    private boolean copyPending;
    
    private String originalUniqueName;
    
    /**
     * Decided by the name prefix alone, separately from copyPending; "copy.myPortlet" gives true
     * and "myPortlet" gives false.
     */
    public boolean isCopied() {
        return uniqueName.startsWith("copy.");
    }
    
    /**
     * A non-null list makes getAccessControlList return it from then on; null makes it query the
     * security service again.
     */
    public void setAccessControlList(List list) {
    	accessControlList = list;
    }
    
    /**
     * uniqueName and sessionId must be assigned before getAccessControlList runs below, because
     * with the field still null that call queries the security service using them.
     */
    public PortletVO(String name, String moduleRef, String sessionId, Text title) {

		PortletAccessControl accCtl = null;

        this.moduleRef = moduleRef;
        this.sessionId = sessionId;
        this.uniqueName = name;
        
        // store a copy of the original portlet's ACL

        List immutableACLcopy = getAccessControlList();
        // Each entry is rebuilt with the PortletAccessControl copy constructor, so the list kept
        // here is a distinct list with distinct entries.
        List deepCopy = new ArrayList();
        Iterator iterator = immutableACLcopy.iterator();
        
        while (iterator.hasNext()) {
        	accCtl = (PortletAccessControl) iterator.next();
        	deepCopy.add(new PortletAccessControl(accCtl));
        }
        
        // After this, getAccessControlList returns this copy instead of querying the service.
        setAccessControlList(deepCopy);
         
        // Arrays.binarySearch only gives a defined result if portletExcludeList is sorted. A
        // negative result means the name is absent, so the portlet can be copied; a match at any
        // index marks it as not copyable.
        if (Arrays.binarySearch(CustomizerUtil.portletExcludeList, name) < 0) {
            setPortletCanBeCopied(true);
        } else {
            setPortletCanBeCopied(false);
        }

        // by default, no parameters defined for the resource bundle

        setResBundleKey("");
        setResBundleLocation("");
        setResBundleModuleRef("");
        setUseAdvancedNls(false);

        this.title = TitleUtil.copyText(title);
        
        // Example: an NLS reference with module ref "  " trims to empty, so the portlet's own
        // moduleRef is used. The key and location are copied as given and can be null.
        if ( (title != null) && (title.getNlsRef() != null) ) {
	        if (title.getNlsRef().getModuleRef() != null && !title.getNlsRef().getModuleRef().trim().equals("")) {
	            setResBundleModuleRef(title.getNlsRef().getModuleRef());
	        } else {
	        	//the title doesn't define a module ref,
	        	//default it to the module where the portlet belongs to
	            setResBundleModuleRef(getModuleRef());
	        }
	
	        setResBundleKey(title.getNlsRef().getKey());
	        setResBundleLocation(title.getNlsRef().getLocationName());
	        setUseAdvancedNls(true);
        }
            
        // Done last so the snapshot holds the values derived from the title and not the ""
        // defaults.
        saveAdvancedNameSettings();
    }

    /**
     * Replaces the snapshot with the current four field values; call it to commit edits that
     * restoreAdvancedNameSettings should keep.
     */
    public void saveAdvancedNameSettings() {
        ans = new AdvancedNameSettings();
        ans.setResBundleKey(getResBundleKey());
        ans.setResBundleLocation(getResBundleLocation());
        ans.setResBundleModuleRef(getResBundleModuleRef());
        ans.setUseAdvancedNls(isUseAdvancedNls());

    }

    /**
     * Puts back the four values from the last save, undoing edits made since then.
     */
    public void restoreAdvancedNameSettings() {
        setResBundleKey(ans.getResBundleKey());
        setResBundleLocation(ans.getResBundleLocation());
        setResBundleModuleRef(ans.getResBundleModuleRef());
        setUseAdvancedNls(ans.isUseAdvancedNls());
    }

    public String getUniqueName() {
        return this.uniqueName;
    }
    
    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }
    
    /**
     * With no stored list, asks the security service on every call and does not keep the result. A
     * CoreException or a missing portlet entity gives a new empty list. Otherwise it returns the
     * stored list itself, so callers that change it change this object's ACL.
     */
    public List/* <PortletAccessControl> */getAccessControlList() {
    	
    	String methodName = "getAccessControlList";
    	
    	
    	if (accessControlList == null) {
    	
	        SecurityService secSrv = null;
	        try {
	            Object svcObj = ServiceManager.getService(SecurityService.class.getName());
	            secSrv = (SecurityService) svcObj;
            return secSrv.getPortletPermissions(
                    this.getUniqueName(), sessionId);
	        } catch (CoreException e) {
	            // can't access security service, return an empty list
	            logger.logp(Level.WARNING, CLASSNAME, methodName,
	                    "Error getting the security service");
	            return new ArrayList();
	        } catch (PortletEntityNotFoundException e) {
	            // portlet does not exist
	            logger.logp(Level.WARNING, CLASSNAME, methodName, e.getMessage());
	            return new ArrayList();
	        }
    	} else {
    		//the accessControlList was requested while portlet ACL was defined in MCR
	       	logger.logp(Level.FINEST,
	                    CLASSNAME,
	                    methodName,
	                    "The access control list for the portlet had been defined through the MCR portlet");
	   		return accessControlList;
    	}
    }

    
    public String getModuleRef() {
        return moduleRef;
    }

    public void setModuleRef(String moduleRef) {
        this.moduleRef = moduleRef;
    }

    /**
     * One application role per ACL entry, in ACL order; duplicates are kept.
     */
    public List/* <String> */getAlreadyAssignedRoles() {

        List accList = getAccessControlList();
        AccessControl acl = null;
        List roles = new ArrayList();
        for (Iterator iterator = accList.iterator(); iterator.hasNext();) {
            acl = (AccessControl) iterator.next();
            roles.add(acl.getApplicationRole());
        }
        return roles;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns an empty list at once while a copy is pending, or if a service lookup fails.
     * Otherwise it returns one navigation node for each portlet window whose page is in the
     * session's navigation tree.
     */
    public List getPageMembers() {
        String methodName = "getPageMembers";
        PortletEntityService portletService = null;
        NavigationService navSvc = null;
        TopologyService topologySrv = null;
        List memberOfPages = new ArrayList();
                
        PortletEntity portletEntity = null;
        
        // there is no persistent copy of the portlet: skip looking for it in other pages
        if (this.copyPending)
        		return memberOfPages;

        try {
            // get Portlet Service
            Object svcObj = ServiceManager
                    .getService(com.ibm.isclite.service.datastore.portletentities.PortletEntityService.class
                            .getName());
            portletService = (PortletEntityService) svcObj;

            // get Nav Service
            svcObj = ServiceManager.getService(NavigationService.class.getName());
            navSvc = (NavigationService) svcObj;

            // get Topology Service
            svcObj = ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
            topologySrv = (TopologyService) svcObj;

            // get Portlet entity
            portletEntity = portletService.getPortletEntity(uniqueName, moduleRef);

        } catch (CoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, methodName,
                    "Error getting the services" + e.getMessage());
            return memberOfPages;

        }

        // The navigation tree is read from the session attribute for this sessionId.
        NavigationTree tree = (NavigationTree) navSvc.getSession(sessionId).getAttribute(
                Constants.NAVIGATION_TREE);

        if (portletEntity.getPortletWindowIdentifier() != null) {
            for (Iterator iter = portletEntity.getPortletWindowIdentifier().iterator(); iter
                    .hasNext();) {
                PortletWindowIdentifier window = (PortletWindowIdentifier) iter.next();
                String windowName = window.getUniqueName();
                // The topology service maps the window name to a page window id, and the part
                // before the first "-SPSVS-" is used as the node id; "abc-SPSVS-xyz" gives "abc",
                // and a name without the separator is used whole.
                String winID = topologySrv.getModNavPgWinNamefromPIIToModuleNavLayoutWindowName(windowName);
                String winID1 = winID.split("-SPSVS-")[0];
                
                NavigationNode node = tree.getNavigationNode(winID1);
                
                // Windows with no matching node are skipped. A node is added once for each window
                // that maps to it, so two windows on the same page add that node twice.
                if (node != null)
                    memberOfPages.add(node);
            }
        }

        return memberOfPages;
    }

    public boolean isRoleSectionExpanded() {
        return roleSectionExpanded;
    }

    public void setRoleSectionExpanded(boolean roleSectionExpanded) {
        this.roleSectionExpanded = roleSectionExpanded;
    }

    /**
     * Always returns null, and the setter below ignores its argument, so no initial roles are
     * held.
     */
    public List /*<String>*/getInitialDefinedRoles() {
        return null;
    }

    public void setInitialDefinedRoles(List aList) {}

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

    public String getDisplayTitle() {
        return displayTitle;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public String getPageRef() {
        return pageRef;
    }

    public void setPageRef(String pageRef) {
        this.pageRef = pageRef;
    }

    public boolean isPortletCanBeCopied() {
        return portletCanBeCopied;
    }
    
    public void setPortletCanBeCopied(boolean canBeCopied) {
        this.portletCanBeCopied = canBeCopied;
    }

    public boolean isCopyPending() {
		return this.copyPending;
	}

	public void setCopyPending(boolean b) {
		this.copyPending = b;
	}

    // title used for display purposes
    public Text getTitle() {
        return this.title;
    }
    
    // return title localized for the given locale
    public String getTitle(Locale locale) {
    	// If the title service fails, the unique name is shown instead of a title.
    	String theTitle;
    	try {
    		theTitle = TitleUtil.getTitle(locale, this.getTitle(), this.getModuleRef());
    	} catch (TitleServiceException e) {
			theTitle = this.getUniqueName();
		}
	    return theTitle;
    }

    public void setTitle(Text title) {
        this.title = title;
    }
    
    /**
     * Outside a pending copy, this logs a warning and returns the current unique name instead.
     */
    public String getOriginalUniqueName() {
    		if (this.copyPending)
    				return this.originalUniqueName;
    		else 
    		{
    				logger.log(Level.WARNING,
    								"incorrect usage of PortletVO.getOriginalUniqueName()");
    			return this.uniqueName;
    		}
	}

	/**
	 * Has no effect unless copyPending is already true, so call setCopyPending(true) first.
	 */
	public void setOriginalUniqueName(String originalUniqueName) {
		if (copyPending)
			this.originalUniqueName = originalUniqueName; 
	}
    
	//copies the ACL list from the original portlet entity
	public void copyACLfromOriginal() {
		// Does nothing unless a copy is pending and the original name is set. If the security
		// service or the original portlet cannot be found, the failure is logged and the current
		// ACL is left as it was.
		String methodName = "copyACLfromOriginal";
		if (!copyPending || originalUniqueName == null)
				return;
		else 
		{
			List newACL = null;
	        SecurityService secSrv = null;
	        try {
	            Object svcObj = ServiceManager.getService(SecurityService.class.getName());
	            secSrv = (SecurityService) svcObj;
	            List originalPortletACL = secSrv.getPortletPermissions(originalUniqueName, sessionId);
	            newACL = new ArrayList();
				   // Entries are rebuilt with the copy constructor, so the copy's ACL does not
				   // share entry objects with the list returned for the original.
				   for (Iterator iter = originalPortletACL.iterator(); iter.hasNext();) {
					   PortletAccessControl element = (PortletAccessControl)iter.next();
					   newACL.add(new PortletAccessControl(element));
				   }
				   
				   setAccessControlList(newACL);
				   
	        } catch (CoreException e) {
	            // can't access security service
	            logger.logp(Level.WARNING, CLASSNAME, methodName,
	                    "Error getting the security service");
	        } catch (PortletEntityNotFoundException e) {
	            // portlet does not exist
	            logger.logp(Level.WARNING, CLASSNAME, methodName, e.getMessage());
	        }			
		}		
	}

}
