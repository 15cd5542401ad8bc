/*
 * Runs the console's page-management screens. They list the navigation tree and let the user edit
 * pages, folders and external URL entries (titles, locations, role access lists and view
 * memberships), create pages and folders, and delete selected items after a confirmation step.
 * Each action request goes through createMasterBean, which builds a fresh ManagePagesBean and
 * branches first on the submitting form's name, then on which button parameter is present. The
 * branch changes the value objects kept in the portlet session and stores the next JSP name under
 * "manageconsoleresources". doView includes that JSP, building a bean first when the session has
 * none. The navigation tree lives in the HTTP session that the navigation service returns for the
 * portlet session id, and edits are written through the navigation, favorite and topology
 * services.
 */
package com.ibm.isclite.portlet.managepages;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.DatastoreUtil;
import com.ibm.isc.datastore.runtime.CategoryMember;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.ha.runtime.RepositoryManagerFactory;
import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.BasePackage;
import com.ibm.isc.wccm.base.NlsString;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.base.impl.BasePackageImpl;
import com.ibm.isclite.common.util.TaskbarUtil;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbImpl;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbItem;
import com.ibm.isclite.portlet.util.breadcrumbs.IBreadcrumbs;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTaskManager;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.customizer.PageUnit;
import com.ibm.isclite.runtime.customizer.util.CustomizerUtil;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.AccessControl;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PageAccessControl;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.favorite.FavoriteService;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.portal.ObjectID;
import com.ibm.portal.dynamicui.DynamicUICtrl;
import com.ibm.portal.dynamicui.DynamicUIManagementException;
import com.ibm.portal.help.EclipseHelp;
import com.ibm.portal.portlet.service.DynamicUIManagerFactoryService;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.portlet.service.PortletServiceUnavailableException;
import com.ibm.portal.portlet.service.URLGeneratorFactoryService;
import com.ibm.portal.propertybroker.property.PropertyValue;
import com.ibm.portal.propertybroker.service.PropertyBrokerService;
import com.ibm.portal.propertybroker.service.PropertyFactory;
import com.ibm.portal.state.EngineURL;
import com.ibm.portal.state.exceptions.StateException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.portlet.ReadOnlyException;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.portlet.ValidatorException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.emf.ecore.EPackage;

/**
 * Provides facilities for managing pages.
 */
public class ManagePagesPortlet extends GenericPortlet {
	private static Logger logger = Logger.getLogger(ManagePagesPortlet.class.getName());
	private static final String CLASSNAME = ManagePagesPortlet.class.getName();
	/**
	 * Portlet-session key for the list of node IDs queued by the remove request. The list waits
	 * there until a ButtonConfirm request deletes those nodes or a ButtonCancelConfirm request
	 * discards them.
	 */
	private static final String CONFIRMATION_WAITING_LIST = "awaiting_confirmation";
	
	private PortletConfig config;
	/**
	 * Filled in init from JNDI. It stays null when the lookup or the service retrieval fails,
	 * because init only logs those failures. The new-page branch of createMasterBean uses it to
	 * get a dynamic UI controller.
	 */
	private DynamicUIManagerFactoryService dynamicUIManagerFactoryService;
	private URLGeneratorFactoryService urlGeneratorFactoryService;
	
	/**
	 * Obtained by asking the property broker service home for PropertyBrokerService and casting
	 * the result to PropertyFactory. It stays null on any lookup failure, like the other two
	 * service fields.
	 */
	private PropertyFactory propertyFactoryService;
	/**
	 * Extension point name passed to getDynamicUICtrl when a new page is created from the listing
	 * view.
	 */
	private String extPoint = "isc.tasklaunch";  
	/**
	 * Looks up three portlet services in the order property broker, dynamic UI manager factory,
	 * URL generator factory, each under "portletservice/" followed by the service interface name.
	 * A missing home is logged at FINE and its field stays null. A NamingException or
	 * PortletServiceUnavailableException ends the remaining lookups. For example, a
	 * NamingException on the first lookup leaves all three fields null, and init still returns
	 * normally.
	 */
	public void init(PortletConfig config) throws PortletException {
		// GenericPortlet keeps the config here, and getPortletContext in doView depends on that,
		// so this call has to come before anything else.
		super.init(config);
		try {
			this.config = config;
			Context ctx = new InitialContext();

			// Each lookup reuses the same InitialContext. The home returned is asked for the
			// concrete service by its interface class.
			PortletServiceHome serviceHome = (PortletServiceHome) ctx
					.lookup("portletservice/com.ibm.portal.propertybroker.service.PropertyBrokerService");
			if (serviceHome == null) {
				logger.log(Level.FINE, "no PropertyBrokerService Home");
			} else {
				propertyFactoryService = (PropertyFactory) serviceHome
						.getPortletService(PropertyBrokerService.class);
			}
			 logger.log(Level.FINE, "propertyBrokerService="+propertyFactoryService); 
			// serviceHome is reassigned for the next lookup. A null home here therefore does not
			// depend on the earlier result.
			serviceHome = (PortletServiceHome) ctx
					.lookup("portletservice/com.ibm.portal.portlet.service.DynamicUIManagerFactoryService");
			if (serviceHome == null) {
				logger.log(Level.FINE, "no dynamicUIManagerFactoryService Home");
			} else {
				dynamicUIManagerFactoryService = (DynamicUIManagerFactoryService) serviceHome
						.getPortletService(DynamicUIManagerFactoryService.class);
			}
			 logger.log(Level.FINE, "dynamicUIManagerFactoryService="+dynamicUIManagerFactoryService); 
			 serviceHome = (PortletServiceHome) ctx
						.lookup("portletservice/com.ibm.portal.portlet.service.URLGeneratorFactoryService");
				if (serviceHome == null) {
					logger.log(Level.FINE, "no urlGeneratorFactoryService Home");
				} else {
					 urlGeneratorFactoryService = (URLGeneratorFactoryService) serviceHome
							.getPortletService(URLGeneratorFactoryService.class);
				}
				 logger.log(Level.FINE, "urlGeneratorFactoryService="+urlGeneratorFactoryService); 
		} catch (NamingException e) {
			logger.log(Level.FINE, "Naming Exception: " + e);
		} catch (PortletServiceUnavailableException e) {
			logger.log(Level.FINE, "Portlet Service Unavailable Exception failure: " + e);
		}
		
	}	
	
	/**
	 * In Help mode, displays the help topic for this task.
	 */
	protected void doHelp(RenderRequest rrequest, RenderResponse rresponse) throws PortletException, IOException {
		// Shows a fixed help topic for every help request, with entering and exiting trace records
		// around the call to EclipseHelp.portletHelp.
		String methodName = "doHelp(RenderRequest,RenderResponse)";
		logger.entering(CLASSNAME, methodName);
		EclipseHelp.portletHelp(rrequest, rresponse, "com.ibm.isc.help/mg_pages.html");
		logger.exiting(CLASSNAME, methodName);
	}
	
	/**
	 * Renders the portlet view.
	 * 
	 * @param request
	 *            the client request for this portlet
	 * @param response
	 *            the portlet's response to the client request
	 */
	public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
	    // The response takes the content type the portal asked for before the JSP writes anything.
	    response.setContentType(request.getResponseContentType());

	    PortletSession session = request.getPortletSession();
	    // The session has no bean on the first render, and after the new-page action removes it
	    // before redirecting. createMasterBean then builds one. When no form name parameter comes
	    // with the request, that means the listing state is loaded and the breadcrumb trail is
	    // reset.
	    if (session.getAttribute("portletMasterBean") == null) {
			createMasterBean(request,response);
	    }
	    
	    //if no view was chosen, dispatch to the all pages view.  
	    String viewName = null; 
	    // Names a JSP relative to /jsp/managepages/. Values such as "../selectAppRoles.jsp" reach
	    // shared JSPs one directory up. When nothing has been chosen yet, the listing page is
	    // shown.
	    viewName = (String) session.getAttribute("manageconsoleresources");
	    if (viewName == null) {
			viewName = "allPages.jsp";
	    }
	    // PortletUtils prepares the request before the include, so the chosen JSP finds whatever
	    // it expects.
	    PortletUtils.loadViewPrerequisites(request);
	    getPortletContext().getRequestDispatcher("/jsp/managepages/" + viewName).include(request, response);
	}//end-doView
	

	/**
	 * Every action rebuilds the master bean. The return value is not needed here because
	 * createMasterBean already puts the bean into the portlet session.
	 */
	public void processAction(ActionRequest actionRequest, ActionResponse actionResponse) throws PortletException,
			IOException {
		createMasterBean(actionRequest, actionResponse);
	}
     
	/**
	 * Create Master Bean.
	 * @param request, response - the portlet request and response
	 * @return ManagePagesBean.
	 */
	public ManagePagesBean createMasterBean(PortletRequest request,PortletResponse response) {
		// Builds the bean for the next render and performs the action the request asks for. The
		// form name picks the screen, and the first button parameter found in each form's if-chain
		// picks the action. Most branches finish by setting "manageconsoleresources" and either
		// pushing a breadcrumb (a new screen opens) or popping one (back to the previous screen).
		// The early returns on a missing node or an invalid title skip the last steps, which store
		// the breadcrumb trail and copy it into the bean.
		String method = "createMasterBean";
		
	    PortletSession session = request.getPortletSession();
	    // A new bean is made on every call, so no paging or listing data carries over from the
	    // last request unless a branch loads it again.
	    ManagePagesBean masterBean = new ManagePagesBean(ManagePagesPortlet.class);
	    IBreadcrumbs breadcrumbs = null;
	    
	    // The trail is reused across requests through the session. The cast requires the stored
	    // object to be a BreadcrumbImpl, or a ClassCastException is thrown.
	    if (session.getAttribute("BreadcrumbKey") == null) {
			breadcrumbs = new BreadcrumbImpl();
	    } else {
			breadcrumbs = (BreadcrumbImpl)session.getAttribute("BreadcrumbKey");
	    }
	    // One new item per request. It is added to the trail only by branches that open a further
	    // screen. Branches that go back call removeBreadcrumb instead.
	    BreadcrumbItem breadCurrent = new BreadcrumbItem();

	    // rb holds this portlet's messages and crb the shared console messages, both in the
	    // request locale. They supply the breadcrumb titles and the role-selection headings.
	    ResourceBundle rb = ResourceBundle.getBundle("com.ibm.isclite.portlet.nl.ManagePagesPortlet", request.getLocale());
	    ResourceBundle crb = PortletUtils.getCommonBundle(request.getLocale());
		//load related tasks.
		masterBean.setRelatedTasks(RelatedTaskManager.getInstance()
				.getRelatedTasks("com.ibm.isclite.portlet.managepages.page", request));
	    // The bean goes into the session before any branching, so even the early returns below
	    // leave the bean the JSP will read.
	    session.setAttribute("portletMasterBean", masterBean);
	    
	    // contains() is used rather than equals() because the submitted name can carry extra text
	    // after the known form id. saveUrlViewState strips the id to recover that suffix.
	    String formName = request.getParameter("com.ibm.isclite.portlet.formName");
	    
	    // With no form name, the listing is reloaded and the breadcrumb trail is cut back to a
	    // single root entry.
	    if ( formName == null ) {
	    	loadPageListingViewState(request,masterBean);
	    	breadcrumbs.clearBreadcrumbs();
	    	breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.mcrpages"));
	    	breadcrumbs.addBreadcrumb(breadCurrent);
	    } else {
		
			/**
			 * Pages Table Form
			 */
			if(formName.contains("com.ibm.isclite.ManageConsoleResourcesAllPagesForm")) {
				// The listing's table state is saved on every submit from the all-pages form,
				// whichever button was pressed.
				savePagesListingState(masterBean,request);
				if ( request.getParameter("mcrParamNodeId") != null ) 
				{ 
				    
				    NavigationService navigationService = null;  
				    HttpSession httpSession = null; 
				    
				    
				    try {
						// The navigation tree is not kept in the portlet session. It is read from
						// the HTTP session that the navigation service keeps for this portlet
						// session id.
						navigationService = (NavigationService) com.ibm.isclite.service.ServiceManager.
																				                getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);
						httpSession = navigationService.getSession(session.getId());
				        
						NavigationTree tree = (NavigationTree)httpSession.getAttribute(Constants.NAVIGATION_TREE);
						if (logger.isLoggable(Level.FINE))
							logger.logp(Level.FINE, CLASSNAME, method, "Nav tree childs: " + tree.getRoot().getChildCount() );

						// The node id comes from the row the user picked. The node can be gone if
						// another request deleted it after the listing was rendered.
						NavigationNode node = tree.getNavigationNode(request.getParameter("mcrParamNodeId"));
						
						// A missing node gets an error message and the listing is reloaded. The
						// method then returns without changing the view, so the all-pages screen
						// shows again.
						if (node == null) {
						    PortletUtils.addStatusMessage(request, 
						    		new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
						    				request.getLocale(), "jsp.message.error.pagenotfound", StatusMessage.ERROR));
						    loadPageListingViewState(request,masterBean);
							return masterBean;						    
						}
						
						// The tree node itself is kept under its own key, apart from the PageVO
						// built from it. That PageVO is what the edit screens change.
						session.setAttribute("mcrOriginalSelectedNavigationNode",node);
						logger.logp(Level.FINE, CLASSNAME, method, "Edited node: "+node.getNodeID());
						PageVO page = new PageVO(node, request.getPortletSession().getId());
						// The location text is derived from the parent node id, the session and
						// the locale. It is shown on the edit screen.
						page.setLocation(ManagePagesUtil.getPageLocation(page.getParentNodeId(), session.getId(), request.getLocale()));
						masterBean.setEditedPage(page);
						// load role membership list & set paging settings
						List acl = page.getAccessControlList();
						// setPaging is called twice in this block. Each call is followed by
						// updatePagingSettings with that list's size, so each paging object is
						// sized from its own list. The bean ends up holding the view-membership
						// paging as its current one.
						masterBean.setPaging(masterBean.getPageRoleMembershipPaging());
						masterBean.setPageAccessControlList(acl);
						PortletUtils.updatePagingSettings(request, masterBean
						        .getPageRoleMembershipPaging(), acl.size());
						
						// Load category list
						List<CategoryMember> categoryMemberships = page.getCategoryMembers(); 
						masterBean.setPageViewMembership(categoryMemberships);
						
						masterBean.setPaging(masterBean.getPageViewMembershipPaging());
						PortletUtils.updatePagingSettings(request, masterBean.getPageViewMembershipPaging(),categoryMemberships.size());
						// Every later edit-page action and the title, location, view and role
						// sub-screens read the page from this key. It is removed only when the
						// edit is finished with ButtonOK or abandoned with ButtonCancel.
						session.setAttribute("mcrPageEditted", page);
						//edit selected page
						session.setAttribute("manageconsoleresources", "editPage.jsp");
						// Breadcrumb title is the localized label, a space, then the page title in
						// the request locale, for example "Page properties Home".
						breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.pageproperties") + " " + page.getStringTitle(request.getLocale()));
						 breadcrumbs.addBreadcrumb(breadCurrent);
				    } catch (CoreException e) {
						// A CoreException from the service lookup or the tree is only logged. The
						// view name stays whatever it was, although any bean fields set before the
						// failure remain.
						logger.logp(Level.WARNING,CLASSNAME,method,"Exception :" + e.getMessage());
				    }
				}
				else if ( request.getParameter("mcrFolderId") != null ) 
				{ 
				    
				    // Folder editing follows the same lookup pattern as page editing, but the view
				    // name is set after the try block. editFolder.jsp is therefore chosen even
				    // when a CoreException was caught.
				    NavigationService navigationService = null;  
				    HttpSession httpSession = null; 
				    
				    
				    try {
						navigationService = (NavigationService) com.ibm.isclite.service.ServiceManager.
																				                getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);
						httpSession = navigationService.getSession(session.getId());
				        
						NavigationTree tree = (NavigationTree)httpSession.getAttribute(Constants.NAVIGATION_TREE);
						if (logger.isLoggable(Level.FINE))
							logger.logp(Level.FINE, CLASSNAME, method, "Nav tree childs: " + tree.getRoot().getChildCount() );

						NavigationNode node = tree.getNavigationNode(request.getParameter("mcrFolderId"));
						
						// The folder was removed from the tree after the listing was drawn. A
						// warning is logged, an error message is added, and the listing is shown
						// again.
						if (node == null) {
						    if (logger.isLoggable(Level.WARNING))
							logger.logp(Level.WARNING, CLASSNAME, method, "Folder is deleted or does not exist!" );
						    PortletUtils.addStatusMessage(request, 
						    		new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
						    				request.getLocale(), "jsp.message.error.foldernotfound", StatusMessage.ERROR));
						    loadPageListingViewState(request,masterBean);
						    return masterBean;
						}
						
					
						session.setAttribute("mcrOriginalSelectedNavigationNode",node);
						logger.logp(Level.FINE, CLASSNAME, method, "Edited folder: "+ node.getNodeID());
						FolderVO folder = new FolderVO(node, session.getId());
						folder.setLocation(ManagePagesUtil.getPageLocation(folder.getParentNodeId(), session.getId(), request.getLocale()));
						
						masterBean.setEditedFolder(folder);
						
					 	// load role membership list & set paging settings
						masterBean.setFolderAccessControlList(folder.getAccessControlList());
						// The two-argument overload is used here, with no paging object, unlike
						// the page and URL branches.
						PortletUtils.updatePagingSettings(request, folder.getAccessControlList().size());
						
						// The presence of this key tells the folder ButtonOK handler to update an
						// existing folder rather than add a new one. The new-folder branch removes
						// it, and only its presence is tested, not its value.
						session.setAttribute("mcrAttrFolderCheckIfEdit", "true");
						session.setAttribute("mcrAttrFolderEditted", folder);
						//edit selected folder
						breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.folderproperties") + " " + folder.getStringTitle(request.getLocale()));
						breadcrumbs.addBreadcrumb(breadCurrent);
				    } catch (CoreException e) {
						logger.logp(Level.WARNING,CLASSNAME,method,"Exception :" + e.getMessage());
				    }
				    // Reached after both a normal finish and a caught CoreException, so the folder
				    // edit screen is selected in either case.
				    session.setAttribute("manageconsoleresources", "editFolder.jsp");
				} 
				else if ( request.getParameter("mcrParamUrlId") != null )
				{
				    // External URL entries are edited the same way as pages, but stored under
				    // "mcrUrlEditted" with their own paging objects for roles and views.
				    NavigationService navigationService = null;  
				    HttpSession httpSession = null; 
				    
				    
				    try {
						navigationService = (NavigationService) com.ibm.isclite.service.ServiceManager.
																				                getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);
						httpSession = navigationService.getSession(session.getId());
				        
						NavigationTree tree = (NavigationTree)httpSession.getAttribute(Constants.NAVIGATION_TREE);
						if (logger.isLoggable(Level.FINE))
							logger.logp(Level.FINE, CLASSNAME, method, "Nav tree childs: " + tree.getRoot().getChildCount() );

						NavigationNode node = tree.getNavigationNode(request.getParameter("mcrParamUrlId"));
						
						if (node == null) {
						    //flash status message 
						    PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
						    			  request.getLocale(), "jsp.message.error.externalpagenotfound", StatusMessage.ERROR));
						    loadPageListingViewState(request, masterBean);
							return masterBean;						    
						}

						session.setAttribute("mcrOriginalSelectedNavigationNode",node);

						logger.logp(Level.FINE, CLASSNAME, method, "Editing node: "+node.getNodeID());
						UrlVO url = new UrlVO(node, request.getPortletSession().getId());
						url.setLocation(ManagePagesUtil.getPageLocation(url.getParentNodeId(), session.getId(), request.getLocale()));
						masterBean.setEditedUrl(url);

						// load role membership list & set paging settings
						List acl = url.getAccessControlList();
						// The role paging is made current before it is sized from the access list.
						// The view-membership paging then replaces it at the setPaging call below.
						masterBean.setPaging(masterBean.getUrlRoleMembershipPaging());
						masterBean.setUrlAccessControlList(url.getAccessControlList());
						PortletUtils.updatePagingSettings(request,
						        masterBean.getUrlRoleMembershipPaging(), acl.size());

						// Load category list
						masterBean.setPaging(masterBean.getUrlViewMembershipPaging());
						masterBean.setUrlViewMembership(url.getCategoryMembers());
						PortletUtils.updatePagingSettings(request,
						        masterBean.getUrlViewMembershipPaging(), url.getCategoryMembers().size());

						//edit selected url
						session.setAttribute("mcrUrlEditted", url);
						// The edit screen is chosen only after the UrlVO and paging are ready. On
						// a CoreException the view name is left unchanged.
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
						breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.externalpageproperties") + " " + url.getStringTitle(request.getLocale()));
						breadcrumbs.addBreadcrumb(breadCurrent);
				    } catch (CoreException e) {
						logger.logp(Level.WARNING,CLASSNAME,method,"Exception :" + e.getMessage());
				    }
				}
				else if ( request.getParameter("iscAdminPortletsRemoveRow") != null)
				{

					//determine which items were selected
					String[] selectedIds = request.getParameterValues("mcrPageSelectedPages");
					// The raw selection is kept in the session until the confirm or cancel request
					// removes it, whether or not any of the IDs turn out to be deletable.
					session.setAttribute("mcrSelectedItems", selectedIds);
					
					if (selectedIds != null) {
					    NavigationService navigationService = null;  
					    NavigationNode node = null;
					    try {
							navigationService = (NavigationService)com.ibm.isclite.service.ServiceManager.
																					                getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);
					   	    HttpSession httpSession = navigationService.getSession(session.getId());
							// The selected items are sorted into folders that cannot be deleted,
							// empty folders, folders with contents and pages. The sorting then
							// decides both the confirmation message and what goes into the queue.
							List<String> nonEmptyFolders = new ArrayList<String>();
							List<String> pagesWithSystemCustomizedMember = new ArrayList<String>();
							List<String> pages = new ArrayList<String>();
							List<String> emptyFolders = new ArrayList<String>();
							// Collects the successors of each folder already handled, so a later
							// selected id found among them is skipped. For example, with selection
							// [F, P] where P lies inside folder F, F is handled first and P is
							// skipped because deleting F covers it.
							List<String> folderSuccessorIds = new ArrayList();
							
							NavigationTree tree  = (NavigationTree) httpSession.getAttribute(Constants.NAVIGATION_TREE);
						
							//sort the selected custom items into empty folders, folders with contents and pages
							for ( int i = 0; i < selectedIds.length ; i++ )	{
								  String nodeId = selectedIds[i];
								  if(folderSuccessorIds.contains(nodeId)){
									  continue;
								  }
								  node = tree.getNavigationNode(nodeId);
								  // Only nodes whose page type is CUSTOM take part. Unknown IDs
								  // and nodes of any other page type are skipped without a
								  // message.
								  if (node == null || node.getPageType() == null || node.getPageType() != ResourceType.CUSTOM){
									  continue;  
								  }
								  // Type 1 is treated as a folder and type 2 as a page, as the
								  // lists they go into show. Nodes of any other type are not
								  // queued.
								  switch( node.getType() ) {
									case 1 : 
									List tmp = node.getAllSuccessors();
					
									// A folder holding a SYSTEM_MODIFIED page is never queued.
									// Only its title is recorded for the information message. Its
									// successors are still added below, so pages inside it that
									// are selected after it are skipped too.
									boolean isNonDeletable = ManagePagesUtil.doesFolderContainsSpecifiedPages(node, ResourceType.SYSTEM_MODIFIED);
									if(isNonDeletable) {
										pagesWithSystemCustomizedMember.add(node.getStringTitle(request.getLocale()));    
									} else if(tmp.size() == 0) {
										emptyFolders.add(node.getNodeID());
									} else {
										nonEmptyFolders.add(node.getNodeID());
									}
									folderSuccessorIds.addAll(tmp);
									break;
									case 2 : 
										pages.add(node.getNodeID());
									break;
								 }
							}
							
							// An earlier queue that was never confirmed or cancelled is extended,
							// not replaced.
							List toDelete = (List)session.getAttribute(CONFIRMATION_WAITING_LIST);
							if (toDelete == null)
								toDelete = new ArrayList();
							
							// The message depends on which lists are empty. Only empty folders
							// gives the folder message, singular for exactly one. Only pages gives
							// the page message. Because && binds before ||, the next test holds
							// whenever there are no pages. For example, one non-empty folder and
							// one empty folder give the plural contents message and queue both.
							// When nothing qualifies, no message is added and nothing is queued.
							// Any mix of pages and folders falls through to the combined message.
							if (emptyFolders.isEmpty() == false && nonEmptyFolders.isEmpty() == true && pages.isEmpty() == true ) {
								PortletUtils.addStatusMessage(request, 
										new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
								    			request.getLocale(), (emptyFolders.size() == 1 ) ? "jsp.message.folder.confirm.pagedeletion.singular" : "jsp.message.folder.confirm.pagedeletion.plural", StatusMessage.CONFIRMATION));
								toDelete.addAll(emptyFolders);
							} else if (emptyFolders.isEmpty() == true && nonEmptyFolders.isEmpty() == true && pages.isEmpty() == false ) {
								PortletUtils.addStatusMessage(request, 
										new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
								    			request.getLocale(), (pages.size() == 1 ) ? "jsp.message.page.confirm.pagedeletion.singular" : "jsp.message.page.confirm.pagedeletion.plural", StatusMessage.CONFIRMATION));
								toDelete.addAll(pages);
							} else if (emptyFolders.isEmpty() == true && nonEmptyFolders.isEmpty() == true || pages.isEmpty() == true ) {
									//folders with contents need their own confirmation message.
								if (nonEmptyFolders.isEmpty() == false && pages.isEmpty() == true ) {
									// Inside the no-pages branch, a message and queue entries are
									// produced only when there is at least one folder with
									// contents. Empty folders are then queued along with them.
									PortletUtils.addStatusMessage(request, 
										new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet",
												request.getLocale(), (nonEmptyFolders.size() == 1 && emptyFolders.isEmpty() ? "jsp.message.error.folderdeletionwithcontents.singular" : "jsp.message.error.folderdeletionwithcontents.plural") , StatusMessage.CONFIRMATION));
									toDelete.addAll(nonEmptyFolders);
									toDelete.addAll(emptyFolders);
								}
							} else {
								// Mixed selections queue folders with contents first, then empty
								// folders, then pages. The confirm loop deletes in that order.
								PortletUtils.addStatusMessage(request, 
								    new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
								    		request.getLocale(), "jsp.message.confirm.folderandpages.delete", StatusMessage.CONFIRMATION));
								
								toDelete.addAll(nonEmptyFolders);
								toDelete.addAll(emptyFolders);
								toDelete.addAll(pages);
							}
							
							// Reports the folders that were left out of the queue. One title is
							// passed as itself, and several are passed as the list's toString
							// form, for example "[A, B]".
							if (!pagesWithSystemCustomizedMember.isEmpty()) {
							    PortletUtils.addStatusMessage(request, 
								    new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet",
								    		request.getLocale(), (pagesWithSystemCustomizedMember.size() != 1) ? "jsp.message.error.folderdeletionwithsystemcustomizedpages.plural" : "jsp.message.error.folderdeletionwithsystemcustomizedpages.singular", 
								    		new Object[] { (pagesWithSystemCustomizedMember.size() != 1) ?  pagesWithSystemCustomizedMember.toString() : pagesWithSystemCustomizedMember.get(0)}, StatusMessage.INFO ));
							}
					       
							// The portlet request is cast to HttpServletRequest here and in the
							// other processSpecialNodes calls, so the container's request object
							// must also implement that interface.
							navigationService.processSpecialNodes((HttpServletRequest)request, tree);

							// The queue is written back so the ButtonConfirm request can read it.
							// It is written even when it is empty.
							session.setAttribute(CONFIRMATION_WAITING_LIST, toDelete);
					    } catch (CoreException e) {
							logger.logp(Level.WARNING,CLASSNAME,method,"Exception :" + e.getMessage());
					    }
					}//end-if-null
					//set parameter to all pages
					loadPageListingViewState(request,masterBean);
					session.setAttribute("manageconsoleresources", "allPages.jsp");				
				}
				else if ( request.getParameter("ButtonConfirm") != null )
				{
				
					//data modification  
					NavigationService navigationService = null;
					FavoriteService favoriteService = null;
					HttpSession httpSession = null; 
					NavigationNode node = null;
					NavigationTree tree = null;
					// Counts pages whose favorite-service removal threw DatastoreException. Their
					// titles go into pageTitles for the summary message after the commit.
					int faileddest = 0;
					List<String> pageTitles = new ArrayList<String>();
					// The whole deletion happens in one try block. A RepositoryException leads to
					// a rollback, and a CoreException is only logged.
					try {
					  	navigationService = (NavigationService)com.ibm.isclite.service.ServiceManager.
						   			    			                getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);	
					  	favoriteService = (FavoriteService)com.ibm.isclite.service.ServiceManager.
			                       								getService(com.ibm.isclite.runtime.Constants.FAVORITE_SERVICE); 
					    httpSession = navigationService.getSession(session.getId());
					    tree  = (NavigationTree) httpSession.getAttribute(Constants.NAVIGATION_TREE);
						
						List toDelete = (List)session.getAttribute(CONFIRMATION_WAITING_LIST);
						// A copy of the taskbar's open-page list is taken, so the closePage calls
						// inside the loop do not change the list being iterated.
						List<String> openPages = new ArrayList<String>( TaskbarUtil.getPageList(httpSession));
						Iterator it = toDelete.iterator();
						NavigationNode pNode, node1;
						// Every store removal in the loop joins one repository transaction. The
						// commit comes after the loop, and the rollback happens in the
						// RepositoryException handler.
						RepositoryManagerFactory.beginTransaction();
						while ( it.hasNext() ) {
							node = tree.getNavigationNode((String)it.next());
							// An ID queued twice, or one inside a folder removed before it, is
							// already gone from the tree.
							if (node == null) {
								continue;
							}
							// Type 2 nodes, the pages, go through the favorite service and the
							// taskbar. All other queued nodes are removed through the navigation
							// service. Every node removed from the store is also removed from the
							// in-memory tree.
							if (node.getType() == 2) {
								// A DatastoreException is caught per page, so one failing page
								// does not stop the rest of the queue. That page is counted, kept
								// in the tree and skipped.
								try {
									favoriteService.removePage(node.getFullname());
									//Iterate through the list of opened pages and
									//close those that belong to the removed page
									Iterator pageIt = openPages.iterator();
									while(pageIt.hasNext()) {
										String pageId = (String) pageIt.next();
										// Closes every taskbar entry whose id starts with the
										// removed page's prefix, since one page may be open more
										// than once.
										if ( pageId.startsWith(node.getPageIdPrefix()) ){
											TaskbarUtil.closePage((HttpServletRequest)request, (HttpServletResponse)response, pageId);
										}
									}
									// hiding parents if needed;
									pNode = null; 
									node1 = node;
									// Walks up at most five ancestors and hides each folder left
									// with nothing visible. The page has not yet been removed from
									// the tree, so a child count of one means it is the only
									// child. Example: page P is alone in folder A, A is alone in
									// folder B, and B has two children. A is hidden, then B's
									// count of 2 stops the walk. The walk also stops at the root
									// node and at any parent that is not a type 1 navigation node.
									for(int i = 0; i < 5; i++) {
										Object o = node1.getParent();
										if (o instanceof NavigationNode) {
											pNode = (NavigationNode)o;
											if ( pNode.getType() == 1) {
												if (pNode.getNodeID().equals(Constants.RootNode)){
													break;
												}		
												if ( pNode.getChildCount() <= 1){
													pNode.setHidden(true);	
													node1 = pNode;
												} else {
													break;
												}  
											} else {
												break;
											}
										}
										else{
											break;
										}
									}
								} catch (DatastoreException e) {
									// The page stays in the tree because continue skips the
									// removeNode call below. Its title is reported in the summary
									// message.
									faileddest++;
									pageTitles.add(node.getStringTitle(request.getLocale()));
									continue;
								}
							} else 
								navigationService.removeNavigationNode(node.getFullname());
							// The in-memory tree is changed only after the store removal
							// succeeded, so the next listing no longer shows the node.
							tree.removeNode(node);
						}
						RepositoryManagerFactory.commitTransaction();
						// The summary is built like the skipped-folder message: one title is
						// passed as itself and several as the list's toString form.
						if (faileddest > 0) {
						    PortletUtils.addStatusMessage(request, 
							    new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
							    		request.getLocale(), (pageTitles.size() != 1) ? "jsp.message.page.error.pagedeletion.plural" : "jsp.message.page.error.pagedeletion.singular", 
							    		new Object[] { (pageTitles.size() != 1) ?  pageTitles.toString() : pageTitles.get(0)}, StatusMessage.INFO ));
						}
						session.removeAttribute("mcrSelectedItems");
						session.removeAttribute(CONFIRMATION_WAITING_LIST);
						loadPageListingViewState(request,masterBean);
						// Both the queue and the selection are cleared before this line. The flag
						// on the HTTP session marks that the navigation fragment should be
						// rendered again after the change.
						httpSession.setAttribute("RENDER_NAVIGATION_FRAGMENT", new Boolean("true"));
					} catch (RepositoryException e) {
						// The rollback is followed by an error message. Its key comes from the
						// exception and is looked up in the shared admin bundle, not in this
						// portlet's bundle.
						RepositoryManagerFactory.rollbackTransaction();
						PortletUtils.addStatusMessage(request, 
					    		 new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets", 
						    			  request.getLocale(), e.getKey(), StatusMessage.ERROR));
						loadPageListingViewState(request, masterBean);
						session.removeAttribute("mcrSelectedItems");
						session.removeAttribute(CONFIRMATION_WAITING_LIST);
				    } catch (CoreException e) {
					    // On a CoreException the queue and the selection stay in the session,
					    // unlike the RepositoryException path.
					    logger.logp(Level.WARNING,CLASSNAME,method,"Exception :" + e.getMessage(), e);
					    loadPageListingViewState(request,masterBean);
					}
					
			    
				} else if ( request.getParameter("ButtonCancelConfirm") != null )
				{
					// Cancelling drops the queue and the selection without touching the tree.
					loadPageListingViewState(request,masterBean);
					session.removeAttribute("mcrSelectedItems");
					session.removeAttribute(CONFIRMATION_WAITING_LIST);
			    }
				else if ( request.getParameter("mcrNewPage") != null )
				{
					
					// Creates a page from a fixed template. It saves the chosen page unit as a
					// preference, adds the page through the dynamic UI controller, applies the
					// unit to the new page and redirects the browser to it.
					DynamicUICtrl dynaUI = null;
					
				    try {
						dynaUI = dynamicUIManagerFactoryService.getDynamicUICtrl((ActionRequest)request, (ActionResponse)response, extPoint);
					} catch (DynamicUIManagementException e1) {
						// On failure dynaUI stays null and no page is created below.
						e1.printStackTrace();
					}
					// Unique name of the template page. It is resolved to an ObjectID through the
					// portal JNDI namespace below.
					String templateName = "com.ibm.isclite.admin.PortletPicker.navigationElement.pagelayoutA";
					//set user selected page layout to controller page and open it for customization.
					
					try {
						
						// The chosen unit is also written to the "page_units" preference, so later
						// listings start with it. Storing preferences works here because this code
						// runs in the action phase.
						String pUnit = request.getParameter("page-units");
						PageUnit pageUnit = PageUnit.parse(pUnit);
						
						try { 
							PortletPreferences prefs = request.getPreferences();
							prefs.setValue("page_units", pageUnit.getValue());
							prefs.store();
						} catch (ReadOnlyException e){
							logger.logp(Level.WARNING,CLASSNAME,method,"Could not set value to key: page_units");
						} catch (ValidatorException ve) {
							logger.logp(Level.WARNING,CLASSNAME,method,"Could not store the preferences");
						}					
						
						PropertyValue[] data = null;
						
						// The portal JNDI environment is needed for the lookup. A plain
						// InitialContext is not used.
						Context ctx = new InitialContext( com.ibm.portal.jndi.Constants.ENV );
						// Do the lookup
						Name keyname = new CompositeName("portal:uniquename");
						keyname.add(templateName);
						ObjectID pageObjectId = (ObjectID) ctx.lookup( keyname );
						// A new page is created only when both the template id and the controller
						// exist. Otherwise nothing happens apart from the breadcrumb below.
						if(pageObjectId != null && dynaUI != null) {
							
							logger.logp(Level.FINE,CLASSNAME,method,"quick fix: Remove MCR Mastere Bean fomr session when redirecting " );
							// Removing the bean makes the next render call createMasterBean again,
							// since doView rebuilds any missing bean.
							session.removeAttribute("portletMasterBean");
							
							
							logger.logp(Level.FINE,CLASSNAME,method,"BasePage ID: "+pageObjectId );
							
							
							java.net.URL url = null;
							HttpSession pPageSession = TaskbarUtil.GetSession(session.getId());
							// addPage is given a null URL and null property data. cloneNewPage
							// then applies the chosen unit to the new page using the HTTP session
							// the taskbar keeps for this portlet session.
							ObjectID objID = dynaUI.addPage(pageObjectId, url, data);
							CustomizerUtil.cloneNewPage(pPageSession, objID, pageUnit);

				            // Builds a URL that points at the new page. The browser is redirected
				            // there instead of rendering this portlet's view.
				            EngineURL engineURL = urlGeneratorFactoryService.getURLGenerator((ActionRequest)request, (ActionResponse)response).createPageURL(objID);
				            
				            ((ActionResponse)response).sendRedirect(engineURL.toString());	
							
						}

						
					} catch (NamingException e)  {
						logger.logp(Level.WARNING,CLASSNAME,method,"Cannot get DynamicUIManagerFactoryServiceHome: " + e.getMessage());  
					} catch (DynamicUIManagementException e) {
						logger.logp(Level.WARNING,CLASSNAME,method, e.getMessage());
					
					} catch (StateException e) {
						logger.logp(Level.WARNING, CLASSNAME, method, e.getMessage());
					} catch (IOException e) {
						logger.logp(Level.WARNING, CLASSNAME, method, e.getMessage());
					}
				
					// Reached whether or not a redirect was sent or one of the caught exceptions
					// was logged.
					breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.newpage"));
					breadcrumbs.addBreadcrumb(breadCurrent);
				} else if ( request.getParameter("mcrNewFolder") != null ) {
				    // A new folder starts from defaults built for this session and locale.
				    FolderVO folder = new FolderVO(session.getId(), request.getLocale());
								
					session.setAttribute("mcrAttrFolderEditted", folder);
					masterBean.setEditedFolder(folder);
					
					// load role membership list & set paging settings
					masterBean.setFolderAccessControlList(folder.getAccessControlList());
					PortletUtils.updatePagingSettings(request, folder.getAccessControlList().size());
					
					// Without this key, the folder ButtonOK handler adds a new node under the
					// chosen parent instead of updating one.
					session.removeAttribute("mcrAttrFolderCheckIfEdit");
					session.setAttribute("manageconsoleresources", "editFolder.jsp");
					breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.newfolder"));
					breadcrumbs.addBreadcrumb(breadCurrent);
			    }
				
			}//end-if-allPages
			
		    /**
		     * editPage.jsp
		     */
		    else if (formName.contains("com.ibm.isclite.ManageConsoleResourcesEditPageForm")) 
		    {
				// change page location for a new page - load parent values (advanced)
				if ( request.getParameter("mcrPageLocationButton") != null )
				{
				    // ManagePagesUtil.savePageViewState runs first in most edit-page handlers,
				    // before the page is read from the session.
				    ManagePagesUtil.savePageViewState(masterBean,request);
					PageVO page = (PageVO) session.getAttribute("mcrPageEditted");
					ManagePagesUtil.initLocationProperties(request, page);
					masterBean.setEditedPage(page);
					session.setAttribute("manageconsoleresources", "pageLocation.jsp");
					breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.pagelocation"));
					breadcrumbs.addBreadcrumb(breadCurrent);
			    } else if ( request.getParameter("ButtonCancel") != null )
				{
					// Cancelling discards the edited page and the original node kept alongside it.
					// It returns to the listing and pops this screen's breadcrumb.
					loadPageListingViewState(request,masterBean);
					session.removeAttribute("mcrPageEditted");
					session.removeAttribute("mcrOriginalSelectedNavigationNode");
					session.setAttribute("manageconsoleresources", "allPages.jsp");
					breadcrumbs.removeBreadcrumb();
			    } else if ( request.getParameter("mcrButtonRoleAdd") != null )
				{
					ManagePagesUtil.savePageViewState(masterBean,request);
			
					// The role choices come from PortletUtils for the page being edited. The
					// shared selectAppRoles.jsp submits a CommonFormChooseRoles form, handled near
					// the end of this method.
					masterBean.setAvailableApplicationRoles(PortletUtils.getAvailableApplicationRoles(request,
					        (PageVO)request.getPortletSession().getAttribute("mcrPageEditted")));
					masterBean.setEditingItemTypeName(crb.getString("jsp.messages.availableroles.page.editing"));
					
					PortletUtils.updatePagingSettings(request, masterBean.getAvailableApplicationRoles().size());
					
					session.setAttribute("manageconsoleresources", "../selectAppRoles.jsp");
					breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.addroles"));
					breadcrumbs.addBreadcrumb(breadCurrent);
			    } else if ( request.getParameter("mcrButtonAssignPageToView") != null )
				{
					
					ManagePagesUtil.savePageViewState(masterBean,request);
					// The available custom views come back as an array, hence .length for the
					// paging count.
					masterBean.setAllCustomViews(ManagePagesUtil.getAvailableCustomViews((PageVO)request
									.getPortletSession().getAttribute("mcrPageEditted")));
					
					PortletUtils.updatePagingSettings(request, masterBean.getAllCustomViews().length);
					
					session.setAttribute("manageconsoleresources", "addViewMembership.jsp");
					breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.addviews"));
					breadcrumbs.addBreadcrumb(breadCurrent);
			    } else if ( request.getParameter("ButtonOK") != null )
				{
					// Saves the form state, validates, writes the page through updateEditedVO and
					// returns to the listing. Any failure, including a failed validation, reloads
					// the page view state so the user stays on the edit screen.
					ManagePagesUtil.savePageViewState(masterBean,request);
					try {
						PageVO page = (PageVO) session.getAttribute("mcrPageEditted");
						if (ManagePagesUtil.validatePage(request, page)) {
						    
							// A page marked restored by ButtonRestore also has its layout and
							// portlet window instances restored through the favorite service,
							// before the edited values are written.
							if(page.isRestored()) {
								FavoriteService favoriteService = (FavoriteService) ServiceManager.getService(Constants.FAVORITE_SERVICE);
								TopologyService topologyService = (TopologyService) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
								
								favoriteService.restoreLayout(page.getFullname());
								// The topology page is looked up by module ref, node id and
								// session id, and handed to restorePWIs.
								Page p = topologyService.getPage(page.getModuleRef(), page.getNodeID(), session.getId());
								favoriteService.restorePWIs( page.getModuleRef(), p);
							}
							
							updateEditedVO(request, page);
							loadPageListingViewState(request, masterBean);
							session.setAttribute("manageconsoleresources", "allPages.jsp");
							breadcrumbs.removeBreadcrumb();
						    session.removeAttribute("mcrPageEditted");
						} else {
						    // Every validation failure shows the same empty-name message, whatever
						    // validatePage objected to.
						    PortletUtils.addStatusMessage(request, 
						    		new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
						    				request.getLocale(), "jsp.message.error.emptypagename", StatusMessage.ERROR));
						    ManagePagesUtil.loadPageViewState(masterBean,request);
						}
					} catch (RepositoryException e) {
					    PortletUtils.addStatusMessage(request, 
						    	new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets", 
						    			request.getLocale(), e.getKey(), StatusMessage.ERROR));
					    ManagePagesUtil.loadPageViewState(masterBean,request);
				    } catch (CoreException e) {
					    logger.logp(Level.WARNING,CLASSNAME,method,"Exception :" + e.getMessage(), e);
					    ManagePagesUtil.loadPageViewState(masterBean,request);
				    } catch (DatastoreException e) {
						logger.logp(Level.WARNING, CLASSNAME, method, "Can not update the NavigationNode: " + e.getMessage(), e);
						ManagePagesUtil.loadPageViewState(masterBean,request);
					}
			    } else if ( request.getParameter("mcrPageParamRemoveRole") != null )
				{
					// Removes each ACL entry whose application role matches a checked role.
					// Example: an ACL of [admin, operator] with "operator" checked leaves [admin].
					// When nothing is checked, getParameterValues gives null and the loop guard
					// removes nothing.
					ManagePagesUtil.savePageViewState(masterBean,request);
					PageVO page = (PageVO) session.getAttribute("mcrPageEditted");
					String[] selectedRoles = request.getParameterValues("mcrConsoleResourceAcl");
					List acl = page.getAccessControlList();
					logger.logp(Level.FINEST,CLASSNAME,method,"The VO has these application roles in its access control list: " + acl);
					//need to iterate through to access actual components
					for (Iterator it=acl.iterator(); it.hasNext(); ) {
						PageAccessControl pac = (PageAccessControl)it.next();
						for ( int i = 0; selectedRoles != null && i < selectedRoles.length; i++ ) {
							if (pac.getApplicationRole().equals(selectedRoles[i])) {
								it.remove();
								break;
							}
						}
					}
					
					// The list was changed in place through its iterator. It is set back so the
					// page holds the result whatever list type the getter returned.
					page.setAccessControlList(acl);
					masterBean.setPageAccessControlList(page.getAccessControlList());
					PortletUtils.updatePagingSettings(request, masterBean.getPageRoleMembershipPaging(), page
							.getAccessControlList().size());
					
					ManagePagesUtil.loadPageViewState(masterBean,request);
					//edit selected page role membership removal
					session.setAttribute("manageconsoleresources", "editPage.jsp");
			    } else if ( request.getParameter("mcrPageParamRemoveView") != null )
				{
					
					// Category members are removed by matching category id against the checked
					// values. The view-membership paging is then sized from the shortened list.
					ManagePagesUtil.savePageViewState(masterBean,request);
					PageVO page = (PageVO) session.getAttribute("mcrPageEditted");
			
					String[] selectedCms = request.getParameterValues("mcrPageViewMembershipCheckbox");
				
					List<CategoryMember> cms = page.getCategoryMembers();
					for (Iterator it=cms.iterator(); it.hasNext(); ) { 
			            CategoryMember cm = (CategoryMember)it.next();
						for ( int i = 0; selectedCms != null && i < selectedCms.length; i++ ) {
							if (cm.getCategoryId().equals(selectedCms[i])) {
							    it.remove();
							    break;
							}
						}
					}
					
					masterBean.setPageViewMembership(cms);
					PortletUtils.updatePagingSettings(request, masterBean.getPageViewMembershipPaging(), cms.size());
					
					ManagePagesUtil.loadPageViewState(masterBean,request);
			    }
				else if ( request.getParameter("mcrPageNameAdvancedButton") != null ) 
				{
				    // Opens the shared title-translation screen. Its form is handled in the
				    // CommonFormStringTranslation branch, which finds the page by its session key.
				    ManagePagesUtil.savePageViewState(masterBean,request);
					PageVO page = (PageVO) session.getAttribute("mcrPageEditted");
					masterBean.setEditedPage(page);
					saveEditTitleViewState(page, request);
					//edit selected page advanced
					session.setAttribute("manageconsoleresources", "../titleTranslation.jsp");
					breadCurrent.setTitle(crb.getString("jsp.breadcrumbs.advanced"));
					breadcrumbs.addBreadcrumb(breadCurrent);
			    } else if ( request.getParameter("ButtonRestore") != null ) {
					// The module ref is the first element that DatastoreUtil.splitString returns
					// for the page's full name. A fresh PageVO is built from the restored node,
					// with its ACL taken from getWscRolesAsPageAccessControlList.
					NavigationService navigationService = null;
					try {
					    navigationService = (NavigationService) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
						PageVO page = (PageVO) session.getAttribute("mcrPageEditted");

						String moduleRef = DatastoreUtil.splitString(page.getFullname())[0];
						NavigationNode node = navigationService.restoreNavigationNode(page.getNodeID(), moduleRef );
						PageVO restorePage = new PageVO(node, session.getId());
						ManagePagesUtil.setLocation(restorePage, request);
						masterBean.setEditedPage(restorePage);

						List acl = restorePage.getWscRolesAsPageAccessControlList();
						restorePage.setAccessControlList(acl);
						masterBean.setPaging(masterBean.getPageRoleMembershipPaging());
						masterBean.setPageAccessControlList(acl);
						PortletUtils.updatePagingSettings(request, masterBean.getPageRoleMembershipPaging(),
						        acl.size());
												
						List<CategoryMember> cms = restorePage.getCategoryMembers();
						masterBean.setPageViewMembership(cms);
						masterBean.setPaging(masterBean.getPageViewMembershipPaging());
						PortletUtils.updatePagingSettings(request, masterBean.getPageViewMembershipPaging(),
						        cms.size());

						// The restored flag makes the next ButtonOK also call restoreLayout and
						// restorePWIs. The restored object replaces the edited one in the session.
						restorePage.setRestored(true);
						session.setAttribute("mcrPageEditted", restorePage);
						session.setAttribute("manageconsoleresources", "editPage.jsp");
					} catch (CoreException e) {
					    logger.logp(Level.WARNING, CLASSNAME, method, "Exception :" + e.getMessage());
					    PortletUtils.addStatusMessage(request, 
						    			  new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets", 
						    					  request.getLocale(), "jsp.message.page.error.restore", StatusMessage.ERROR));
					     ManagePagesUtil.loadPageViewState(masterBean,request);
					} catch (DatastoreException e) {
					    logger.logp(Level.WARNING, CLASSNAME, method, "Exception :" + e.getMessage());
					    PortletUtils.addStatusMessage(request, 
						    			  new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets", 
						    					  request.getLocale(), "jsp.message.page.error.restore", StatusMessage.ERROR));
					     ManagePagesUtil.loadPageViewState(masterBean,request);
					}
			    }
		    }//end-if-editPage
		    /**
		     * editUrl.jsp
		     */
		    else if (formName.contains("com.ibm.isclite.ManageConsoleResourcesEditUrlForm")) 
		    {
		    // The URL edit form mirrors the page edit form, but uses this class's saveUrlViewState
		    // and loadUrlViewState instead of the ManagePagesUtil page helpers.
		    if ( request.getParameter("mcrButtonRoleAdd") != null ) 
				{
					saveUrlViewState(masterBean,request);
					masterBean.setAvailableApplicationRoles(PortletUtils.getAvailableApplicationRoles(request,
					        (UrlVO)request.getPortletSession().getAttribute("mcrUrlEditted")));
					masterBean.setEditingItemTypeName(crb.getString("jsp.messages.availableroles.url.editing"));
					
					PortletUtils.updatePagingSettings(request, masterBean.getAvailableApplicationRoles().size());
					
					session.setAttribute("manageconsoleresources", "../selectAppRoles.jsp");
					breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.addroles"));
					breadcrumbs.addBreadcrumb(breadCurrent);
				} else if ( request.getParameter("mcrUrlNameAdvancedButton") != null )
				{
					saveUrlViewState(masterBean,request);
					UrlVO url = (UrlVO) session.getAttribute("mcrUrlEditted");
					masterBean.setEditedUrl(url);
					saveEditTitleViewState(url, request);
					session.setAttribute("manageconsoleresources", "../titleTranslation.jsp");
					breadCurrent.setTitle(crb.getString("jsp.breadcrumbs.advanced"));
					breadcrumbs.addBreadcrumb(breadCurrent);
				} else if ( request.getParameter("mcrUrlParamRemoveRole") != null )
				{
					saveUrlViewState(masterBean,request);
					UrlVO url = (UrlVO) session.getAttribute("mcrUrlEditted");
					String[] selectedRoles = request.getParameterValues("mcrUrlRoleMembershipCheckbox");
				
					List acl = url.getAccessControlList();
					logger.logp(Level.FINEST,CLASSNAME,method,"The VO has these application roles in its access control list: " + acl);
					//iterate through to access actual components
					for (Iterator it=acl.iterator(); it.hasNext(); ) {
						PageAccessControl pac = (PageAccessControl)it.next();
						for ( int i = 0; selectedRoles != null && i<selectedRoles.length;i++ ) {	
							if (pac.getApplicationRole().equals(selectedRoles[i])) {
								it.remove();
								break;							    
							}
						}//for 
					}//for
					url.setAccessControlList(acl);
					masterBean.setUrlAccessControlList(url.getAccessControlList());
					PortletUtils.updatePagingSettings(request, masterBean.getUrlRoleMembershipPaging(), url
					        .getAccessControlList().size());

					loadUrlViewState(masterBean,request);
					session.setAttribute("manageconsoleresources", "editUrl.jsp");
				} else if ( request.getParameter("mcrButtonAssignPageToView") != null )
				{
					saveUrlViewState(masterBean,request);
					masterBean.setAllCustomViews(ManagePagesUtil.getAvailableCustomViews((UrlVO)session
					        .getAttribute("mcrUrlEditted")));
					PortletUtils.updatePagingSettings(request, masterBean.getAllCustomViews().length);
					session.setAttribute("manageconsoleresources", "addViewMembership.jsp");
					breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.addviews"));
					breadcrumbs.addBreadcrumb(breadCurrent);
				} else if ( request.getParameter("mcrPageParamRemoveView") != null )
				{
					saveUrlViewState(masterBean,request);
					UrlVO url = (UrlVO) session.getAttribute("mcrUrlEditted");
					String[] selectedCms = request.getParameterValues("mcrUrlViewMembershipCheckbox");
					List<CategoryMember> cms = url.getCategoryMembers();
					//iterate through the category members to access actual components
					for (Iterator it=cms.iterator(); it.hasNext(); ) {
					    CategoryMember cm = (CategoryMember)it.next();
						for ( int i = 0; selectedCms != null && i<selectedCms.length;i++ ) {
							if (cm.getCategoryId().equals(selectedCms[i])) {
								it.remove();
								break;
							}//if equal category
						}
					}
					masterBean.setUrlViewMembership(cms);
					PortletUtils.updatePagingSettings(request, masterBean.getUrlViewMembershipPaging(), cms.size());
					loadUrlViewState(masterBean,request);
				} else if ( request.getParameter("ButtonOK") != null )
				{
					// Saves the form fields into the session UrlVO before validating, so a failed
					// save keeps what the user typed.
					saveUrlViewState(masterBean,request);
					try {
						UrlVO url = (UrlVO) session.getAttribute("mcrUrlEditted");
						// When validateUrl rejects the URL, no message is added here. The listing
						// state is loaded, but the view name still points at editUrl.jsp.
						if (ManagePagesUtil.validateUrl(request, url)) {
						    
						    updateEditedVO(request, url);
						    
						    loadPageListingViewState(request,masterBean);
						    
						    session.setAttribute("manageconsoleresources", "allPages.jsp");
						    //reset edited url
						    session.removeAttribute("mcrUrlEditted");
							breadcrumbs.removeBreadcrumb();
							
						} else {
						    loadPageListingViewState(request,masterBean);
						}
					} catch (RepositoryException e) {
					    PortletUtils.addStatusMessage(request, 
						    	new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets", 
						    			request.getLocale(), e.getKey(), StatusMessage.ERROR));
					    loadUrlViewState(masterBean,request);
				    } catch (CoreException e) {
					    logger.logp(Level.WARNING,CLASSNAME,method,"Exception :" + e.getMessage(), e);
					    loadUrlViewState(masterBean,request);
				    } catch (DatastoreException e) {
						logger.logp(Level.WARNING, CLASSNAME, method, "Can not update the Url NavigationNode: " + e.getMessage(), e);
						loadUrlViewState(masterBean,request);
					}
			    } else if ( request.getParameter("ButtonCancel") != null )
				{
					// Cancel drops the edited URL and the original node, then returns to the
					// listing.
					loadPageListingViewState(request,masterBean);
					session.removeAttribute("mcrUrlEditted");
					session.removeAttribute("mcrOriginalSelectedNavigationNode");
					session.setAttribute("manageconsoleresources", "allPages.jsp");
					breadcrumbs.removeBreadcrumb();
			    } else if ( request.getParameter("ButtonRestore") != null ) {
					// Unlike the page restore, the module ref here comes straight from the UrlVO,
					// not from splitting the full name.
					saveUrlViewState(masterBean,request);
					NavigationService navigationService = null;
					NavigationNode node = null;
					try {
					    navigationService = (NavigationService) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
					    UrlVO urlVO = (UrlVO) session.getAttribute("mcrUrlEditted");

						node = navigationService.restoreNavigationNode(urlVO.getNodeID(), urlVO.getModuleRef());
						UrlVO restoreUrl = new UrlVO(node, session.getId());
						ManagePagesUtil.setLocation(restoreUrl, request);
						masterBean.setEditedUrl(restoreUrl);

						List acl = restoreUrl.getWscRolesAsPageAccessControlList();
						restoreUrl.setAccessControlList(acl);
						masterBean.setPaging(masterBean.getUrlRoleMembershipPaging());
						masterBean.setUrlAccessControlList(acl);
						PortletUtils.updatePagingSettings(request, masterBean.getUrlRoleMembershipPaging(),
						        acl.size());
						
						List<CategoryMember> cms = restoreUrl.getCategoryMembers();						
						masterBean.setUrlViewMembership(cms);
						masterBean.setPaging(masterBean.getUrlViewMembershipPaging());
						PortletUtils.updatePagingSettings(request, masterBean.getUrlViewMembershipPaging(),
						        cms.size());

						restoreUrl.setRestored(true);
						session.setAttribute("mcrUrlEditted", restoreUrl);
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
					} catch (DatastoreException e) {
					    PortletUtils.addStatusMessage(request, 
					    		new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
					    				request.getLocale(), "jsp.message.url.error.restore", StatusMessage.ERROR));
					    loadUrlViewState(masterBean,request);
					    logger.logp(Level.WARNING, CLASSNAME, method, "Exception :" + e.getMessage(), e);
					} catch (CoreException e) {
					     PortletUtils.addStatusMessage(request, 
					    		 new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
					    				 request.getLocale(), "jsp.message.url.error.restore", StatusMessage.ERROR));
					    loadUrlViewState(masterBean,request);
					    logger.logp(Level.WARNING, CLASSNAME, method, "Exception :" + e.getMessage(), e);
					}
					
				} else if ( request.getParameter("mcrUrlLocationButton") != null ) { 
				    // pageLocation.jsp serves both pages and URLs. The page-location form handler
				    // decides which object to update by checking which session key is set.
				    saveUrlViewState(masterBean,request);
				    UrlVO url = (UrlVO) session.getAttribute("mcrUrlEditted");
					ManagePagesUtil.initLocationProperties(request, url);
					masterBean.setEditedPage(url);
					session.setAttribute("manageconsoleresources", "pageLocation.jsp");
					breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.pagelocation"));
					breadcrumbs.addBreadcrumb(breadCurrent);
			    }
		    }//end-if-editUrl
		    /**
		     * advancedTitleTranslation.jsp
		     */
		    else if (formName.contains("com.ibm.isclite.CommonFormStringTranslation")) 
		    {
				//page advanced button pressed
				PageVO page = (PageVO) session.getAttribute("mcrPageEditted");
				UrlVO url = (UrlVO) session.getAttribute("mcrUrlEditted");
				FolderVO folder = (FolderVO) session.getAttribute("mcrAttrFolderEditted");
				// The object being retitled is found by session key: a page first, then a URL,
				// then a folder. Only one branch runs even if more than one key happens to be set.
				if ( page != null )
				{
					if ( request.getParameter("ButtonCancel") != null )
					{
						page.restoreAdvancedNameSettings();
						ManagePagesUtil.loadPageViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editPage.jsp");
						breadcrumbs.removeBreadcrumb();
				    } else if ( request.getParameter("ButtonOK") != null )
					{
				        // When advanced names are enabled, the title comes from a resource bundle
				        // key, location and module instead of the typed name. Only the page branch
				        // calls saveAdvancedNameSettings before checking that the title can be
				        // found. The URL and folder branches do not call it.
				        if ("enabled".equals(request.getParameter("mcrParamUseAdvanced"))) {
				            String bundle = request.getParameter("mcrParamNlsKey");
				            String path = request.getParameter("mcrParamNlsLocation");
				            String module = request.getParameter("mcrParamNlsModuleId");
				            page.setResBundleKey(bundle);
				            page.setResBundleModuleRef(module);
				            page.setResBundleLocation(path);
				            page.setUseAdvancedNls(true);
				            page.saveAdvancedNameSettings();
				            
				            if (!PortletUtils.validateTitle(request, module, path, bundle)) {
				                PortletUtils.addStatusMessage(request, 
							    		new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets",
							    				request.getLocale(), "jsp.message.error.titlenotfound", StatusMessage.ERROR));
				    	        ManagePagesUtil.loadPageViewState(masterBean,request);
				    	        // On a failed lookup, the entered bundle values go back into the
				    	        // translation form and the method returns, staying on the
				    	        // translation screen.
				    	        PortletUtils.saveEditTitleViewState(bundle, path, module, true, request);
				    	        return masterBean;
				            }
				            
				            
				        } else {
				            page.setUseAdvancedNls(false);
				            page.saveAdvancedNameSettings();
				        }
				        
						// The title is rebuilt from the chosen settings before returning to the
						// edit screen. The breadcrumb for the translation screen is popped.
						ManagePagesUtil.updateTitle(request, page);
						ManagePagesUtil.loadPageViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editPage.jsp");
						breadcrumbs.removeBreadcrumb();
				    }//OK-if
				}//end-if-mcrPageEditted
				else if ( url != null ) 
				{
					if ( request.getParameter("ButtonCancel") != null )
					{
						url.restoreAdvancedNameSettings();
						loadUrlViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
						breadcrumbs.removeBreadcrumb();
				    } else if ( request.getParameter("ButtonOK") != null ) 
				    {
				        // Same flow as the page branch for the edited URL, returning to
				        // editUrl.jsp.
				        if ("enabled".equals(request.getParameter("mcrParamUseAdvanced"))) {
				            String bundle = request.getParameter("mcrParamNlsKey");
				            String path = request.getParameter("mcrParamNlsLocation");
				            String module = request.getParameter("mcrParamNlsModuleId");
				            url.setResBundleKey(bundle);
				            url.setResBundleModuleRef(module);
				            url.setResBundleLocation(path);
				            url.setUseAdvancedNls(true);
				            
				            if (!PortletUtils.validateTitle(request, module, path, bundle)) {
				                PortletUtils.addStatusMessage(request, 
							    		new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets",
							    				request.getLocale(), "jsp.message.error.titlenotfound", StatusMessage.ERROR));
				    	        loadUrlViewState(masterBean,request);
				    	        PortletUtils.saveEditTitleViewState(bundle, path, module, true, request);
				    	        return masterBean;
				            }				            
				            
				        } else {
				            url.setUseAdvancedNls(false);
				        }
				  
				        ManagePagesUtil.updateTitle(request, url);
				        
						loadUrlViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
						breadcrumbs.removeBreadcrumb();
					}
				} else if (folder != null) {
				    if ( request.getParameter("ButtonCancel") != null )
					{
						folder.restoreAdvancedNameSettings();
						loadFolderViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editFolder.jsp");
						breadcrumbs.removeBreadcrumb();
				    } else if ( request.getParameter("ButtonOK") != null )
					{
				        // Same flow for the edited folder, returning to editFolder.jsp.
				        if ("enabled".equals(request.getParameter("mcrParamUseAdvanced"))) {
				            String bundle = request.getParameter("mcrParamNlsKey");
				            String path = request.getParameter("mcrParamNlsLocation");
				            String module = request.getParameter("mcrParamNlsModuleId");
				            folder.setResBundleKey(bundle);
				            folder.setResBundleModuleRef(module);
				            folder.setResBundleLocation(path);
				            folder.setUseAdvancedNls(true);
				            
				            if (!PortletUtils.validateTitle(request, module, path, bundle)) {
				                PortletUtils.addStatusMessage(request, 
					    		new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets",
					    				request.getLocale(), "jsp.message.error.titlenotfound", StatusMessage.ERROR));
				                loadFolderViewState(masterBean,request);
				                PortletUtils.saveEditTitleViewState(bundle, path, module, true, request);
				                return masterBean;
				            }
				            
				            
				        } else {
				            folder.setUseAdvancedNls(false);
				        }
						ManagePagesUtil.updateTitle(request, folder);
						
						loadFolderViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editFolder.jsp");
						breadcrumbs.removeBreadcrumb();
					}
				}
				// This key is cleared after every submit of the translation form, whichever button
				// was pressed.
				session.removeAttribute("editedCommonObject");
		    }//end-if-advanced
		    /**
		     * Edit Folder
		     */
		    else if (formName.contains("com.ibm.isclite.ManageConsoleResourcesEditFolderForm")) 
		    {
		    // The folder edit form uses saveFolderViewState, which reads the name and visibility
		    // fields only for folders whose page type is not STATIC.
		    if ( request.getParameter("mcrButtonRoleAdd") != null ) 
				{
					saveFolderViewState(masterBean,request);
					masterBean.setAvailableApplicationRoles(PortletUtils.getAvailableApplicationRoles(request,
					        (FolderVO)request.getPortletSession().getAttribute("mcrAttrFolderEditted")));
					
					PortletUtils.updatePagingSettings(request, masterBean.getAvailableApplicationRoles().size());
					masterBean.setEditingItemTypeName(crb.getString("jsp.messages.availableroles.folder.editing"));
					session.setAttribute("manageconsoleresources", "../selectAppRoles.jsp");
					breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.addroles"));
					breadcrumbs.addBreadcrumb(breadCurrent);
				} else if ( request.getParameter("mcrPageParamRemoveRole") != null )
				{
					// Role removal works like the page branch: entries whose application role
					// matches a checked value are removed through the iterator. Here the entries
					// are read as AccessControl, and no paging is updated.
					saveFolderViewState(masterBean,request);
					String[] selectedRoles = request.getParameterValues("mcrConsoleResourceAcl");
					FolderVO folder = (FolderVO) request.getPortletSession().getAttribute("mcrAttrFolderEditted");
					
					List acl = folder.getAccessControlList();
					
					//iterate through to access actual components
					for (Iterator it=acl.iterator(); it.hasNext(); ) { 
			            AccessControl pac = (AccessControl)it.next();
						for ( int i = 0; selectedRoles != null && i<selectedRoles.length;i++ ) {
							if (pac.getApplicationRole().equals(selectedRoles[i])) {
								it.remove();
								break;
						    }
						}
					}
					folder.setAccessControlList(acl);
					
					loadFolderViewState(masterBean,request);			
					session.setAttribute("manageconsoleresources", "editFolder.jsp");
				} else if ( request.getParameter("ButtonOK") != null )
				{
				    // Saves the form fields, then either updates an existing folder or adds a new
				    // one. Afterwards it inserts the folder into the tree, reprocesses special
				    // nodes and returns to the listing.
				    saveFolderViewState(masterBean, request);
				    
				    // Set only by the existing-folder edit branch, and removed by the new-folder
				    // branch.
				    boolean isEdit = (session.getAttribute("mcrAttrFolderCheckIfEdit") != null) ? true : false;
					NavigationService navigationService = null;  
					HttpSession httpSession = null; 
					try {
						FolderVO folder = (FolderVO) session.getAttribute("mcrAttrFolderEditted");
		    			masterBean.setEditedFolder(folder);
						// When validateFolder fails, the folder view state is reloaded and nothing
						// is written.
						if (ManagePagesUtil.validateFolder(request, folder)) {
						    navigationService = (NavigationService)com.ibm.isclite.service.
						    	ServiceManager.getService("com.ibm.isclite.service.datastore.navigation.NavigationService");	
						    
						    httpSession = navigationService.getSession(session.getId());
							NavigationTree tree  = (NavigationTree) httpSession.getAttribute(Constants.NAVIGATION_TREE);						    
						    
							ManagePagesUtil.updateTitle(request, folder);
						    if (isEdit) {
						    	updateEditedVO(request, folder);
						    } else {
								
						        String parentNodeId = folder.getParentNodeId();
						        // Nodes directly under the root are added with the literal parent
						        // name "root". Any other parent is looked up in the tree by id and
						        // its full name is used.
						        if (parentNodeId.equals(Constants.RootNode)) {
						            navigationService.addNavigationNode(folder, "root", folder.getUpperSibling());
						        } else {
						                navigationService.addNavigationNode(folder, tree
						                        .getNavigationNode(parentNodeId).getFullname(), folder 
										        .getUpperSibling());
								}
						        
						        // The parent id is read again after the add.
						        // saveFolderDefaultLocation stores it, keyed by the portlet
						        // session id.
						        parentNodeId = folder.getParentNodeId();
						        
						        ManagePagesUtil
						                .saveFolderDefaultLocation(request.getPortletSession().getId(), parentNodeId);
							}
					        
					        // Runs for both new and edited folders, so the in-memory tree shows
					        // the folder's current place before the listing is reloaded.
					        ManagePagesUtil.insertNodeInTree(folder, tree);
					        
					       
						    navigationService.processSpecialNodes((HttpServletRequest)request, tree);	
							httpSession.setAttribute("RENDER_NAVIGATION_FRAGMENT", new Boolean("true"));
					        masterBean.setEditedFolder(null);
					        session.removeAttribute("mcrAttrFolderEditted");
					    //set parameter to all pages
						    loadPageListingViewState(request,masterBean);
							session.setAttribute("manageconsoleresources", "allPages.jsp");
							breadcrumbs.removeBreadcrumb();
						} else {
						    loadFolderViewState(masterBean, request);
						}
				    } catch (RepositoryException e) {
					    PortletUtils.addStatusMessage(request, 
						    	new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets", 
						    			request.getLocale(), e.getKey(), StatusMessage.ERROR));
				    } catch (Exception e) {
				    	// Any other exception, including runtime ones, becomes a generic
				    	// repository error, and the folder edit screen is reloaded.
				    	logger.logp(Level.WARNING,CLASSNAME,method,"#### Exception :" + e.getMessage());
					    PortletUtils.addStatusMessage(request, 
						    	new StatusMessage ("com.ibm.isclite.portlet.nl.ISCAdminPortlets", 
						    			request.getLocale(), "jsp.message.error.repository", StatusMessage.ERROR));
					    loadFolderViewState(masterBean, request);
				    }
			    } else if ( request.getParameter("ButtonCancel") != null )
				{
					// Cancel discards the edited folder and returns to the listing.
					loadPageListingViewState(request,masterBean);
					session.removeAttribute("mcrAttrFolderEditted");
					session.setAttribute("manageconsoleresources", "allPages.jsp");
					breadcrumbs.removeBreadcrumb();
			    } else if ( request.getParameter("mcrFolderLocationButton") != null ) {
			    	// The serialized tree is built for the folder's node id and stored on the
			    	// folder for folderLocation.jsp.
			    	saveFolderViewState(masterBean,request);
				    FolderVO folder = (FolderVO)session.getAttribute("mcrAttrFolderEditted");
				    String tree = ManagePagesUtil.getSerializedNavigationTree(request.getLocale(), session.getId(), folder.getNodeID(), false);
					
					if ( folder != null ) {
						folder.setSerializedTree(tree);
						masterBean.setEditedFolder(folder);
						session.setAttribute("manageconsoleresources", "folderLocation.jsp");
						breadCurrent.setTitle(rb.getString("jsp.message.breadcrumbs.folderlocation"));
						breadcrumbs.addBreadcrumb(breadCurrent);
					}
					else {
						logger.logp(Level.WARNING,CLASSNAME,method,"Current folder is not found in the session!");
					}
			    } else if ( request.getParameter("mcrParamFolderAdvancedNameButton") != null ) { 
			    	// Opens the shared title-translation screen for the folder.
			    	saveFolderViewState(masterBean,request);
					FolderVO folder = (FolderVO) session.getAttribute("mcrAttrFolderEditted");
					masterBean.setEditedFolder(folder);
					saveEditTitleViewState(folder, request);
						session.setAttribute("manageconsoleresources", "../titleTranslation.jsp");
						breadCurrent.setTitle(crb.getString("jsp.breadcrumbs.advanced"));
						breadcrumbs.addBreadcrumb(breadCurrent);
			    } else if ( request.getParameter("ButtonRestore") != null ) {
					NavigationService navigationService = null;
					try {
					    navigationService = (NavigationService) ServiceManager.getService(Constants.NAVIGATION_SERVICE);
						FolderVO folder = (FolderVO) session.getAttribute("mcrAttrFolderEditted");
						String moduleRef = null;

						// The module ref is the first element of the folder's full name as split
						// by DatastoreUtil. A new FolderVO is built from the restored node, with
						// its ACL taken from the WSC roles.
						moduleRef = DatastoreUtil.splitString(folder.getFullname())[0];
						NavigationNode node = navigationService.restoreNavigationNode(folder.getNodeID(), moduleRef);
						
						FolderVO restoreFolder = new FolderVO(node, session.getId());
						ManagePagesUtil.setLocation(restoreFolder, request);
						masterBean.setEditedFolder(restoreFolder);

						List acl = restoreFolder.getWscRolesAsPageAccessControlList();
						restoreFolder.setAccessControlList(acl);
						masterBean.setFolderAccessControlList(acl);
						PortletUtils.updatePagingSettings(request, acl.size());
						
						restoreFolder.setRestored(true);
						session.setAttribute("mcrAttrFolderEditted", restoreFolder);
						session.setAttribute("manageconsoleresources", "editFolder.jsp");
					} catch (CoreException e) {
					    logger.logp(Level.WARNING, CLASSNAME, method, "Exception :" + e.getMessage());
					    PortletUtils.addStatusMessage(request, 
						    		new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
						    				request.getLocale(), "jsp.message.folder.error.restore", StatusMessage.ERROR));
				    	loadFolderViewState(masterBean, request);
					} catch (DatastoreException e) {
					    logger.logp(Level.WARNING, CLASSNAME, method, "Exception :" + e.getMessage());
					    PortletUtils.addStatusMessage(request, 
						    		new StatusMessage ("com.ibm.isclite.portlet.nl.ManagePagesPortlet", 
						    				request.getLocale(), "jsp.message.folder.error.restore", StatusMessage.ERROR));
					     loadFolderViewState(masterBean,request);
					}
			    }
		    }//end-if-editFolder
		    /**
		     * pageLocation.jsp
		     */
		    else if (formName.contains("com.ibm.isclite.ManageConsoleResourcesPageLocationForm")) 
		    {
				// ButtonCancel and ButtonOK are tested by two separate if statements, not by
				// else-if. Both return to whichever edit screen belongs to the object in the
				// session.
				if ( request.getParameter("ButtonCancel") != null ) 
				{
					if(session.getAttribute("mcrPageEditted") != null){
						ManagePagesUtil.loadPageViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editPage.jsp");
						breadcrumbs.removeBreadcrumb();
					} else if(session.getAttribute("mcrUrlEditted") != null) {
						loadUrlViewState(masterBean, request);
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
						breadcrumbs.removeBreadcrumb();
					}
		
			    }
				// Copies the chosen location, parent id and upper sibling from the form into the
				// edited page or URL.
				if ( request.getParameter("ButtonOK") != null ) 
				{
					if(session.getAttribute("mcrPageEditted") != null)
					{
						PageVO page = (PageVO)session.getAttribute("mcrPageEditted");
						
						if ( page != null )
						{
							page.setLocation(request.getParameter("mcrParamPageLocation"));
							page.setParentNodeId(request.getParameter("mcrParamParentNodeId"));
							// Marks a move within the same parent. Example: the upper sibling was
							// "a" and the form sends "b", so the changed flag is set. A missing
							// parameter also sets it, because equals(null) is false, and the
							// stored sibling then becomes null.
							if (!page.getUpperSibling().equals(request.getParameter("mcrParamUpperSibling")))
								page.setUpperSiblingChanged(true);
							page.setUpperSibling(request.getParameter("mcrParamUpperSibling"));

							masterBean.setEditedPage(page);
							
						}
						else {
							logger.logp(Level.WARNING,CLASSNAME,method,"Editing Page could not be retrieved from the session");
						}
			    	
						ManagePagesUtil.loadPageViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editPage.jsp");
					} else if(session.getAttribute("mcrUrlEditted") != null) 
					{
						UrlVO url = (UrlVO)session.getAttribute("mcrUrlEditted");
						
						if ( url != null ) 
						{
							url.setLocation(request.getParameter("mcrParamPageLocation"));
							url.setParentNodeId(request.getParameter("mcrParamParentNodeId"));
							if (!url.getUpperSibling().equals(request.getParameter("mcrParamUpperSibling")))
								url.setUpperSiblingChanged(true);
							url.setUpperSibling(request.getParameter("mcrParamUpperSibling"));

						    masterBean.setEditedPage(url);
						}
						else {
						    logger.logp(Level.WARNING,CLASSNAME,method,"Editing URL could not be retrieved from the session");
						}
						
						loadUrlViewState(masterBean, request);
						
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
					}
					// The location screen's breadcrumb is popped even when neither a page nor a
					// URL was found in the session.
					breadcrumbs.removeBreadcrumb();
			    }
		    }
		    /**
		     * Folder Location
		     */
		    else if (formName.contains("com.ibm.isclite.ManageConsoleResourcesFolderLocationForm")) 
		    {
				// Applies the chosen folder location the same way as for pages. The breadcrumb is
				// popped whether or not the folder was found.
				if ( request.getParameter("ButtonOK") != null ) 
				{
					
					FolderVO folder = (FolderVO)session.getAttribute("mcrAttrFolderEditted");
					
					if ( folder != null ) 
					{
						folder.setLocation(request.getParameter("mcrParamPageLocation"));
						folder.setParentNodeId(request.getParameter("mcrParamParentNodeId"));
						
						// The upper-sibling changed flag is set only when the submitted value
						// differs from the stored one. As with pages, a missing parameter also
						// counts as a change.
						if (!folder.getUpperSibling().equals(request.getParameter("mcrParamUpperSibling")))
							folder.setUpperSiblingChanged(true);
						folder.setUpperSibling(request.getParameter("mcrParamUpperSibling"));
						
						masterBean.setEditedFolder(folder);
						
					}
					else {
					    logger.logp(Level.WARNING,CLASSNAME,method,"Edit Folder could not be retrieved from the session");
					}
		    	
					loadFolderViewState(masterBean,request);
					session.setAttribute("manageconsoleresources", "editFolder.jsp");
					breadcrumbs.removeBreadcrumb();
			    } else if ( request.getParameter("ButtonCancel") != null ) {
					loadFolderViewState(masterBean,request);
					session.setAttribute("manageconsoleresources", "editFolder.jsp");
					breadcrumbs.removeBreadcrumb();
			    }
		    }
		    /**
		     * New View Membership
		     */
		    else if (formName.contains("com.ibm.isclite.ManageConsoleResourcesViewsSelectedForm")) 
		    {
				// Adds the chosen views as category members of the edited page or URL, then
				// returns to that object's edit screen.
				if ( request.getParameter("ButtonADD") != null )
				{
					PageVO obj = null;
					// UrlVO extends PageVO, so the instanceof tests below must check UrlVO
					// before PageVO.
					if (session.getAttribute("mcrPageEditted") != null) { 
						obj = (PageVO)session.getAttribute("mcrPageEditted");
					} else if (session.getAttribute("mcrUrlEditted") != null) {
						obj = (UrlVO)session.getAttribute("mcrUrlEditted");
					}
					
					// With no view chosen, the parameter is null and membership is left as it was.
					String[] choosenViewNames = request.getParameterValues("mcrParamChoosenViews"); 
					
					if ( choosenViewNames != null ) 
					{
						//update view membership
						ManagePagesUtil.addCategoryMembers(request,obj,choosenViewNames);
					}
					
					
			
					//set rq parameter to edit the new page					
					if ( obj instanceof UrlVO) {
						// The URL edit screen is reloaded with its own state loader. Plain pages
						// use ManagePagesUtil.loadPageViewState.
						loadUrlViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
					} else if ( obj instanceof PageVO) {	
						ManagePagesUtil.loadPageViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editPage.jsp");		
					}
				
					
					breadcrumbs.removeBreadcrumb();
				} else if ( request.getParameter("ButtonCancel") != null ) { 
					
					// Cancel only chooses the return screen and pops the breadcrumb. No membership
					// changes.
					PageVO obj = null;
					if (session.getAttribute("mcrPageEditted") != null) { 
						obj = (PageVO)session.getAttribute("mcrPageEditted");
					} else if (session.getAttribute("mcrUrlEditted") != null) {
						obj = (UrlVO)session.getAttribute("mcrUrlEditted");
					}
					//set rq parameter to edit the new page					
					if ( obj instanceof UrlVO) {
						loadUrlViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
					} else if ( obj instanceof PageVO) {	
						ManagePagesUtil.loadPageViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editPage.jsp");		
					}
					
					breadcrumbs.removeBreadcrumb();
				}
		    }
		    /**
		     * Choose Roles from Server Roles
		     */
		    else if (formName.contains("com.ibm.isclite.CommonFormChooseRoles")) 
		    {
				// Appends each chosen role to the edited object's ACL with the default role type,
				// then returns to that object's edit screen.
				if ( request.getParameter("ButtonADD") != null )
				{ 
					// The role table's state is saved for both ADD and Cancel, so the table keeps
					// its state the next time the selection screen opens.
					String tableState = request.getParameter("adminTableStatePrefixcommonFormChooseRolesACLTable"); 
					request.getPortletSession().setAttribute("commonFormChooseRolesACLTable", tableState);
					// The session is searched for a page first, then a folder, then a URL.
					// FolderVO and UrlVO can both be held in a PageVO variable.
					PageVO obj = null;
					if (session.getAttribute("mcrPageEditted") != null) { 
						obj = (PageVO)session.getAttribute("mcrPageEditted");
					} else if (session.getAttribute("mcrAttrFolderEditted") != null) {
						obj = (FolderVO)session.getAttribute("mcrAttrFolderEditted");
					} else if (session.getAttribute("mcrUrlEditted") != null) {
						obj = (UrlVO)session.getAttribute("mcrUrlEditted");
					}

					String[] choosenRoleNames = request.getParameterValues("rolesSelectedList"); 
					// The more specific types are tested before PageVO, so folders and URLs do not
					// land in the plain-page branch.
					if ( obj instanceof UrlVO) {
						List acl = obj.getAccessControlList();
						if ( choosenRoleNames != null )	{
						    String appRole = "";
						    String roleType="";
							for ( int i = 0; i < choosenRoleNames.length; i++ ) 
							{
								appRole = choosenRoleNames[i];
								roleType = RoleType.getDefault().getName();
								// Every new entry takes RoleType.getDefault().getName() as its
								// type. The user can change it later through the edit form's
								// per-role parameter, which saveUrlViewState reads.
								acl.add(new PageAccessControl(appRole,roleType));
							}
						}
						obj.setAccessControlList(acl);
						
						loadUrlViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
					} else if ( obj instanceof FolderVO) {
						FolderVO folder = (FolderVO)session.getAttribute("mcrAttrFolderEditted");
					    List acl = folder.getAccessControlList();
					    if ( choosenRoleNames != null )	
					    {
							String appRole = "";
							String roleType="";
							for ( int i = 0; i < choosenRoleNames.length; i++ ) 
							{
								appRole = choosenRoleNames[i];
								roleType = RoleType.getDefault().getName();
								acl.add(new PageAccessControl(appRole,roleType));
							}
					    }
					    folder.setAccessControlList(acl);
					    
						loadFolderViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editFolder.jsp");
					} else if ( obj instanceof PageVO) {
						PageVO page  = (PageVO)session.getAttribute("mcrPageEditted");
						List acl = page.getAccessControlList();
						if ( choosenRoleNames != null ) 
						{
							
							String appRole = "";
							String roleType="";
							for ( int i = 0; i < choosenRoleNames.length; i++ ) 
							{
								appRole = choosenRoleNames[i];
								roleType = RoleType.getDefault().getName();
								acl.add(new PageAccessControl(appRole,roleType));
							}
						}
						page.setAccessControlList(acl);
						ManagePagesUtil.loadPageViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editPage.jsp");			
					}
					breadcrumbs.removeBreadcrumb();
				} 
				// Also a separate if, as in the location form. Returns to the matching edit screen
				// without changing the ACL.
				if ( request.getParameter("ButtonCancel") != null )
				{
					String tableState = request.getParameter("adminTableStatePrefixcommonFormChooseRolesACLTable"); 
					request.getPortletSession().setAttribute("commonFormChooseRolesACLTable", tableState);
					PageVO obj = null;
					if (session.getAttribute("mcrPageEditted") != null) { 
						obj = (PageVO)session.getAttribute("mcrPageEditted");
					} else if (session.getAttribute("mcrAttrFolderEditted") != null) {
						obj = (FolderVO)session.getAttribute("mcrAttrFolderEditted");
					} else if (session.getAttribute("mcrUrlEditted") != null) {
						obj = (UrlVO)session.getAttribute("mcrUrlEditted");
					}
		
					if ( obj instanceof UrlVO) {
						loadUrlViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editUrl.jsp");
					} else if ( obj instanceof FolderVO) {
						loadFolderViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editFolder.jsp");
					} else if ( obj instanceof PageVO) {
						ManagePagesUtil.loadPageViewState(masterBean,request);
						session.setAttribute("manageconsoleresources", "editPage.jsp");		
					}
					
					breadcrumbs.removeBreadcrumb();
				} 
			}
		}
	    // The trail is saved and copied into the bean on every path except the early returns
	    // above.
	    session.setAttribute("BreadcrumbKey", breadcrumbs);
	    masterBean.setBreadcrumbs(breadcrumbs.getBreadcrumbs());
	    return masterBean;
	}
	

	
	
	/**
	 * Keeps the listing table's state string from the request in the portlet session under
	 * "iscPagesTable".
	 */
	private void savePagesListingState(ManagePagesBean masterBean, PortletRequest request) 
	{
		String tableState = request.getParameter("adminTableStatePrefixiscPagesTable"); 
		request.getPortletSession().setAttribute("iscPagesTable", tableState);
	}

	/**
	 * Fills the bean for the listing: the tree root, the page unit and paging sized to the number
	 * of nodes in the tree.
	 */
	private void loadPageListingViewState(PortletRequest request,ManagePagesBean masterBean)
	{
		String method="loadPageListingViewState";
		int nodesNumber = 0;
		
		PortletSession session = request.getPortletSession();
	    NavigationService navigationService = null;  
	    HttpSession httpSession = null; 
	    
	    try {
			navigationService = (NavigationService) com.ibm.isclite.service.ServiceManager.
																	                getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);
			httpSession = navigationService.getSession(session.getId());
	        
			NavigationTree tree = (NavigationTree)httpSession.getAttribute(Constants.NAVIGATION_TREE);
			// If the service or tree lookup fails, nodesNumber stays 0 and the tree root is not
			// set. The failure is only logged.
			nodesNumber = tree.getNumberOfNodes();
			masterBean.setPagesTreeRoot(tree.getRoot());
	    } catch (CoreException e) {
			logger.logp(Level.WARNING,CLASSNAME,method,"Exception :" + e.getMessage());
	    }
		
	    
		// The default unit comes from the "page_units" preference that the new-page action writes.
		// When the preference is absent, it falls back to PERCENTAGE.
		PageUnit defaultPageUnit = PageUnit.parse(request.getPreferences().getValue("page_units", PageUnit.PERCENTAGE.getValue()));
		masterBean.setPageUnit(defaultPageUnit);
		
		
		// The two-argument overload sizes the paging from the total node count, not from how many
		// rows are visible.
		PortletUtils.updatePagingSettings(request, nodesNumber);
	}
	
	/**
	 * Copies every field of the URL edit form into the UrlVO in the session: name, address,
	 * visibility, role types, launch flags, section expansion and table states. It then hands the
	 * UrlVO to the bean.
	 */
	private void saveUrlViewState(ManagePagesBean masterBean, PortletRequest request)
	{
			UrlVO url = (UrlVO)request.getPortletSession().getAttribute("mcrUrlEditted");
			
			// The title is kept before setNameField runs, so the test below compares against the
			// stored title.
			Text title = url.getTitle();
			if (!url.isUseAdvancedNls()) {
				String name = request.getParameter("mcrParamUrlName");
				url.setNameField(name);
				// only needs to be saved if non-advanced settings used again
				if ((title != null && title.getNlsRef() != null)
						|| !url.getStringTitle(request.getLocale()).equals(name)) {
					// A new title is built only when the current title uses an NLS reference or
					// its text in this locale differs from the typed name. Example: stored title
					// "Docs" with no reference and typed "Docs" keeps the old title. Typed "Help"
					// creates a title holding one string, "Help", under the request's language
					// code.
					BasePackage newBasePackage = null;
					// Calling init registers the EMF base package, so the registry lookup on the
					// next line finds it by its namespace URI.
					BasePackageImpl.init();
					newBasePackage = (BasePackage) EPackage.Registry.INSTANCE.
							getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-base.xsd");
					BaseFactory factory = newBasePackage.getBaseFactory();
					Text newTitle = factory.createText();
					NlsString newNlsString = factory.createNlsString();
					newNlsString.setLang(request.getLocale().getLanguage());
					newNlsString.setValue(name);
					newTitle.getNlsString().add(newNlsString);
					url.setTitle(newTitle);
				}
			}

			String address = request.getParameter("mcrUrlAddress");
			url.setUrl(address);
			
			
			// Any value other than the hidden marker, including a missing parameter, makes the URL
			// visible.
			String visibility = request.getParameter("mcrUrlVisibility");
			if (visibility != null && visibility.equals("mcrUrlVisibilityHidden")) {
				url.setHidden(true);
			}else {
				url.setHidden(false);
			}
			// The ACL is rebuilt in its current order. Each role's type is read from the parameter
			// named by the role plus "roleTypeSuffix". A missing parameter gives the entry a null
			// role type.
			List<PageAccessControl> aclList = url.getAccessControlList();
			String appRole;
			String roleType;
			List<PageAccessControl> newAclList = new ArrayList<PageAccessControl>();
					
			for ( Iterator it = aclList.iterator(); it.hasNext(); ) {
				appRole = ((PageAccessControl) it.next()).getApplicationRole();
				roleType = request.getParameter(appRole +  "roleTypeSuffix");
				newAclList.add(new PageAccessControl(appRole, roleType));
			}
			
			url.setAccessControlList(newAclList);
			
			// The launch flag follows checkbox presence. A parameter named by the category name
			// plus the suffix turns it on, and its absence turns it off.
			for (CategoryMember cm : (List<CategoryMember>) url.getCategoryMembers()) {
				String launch = request.getParameter(cm.getCategoryName()+ "launchabelPageForAViewSuffix") ;
				if ( launch != null )
				    cm.setLaunch(true);
				else {
				    cm.setLaunch(false);
				}
			}
			
			// Removing the form id from the submitted form name leaves a suffix that is part of
			// the collapsible-section parameter names. A missing section parameter parses as
			// false, which means collapsed.
			String suffix = request.getParameter("com.ibm.isclite.portlet.formName").
			replace("com.ibm.isclite.ManageConsoleResourcesEditUrlForm","");
			url.setRoleSectionExpanded(Boolean.parseBoolean(request.getParameter("mcrPrefixCollapsableSection" + suffix + 
					"mcrRoleMembershipSection" ))); 
			url.setViewSectionExpanded(Boolean.parseBoolean(request.getParameter("mcrPrefixCollapsableSection" + suffix
				+ "mcrViewMembershipSection" ))); 
			
			// Both table states are kept in the portlet session under fixed keys for the next
			// render of the edit screen.
			String tableState = request.getParameter("adminTableStatePrefixiscUrlACLTable"); 
			request.getPortletSession().setAttribute("iscUrlACLTable", tableState);
			tableState = request.getParameter("adminTableStatePrefixiscUrlViewMembershipTable"); 
			request.getPortletSession().setAttribute("iscUrlViewMembershipTable", tableState);
			
			masterBean.setEditedUrl(url);
	}
	

	
	/**
	 * Puts the session UrlVO into the bean and sizes the role and view paging from its current
	 * lists. It expects "mcrUrlEditted" to be set.
	 */
	private void loadUrlViewState(ManagePagesBean masterBean, PortletRequest request){
		UrlVO url = (UrlVO)request.getPortletSession().getAttribute("mcrUrlEditted");
		masterBean.setEditedUrl(url);
		masterBean.setUrlAccessControlList(url.getAccessControlList());
		
		PortletUtils.updatePagingSettings(request, masterBean.getUrlRoleMembershipPaging(), url
		        .getAccessControlList().size());
		masterBean.setUrlViewMembership(url.getCategoryMembers());
		
		PortletUtils.updatePagingSettings(request, masterBean.getUrlViewMembershipPaging(), url.getCategoryMembers()
		        .size());
	}
	
	/**
	 * For folders whose page type is not STATIC, copies the name and visibility fields into the
	 * session FolderVO. The title is rebuilt in the same way as for URLs. Static folders are
	 * handed to the bean unchanged.
	 */
	private void saveFolderViewState(ManagePagesBean masterBean, PortletRequest request)
	{

		FolderVO folder = (FolderVO) request.getPortletSession().getAttribute("mcrAttrFolderEditted");
		
		// Requires the folder's page type to be non-null, since equals is called on it.
		if (!folder.getPageType().equals(ResourceType.STATIC)) {
			Text title = folder.getTitle();
			if (!folder.isUseAdvancedNls()) {
				String name = request.getParameter("mcrParamFolderName");
				folder.setNameField(name);
				// only needs to be saved if non-advanced settings used again
				if ((title != null && title.getNlsRef() != null)
						|| !folder.getStringTitle(request.getLocale()).equals(name)) {
					BasePackage newBasePackage = null;
					BasePackageImpl.init();
					newBasePackage = (BasePackage) EPackage.Registry.INSTANCE
							.getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-base.xsd");
					BaseFactory factory = newBasePackage.getBaseFactory();
					Text newTitle = factory.createText();
					NlsString newNlsString = factory.createNlsString();
					newNlsString.setLang(request.getLocale().getLanguage());
					newNlsString.setValue(name);
					newTitle.getNlsString().add(newNlsString);
					folder.setTitle(newTitle);
				}
			}
			String visibility = request.getParameter("mcrPageVisibility");
			if (visibility != null && visibility.equals("mcrPageVisibilityHidden")) {
				folder.setHidden(true);
			}else {
				folder.setHidden(false);
			}
		}
		
		masterBean.setEditedFolder(folder);
	}
	
	/**
	 * Only hands the session FolderVO to the bean. Folder paging is set by the branches that open
	 * the screen.
	 */
	private void loadFolderViewState(ManagePagesBean masterBean, PortletRequest request){
	    FolderVO folder = (FolderVO) request.getPortletSession().getAttribute("mcrAttrFolderEditted");
	    masterBean.setEditedFolder(folder);
	}
	
	/**
	 * Writes an edited page, URL or folder back. It updates the title, then updates the stored
	 * node under its parent's full name ("root" for top-level nodes). It moves the node in the
	 * in-memory tree and copies the edited values onto the tree's node. Any service exception goes
	 * to the caller's catch blocks.
	 */
	private void updateEditedVO(PortletRequest request, PageVO page) throws CoreException, DatastoreException, RepositoryException{
		NavigationService navigationService = null;
		HttpSession httpSession = null;
		navigationService = (com.ibm.isclite.service.datastore.navigation.NavigationService) ServiceManager
				.getService(Constants.NAVIGATION_SERVICE);
		httpSession = navigationService.getSession(request.getPortletSession().getId());
		NavigationTree tree = (NavigationTree) httpSession.getAttribute(Constants.NAVIGATION_TREE);
		
		ManagePagesUtil.updateTitle(request, page);
		
		String parentId = page.getParentNodeId();
		// Top-level items are updated with the literal parent name "root". Other parents are
		// looked up in the tree by id to get their full name.
		if (parentId.equals(Constants.RootNode)) {
		    navigationService.updateNavigationNode(page, "root", page.getUpperSibling(), request
			    .getLocale());
		}
		else 
		    navigationService.updateNavigationNode(page, tree.getNavigationNode(parentId).getFullname(), page
			    .getUpperSibling(), request.getLocale());		
		// Insertion in the tree comes after the store update and before the clone below, so the
		// clone finds the node at its new place by node id.
		ManagePagesUtil.insertNodeInTree(page, tree);

		// cloning to original node here..
		NavigationNode tmpNode = tree.getNavigationNode(page.getNodeID());
		// The page type is detected again from the stored node rather than copied, since the edit
		// may have changed it.
		navigationService.cloneNavigationNode(tmpNode, page);
		tmpNode.setPageType(navigationService.detectPageType(navigationService.getNavigationNode(page.getFullname())));
		
		// Special nodes are reprocessed and the navigation fragment is flagged for rendering again
		// after every successful update.
		navigationService.processSpecialNodes((HttpServletRequest)request, tree);	
		httpSession.setAttribute("RENDER_NAVIGATION_FRAGMENT", new Boolean("true"));
	}

	/**
	 * Passes the object's bundle key, location, module ref and advanced flag to PortletUtils, so
	 * the translation screen opens with the current settings.
	 */
	private void saveEditTitleViewState(PageVO page, PortletRequest request) {
		PortletUtils.saveEditTitleViewState(page.getResBundleKey(), page.getResBundleLocation(), page.getResBundleModuleRef(), page
				.isUseAdvancedNls(), request);
		
	}
}
