/*
 * Builds the lists of portlets shown by a portlet-management page and holds that page's per-user
 * state: the selected parent page, the edited portlet, paging, the roles tree and the locale.
 * getPagePortlets needs portletParentId, moduleRefOfSelectedPortletParent and sessionId set first,
 * and uses them to read one page from the topology service. It then turns each of that page's
 * portlet names into a PortletVO through the portlet entity service. getUncategorizedPortlets
 * builds PortletVOs from the entity service's uncategorized list in the same way. Lookup failures
 * are logged, and the caller gets an empty or shorter list instead of an exception.
 */
package com.ibm.isclite.portlet.manageportlets;

import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.portletentities.PortletEntity;
import com.ibm.isclite.common.tree.TreeNode;
import com.ibm.isclite.portlet.IAvailableRoles;
import com.ibm.isclite.portlet.IPaging;
import com.ibm.isclite.portlet.IRelatedTask;
import com.ibm.isclite.portlet.MasterBeanImpl;
import com.ibm.isclite.portlet.PagingImpl;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTask;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityService;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityWrapper;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.isclite.service.portletregistry.PortletModuleBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mostly plain state set by the caller; only the two list builders do any service work.
 */
public class ManagePortletsBean extends MasterBeanImpl implements IRelatedTask,
        IAvailableRoles {

    private static Logger logger = Logger.getLogger(ManagePortletsBean.class.getName());
    private static final String CLASSNAME = ManagePortletsBean.class.getName();

    // paging for the role section of a single portlet
    private IPaging portletRoleMembershipPaging = new PagingImpl();

    // the portlet currently being edited
    private PortletVO editedPortlet;

    /**
     * Only stored and returned here; nothing in this class fills or reads it.
     */
    private List portletAccessControlList;

    /**
     * Module half of the page key that getPagePortlets passes to the topology service.
     */
    private String moduleRefOfSelectedPortletParent;

    /**
     * Page id of the selected parent; getPagePortlets reads it and also stamps it on each
     * PortletVO as its pageRef.
     */
    private String portletParentId;

    private List availableApplicationRoles;

    private RelatedTask[] relatedTasks;

    /**
     * Passed to the topology page lookup and to every PortletVO built here, which use it for
     * security and navigation lookups.
     */
    private String sessionId;

    private TreeNode pagesTreeRoot;

    private boolean uncategorizedPortletsExpanded;

    private String editingItemTypeName;

    private Locale locale;

    public List getAllRoleTypes() {
        return RoleType.getRoleTypes();
    }

    public List getAllModules() {
        return PortletUtils.getAllModuleIds();
    }

    /**
     * Returns one PortletVO per portlet name on the selected page, in the page's order. If the
     * page is missing, the result is empty. If a lookup throws partway through, the entries built
     * so far are kept and returned, because the catch below only logs.
     */
    public List getPagePortlets() {
        String methodName = "getPagePortlets";

        List result = new ArrayList();

        TopologyService topologySrv = null;
        PortletEntityService ver3PortletService = null;
        String moduleRef = null;
        String pageRef = null;

        try {
            // get Topology Service
            Object svcObj = ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
            topologySrv = (TopologyService) svcObj;

            // get Ver3 Portlet Service
            svcObj = ServiceManager
                    .getService(com.ibm.isclite.service.datastore.portletentities.PortletEntityService.class
                            .getName());
            ver3PortletService = (PortletEntityService) svcObj;


            pageRef = getPortletParentId();
            moduleRef = getModuleRefOfSelectedPortletParent();

            // Reads getPortletParentId and getModuleRefOfSelectedPortletParent, so both setters
            // must be called before this method.
            Page page = topologySrv.getPage(moduleRef, pageRef, this.getSessionId());

            if (page == null) {
                logger
                        .logp(Level.WARNING,
                                CLASSNAME,
                                methodName,
                                "Cannot retrieve the page: " + pageRef + ". Return no portlet entities for that page");
                return result;
            }

            List pagePortlets = page.getPortlets();
            for (Iterator iter = pagePortlets.iterator(); iter.hasNext();) {
                String portletUniqueName = (String) iter.next();

                PortletModuleBean portletEntity = ver3PortletService
                        .getPortletEntity(portletUniqueName);
                PortletEntity portEntity = portletEntity.getPortletEntity();

                // Names with no stored entity are logged and skipped rather than ending the loop.
                if (portEntity == null) {
                    logger.logp(Level.WARNING, CLASSNAME, methodName,
                            "Cannot retrieve the portlet entity: " + portletUniqueName);
                    continue;
                }
                Text titleText = portEntity.getTitle();
                // Each PortletVO constructor queries the security service for the portlet's ACL,
                // so a page with n portlets causes n such queries here.
                PortletVO portletVO = new PortletVO(portletUniqueName, portletEntity
                        .getModuleRef(), getSessionId(), titleText);

                // Only page portlets get a pageRef; PortletVOs built by getUncategorizedPortlets
                // leave it null.
                portletVO.setPageRef(pageRef);
                result.add(portletVO);
            }
        }

        catch (Exception e) {
            // Catches Exception, not only CoreException, so failed casts and runtime errors from
            // the services also end up here.
            logger.logp(Level.WARNING, CLASSNAME, methodName,
                    "Cannot retrieve the portlet entities for page " + pageRef);

        }

        return result;
    }

    /**
     * Unlike getPagePortlets, a CoreException here throws away any partial result and returns a
     * new empty list. Other exceptions are not caught and reach the caller.
     */
    public List getUncategorizedPortlets() {
        String methodName = "getUncategorizedPortlets";

        PortletEntityService ver3PortletService = null;

        PortletEntityWrapper portletEntityWrapper = null;

        List result = new ArrayList();
        List uncategorizedPortlets = new ArrayList();

        try {
            // get Ver3 Portlet Service
            Object svcObj = ServiceManager
                    .getService(com.ibm.isclite.service.datastore.portletentities.PortletEntityService.class
                            .getName());
            ver3PortletService = (PortletEntityService) svcObj;

            // Each element is cast to PortletEntityWrapper below; the unique name comes from the
            // wrapped entity and the module ref from the wrapper.
            uncategorizedPortlets = ver3PortletService.getUncategorizedPortlets();

            for (Iterator iter = uncategorizedPortlets.iterator(); iter.hasNext();) {

                portletEntityWrapper = (PortletEntityWrapper) iter.next();
                Text titleText = portletEntityWrapper.getPortletEntity().getTitle();
                // No pageRef is set here, so these value objects report a null page.
                PortletVO portletVO = new PortletVO(portletEntityWrapper.getPortletEntity()
                        .getUniqueName(), portletEntityWrapper.getModuleRef(),
                        getSessionId(), titleText);

                result.add(portletVO);
            }
        }

        catch (CoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, methodName,
                    "Exception while getting uncategorized portlets: " + e.getMessage());

            return new ArrayList();
        }

        return result;
    }

    /**
     * Only holds what a caller set; this class never computes the roles.
     */
    public List getAvailableApplicationRoles() {
        return this.availableApplicationRoles;
    }

    public void setAvailableApplicationRoles(List appRoles) {
        this.availableApplicationRoles = appRoles;
    }

    public PortletVO getEditedPortlet() {
        return editedPortlet;
    }

    public void setEditedPortlet(PortletVO editedPortlet) {
        this.editedPortlet = editedPortlet;
    }

    public String getModuleRefOfSelectedPortletParent() {
        return moduleRefOfSelectedPortletParent;
    }

    public void setModuleRefOfSelectedPortletParent(String moduleRef) {
        this.moduleRefOfSelectedPortletParent = moduleRef;
    }

    public List getPortletAccessControlList() {
        return portletAccessControlList;
    }

    public void setPortletAccessControlList(List acl) {
        this.portletAccessControlList = acl;
    }

    public String getPortletParentId() {
        return portletParentId;
    }

    public void setPortletParentId(String portletParentId) {
        this.portletParentId = portletParentId;
    }

    public IPaging getPortletRoleMembershipPaging() {
        return portletRoleMembershipPaging;
    }

    public void setPortletRoleMembershipPaging(IPaging portletRoleMembershipPaging) {
        this.portletRoleMembershipPaging = portletRoleMembershipPaging;
    }

    public RelatedTask[] getRelatedTasks() {
        return relatedTasks;
    }

    public void setRelatedTasks(RelatedTask[] value) {
        this.relatedTasks = value;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isUncategorizedPortletsExpanded() {
        return uncategorizedPortletsExpanded;
    }

    public void setUncategorizedPortletsExpanded(boolean uncategorizedPortletsExpanded) {
        this.uncategorizedPortletsExpanded = uncategorizedPortletsExpanded;
    }

    public TreeNode getPagesTreeRoot() {
        return pagesTreeRoot;
    }

    public void setPagesTreeRoot(TreeNode pagesTreeRoot) {
        this.pagesTreeRoot = pagesTreeRoot;
    }

    public String getEditingItemTypeName() {
        return editingItemTypeName;
    }

    public void setEditingItemTypeName(String editingItemTypeName) {
        this.editingItemTypeName = editingItemTypeName;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
