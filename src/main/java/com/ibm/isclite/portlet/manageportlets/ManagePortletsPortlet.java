/*
 * Drives the console-resources admin pages for portlet entities: listing them, editing one
 * entity's title and role access list, copying, and deleting. processAction rebuilds a
 * ManagePortletsBean on every action through createMasterBean, which picks a branch from the
 * submitted form name and button parameters and records its outcome in session attributes.
 * "manageconsoleresources" names the JSP that doView includes next. "mcrPortletEdited" holds the
 * PortletVO that the edit, role-chooser and title-translation pages all change in turn.
 * "mcrSelectedItems" holds a delete awaiting confirmation, and "BreadcrumbKey" holds the
 * breadcrumb trail. Edits pile up in the session PortletVO and reach PortletEntityService only on
 * the edit form's OK, while multi-copy and delete confirmation write at once.
 */
package com.ibm.isclite.portlet.manageportlets;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.TitleServiceException;
import com.ibm.isc.datastore.exceptions.ApplicationDefinitionNotFoundException;
import com.ibm.isc.datastore.exceptions.PortletEntityNotFoundException;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.deploy.util.PiiCalculator;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.BasePackage;
import com.ibm.isc.wccm.base.NlsRef;
import com.ibm.isc.wccm.base.NlsString;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.base.impl.BasePackageImpl;
import com.ibm.isc.wccm.portletentities.PortletEntity;
import com.ibm.isc.wccm.topology.ComponentDefinition;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbImpl;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbItem;
import com.ibm.isclite.portlet.util.breadcrumbs.IBreadcrumbs;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTaskManager;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.AccessControl;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PortletAccessControl;
import com.ibm.isclite.runtime.topology.Page;
import com.ibm.isclite.runtime.topology.Window;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityService;
import com.ibm.isclite.service.datastore.topology.TopologyService;
import com.ibm.isclite.util.ObjectIDUtil;
import com.ibm.portal.help.EclipseHelp;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.eclipse.emf.ecore.EPackage;

/**
 * The Manage Console Resources administration portlet for portlet administration
 * 
 */
public class ManagePortletsPortlet extends GenericPortlet {
    /**
     * The logger
     */
    private static Logger logger = Logger.getLogger(ManagePortletsPortlet.class.getName());
    
    /**
     * The class name
     */
    private static final String CLASSNAME = ManagePortletsPortlet.class.getName();

    /**
     * The delimiter for the portlet items
     */
    private static final String PORTLET_ITEM_DELIMITER = "%-%";

    @SuppressWarnings("unused")
	private PortletConfig config;
    /**
     * Initializes the portlet.
     * 
     * @param config
     *            PortletConfig object
     * @throws PortletException
     *             when an error occurs tha would make the portlet unable to
     *             process requests.
     */
    public void init(PortletConfig config) throws PortletException {
        // GenericPortlet must receive the config first, or getPortletContext and the other
        // config-backed accessors used by doView would not work.
        super.init(config);
        this.config = config;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doHelp(RenderRequest request, 
                          RenderResponse response) 
                                  throws PortletException, IOException {

        // Used only as the method label in the entering and exiting log records below.
        String methodName = "doHelp(RenderRequest,RenderResponse)";

        logger.entering(CLASSNAME, methodName);

        // Help rendering is handed entirely to EclipseHelp, which is given the help topic path for
        // this page.
        EclipseHelp.portletHelp(request, response, "com.ibm.isc.help/mg_portlets.html");

        logger.exiting(CLASSNAME, methodName);

    }

    /**
     * Renders the view mode for the portlet.
     * 
     * @param request
     *            the RenderRequest that is made to the portlet.
     * @param response
     *            the RenderResponse object that is being created by the portlet
     *            for this request.
     * @throws PortletException
     *             when an error occurs that would make the portlet unable to
     *             process the request/response information.
     * @throws IOException
     *             when an IOException occurs with the request or response
     *             objects.
     */
    public void doView(RenderRequest request, RenderResponse response)
    throws PortletException, IOException {

        // The content type is set before the JSP include below writes anything, as the portlet API
        // requires of render output.
        response.setContentType(request.getResponseContentType());
        PortletSession session = request.getPortletSession();

        try {
            // create and update master bean for this portlet
            // (controls the page contents)
            if (session.getAttribute("portletMasterBean") == null) {
            	// A render can come before any action, for example on a first visit, so the bean
            	// is built here only if absent; processAction always replaces it.
            	createMasterBean(request, response);
            }

            // figure out which mcr page to display
            String displayBodyPage = (String) session.getAttribute("manageconsoleresources");
            // With no page chosen yet by createMasterBean, the portlet listing is shown.
            if (displayBodyPage == null) {
                displayBodyPage = "allPortlets.jsp";
            }

            PortletUtils.loadViewPrerequisites(request);

            // The page name is resolved under /jsp/manageportlets/, so values such as
            // "../selectAppRoles.jsp" set by createMasterBean reach the shared JSP folder one
            // level up.
            getPortletContext()
            .getRequestDispatcher("/jsp/manageportlets/" + displayBodyPage)
            .include(request, response);

            // The JSPs read this delimiter to join a portlet's unique name, module reference and
            // title into one checkbox value, which the Copy branch of createMasterBean splits
            // again.
            session.setAttribute("prtl_delimiter", PORTLET_ITEM_DELIMITER);

        } catch (IllegalStateException ise) {
            // The stack trace is folded into the message text so the whole trace lands in a single
            // SEVERE record together with the session id.
            StackTraceElement[] stack = ise.getStackTrace();
            StringBuffer msg = new StringBuffer(String.valueOf(ise.getMessage()));

            for (int i = 0; i < stack.length; i++) {
                msg.append("\n  " + stack[i]);
            }
            // The session id is logged so the failure can be matched to the user session whose
            // state was being read or written.
            logger.logp(Level.SEVERE, CLASSNAME, "doView", "IllegalStateException with session " + session.getId() +
                    ":\n" + msg.toString());
            // create a temporary "message"
            session.setAttribute("CAUSE_NEW_ISE", "DUMMYVAL");
        }
    }

    /**
     * Handles actions generated by the render URLs in the doDispatch methods
     * 
     * @param request
     *            the ActionRequest that is made to the portlet.
     * @param response
     *            the ActionResponse object that is being created by the portlet
     *            for this request.
     * @throws PortletException
     *             when an error occurs that would make the portlet unable to
     *             process the request/response information.
     * @throws IOException
     *             when an IOException occurs with the request or response
     *             objects.
     */
    public void processAction(ActionRequest request, ActionResponse response)
    throws PortletException, IOException {
        // Every action rebuilds the bean; the returned bean is ignored here because
        // createMasterBean has already stored it in the session for doView.
        createMasterBean(request, response);
    }

    /**
     * Constructs the ManagePortletsBean on which the page depends
     * 
     * @param request
     *            the request object
     * @param response
     *            the response object
     * @return the bean
     */
    public ManagePortletsBean createMasterBean(PortletRequest request, PortletResponse response) {
        // Label used in the warning log records of every branch below.
        String methodName = "createMasterBean";
        // retrieve the session
        PortletSession session = request.getPortletSession();

        // create a master bean instance
        ManagePortletsBean masterBean = new ManagePortletsBean();
        // The trail is taken from the session when present so crumbs pushed by earlier requests
        // survive, and each branch below adds or removes one crumb as the user moves between
        // pages.
        IBreadcrumbs breadcrumbs;
        if (session.getAttribute("BreadcrumbKey") == null) {
            breadcrumbs = new BreadcrumbImpl();
        }
        else {
            breadcrumbs = (BreadcrumbImpl) session.getAttribute("BreadcrumbKey");
        }
        // The bean carries the session id and locale because the JSPs render per-user,
        // per-language data from it.
        masterBean.setSessionId(session.getId());
        masterBean.setLocale(request.getLocale());
        //create an initial breadcrumb item
        BreadcrumbItem breadcrumb = new BreadcrumbItem();
        // ResourceBundle.getBundle throws MissingResourceException if no bundle for this base name
        // is found, and getString does the same for a missing key.
        ResourceBundle bundle = ResourceBundle.getBundle("com.ibm.isclite.portlet.nl.ManagePortletsPortlet", request.getLocale());
        // The common bundle supplies labels for the shared pages (role chooser, title translation)
        // rather than this portlet's own pages.
        ResourceBundle commonBundle = PortletUtils.getCommonBundle(request.getLocale());        
        //put the master bean in session and initialize variables
        session.setAttribute("portletMasterBean", masterBean);
        
        // Related tasks are looked up for this portlet's page id and attached to the bean on every
        // request.
        masterBean.setRelatedTasks
        (RelatedTaskManager.getInstance().
                getRelatedTasks("com.ibm.isclite.portlet.manageportlets.page",
            		request));

        // The form name picks the branch. Branches test with contains because form names can carry
        // a suffix; savePortletViewState strips the edit-form name to recover that suffix.
        String componentDisplay = request.getParameter("com.ibm.isclite.portlet.formName");
        
        if (componentDisplay == null) {
            // this is always the initial request loading the client-side
        	loadPortletListingViewState(request, masterBean);
            // A fresh load resets the trail to a single root crumb for the listing page.
            breadcrumbs.clearBreadcrumbs();
            //format the breadcrumb for the page, add it to the list of breadcrumbs, and put it in session
            breadcrumb.setTitle(bundle.getString("jsp.message.breadcrumbs.mcrportlets"));
            breadcrumbs.addBreadcrumb(breadcrumb);
            
        } else if (componentDisplay.contains("com.ibm.isclite.CommonFormChooseRoles")) {

            // Handles the role chooser's Add: every ticked role joins the session portlet's access
            // list, then the user returns to the edit page.
            if (request.getParameter("ButtonADD") != null) {

				// The chooser table's state prefix is kept in the session so its paging and
				// sorting can be restored when the table is shown again.
				String prefix = request.getParameter("adminTableStatePrefixcommonFormChooseRolesACLTable");
				request.getPortletSession().setAttribute(
						"commonFormChooseRolesACLTable", prefix);

				// Returns null when no role was ticked, which the null check below turns into "add
				// nothing".
				String[] selected = request.getParameterValues("rolesSelectedList");

				// Relies on the edit page having put the PortletVO in the session before the
				// chooser was opened.
				PortletVO editedPortlet = (PortletVO) session.getAttribute("mcrPortletEdited");
				// The same list is appended to and then set back on the VO, so the session copy
				// carries the new roles.
				List acl = editedPortlet.getAccessControlList();

				if (selected != null) {
					// every selected role is added with the default role type
					for (int i = 0; i < selected.length; i++) {
						String role = selected[i];
						// Every added role gets the default role type; savePortletViewState later
						// lets the user change it per role on the edit page.
						String type = RoleType.getDefault().getName();
						acl.add(new PortletAccessControl(role, type));
					}
				}
				editedPortlet.setAccessControlList(acl);

				// Reloading the edit view state makes the bean and the role table's paging reflect
				// the enlarged list.
				loadPortletViewState(masterBean, request);
				session.setAttribute("manageconsoleresources","editPortlet.jsp");
				// Pops the crumb that the edit form's "Add role" branch pushed for the chooser
				// page.
				breadcrumbs.removeBreadcrumb();
			}

			// Cancel leaves the access list untouched but restores the table state and returns to
			// the edit page the same way Add does.
			if (request.getParameter("ButtonCancel") != null) {

				String prefix = request.getParameter("adminTableStatePrefixcommonFormChooseRolesACLTable");
				request.getPortletSession().setAttribute(
						"commonFormChooseRolesACLTable", prefix);

				loadPortletViewState(masterBean, request);
				session.setAttribute("manageconsoleresources",
						"editPortlet.jsp");
				breadcrumbs.removeBreadcrumb();

			}
        } else if (componentDisplay.contains("com.ibm.isclite.ManageConsoleResourcesAllPortletsForm")) {
            // "All portlets" page listing component form submission
        	savePortletsListingState(masterBean, request);
        	
            // A portlet's name link on the listing was clicked: the entity is loaded and the edit
            // page is opened for it.
            if (request.getParameter("mcrPortletUniqueNameParameter") != null) {
                String portletUniqueName =  request.getParameter("mcrPortletUniqueNameParameter");
                String moduleRef =  request.getParameter("mcrPortletModuleRef");
                // The page reference is optional; getDisplayTitle falls back to the entity's own
                // title when it is null.
                String pageRef =  request.getParameter("mcrPortletPageRef");
                PortletEntity nlsPortlet = null;
                try {
                    // The service is looked up by its interface name on each use; CoreException
                    // here means the lookup or fetch failed.
                    PortletEntityService pes = (PortletEntityService) ServiceManager.getService( "com.ibm.isclite.service.datastore.portletentities.PortletEntityService" );
                    nlsPortlet = pes.getPortletEntity( portletUniqueName, moduleRef );

                } catch (CoreException ce) {
                    // On a failed lookup nlsPortlet stays null and the request falls through to
                    // the "not exists" error path below.
                    logger.logp(Level.WARNING, CLASSNAME, methodName, "Exception :" + ce.getMessage());
                }

                if (nlsPortlet != null) {
                    Text title = nlsPortlet.getTitle();
                    // The PortletVO becomes the edit working copy; it records the session id,
                    // which is passed back to the service when the edit is saved.
                    PortletVO editedPortlet = new PortletVO(portletUniqueName, moduleRef, request.getPortletSession().getId(), title);

                    editedPortlet.setDisplayTitle(getDisplayTitle(moduleRef, pageRef, nlsPortlet, request.getLocale(), session.getId()));

                    masterBean.setEditedPortlet(editedPortlet);
                    // The access list is exposed both through the VO and directly on the bean, and
                    // the role table's paging is sized from its length.
                    masterBean.setPortletAccessControlList(editedPortlet.getAccessControlList());
                    PortletUtils.updatePagingSettings(request, masterBean.getPortletRoleMembershipPaging(),
                                                      editedPortlet.getAccessControlList().size());
                    // From here on every edit, chooser and title page reads and updates this
                    // session object until OK or Cancel removes it.
                    session.setAttribute("mcrPortletEdited", editedPortlet);
                    session.setAttribute("manageconsoleresources", "editPortlet.jsp");

                    // The crumb for the edit page is the portlet's title in the request locale.
                    breadcrumb.setTitle(editedPortlet.getTitle(request.getLocale()));
                    breadcrumbs.addBreadcrumb(breadcrumb);
                } else {
                    //add the status message, readjust and put the viewer in portlet listing view (to attract attention of the user)
                    PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ManagePortletsPortlet",
                                                                             request.getLocale(), "jsp.message.error.notexists",
                                                                             StatusMessage.ERROR));
                    // The user is put back on the listing with an error so the missing entity is
                    // noticed.
                    loadPortletListingViewState(request, masterBean);
                    // Returning here skips storing the breadcrumbs on the session and bean at the
                    // end of the method.
                    return masterBean;
                }
            } else if (request.getParameter("mcrPortletCopyButton") != null) {
                // "Copy" button in a group of portlets
                PortletVO editedPortlet = null;
                // Each value has the form name%-%moduleRef%-%title, for example
                // "myPortlet%-%mod1%-%My Title", which split turns into ["myPortlet", "mod1", "My
                // Title"]; "%-%" holds no regex metacharacters, so split treats it literally.
                String[] portlets = request.getParameterValues("mcrPortletPortletsForCloning");
                String pageRef = request.getParameter("mcrPortletPageRef");

                // Copy was pressed with nothing ticked; the listing is just reloaded and
                // editedPortlet stays null.
                if (portlets == null) {
                    logger.logp(Level.WARNING, CLASSNAME, methodName, "Clone button seems to be pressed without selecting portlet entities");
                    loadPortletListingViewState(request, masterBean);
                }
                else {
                    // The template is formatted with MessageFormat and the original title as its
                    // only argument, so the message's first placeholder receives that title.
                    String cloneNameTemplate = bundle.getString("jsp.message.portlet.view.uncategorizedportlets.copyof");
                    // then a single portlet is being cloned and we know the name for it beforehand, so the user is given an
                    // opportunity to change it in the editing dialog
                    if (portlets.length == 1) {
                        // A single copy is not written yet: the VO is marked copy pending and the
                        // edit page opens so the user can rename it, and the copy happens on that
                        // page's OK.
                        String origPortletUniqName = portlets[0].split(PORTLET_ITEM_DELIMITER)[0];
                        String moduleRefId = portlets[0].split(PORTLET_ITEM_DELIMITER)[1];
                        String origPortletTitle = portlets[0].split(PORTLET_ITEM_DELIMITER)[2];
                        String newPortletTitle = MessageFormat.format(cloneNameTemplate, origPortletTitle);
                        // The new unique name is "copy." plus the original name plus the current
                        // time in milliseconds, so repeated copies of one portlet get distinct
                        // names.
                        String newPortletUniqName = "copy." + origPortletUniqName + new Date().getTime();
                        Text newTitle = TitleUtil.createTitle(newPortletTitle, request.getLocale());
                        editedPortlet = new PortletVO(newPortletUniqName, moduleRefId, request.getPortletSession().getId(), newTitle);
                        editedPortlet.setCopyPending(true);
                        editedPortlet.setOriginalUniqueName(origPortletUniqName);
                        // The copy starts with the original's access list, and the role table's
                        // paging is sized from it.
                        editedPortlet.copyACLfromOriginal();
                        PortletUtils.updatePagingSettings(request, masterBean.getPortletRoleMembershipPaging(),
                                                          editedPortlet.getAccessControlList().size());

                        session.setAttribute("manageconsoleresources", "editPortlet.jsp");
                        session.setAttribute("mcrPortletEdited", editedPortlet);

                        breadcrumb.setTitle(editedPortlet.getTitle(request.getLocale()));
                        breadcrumbs.addBreadcrumb(breadcrumb);
                    } else {
                        // we're going to clone multiple portlets here. Their new titles will be generated here, but if an user wants to
                        // rename them adhoc, he would have to use another "Copy" button
                        for (int i = 0; i < portlets.length; i++) {
                            // Multiple copies are written to the datastore immediately, each with
                            // a generated title, and no edit page is shown.
                            String origPortletUniqName = portlets[i].split(PORTLET_ITEM_DELIMITER)[0];
                            String moduleRefId = portlets[i].split(PORTLET_ITEM_DELIMITER)[1];
                            String newPortletUniqName = "copy." + origPortletUniqName + new Date().getTime();
                            String origPortletTitle = portlets[i].split(PORTLET_ITEM_DELIMITER)[2];
                            String newPortletTitle = MessageFormat.format(cloneNameTemplate, origPortletTitle);
                            Text newTitle = TitleUtil.createTitle(newPortletTitle, request.getLocale());
                            PortletEntityService pes = null;

                            try {
                                pes = (PortletEntityService) ServiceManager.getService("com.ibm.isclite.service.datastore.portletentities.PortletEntityService");
                                pes.copyPortletEntity(origPortletUniqName, newPortletUniqName, moduleRefId, newPortletTitle);
                                // The clone is read back so its display title can be computed from
                                // the stored entity.
                                PortletEntity clonedPortlet = pes.getPortletEntity(newPortletUniqName, moduleRefId);

                                // editedPortlet is overwritten on each pass, so after the loop it
                                // holds the last successful clone, which is then set on the bean.
                                editedPortlet = new PortletVO(newPortletUniqName, moduleRefId, request.getPortletSession().getId(), newTitle);
                                editedPortlet.setDisplayTitle(getDisplayTitle(moduleRefId, pageRef, clonedPortlet, request.getLocale(), session.getId()));
                            } catch (CoreException ce) {
                                logger.logp(Level.WARNING, CLASSNAME, methodName, "Exception :" + ce.getMessage());
                            } catch (PortletEntityNotFoundException e) {
                                logger.logp(Level.WARNING, CLASSNAME, methodName, "Exception :" + e.getMessage());
                                PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ManagePortletsPortlet",
                                                                                         request.getLocale(), "jsp.message.error.notcopied",
                                                                                         StatusMessage.ERROR));
                            } catch (RepositoryException re) {
                                // A repository error stops the whole batch: the message is shown,
                                // the service reloads its data, and the listing is returned early,
                                // skipping the breadcrumb storage at the end.
                                PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ISCAdminPortlets",
                                                                                         request.getLocale(), re.getKey(),
                                                                                         StatusMessage.ERROR));

                                session.setAttribute("manageconsoleresources", "allPortlets.jsp");
                                // pes is set whenever this exception can occur, because the lookup
                                // is the first call in the try block.
                                pes.explicitReload();
                                loadPortletListingViewState(request, masterBean);
                                return masterBean;
                            }
                        }
                        // The uncategorized section is expanded so the new copies are visible on
                        // the listing.
                        masterBean.setUncategorizedPortletsExpanded(true);
                        session.setAttribute("manageconsoleresources", "allPortlets.jsp");
                        loadPortletListingViewState(request, masterBean);
                    }
                }

                // This is the pending-copy VO for one selection, the last clone for several, or
                // null when nothing was ticked.
                masterBean.setEditedPortlet(editedPortlet);
            } else if (request.getParameter("mcrDeleteUncategorizedPortlet") != null) {
	            // "Delete" button in a group of portlets
	            String portletUniqueName =  request.getParameter("mcrDeleteUncategorizedPortlet");
	            // Delete is two-step: this branch only checks the entity exists, stores it in the
	            // session and asks for confirmation; ButtonConfirm performs the delete.
	            String moduleRef = request.getParameter("mcrPortletModuleRef");
	            PortletEntity portletEntity = null;
	            try {
	                PortletEntityService pes = (PortletEntityService) ServiceManager.getService( "com.ibm.isclite.service.datastore.portletentities.PortletEntityService" );
	                // A CoreException from the lookup is logged and neither the error nor the
	                // confirmation message is added.
	                portletEntity = pes.getPortletEntity(portletUniqueName, moduleRef);
	
	                if (portletEntity == null) {
	                    PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ManagePortletsPortlet", request.getLocale(), "jsp.message.error.notexists", StatusMessage.ERROR));
	                } else {
	                    // Index 0 is the unique name and index 1 the module reference, the layout
	                    // the ButtonConfirm branch reads back.
	                    String[] selItems = new String[2];
	                    selItems[0] = portletUniqueName;
	                    selItems[1] = moduleRef;
	
	                    session.setAttribute("mcrSelectedItems", selItems);
	                    // The CONFIRMATION status message is what presents the confirm and cancel
	                    // buttons handled by the next two branches.
	                    PortletUtils.addStatusMessage(request,
	                            new StatusMessage("com.ibm.isclite.portlet.nl.ManagePortletsPortlet",
	                                              request.getLocale(), "jsp.message.confirm.delete.manageportlets.singular", StatusMessage.CONFIRMATION));
	                }
	            } catch (CoreException ce) {
	                logger.logp(Level.WARNING, CLASSNAME, methodName, "Exception :" + ce.getMessage());
	            }
	
	            // Every delete-related branch ends on the listing with the uncategorized section
	            // expanded.
	            masterBean.setUncategorizedPortletsExpanded(true);
	            loadPortletListingViewState(request, masterBean);
	            session.setAttribute("manageconsoleresources", "allPortlets.jsp");
            } else if (request.getParameter("ButtonConfirm") != null) {
	            // confirmation button for a single portlet entity, or a group of portlet entities
	            String[] selItems = (String[]) session.getAttribute("mcrSelectedItems");
	
	            // mcrSelectedItems is stored by the Delete step and gone after a confirmation. The
	            // entity is deleted only when both the name and the module reference are present.
	            if (selItems != null && selItems.length > 1) {
	                // Reads back the name and module reference stored by the Delete branch.
	                String portletUniqueName = selItems[0];
	                String moduleRef = selItems[1];
	                PortletEntityService pes = null;
	                try {
	                    pes = (PortletEntityService) ServiceManager.getService( "com.ibm.isclite.service.datastore.portletentities.PortletEntityService" );
	                    // Each failure below is logged or reported as a status message, and the
	                    // listing is reloaded afterwards either way.
	                    pes.deletePortletEntity(portletUniqueName, moduleRef);
	                } catch (CoreException ce) {
	                    logger.logp(Level.WARNING, CLASSNAME, methodName, "Exception :" + ce.getMessage());
	                } catch (PortletEntityNotFoundException e) {
	                    logger.logp(Level.WARNING, CLASSNAME, methodName, "Exception :" + e.getMessage());
	                    PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ManagePortletsPortlet",
	                                                                             request.getLocale(), "jsp.message.error.notexists",
	                                                                             StatusMessage.ERROR));
	                } catch (ApplicationDefinitionNotFoundException e) {
	                    logger.logp(Level.WARNING, CLASSNAME, methodName, "Exception :" + e.getMessage());
	                    PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ManagePortletsPortlet",
	                                                                             request.getLocale(), "jsp.message.error.notexists",
	                                                                             StatusMessage.ERROR));
	                } catch (RepositoryException re) {
	                    // pes is already set here, because the lookup precedes
	                    // deletePortletEntity; reloading lets the service re-read its repository
	                    // before the error is shown.
	                    pes.explicitReload();
	                    PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ISCAdminPortlets",
	                                                                             request.getLocale(), re.getKey(),
	                                                                             StatusMessage.ERROR));
	                }
	            }
	
	            session.removeAttribute("mcrSelectedItems");
	
	            masterBean.setUncategorizedPortletsExpanded(true);
	            loadPortletListingViewState(request, masterBean);
	            session.setAttribute("manageconsoleresources", "allPortlets.jsp");
            } else if (request.getParameter("ButtonCancelConfirm") != null) {
	            // cancel button for a confirmation form
	            // removing the 'selected items' from the session
	            session.removeAttribute("mcrSelectedItems");
	
	            // Cancelling the confirmation keeps the entity and returns to the same expanded
	            // listing as a confirmed delete.
	            masterBean.setUncategorizedPortletsExpanded(true);
	            loadPortletListingViewState(request, masterBean);
	            session.setAttribute("manageconsoleresources", "allPortlets.jsp");
	        }
        } else if (componentDisplay.contains("com.ibm.isclite.ManageConsoleResourcesEditPortletForm")) {
            // "Edit Portlet" page component form submission
            if (request.getParameter("ButtonOK") != null) {
                // "OK" button
                savePortletViewState(masterBean, request);

                PortletEntityService pes = null;
                PortletVO editedPortlet = null;

                // savePortletViewState must run first, because validation reads the title from the
                // bean's edited portlet that it sets.
                boolean validated = validatePortlet(request, masterBean);

                if (validated) {
                    try {
                        pes = (PortletEntityService) ServiceManager.getService("com.ibm.isclite.service.datastore.portletentities.PortletEntityService");
                        // The session VO carries the form values just copied in by
                        // savePortletViewState.
                        editedPortlet = (PortletVO) request.getPortletSession().getAttribute("mcrPortletEdited");
                        editedPortlet.setDisplayTitle("A displayTitle");
                        Text title = null;

                        // A single copy prepared by the listing's Copy button is written now,
                        // under the possibly renamed title in the request locale.
                        if (editedPortlet.isCopyPending()) {
                            pes.copyPortletEntity(editedPortlet.getOriginalUniqueName(), editedPortlet.getUniqueName(), editedPortlet.getModuleRef(), editedPortlet.getTitle(request.getLocale()));
                            title = editedPortlet.getTitle();
                        }
                        // When neither flag is set, title stays null for the update call below.
                        if (editedPortlet.isCopied()) {
                            masterBean.setUncategorizedPortletsExpanded(true);
                            title = editedPortlet.getTitle();
                        }

                        // The update writes the access list, the title chosen above and the
                        // session id recorded when the VO was made.
                        pes.updatePortletEntity(editedPortlet.getUniqueName(), editedPortlet.getModuleRef(), editedPortlet.getAccessControlList(),
                                                title, editedPortlet.getSessionId());

                        // On success the edit session ends: the VO is dropped from session and
                        // bean, the listing is shown and the edit crumb is popped.
                        loadPortletListingViewState(request, masterBean);
                        session.removeAttribute("mcrPortletEdited");
                        masterBean.setEditedPortlet(null);
                        session.setAttribute("manageconsoleresources", "allPortlets.jsp");
                        breadcrumbs.removeBreadcrumb();
                    } catch (CoreException ce) {
                        // Service or lookup failures keep the user on the edit page with the
                        // unsaved VO still in session.
                        logger.logp(Level.WARNING, CLASSNAME, methodName, "Problem with retrieving the Services: " + ce.getMessage());
                        loadPortletViewState(masterBean, request);
                    } catch (PortletEntityNotFoundException e) {
                        logger.logp(Level.WARNING, CLASSNAME, methodName, e.getMessage(), e);
                        loadPortletViewState(masterBean, request);
                    } catch (RepositoryException re) {
                        // A repository error only adds a status message; the page setting and
                        // session VO are unchanged, so the edit page is shown again.
                        PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ISCAdminPortlets",
                                                                                 request.getLocale(), re.getKey(),
                                                                                 StatusMessage.ERROR));
                    }
                }
                else {
                    // A blank title keeps the user on the edit page; validatePortlet has already
                    // added the error message.
                    loadPortletViewState(masterBean, request);
                }
            } else if (request.getParameter("mcrPortletAddRole") != null) {
            // "Add role" button
            savePortletViewState(masterBean, request);
            // The available roles are computed for the session VO, and the chooser table's paging
            // is sized from how many there are.
            masterBean.setAvailableApplicationRoles(PortletUtils.getAvailableApplicationRoles(request,
                                                                                              (PortletVO) request.getPortletSession().getAttribute("mcrPortletEdited")));
            PortletUtils.updatePagingSettings(request, masterBean.getAvailableApplicationRoles().size());
            // The shared chooser page shows this label to say it is editing a portlet's roles.
            masterBean.setEditingItemTypeName(commonBundle.getString("jsp.messages.availableroles.portlet.editing"));
            // The path is relative to /jsp/manageportlets/, so this opens the shared chooser one
            // folder up; its Add and Cancel are handled by the CommonFormChooseRoles branch.
            session.setAttribute("manageconsoleresources", "../selectAppRoles.jsp");

            //formulate and add new breadcrumb for the available roles page
            breadcrumb.setTitle(bundle.getString("jsp.message.breadcrumbs.addroles"));
            breadcrumbs.addBreadcrumb(breadcrumb);
            
        } else if (request.getParameter("ButtonCancel") != null) {
            // "Cancel" button
            loadPortletListingViewState(request, masterBean);
            // Cancel discards all unsaved edits, including a pending copy, because the session VO
            // is removed without calling the service.
            masterBean.setEditedPortlet(null);
            session.removeAttribute("mcrPortletEdited");
            session.setAttribute("manageconsoleresources", "allPortlets.jsp");
            breadcrumbs.removeBreadcrumb();
        } else if (request.getParameter("iscAdminPortletsRemoveRow") != null) {
            // "Remove Roles" button
            savePortletViewState(masterBean, request);
            // Values are application role names of the ticked rows.
            String[] selectedRoles = request.getParameterValues("mcrConsoleResourceAcl");
            // Form values are saved first, so role-type changes made on the page survive the
            // removal.
            PortletVO editedPortlet = (PortletVO) request.getPortletSession().getAttribute("mcrPortletEdited");
            List acl = editedPortlet.getAccessControlList();

            // Roles are removed through the iterator, which avoids a
            // ConcurrentModificationException. The inner break stops at the first selected role
            // that matches the entry. With no role ticked, nothing is removed.
            for (Iterator it = acl.iterator(); selectedRoles != null && it.hasNext();) {
                AccessControl element = (AccessControl) it.next();

                for (int i = 0; i < selectedRoles.length; i++) {

                    // An entry is removed when its role name equals any ticked name; for ticked
                    // ["admin"], an "admin" entry goes and all others stay.
                    if (element.getApplicationRole().equals(selectedRoles[i])) {
                        it.remove();
                        break;
                    }
                }
            }
            editedPortlet.setAccessControlList(acl);

            loadPortletViewState(masterBean, request);
            session.setAttribute("manageconsoleresources", "editPortlet.jsp");
        } else if (request.getParameter("mcrPortletNameAdvancedButton") != null) {
            // "Advanced" button on the "Edit Portlet" page
            savePortletViewState(masterBean, request);
            // The session VO is copied onto the bean so the title-translation page can read it.
            PortletVO currentVO = (PortletVO) session.getAttribute("mcrPortletEdited");
            masterBean.setEditedPortlet(currentVO);
            // The VO's current resource-bundle key, location, module and advanced flag become the
            // edit-title view state that the translation page displays.
            saveEditTitlePortletState(currentVO, request);

            // The shared translation page lives one folder up; its buttons are handled by the
            // CommonFormStringTranslation branch.
            session.setAttribute("manageconsoleresources", "../titleTranslation.jsp");
            breadcrumb.setTitle(commonBundle.getString("jsp.breadcrumbs.advanced"));
            breadcrumbs.addBreadcrumb(breadcrumb);
        }
        } else if (componentDisplay.contains("com.ibm.isclite.CommonFormStringTranslation")) {
            // Advanced title page
            if (request.getParameter("ButtonCancel") != null) {
	            // cancel back to the previous page
	            PortletVO pVo = (PortletVO) session.getAttribute("mcrPortletEdited");
	            // Cancel calls restoreAdvancedNameSettings on the session VO before going back;
	            // the OK branch below calls saveAdvancedNameSettings on each of its paths.
	            pVo.restoreAdvancedNameSettings();
	
	            loadPortletViewState(masterBean, request);
	            session.setAttribute("manageconsoleresources", "editPortlet.jsp");
	
	            // Pops the crumb pushed by the "Advanced" button.
	            breadcrumbs.removeBreadcrumb();
            }

            else if (request.getParameter("ButtonOK") != null) {
            	PortletVO pVo = (PortletVO) session.getAttribute("mcrPortletEdited");

            	if (pVo != null) {
            		// Only the exact value "enabled" turns on resource-bundle titles; a missing or
            		// different value switches back to a plain title.
            		String useAdvanced = request.getParameter("mcrParamUseAdvanced");
            		if (useAdvanced == null || !useAdvanced.equals("enabled")) {
            			pVo.setUseAdvancedNls(false);
            			pVo.saveAdvancedNameSettings();
	            	} else {
	            		String key = request.getParameter("mcrParamNlsKey");
	            		String location = request.getParameter("mcrParamNlsLocation");
	            		String moduleRef = request.getParameter("mcrParamNlsModuleId");

	                    // The entered key, module and location are stored and saved before
	                    // validation, so an invalid entry stays on the VO and is shown again.
	                    pVo.setResBundleKey(key);
	                    pVo.setResBundleModuleRef(moduleRef);
	                    pVo.setResBundleLocation(location);

	                    pVo.setUseAdvancedNls(true);
	                    pVo.saveAdvancedNameSettings();

                        // Validate key, location, and moduleRef
                        if (!PortletUtils.validateTitle(request, moduleRef, location, key)) {
                            // The reference could not be resolved by PortletUtils.validateTitle,
                            // so an error is shown and nothing else changes.
                            PortletUtils.addStatusMessage(request,
                                                          new StatusMessage("com.ibm.isclite.portlet.nl.ISCAdminPortlets",
                                                                            request.getLocale(),
                                                                            "jsp.message.error.titlenotfound",
                                                                            StatusMessage.ERROR));

                            // The edit view state is loaded while the page setting still points at
                            // the translation page, so the user stays there.
                            loadPortletViewState(masterBean, request);
                            // The entered values are put back into the edit-title view state with
                            // advanced on, so the form redisplays what was typed.
                            PortletUtils.saveEditTitleViewState(key, location, moduleRef,
                                                                true, request);                            
                            // Returning early leaves the translation crumb and the
                            // editedCommonObject attribute in place for the redisplayed page.
                            return masterBean;
                        }	        	
                    }
            	}

                // Turns the VO's advanced settings, or the submitted plain name, into the VO's
                // title before the edit page is shown again.
                updateTitlePortlet(request);
                loadPortletViewState(masterBean, request);
                session.setAttribute("manageconsoleresources",
                                     "editPortlet.jsp");
                // Pops the crumb pushed by the "Advanced" button.
                breadcrumbs.removeBreadcrumb();
            }

            // The shared translation page's object is cleared after OK or Cancel alike, unless OK
            // returned early above.
            session.removeAttribute("editedCommonObject");
        } else {
            // go back to the portlet listing
        	loadPortletListingViewState(request, masterBean);
        }
        
        //put the breadcrumbs generated by this portlet in session as a different bean, so that other portlets can modify it if needed
        session.setAttribute("BreadcrumbKey",breadcrumbs);
        
        //add breadcrumbs to master bean as well in case we need to do processing on them
        masterBean.setBreadcrumbs(breadcrumbs.getBreadcrumbs());
        // The stored trail is the same object the session holds, so the branches' crumb changes
        // are already visible to other portlets.
        return masterBean;
    }
    
    /**
     * Loads up the view state for the initial iteration of the "All Portlets" listing page
     * 
     * @param request the request object
     * @param masterBean the master bean for this portlet request
     */
    private void loadPortletListingViewState(PortletRequest request, ManagePortletsBean masterBean) {
        // Label used in this method's warning log records.
        String methodName = "loadPageListingViewState";
        PortletSession session = request.getPortletSession();
        NavigationTree navigationTree = null;
        PortletEntityService pes = null;

        try {
            // The entity service is needed only to count all portlet entities for the listing's
            // paging.
            pes = (PortletEntityService) ServiceManager.getService("com.ibm.isclite.service.datastore.portletentities.PortletEntityService");
            // The navigation tree is kept in the navigation service's per-session store, keyed by
            // the portlet session id, under the NAVIGATION_TREE attribute.
            navigationTree = (NavigationTree) ((NavigationService) ServiceManager.getService(Constants.NAVIGATION_SERVICE))
                    .getSession(session.getId()).getAttribute(Constants.NAVIGATION_TREE);
            // The listing shows portlets grouped under this page tree's root.
            masterBean.setPagesTreeRoot(navigationTree.getRoot());

            // The paging total is the number of all portlet entities, not just those under one
            // page.
            PortletUtils.updatePagingSettings(request, pes.getAllPortletEntities().size());
        } catch (CoreException ce) {
            // Either failure is only logged, leaving the bean's tree root unset if it happened
            // before that call.
            logger.logp(Level.WARNING, CLASSNAME, methodName, "Cannot retrieve PortletEntityService");
        } catch (DatastoreException dse) {
            logger.logp(Level.WARNING, CLASSNAME, methodName, "Cannot get the all portlet entities");
        }
        // The delimiter is republished each time the listing is prepared so the checkbox values
        // can be built by the JSP.
        session.setAttribute("prtl_delimiter", PORTLET_ITEM_DELIMITER);
    }

    /**
     * Loads up the view state for the "Edit Portlet" listing page
     * 
     * @param masterBean the master bean for this portlet request
     * @param request the portlet request
     */
    private void loadPortletViewState(ManagePortletsBean masterBean, PortletRequest request) {
        // Expects an edited portlet in session; every caller reaches here after an edit page or a
        // copy has stored one.
        PortletVO editedPortlet = (PortletVO) request.getPortletSession().getAttribute("mcrPortletEdited");
        masterBean.setEditedPortlet(editedPortlet);
        // The bean's access list and the role table's paging are both taken from the session VO,
        // so the table shows the VO's current roles.
        masterBean.setPortletAccessControlList(editedPortlet.getAccessControlList());
        PortletUtils.updatePagingSettings(request, masterBean.getPortletRoleMembershipPaging(),
                                          editedPortlet.getAccessControlList().size());
    }

    /**
     * Saves the view state for the "Edit Portlet" listing page
     * 
     * @param masterBean the master bean for this portlet request
     * @param request the portlet request object
     */
    private void savePortletViewState(ManagePortletsBean masterBean, PortletRequest request) {
        PortletVO editedPortlet = (PortletVO) request.getPortletSession().getAttribute("mcrPortletEdited");
        // The edit form name may carry a suffix after its base name; the suffix is part of the
        // collapsible section's parameter name.
        String formName = request.getParameter("com.ibm.isclite.portlet.formName");
        // For a form named "com.ibm.isclite.ManageConsoleResourcesEditPortletForm_1" the suffix is
        // "_1", giving the parameter "mcrPrefixCollapsableSection_1mcrRoleMembershipSection".
        String suffix = formName.replace("com.ibm.isclite.ManageConsoleResourcesEditPortletForm", "");
        String roleMembershipId = "mcrPrefixCollapsableSection" + suffix + "mcrRoleMembershipSection";
        // Boolean.parseBoolean returns false for null or any value other than "true" in any case,
        // so a missing parameter records the section as collapsed.
        editedPortlet.setRoleSectionExpanded(Boolean.parseBoolean(request.getParameter(roleMembershipId)));
        String newPortletTitle = request.getParameter("mcrPortletNameParameter");

        Text title = editedPortlet.getTitle();
        // A plain title is rebuilt when advanced titles are off and either the current title is a
        // resource-bundle reference or its text in the request locale differs from the submitted
        // name.
        if (!editedPortlet.isUseAdvancedNls() && ((title != null && title.getNlsRef() != null) || !editedPortlet.getTitle(
            request.getLocale()).equals(newPortletTitle))) {
            // Initializing the package registers it in the EMF registry, so the lookup by
            // namespace URI below returns it and its factory.
            BasePackageImpl.init();
            BaseFactory baseFactory = ((BasePackage) EPackage.Registry.INSTANCE.getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-base.xsd")).getBaseFactory();
            // Creating the NlsString
            NlsString nls = baseFactory.createNlsString();
            // Set the Language
            nls.setLang(request.getLocale().getLanguage());
            //Set the new come Name from the JS.
            nls.setValue(newPortletTitle);
            // creating the text
            title = baseFactory.createText();
            // The new Text holds a single string in the request's language, so the rebuilt title
            // carries only that language.
            title.getNlsString().add(nls);
            // Add the text to the portlet entity
            editedPortlet.setTitle(title);
        }
      
        // The access list is rebuilt from the submitted role types; every entry must be a
        // PortletAccessControl because of the cast below.
        List acl = editedPortlet.getAccessControlList();
        List roles = new ArrayList();
        for (Iterator aclIterator = acl.iterator(); aclIterator.hasNext();) {
            PortletAccessControl item = (PortletAccessControl) aclIterator.next();
            String roleID = item.getApplicationRole();
            
            // Each role's type field is named after the role, for example role "admin" reads
            // parameter "adminroleTypeSuffix"; with no such parameter the current type is kept.
            String assignedRole = request.getParameter(roleID + "roleTypeSuffix");
            if (assignedRole == null) {
                assignedRole = item.getRoleType();
            }
            PortletAccessControl newAccess = new PortletAccessControl(roleID, assignedRole);
            boolean isDeployed = item.isDeployTime();
         
            // The deploy-time flag survives only when the type is unchanged; choosing a different
            // type clears it.
            if (item.getRoleType().equals(assignedRole)) {
                
            } else {
                isDeployed = false;
            }  
            newAccess.setDeployTime(isDeployed);
            roles.add(newAccess);
        }
        // The VO receives the new list rather than the edited old one, and the bean is pointed at
        // the VO.
        editedPortlet.setAccessControlList(roles);
        masterBean.setEditedPortlet(editedPortlet);
    }

    /**
     * Gets the current state of the portlets listing page and puts it in session so that it can be restored next time
     * 
     * @param masterBean the master bean for this portlet request
     * @param request the portlet request object
     */
    private void savePortletsListingState(ManagePortletsBean masterBean, PortletRequest request) {
        // The table's state prefix is kept in the session so the listing table's state can be
        // restored on the next render.
        String prefix = request.getParameter("adminTableStatePrefixiscPortletsTable");
        request.getPortletSession().setAttribute("iscPortletsTable", prefix);
    }

    /**
     * Builds the session VO's title: a resource-bundle reference when advanced titles are on,
     * otherwise a plain string in the request language from the submitted name.
     */
    private void updateTitlePortlet(PortletRequest request) {
        PortletSession session = request.getPortletSession();
        BasePackageImpl.init();
        BaseFactory baseFactory = ((BasePackage) EPackage.Registry.INSTANCE.getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-base.xsd")).getBaseFactory();

        PortletVO editedPortletVo = (PortletVO) session.getAttribute("mcrPortletEdited");

        // update the model with the bundle information
        if (editedPortletVo.isUseAdvancedNls()) {

            // With an existing bundle reference, a new one is built only if key, location or
            // module differ from the VO's settings.
            Text ptitle = editedPortletVo.getTitle();
            if (!(ptitle == null || ptitle.getNlsRef() == null)) {
                String moduleRefId = "";
                // A blank or missing module on the stored reference counts as the VO's own module,
                // so an unchanged reference with an implicit module is not rebuilt.
                if (ptitle.getNlsRef().getModuleRef() == null || ptitle.getNlsRef().getModuleRef().trim().equals("")) {
                    moduleRefId = editedPortletVo.getModuleRef();
                } else {
                    moduleRefId = ptitle.getNlsRef().getModuleRef();
                }

                // Both getKey and getLocationName must be non-null here, because equals is called
                // on them.
                if (!ptitle.getNlsRef().getKey().equals(editedPortletVo.getResBundleKey()) || !ptitle.getNlsRef().getLocationName().equals(editedPortletVo.getResBundleLocation()) || !moduleRefId.equals(editedPortletVo.getResBundleModuleRef())) {
                	Text title = null;

                    title = baseFactory.createText();
                    //create the reference object
                    NlsRef nlsStr = baseFactory.createNlsRef();
                    //set the bundle reference
                    nlsStr.setKey(editedPortletVo.getResBundleKey());
                    nlsStr.setLocationName(editedPortletVo.getResBundleLocation());
                    nlsStr.setModuleRef(editedPortletVo.getResBundleModuleRef());
                    //store the reference object in the text object
                    title.setNlsRef(nlsStr);
                    editedPortletVo.setTitle(title);
                }

            } else {
                // With no bundle reference yet, for example a title that was plain text, a new
                // reference is always built from the VO's settings.
                Text title = null;

                title = baseFactory.createText();
                //create the reference object
                NlsRef nlsStr = baseFactory.createNlsRef();
                //set the bundle reference
                nlsStr.setKey(editedPortletVo.getResBundleKey());
                nlsStr.setLocationName(editedPortletVo.getResBundleLocation());
                nlsStr.setModuleRef(editedPortletVo.getResBundleModuleRef());
                //store the reference object in the text object
                title.setNlsRef(nlsStr);

                editedPortletVo.setTitle(title);
            }

        } else {

            // With advanced titles off, a missing name parameter leaves the VO's title as it was.
            String stringSelectedTitle = request.getParameter("mcrPortletNameParameter");
            if (stringSelectedTitle != null) {
                Text title = null;

                title = baseFactory.createText();
                //set the text
                NlsString nlsStr = baseFactory.createNlsString();
                // The new Text holds one string in the request's language, so the title carries
                // only that language.
                nlsStr.setLang(request.getLocale().getLanguage()); //sets the language
                nlsStr.setValue(stringSelectedTitle); //sets value of text
                title.getNlsString().add(nlsStr); //creates the phrase object

                //store the phrase-object in the text object
                editedPortletVo.setTitle(title);

            }
        }
    }

    /**
     * Validates the information entered for a portlet on the "Edit Portlet" form.
     *  
     * @param request the portlet request object
     * @param masterBean the master bean for this portlet request
     * @return boolean indicating whether the entered information is valid
     */
    private boolean validatePortlet(PortletRequest request, ManagePortletsBean masterBean) {

        // Reads the bean's edited portlet, which the caller sets through savePortletViewState
        // before calling this.
        PortletVO editedPortlet = masterBean.getEditedPortlet();
        boolean isValid = true;

        // The title is checked in the request locale, trimmed first, so "   " becomes "" and is
        // rejected like a null title.
        String portletTitle = editedPortlet.getTitle(request.getLocale());

        if (portletTitle != null) {
            portletTitle = portletTitle.trim();
        }

        if (portletTitle == null || portletTitle.equals("")) {
            // One error message is added per failed check; the caller shows the edit page again
            // when false is returned.
            PortletUtils.addStatusMessage(request, new StatusMessage("com.ibm.isclite.portlet.nl.ManagePortletsPortlet",
                                                                     request.getLocale(), "jsp.message.error.emptyportlettitle",
                                                                     StatusMessage.ERROR));
            isValid = false;
        }

        return isValid;
    }

    /**
     * Gets the current display title for portlet entity
     * @param moduleRef module reference ID
     * @param pageRef page reference
     * @param pe portlet entity for which the title needs to be determined
     * @param locale current locale
     * @param sessionId session ID
     * @return the display title, or null if none was found
     */
    private String getDisplayTitle(String moduleRef, String pageRef, PortletEntity pe, Locale locale, String sessionId) {
        // Stays null when the page or a matching window cannot be found or a title lookup fails.
        String displayTitle = null;
        String uniqueName = pe.getUniqueName();
        
        // With a page reference the title is the window title on that page; without one it is the
        // entity's own title.
        if (pageRef != null) {
            TopologyService topologyService = null;
            Page page = null;
            
            try {
                topologyService = (TopologyService) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
                // A CoreException leaves topologyService and page null, so the window search is
                // skipped and null is returned.
                page = topologyService.getPage(moduleRef, pageRef, sessionId);
            } catch (CoreException ce) {
                logger.logp(Level.SEVERE, CLASSNAME, "getDisplayTitle", "Retrieving Topology Service failed with exception :" + ce);
            } catch (DatastoreException dse) {
                try {
                    // When the page is missing under the given module, the same page reference is
                    // tried once under the global custom module id.
                    page = topologyService.getPage("com.ibm.isclite.global.custom.module", pageRef, sessionId);
                } catch (DatastoreException dse2) {
                    logger.logp(Level.SEVERE, CLASSNAME, "getDisplayTitle",
                                "Retrieving the page object failed with exception :" + dse2);
                }
            }
            if (page != null) {
                try {
                    // First pass: the window whose component definition has this entity's unique
                    // name supplies the title; windows without a definition are skipped.
                    Collection wins = page.getAllWindows();
                    
                    for (Iterator winIt = wins.iterator(); winIt.hasNext();) {
                        Window win = (Window) winIt.next();
                        ComponentDefinition cd = win.getTopologyWindow().getComponentDefinitionRef();
                        
                        if (cd != null) {
                            if (cd.getUniqueName().equals(uniqueName)) {
                                displayTitle = win.getTitle(locale, moduleRef);
                                break;
                            }
                        }
                    }
                    
                    // Second pass, only if the first found nothing: each navigation content key is
                    // turned into a window object id and paired with that key's component
                    // definition.
                    if (displayTitle == null) {
                        HashMap navContentMap = page.getnavContentMap();
                        Iterator it = navContentMap.keySet().iterator();
                        
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            // The window id is computed from the page's navigation name, its base
                            // unique name and the content key, using PiiCalculator and
                            // ObjectIDUtil.
                            String windowUniqueName_Id = ObjectIDUtil.generateObjectID(PiiCalculator.computePII(page.getNavName(),
                                                                                                                page.getBaseUniqueName(),
                                                                                                                key)).toString();
                            Window win = page.getWindow(windowUniqueName_Id);
                            ComponentDefinition cd = (ComponentDefinition) navContentMap.get(key);
                            
                            // Both the window and the definition must exist; the first match by
                            // unique name wins.
                            if (win != null && cd != null) {
                                if (cd.getUniqueName().equals(uniqueName)) {
                                    displayTitle = win.getTitle(locale, moduleRef);
                                    break;
                                }
                            }
                        }
                    }
                } catch (TitleServiceException tse) {
                    // A title service failure is logged and displayTitle stays as it was, null
                    // unless a match had already been found.
                    logger.logp(Level.SEVERE, CLASSNAME, "getDisplayTitle", "Getting window title failed with exception :" + tse);
                }
            }
        } else {
            //without a page reference, take the title from the portlet entity itself
            displayTitle = TitleUtil.getTitle(locale, pe, moduleRef);
        }
        
        return displayTitle;
    }

    /**
     * Saves portlet properties for the title edit page
     * 
     * @param vo portlet object  
     * @param request portlet request
     */
    private void saveEditTitlePortletState(PortletVO vo, PortletRequest request) {
        // Copies the VO's bundle key, location, module and advanced flag into the shared
        // edit-title view state read by the translation page.
        PortletUtils.saveEditTitleViewState(vo.getResBundleKey(), vo.getResBundleLocation(),
                                            vo.getResBundleModuleRef(), vo.isUseAdvancedNls(), request);
    }
}
