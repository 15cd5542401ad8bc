/*
 * Runs the console's manage-views pages as a portlet. The action phase calls createMasterBean on
 * every request, and the render phase calls it only when the session holds no bean yet.
 * createMasterBean builds a fresh ManageViewsBean, stores it in the portlet session and branches
 * on the submitted form name and on whichever button parameter is present. Each branch updates
 * session state and records the next JSP under the "manageconsoleresources" attribute, which
 * doView then includes from /jsp/manageviews/. The view being edited lives across requests as a
 * ViewVO in the session under "mcrViewEditted": saveViewViewState copies form fields into it,
 * loadViewViewState pushes it back into the bean with paging sizes, and the category service
 * persists it when OK is pressed. The breadcrumb trail is kept in the session under
 * "BreadcrumbKey". An item is pushed when a sub-page is entered and popped when the user returns.
 */
package com.ibm.isclite.portlet.manageviews;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.runtime.Category;
import com.ibm.isc.datastore.runtime.CategoryMember;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.datastore.runtime.iterator.NotHiddenNodesIterator;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.BasePackage;
import com.ibm.isc.wccm.base.NlsRef;
import com.ibm.isc.wccm.base.NlsString;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.base.impl.BasePackageImpl;
import com.ibm.isc.wccm.registry.ComponentText;
import com.ibm.isc.wccm.registry.RegistryPackage;
import com.ibm.isc.wccm.registry.impl.RegistryPackageImpl;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbImpl;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbItem;
import com.ibm.isclite.portlet.util.breadcrumbs.IBreadcrumbs;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTaskManager;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.CategoryAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.portal.help.EclipseHelp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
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
import javax.servlet.http.HttpSession;

import org.eclipse.emf.ecore.EPackage;

/**
 * 
 * Portlet used to manage custom views.
 */
public class ManageViewsPortlet extends GenericPortlet {

	// Constants
	/** Static variable for the Logger */
	private static Logger logger = Logger.getLogger(ManageViewsPortlet.class
			.getName());

	/** fully qualified class name */
	private static final String CLASSNAME = ManageViewsPortlet.class.getName();

	/**
	 * Portlet configuration stored by init.
	 */
	private PortletConfig config;

	/**
	 * Init method 
	 * 
	 * @param config
	 *            PortletConfig The portlet configuration object
	 * @throws PortletException
	 *             if any portlet processing error occurs 
	 */
	public void init(PortletConfig config) throws PortletException {
		// GenericPortlet keeps this config and answers getPortletContext from it, so doView can
		// only dispatch to JSPs after this call has run.
		super.init(config);
		this.config = config;
	}
	
	/**
	 * Provides help function for this portlet.
	 * 
	 * @param request RenderRequest The portlet request object
	 * @param response RenderResponse The portlet response object
	 * @throws PortletException if any portlet processing error occurs
	 * @throws IOException if any IO error occurs
	 */
	protected void doHelp(RenderRequest request, RenderResponse response)		
		throws PortletException, IOException {
		
		final String methodName = "doHelp(RenderRequest,RenderResponse)";
		logger.entering(CLASSNAME, methodName);

		// Hands the request to the help framework with the manage-views help topic path. The
		// logger calls around it only trace entry and exit.
		EclipseHelp.portletHelp(request, response, "com.ibm.isc.help/mg_views.html");

		logger.exiting(CLASSNAME, methodName);
	}

	/**
	 * Handles render phase - includes the JSP.
	 * 
	 * @param request
	 *            RenderRequest The portlet request object
	 * @param response
	 *            RenderResponse The portlet response object
	 * @throws PortletException
	 *             if any portlet processing error occurs
	 * @throws IOException
	 *             if any IO error occurs
	 */
	public void doView(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		// The content type must be set before the JSP include below writes any output. The type
		// the container asks for is echoed back.
		response.setContentType(request.getResponseContentType());
		final PortletSession portletSession = request.getPortletSession();

		// A render that comes before any action in this session finds no bean. It builds one with
		// no form name, which loads the views listing and a single root breadcrumb.
		if (portletSession.getAttribute("portletMasterBean") == null) {
			createMasterBean(request, response);
		}

		String gotoPage = (String) portletSession
				.getAttribute("manageconsoleresources");

		// Without a prior action choosing a page, the views listing is shown.
		if (gotoPage == null) {
			gotoPage = "allViews.jsp";
		}
		// Runs before the include so whatever it prepares is in place when the JSP executes.
		PortletUtils.loadViewPrerequisites(request);

		/* Get the next JSP to go to and invoke it */
		getPortletContext()
				.getRequestDispatcher(
						new StringBuffer().append("/jsp/manageviews/").append(
								gotoPage).toString())
				.include(request, response);
	}

	/**
	 * Process the action phase - executes the action and stores the model.
	 * 
	 * @param request
	 *            ActionRequest The portlet request object
	 * @param response
	 *            ActionResponse The portlet response object
	 * @throws PortletException
	 *             if any portlet processing error occurs
	 * @throws IOException
	 *             if any IO error occurs
	 */
	public void processAction(ActionRequest request, ActionResponse response)
			throws PortletException, IOException {

		// Every action rebuilds the bean from scratch. The render that follows finds it in the
		// session and does not rebuild it.
		createMasterBean(request, response);
	}

	/**
	 * Creates the master bean of this portlet, stores it in the session and
	 * processes the submitted form, if any.
	 * 
	 * @param request
	 *            PortletRequest The portlet request
	 * @param response
	 *            PortletResponse The portlet response
	 * @return ManageViewsBean The bean created in the session
	 */
	public ManageViewsBean createMasterBean(PortletRequest request,
			PortletResponse response) {
		// Method name reported in the warning log records written by this method.
		final String methodName = "createMasterBean";
		CategoryService categoryService = null;
		final PortletSession portletSession = request.getPortletSession();

		// Create a new bean
		ManageViewsBean viewsBean = new ManageViewsBean();

		NavigationService navigationService = null;
		HttpSession httpSession = null;

		// Try and get the breadcrumbs
		IBreadcrumbs breadcrumbs = null;		
		// The trail persists across requests in the session. A new one is started only when none
		// is stored yet, so sub-pages can push and pop onto the same trail.
		if (portletSession.getAttribute("BreadcrumbKey") == null) {
			breadcrumbs = new BreadcrumbImpl();			
		} else {
			breadcrumbs = (BreadcrumbImpl) portletSession
					.getAttribute("BreadcrumbKey");			
		}
		// One item is created per request. Only the branches that enter a sub-page give it a title
		// and push it.
		BreadcrumbItem breadcrumb = new BreadcrumbItem();
		
		// Get the resource bundle
		ResourceBundle bundle = ResourceBundle
				.getBundle(
						"com.ibm.isclite.portlet.nl.ManageViewsPortlet",
						request
								.getLocale());
		// Shared console bundle. It supplies labels used beyond this portlet, such as the
		// role-chooser editing text and the Advanced breadcrumb title.
		ResourceBundle commonBundle = PortletUtils
				.getCommonBundle(request
						.getLocale());

		// Related tasks for the manage-views page are looked up on every call, whatever form was
		// posted.
		viewsBean.setRelatedTasks(RelatedTaskManager.getInstance()
				.getRelatedTasks(
				"com.ibm.isclite.portlet.manageviews.page", request));

		// Same session as portletSession above. The new bean replaces any earlier one before the
		// form is handled, so even the early returns below leave the fresh bean stored.
		PortletSession session = request.getPortletSession();
		session.setAttribute("portletMasterBean", viewsBean);
		// The form name selects a branch. Each branch tests with contains, so the name may carry a
		// suffix after the form id. saveViewViewState strips the edit-view form id to reuse that
		// suffix in section parameter names.
		String nameOfForm = request
				.getParameter("com.ibm.isclite.portlet.formName");
		// If we're not submitting a form
		if (nameOfForm == null) {
			// No form posted: show the listing and reset the trail to a single root item.
			loadViewListingViewState(request, viewsBean);

			breadcrumbs.clearBreadcrumbs();
			breadcrumb.setTitle(bundle
					.getString("jsp.message.breadcrumbs.mcrviews"));
			breadcrumbs.addBreadcrumb(breadcrumb);
		} else if (nameOfForm
				.contains("com.ibm.isclite.ManageConsoleResourcesAllViewsForm")) {
			// Buttons within one form are told apart only by which parameter is present. The
			// branches are tested in this order and the first match wins.
			if (request.getParameter("mcrButtonNewView") != null) {
				// Keeps the listing table's state so that returning to the listing later restores
				// it.
				saveViewsListingState(viewsBean, request);

				//				Create a new empty category
				ViewVO view = new ViewVO(session.getId());
				// The new view starts out tied to this session id. This attribute makes it the
				// edited view that every later edit-page action reads.
				session.setAttribute("mcrViewEditted", view);
				viewsBean.setEditedView(view);
				viewsBean.setViewAccessControlList(view.getAccessControlList());
				// The role table's paging is sized to the new view's access control list.
				PortletUtils.updatePagingSettings(request, 
						viewsBean.getViewRoleMembershipPaging(), 
						view.getAccessControlList().size());

				// A new view has no pages yet, so the page table gets an empty array rather than
				// null.
				NavigationNode[] emptyMembers = new NavigationNode[0];
				viewsBean.setViewPageMembers(emptyMembers);
				// Removing the edit flag makes the OK handler call addView for this view instead
				// of updateView.
				session.removeAttribute("mcrCheckIfTheViewIsInEditMode");

				session.setAttribute("manageconsoleresources", "editView.jsp");
				breadcrumb.setTitle(bundle
						.getString("jsp.message.breadcrumbs.newview"));
				breadcrumbs.addBreadcrumb(breadcrumb);
			} else if (request.getParameter("mcrViewUniqueName") != null) {
				categoryService = null;
				Category category = null;
				try {
					// If the service lookup fails, the warning is logged and category stays null.
					// That sends the request into the not-found path below.
					categoryService = (CategoryService) ServiceManager
							.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
					category = categoryService.getCategory(request
							.getParameter("mcrViewUniqueName"));
				} catch (CoreException ce) {
					logger
							.logp(Level.WARNING, CLASSNAME, methodName,
									new StringBuffer()
											.append("Exception :").append(
													ce.getMessage())
											.toString());
				}

				// Covers both a failed lookup and a view that no longer exists. An error is shown
				// and the listing stays current. The early return skips storing the breadcrumb
				// trail and setting it on the bean.
				if (category == null) {
					logger.logp(Level.WARNING, CLASSNAME, methodName,
							"View is deleted or does not exist!");

					PortletUtils
							.addStatusMessage(
									request,
									new StatusMessage(
											"com.ibm.isclite.portlet.nl.ManageViewsPortlet",
											request
													.getLocale(),
											"jsp.message.error.viewnotexist",
											StatusMessage.ERROR));
					loadViewListingViewState(request, viewsBean);

					return viewsBean;
				}

				// Marks the session as editing an existing view, so a later OK calls updateView
				// rather than addView.
				session.setAttribute("mcrCheckIfTheViewIsInEditMode", "true");

				ViewVO viewVO = new ViewVO(category);
				viewVO.setSessionId(session.getId());
				// Builds the member tree that loadViewViewState below uses to size the page table.
				viewVO.createNavigationNodeMembersTree();
				session.setAttribute("mcrViewEditted", viewVO);
				session.setAttribute("manageconsoleresources", "editView.jsp");
				loadViewViewState(viewsBean, request);
				// The breadcrumb title is the view's own title in the request locale.
				breadcrumb.setTitle(viewVO.getTitle(request.getLocale()));
				breadcrumbs.addBreadcrumb(breadcrumb);
			} else if (request.getParameter("iscAdminPortletsRemoveRow") != null) {
				String[] categories = request
						.getParameterValues("mcrViewSelectedViews");
				categoryService = null;

				navigationService = null;
				httpSession = null;

				try {
					categoryService = (CategoryService) ServiceManager
							.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
					navigationService = (NavigationService) ServiceManager
							.getService(Constants.NAVIGATION_SERVICE);

					httpSession = navigationService
							.getSession(session.getId());

					// The number of selected views picks the wording: one gives the singular key
					// and three give the plural key. With nothing selected, no confirmation
					// message is added.
					if (categories != null && categories.length > 0) {
						String messageKey = "jsp.message.confirm.delete.manageviews.singular";
						if (categories.length > 1) {
							messageKey = "jsp.message.confirm.delete.manageviews.plural";
						}
						PortletUtils
								.addStatusMessage(
										request,
										new StatusMessage(
												"com.ibm.isclite.portlet.nl.ManageViewsPortlet",
												request
														.getLocale(),
												messageKey,
												StatusMessage.CONFIRMATION));
					}
					session.removeAttribute("mcrCheckIfTheViewIsInEditMode");
					loadViewListingViewState(request, viewsBean);
					session
							.setAttribute("manageconsoleresources",
									"allViews.jsp");
					// Sets the RENDER_BANNER_FRAGMENT flag on the HTTP session that the navigation
					// service maps to this portlet session id. The confirm, cancel and save paths
					// set the same flag.
					httpSession.setAttribute(
							"RENDER_BANNER_FRAGMENT",
							new Boolean("true"));

					// The selection is kept for the confirm request. It is null when no view was
					// checked.
					session.setAttribute("mcrSelectedItems", categories);

				}

				catch (CoreException ce) {
					logger
							.logp(Level.WARNING, CLASSNAME, methodName,
									new StringBuffer()
											.append("Exception :").append(
													ce.getMessage())
											.toString());
					loadViewViewState(viewsBean, request);
				}

			} else if (request.getParameter("ButtonConfirm") != null) {
				// The ids come from the session, as stored by the remove step, not from request
				// parameters. The deletion therefore applies to exactly what the user confirmed.
				String[] categories = (String[]) session
						.getAttribute("mcrSelectedItems");
				categoryService = null;

				navigationService = null;
				httpSession = null;

				try {
					categoryService = (CategoryService) ServiceManager
							.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
					navigationService = (NavigationService) ServiceManager
							.getService(Constants.NAVIGATION_SERVICE);
					httpSession = navigationService
							.getSession(session.getId());
					// Deletes the views in one call. RepositoryException is caught first so that
					// its own message key reaches the user, while any other failure is only
					// logged.
					categoryService.removeViews(categories, session.getId());
					session.removeAttribute("mcrCheckIfTheViewIsInEditMode");
					loadViewListingViewState(request, viewsBean);
					session
							.setAttribute("manageconsoleresources",
									"allViews.jsp");
					httpSession.setAttribute(
							"RENDER_BANNER_FRAGMENT",
							new Boolean("true"));
					// The pending selection is cleared only after a successful removal.
					session.removeAttribute("mcrSelectedItems");

				}catch (RepositoryException re){
					// The exception supplies the message key, which is looked up in the admin
					// portlets bundle rather than this portlet's bundle.
					PortletUtils
					.addStatusMessage(
							request,
							new StatusMessage(
									"com.ibm.isclite.portlet.nl.ISCAdminPortlets",
									request
											.getLocale(),
									re.getKey(),
									StatusMessage.ERROR));
					loadViewListingViewState(request, viewsBean);
				}
				catch (Exception ce) {
					logger
							.logp(Level.WARNING, CLASSNAME, methodName,
									new StringBuffer()
											.append("Exception :").append(
													ce.getMessage())
											.toString());
					loadViewViewState(viewsBean, request);
				}

			} else if (request.getParameter("ButtonCancelConfirm") != null) {
				categoryService = null;

				navigationService = null;
				httpSession = null;

				try {
					navigationService = (NavigationService) ServiceManager
							.getService(Constants.NAVIGATION_SERVICE);
					httpSession = navigationService
							.getSession(session.getId());
					session.removeAttribute("mcrCheckIfTheViewIsInEditMode");
					loadViewListingViewState(request, viewsBean);
					session
							.setAttribute("manageconsoleresources",
									"allViews.jsp");
					httpSession.setAttribute(
							"RENDER_BANNER_FRAGMENT",
							new Boolean("true"));
					session.removeAttribute("mcrSelectedItems");

				}

				catch (CoreException ce) {
					logger
							.logp(Level.WARNING, CLASSNAME, methodName,
									new StringBuffer()
											.append("Exception :").append(
													ce.getMessage())
											.toString());
					loadViewViewState(viewsBean, request);
				}

			}
		} else if (nameOfForm
				.contains("com.ibm.isclite.ManageConsoleResourcesEditViewForm")) {
			// OK on the edit page copies the form into the session view, validates it, then
			// persists it.
			if (request.getParameter("ButtonOK") != null) {
				saveViewViewState(viewsBean, request);
				// The flag set when an existing view was opened or restored decides between update
				// and add.
				boolean isSaveFromEditExistingView = session
						.getAttribute("mcrCheckIfTheViewIsInEditMode") != null ? true
						: false;
				// Validation adds its own status messages. When it fails, the edit page is
				// reloaded with the values the user entered, which are already in the session
				// view.
				if (validateView(request, viewsBean, isSaveFromEditExistingView)) {
					categoryService = null;

					navigationService = null;
					httpSession = null;
					try {
						categoryService = (CategoryService) ServiceManager
								.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
						ViewVO view = (ViewVO) request.getPortletSession()
								.getAttribute("mcrViewEditted");
						// The title is rebuilt from the view's name settings before the view is
						// written, so the stored component text matches the form.
						updateTitleView(request);
						if (isSaveFromEditExistingView) {
							categoryService.updateView(view, session.getId(), request.getLocale());
						} else {
							categoryService.addView(view, session.getId());
						}
						// Only the bean's edited view is cleared here; the session attribute keeps
						// the saved ViewVO.
						viewsBean.setEditedView(null);
						loadViewListingViewState(request, viewsBean);
						session.setAttribute("manageconsoleresources",
						"allViews.jsp");
						// Pops the edit page's item, returning the trail to the listing level.
						breadcrumbs.removeBreadcrumb();

						navigationService = (NavigationService) ServiceManager
								.getService(Constants.NAVIGATION_SERVICE);
						httpSession = navigationService
								.getSession(session.getId());
						httpSession.setAttribute(
								"RENDER_BANNER_FRAGMENT",
								new Boolean("true"));
					} catch (RepositoryException re){
						// Shows the repository's error and points the target back at the edit
						// page, after loading the listing state into the bean.
						PortletUtils.addStatusMessage(request, new StatusMessage(
										"com.ibm.isclite.portlet.nl.ISCAdminPortlets",
										request.getLocale(),
										re.getKey(),
										StatusMessage.ERROR));
						loadViewListingViewState(request,viewsBean);
						session.setAttribute("manageconsoleresources",
								"editView.jsp");
					}
					catch (Exception ce) {
						// Any other failure is logged with its stack trace, reported with the
						// generic repository error, and the edit state is reloaded into the bean.
						logger.logp(Level.WARNING, CLASSNAME, methodName,
										new StringBuffer().append("Exception while saving view:")
										.append(ce.getMessage())
										.toString(),ce);
						PortletUtils.addStatusMessage(request, new StatusMessage(
										"com.ibm.isclite.portlet.nl.ISCAdminPortlets",
										request.getLocale(),
										"jsp.message.error.repository",
										StatusMessage.ERROR));
						loadViewViewState(viewsBean, request);
					}
				} else {
					loadViewViewState(viewsBean, request);
				}
			} else if (request.getParameter("ButtonCancel") != null) {
				// Cancel discards the edits by clearing the session view. Nothing was persisted,
				// so the stored view is unchanged.
				viewsBean.setEditedView(null);
				session.setAttribute("mcrViewEditted", null);
				loadViewListingViewState(request, viewsBean);
				session.setAttribute("manageconsoleresources", "allViews.jsp");
				breadcrumbs.removeBreadcrumb();
			} else if (request.getParameter("mcrEditViewAddButtonName") != null) {
				//				 Save any changes in the jsp before creating new list of roles
				saveViewViewState(viewsBean, request);

				// Roles offered by the chooser are computed from the session view, which
				// saveViewViewState has just updated.
				viewsBean
						.setAvailableApplicationRoles(PortletUtils
								.getAvailableApplicationRoles(
										request,
										(ViewVO) request.getPortletSession()
												.getAttribute("mcrViewEditted")));
				// This overload takes only the total and no paging object, unlike the calls that
				// size the role and page tables.
				PortletUtils.updatePagingSettings(request, viewsBean
						.getAvailableApplicationRoles().size());

				// Tells the shared role chooser what kind of object it is editing.
				viewsBean
						.setEditingItemTypeName(commonBundle
								.getString("jsp.messages.availableroles.view.editing"));
				// The leading .. climbs out of /jsp/manageviews/, so doView includes the shared
				// page at /jsp/selectAppRoles.jsp.
				session.setAttribute("manageconsoleresources",
						"../selectAppRoles.jsp");
				breadcrumb.setTitle(bundle
						.getString("jsp.message.breadcrumbs.addroles"));
				breadcrumbs.addBreadcrumb(breadcrumb);

			} else if (request.getParameter("mcrAddPageMembershipButton") != null) {
				//				 Save any changes in the jsp before creating new list of pages
				saveViewViewState(viewsBean, request);

				navigationService = null;

				try {
					navigationService = (NavigationService) ServiceManager
							.getService(Constants.NAVIGATION_SERVICE);
					httpSession = navigationService
							.getSession(session.getId());
					// The full console navigation tree is held on the HTTP session, and its root
					// seeds the page chooser.
					NavigationTree tree = (NavigationTree) httpSession
							.getAttribute(Constants.NAVIGATION_TREE);

					viewsBean.setPagesTreeRoot(tree.getRoot());

					//Update Page members list
					ViewVO view = (ViewVO) request.getPortletSession()
							.getAttribute("mcrViewEditted");
					// The session id and member tree are refreshed so the chooser sees the view's
					// current pages.
					view.setSessionId(session.getId());
					view.createNavigationNodeMembersTree();
					viewsBean.setEditedView(view);

					// The paging total is found by walking the non-hidden-node iterator and
					// counting. For example, an iterator that yields 12 nodes sets a total of 12.
					Iterator it = tree
							.createIterator(NotHiddenNodesIterator.class);

					// Determine number of entries displayed
					int nodeCount = 0;
					while (it.hasNext()) {
						nodeCount++;
						it.next();
					}

					PortletUtils.updatePagingSettings(request, nodeCount);

					session.setAttribute("manageconsoleresources",
							"availablePages.jsp");
					breadcrumb.setTitle(bundle
							.getString("jsp.message.breadcrumbs.addpages"));
					breadcrumbs.addBreadcrumb(breadcrumb);
				} catch (CoreException ce) {
					logger
							.logp(Level.WARNING, CLASSNAME, methodName,
									new StringBuffer()
											.append("Exception :").append(
													ce.getMessage())
											.toString());
					// If the navigation service can't be reached, the failure is logged and the
					// edit page stays current.
					session.setAttribute("manageconsoleresources",
							"editView.jsp");
				}
			}
			else if (request.getParameter("mcrParamRemoveRoleFromView") != null) {
				saveViewViewState(viewsBean, request);

				ViewVO view = (ViewVO) request.getPortletSession()
						.getAttribute("mcrViewEditted");
				// Checked role names. This is null when nothing is checked, and the loop guard
				// then removes nothing.
				String[] tempAppRoles = request.getParameterValues("mcrConsoleResourceAcl");
				List currentViewACL = view.getAccessControlList();
				Iterator tempIterator = null;
				logger
						.logp(
								Level.FINEST,
								CLASSNAME,
								methodName,
								new StringBuffer()
										.append(
												"The VO has these application roles in its access control list: ")
										.append(currentViewACL).toString());
				// Iterator.remove drops an entry while walking the list, and break stops comparing
				// once it matches. For example, ACL [admin, operator, monitor] with [operator]
				// checked leaves [admin, monitor].
				tempIterator = currentViewACL.iterator();
				while (tempIterator.hasNext()) {
					CategoryAccessControl accessControl = (CategoryAccessControl) tempIterator.next();
					for (int i = 0; tempAppRoles != null && i < tempAppRoles.length; i++) {
						if ((accessControl.getApplicationRole()).equals(tempAppRoles[i])) {
							tempIterator.remove();
							break;
						}
					}
				}
				// The shortened list is set back on the view, so the change holds whether or not
				// the getter returned the view's own list.
				view.setAccessControlList(currentViewACL);
				viewsBean.setViewAccessControlList(view.getAccessControlList());
				PortletUtils.updatePagingSettings(request, 
						viewsBean.getViewRoleMembershipPaging(), 
						view.getAccessControlList().size());
				loadViewViewState(viewsBean, request);
				session.setAttribute("manageconsoleresources", "editView.jsp");

			} else if (request.getParameter("mcrParamRemovePageFromView") != null) {
				//				 Save any changes in the jsp before removing the pages
				saveViewViewState(viewsBean, request);
				ViewVO view = (ViewVO) request.getPortletSession()
						.getAttribute("mcrViewEditted");

				// Checked node ids from the page-members table. Null means nothing is removed.
				String[] tempPages = request
						.getParameterValues("mcrCheckboxListOfCategoryMembers");

				NavigationTree tree = null;

				// The tree is optional here. If the lookup fails, tree stays null: pages are still
				// removed from the view, but the live nodes keep this view's membership record.
				try {
					NavigationService ns = (NavigationService) ServiceManager
							.getService(Constants.NAVIGATION_SERVICE);

					HttpSession hs = ns.getSession(session.getId());
					tree = (NavigationTree) hs
							.getAttribute(Constants.NAVIGATION_TREE);
				} catch (CoreException ce) {
					logger
							.logp(Level.WARNING, CLASSNAME, methodName,
									new StringBuffer()
											.append("Exception :").append(
													ce.getMessage())
											.toString());
				}

				for (int i = 0; tempPages != null && i < tempPages.length; i++) {
					view.removePageMember(tempPages[i]);
					if (tree != null) {
						// Also drops this view's membership from the live navigation node, so the
						// shared tree agrees with the view.
						NavigationNode node = tree.getNavigationNode(tempPages[i]);
						node.removeCategoryMember(view.getUniqueName());
					}
				}

				// The node and id arrays are rebuilt in step from the remaining members so they
				// stay index-aligned. For example, members [a, b] give navNodes [a, b] and ids
				// [a's id, b's id].
				List listOfPageMembers = view.getPageMembers();
				String[] nodeIDs = new String[listOfPageMembers.size()];
				int i = 0;
				NavigationNode[] navNodes = new NavigationNode[nodeIDs.length];

				NavigationNode node;
				for (Iterator iter = listOfPageMembers.iterator(); iter
						.hasNext();) {
					node = (NavigationNode) iter.next();
					navNodes[i] = node;
					nodeIDs[i] = node.getNodeID();
					i++;
				}
				view.setNavigationNodes(navNodes);
				view.setNavigationNodeIds(nodeIDs);
				viewsBean.setEditedView(view);

				loadViewViewState(viewsBean, request);
				session.setAttribute("manageconsoleresources", "editView.jsp");

			} else if (request.getParameter("mcrViewNameAdvancedButton") != null) {
				saveViewViewState(viewsBean, request);
				ViewVO viewEdited = (ViewVO) session
				.getAttribute("mcrViewEditted");
				viewsBean.setEditedView(viewEdited);
				saveEditTitleViewState(viewEdited, request);
				session.setAttribute("manageconsoleresources",
						"../titleTranslation.jsp");
				breadcrumb.setTitle(commonBundle
						.getString("jsp.breadcrumbs.advanced"));
				breadcrumbs.addBreadcrumb(breadcrumb);

			} else if (request.getParameter("ButtonRestore") != null) {
				// Restore marks the session as editing, so the OK that follows updates the view
				// rather than adding it.
				session.setAttribute("mcrCheckIfTheViewIsInEditMode", "true");
				categoryService = null;
				Category category = null;
				try {
					categoryService = (CategoryService) ServiceManager
							.getService("com.ibm.isclite.service.datastore.categories.CategoryService");

				} catch (CoreException ce) {
					logger
							.logp(Level.WARNING, CLASSNAME, methodName,
									new StringBuffer()
											.append("Exception :").append(
													ce.getMessage())
											.toString());
				}
				// Get the category we are trying to restore
				category = categoryService.getCategory(request.getParameter("mcrViewUniqueName"));
				
				// Rebuilds the category from its component reference. On DatastoreException the
				// error path sets the breadcrumbs on the bean itself before returning early,
				// because the end-of-method code is skipped.
				Category restoredCategory = null;
				try {
					restoredCategory = categoryService.restoreCategory(
							request.getParameter("mcrViewUniqueName"), 
							category.getComponentText().getComponentRef(),
							session.getId());
				} catch (DatastoreException de) {
					logger.logp(Level.WARNING, CLASSNAME, methodName,
									new StringBuffer().append("Exception :")
											.append(de.getMessage()).toString());
					// The view being edited stays on its page, unchanged.
					PortletUtils.addStatusMessage(request, new StatusMessage(
							"com.ibm.isclite.portlet.nl.ManageViewsPortlet", request
									.getLocale(), "jsp.message.error.viewrestore", StatusMessage.ERROR));
					loadViewViewState(viewsBean, request);
					viewsBean.setBreadcrumbs(breadcrumbs.getBreadcrumbs());
					return viewsBean;
				}
				// Keep the manually placed nodes - if any.
				restoredCategory.setNavigationNodes(category.getNavigationNodes());
			
				// The restored category becomes a new ViewVO that replaces the session's edited
				// view. Both the role and page paging are then resized to it.
				ViewVO viewVO = new ViewVO(restoredCategory);
				viewVO.setSessionId(session.getId());
				viewVO.createNavigationNodeMembersTree();
				viewsBean.setEditedView(viewVO);
				viewsBean.setViewAccessControlList(viewVO.getAccessControlList());
				PortletUtils.updatePagingSettings(request, 
						viewsBean.getViewRoleMembershipPaging(),
						viewVO.getAccessControlList().size());
				PortletUtils.updatePagingSettings(request,
						viewsBean.getViewPageMembershipPaging(), 
						viewVO.getPageCount());
				session.setAttribute("mcrViewEditted", viewVO);
				
				session.setAttribute("manageconsoleresources", "editView.jsp");
			}
		} else if (nameOfForm
				.contains("com.ibm.isclite.CommonFormStringTranslation")) {
			// Cancel on the translation page reverts to the name settings saved by the last
			// saveAdvancedNameSettings call.
			if (request.getParameter("ButtonCancel") != null) {
				ViewVO editedView = (ViewVO) session
				.getAttribute("mcrViewEditted");
				editedView.restoreAdvancedNameSettings();
				loadViewViewState(viewsBean, request);
				session.setAttribute("manageconsoleresources", "editView.jsp");
				breadcrumbs.removeBreadcrumb();
			} else if (request.getParameter("ButtonOK") != null) {
				// Do some error checking here if advanced is enabled
				ViewVO editedView = (ViewVO) session
						.getAttribute("mcrViewEditted");
				if (editedView != null) {
					// In advanced mode the key, bundle location and module id come from the form.
					// They are stored and saved before the check, so a failed check still keeps
					// what was entered.
					if ("enabled".equals(request
							.getParameter("mcrParamUseAdvanced"))) {
						String nlsKey = request.getParameter("mcrParamNlsKey");
						String nlsLocation = request
								.getParameter("mcrParamNlsLocation");
						String nlsModuleId = request
								.getParameter("mcrParamNlsModuleId");

						editedView.setResBundleKey(nlsKey);
						editedView.setResBundleModuleRef(nlsModuleId);
						editedView.setResBundleLocation(nlsLocation);
						editedView.setUseAdvancedNls(true);
						editedView.saveAdvancedNameSettings();
						// If the bundle entry can't be resolved, an error is shown and the page is
						// re-seeded with the entered values. The target page is left as the
						// translation page.
						if (!PortletUtils.validateTitle(request, nlsModuleId,
								nlsLocation, nlsKey)) {
							PortletUtils
									.addStatusMessage(
											request,
											new StatusMessage(
													"com.ibm.isclite.portlet.nl.ISCAdminPortlets",
													request.getLocale(),
													"jsp.message.error.titlenotfound",
													StatusMessage.ERROR));
							this.loadViewViewState(viewsBean, request);
							PortletUtils.saveEditTitleViewState(nlsKey,
									nlsLocation, nlsModuleId, true, request);
							return viewsBean;
						}
					} else {
						// Simple mode changes only the flag. updateTitleView then builds the title
						// from the view name field.
						editedView.setUseAdvancedNls(false);
						editedView.saveAdvancedNameSettings();
					}

				}
				// Rebuilds the title from the settings just saved, then returns to the edit page
				// and pops the translation breadcrumb.
				updateTitleView(request);
				loadViewViewState(viewsBean, request);
				session.setAttribute("manageconsoleresources", "editView.jsp");
				breadcrumbs.removeBreadcrumb();
			}
			// Clears the shared translation page's attribute after Cancel or OK. The early return
			// above skips this.
			session.removeAttribute("editedCommonObject");
		} else if (nameOfForm
				.contains("com.ibm.isclite.CommonFormChooseRoles")) {
			// Each selected role is appended with its type, read from a parameter named after the
			// role plus roleTypeSuffix. For example, role "auditor" reads parameter
			// "auditorroleTypeSuffix".
			if (request.getParameter("ButtonADD") != null) {
				// The chooser table's state is kept in the session for its next display.
				String stateString = request.getParameter("adminTableStatePrefixcommonFormChooseRolesACLTable");
				request.getPortletSession().setAttribute("commonFormChooseRolesACLTable", stateString);

				String[] roles = request.getParameterValues("rolesSelectedList");
				ViewVO editedView = (ViewVO) session.getAttribute("mcrViewEditted");
				List viewACL = editedView.getAccessControlList();

				if (roles != null) {
					String roleType = "";
					String param = "";
					for (int i = 0; i < roles.length; i++) {
						String role = roles[i];
						param = role + "roleTypeSuffix";
						roleType = request.getParameter(param);

						// A missing type falls back to the default role type and logs a warning.
						if (roleType == null) {
							logger.logp(Level.WARNING,CLASSNAME,
									methodName,"Cannot get the role type from the request object, setting default role type");
							roleType = RoleType.getDefault().getName();
						}
						viewACL.add(new CategoryAccessControl(role, roleType));
					}
				}
				editedView.setAccessControlList(viewACL);
				loadViewViewState(viewsBean, request);
				session.setAttribute("manageconsoleresources", "editView.jsp");
				breadcrumbs.removeBreadcrumb();
			}
			// A separate if rather than else-if. Cancel keeps the table state but adds no roles.
			if (request.getParameter("ButtonCancel") != null) {
				String stateString = request.getParameter("adminTableStatePrefixcommonFormChooseRolesACLTable");
				request.getPortletSession().setAttribute("commonFormChooseRolesACLTable", stateString);
				loadViewViewState(viewsBean, request);
				session.setAttribute("manageconsoleresources", "editView.jsp");
				breadcrumbs.removeBreadcrumb();
			}
		} else if (nameOfForm.contains("com.ibm.isclite.ManageConsoleResourcesAvailablePagesForm")) {
			// Chosen node ids are appended after the existing ones, and an empty selection counts
			// as zero pages. For example, old ids [p1, p2] plus chosen [p3] give [p1, p2, p3].
			if (request.getParameter("ButtonADD") != null) {
				String[] listOfPages = request.getParameterValues("mcrViewCategoryMembers");
				if (listOfPages == null) {
					listOfPages = new String[0];
				}
				ViewVO view = (ViewVO) request.getPortletSession().getAttribute("mcrViewEditted");
				String[] oldNodeIDs = view.getNavigationNodeIds();
				String[] newNodeIDs = new String[listOfPages.length + oldNodeIDs.length];
				for (int i = 0; i < oldNodeIDs.length; i++) {
					newNodeIDs[i] = oldNodeIDs[i];
				}
				for (int i = 0; i < listOfPages.length; i++) {
					newNodeIDs[oldNodeIDs.length + i] = listOfPages[i];
				}
				view.setNavigationNodeIds(newNodeIDs);
				// loadViewViewState then rebuilds the member tree and the page paging from the
				// updated view.
				loadViewViewState(viewsBean, request);
				session.setAttribute("manageconsoleresources", "editView.jsp");
				breadcrumbs.removeBreadcrumb();
			} else if (request.getParameter("ButtonCancel") != null) {
				loadViewViewState(viewsBean, request);
				session.setAttribute("manageconsoleresources", "editView.jsp");
				breadcrumbs.removeBreadcrumb();
			}
		}
		// Every path that reaches the end stores the trail back in the session and copies it to
		// the bean for the JSP.
		session.setAttribute("BreadcrumbKey", breadcrumbs);
		viewsBean.setBreadcrumbs(breadcrumbs
				.getBreadcrumbs());
		return viewsBean;
	}

	/**
	 * Update custom View (Category) title. The title could be advanced or simple.
	 * 
	 * @param request PorletRequest The portlet request
	 */
	private void updateTitleView(PortletRequest request) {
		// Rebuilds the edited view's title from its name settings: an NLS reference in advanced
		// mode, or a single-language string from the mcrViewName parameter otherwise.
		PortletSession session = request.getPortletSession();
		// Initialising the base EMF package registers it, so the registry lookup by namespace URI
		// below finds it.
		BasePackageImpl.init();
		EPackage.Registry registry = EPackage.Registry.INSTANCE;
		BasePackage basePackage = (BasePackage) registry
				.getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-base.xsd");
		BaseFactory baseFactory = basePackage.getBaseFactory();
		ViewVO view = (ViewVO) session.getAttribute("mcrViewEditted");
		// In advanced mode the title must be an NLS reference built from the view's bundle key,
		// location and module.
		if (view.isUseAdvancedNls()) {
			// A view without component text gets one that carries the global custom module
			// reference.
			if (view.getComponentText() == null) {
				ComponentText ctText = ((RegistryPackage) registry.getEPackage(
						"http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-registry.xsd")).getRegistryFactory()
						.createComponentText();
				ctText.setComponentRef("com.ibm.isclite.global.custom.module");
				view.setComponentText(ctText);
			}
			Text title = view.getComponentText().getTitle();

			// An existing reference's module is its own module ref when that is non-blank.
			// Otherwise the component's ref is used for the comparison.
			if (title != null && title.getNlsRef() != null) {
				String tempModuleRef = "";
				if (title.getNlsRef().getModuleRef() != null
						&& !title.getNlsRef().getModuleRef().trim().equals("")) {
					tempModuleRef = title.getNlsRef().getModuleRef();
				} else {
					// use component ID if moduleRef is not set
					tempModuleRef = view.getComponentText().getComponentRef();
				}

				// Any mismatch in key, location or module discards the old title, so a fresh one
				// is built below. For example, an unchanged key with an edited location produces a
				// new Text with the new location.
				if (!title.getNlsRef().getKey().equals(view.getResBundleKey())
						|| !title.getNlsRef().getLocationName().equals(
								view.getResBundleLocation())
						|| !tempModuleRef.equals(view.getResBundleModuleRef())) {
					title = null;
				}
			}
			if (title == null || title.getNlsRef() == null) {
				title = baseFactory.createText();
				NlsRef nlsRef = baseFactory.createNlsRef();
				nlsRef.setKey(view.getResBundleKey());
				nlsRef.setLocationName(view.getResBundleLocation());
				nlsRef.setModuleRef(view.getResBundleModuleRef());
				title.setNlsRef(nlsRef);
				view.getComponentText().setTitle(title);
			}
		} else {
			// In simple mode a non-null view name becomes a title in the request locale's
			// language. Without the parameter, the title is left as it is.
			String viewName = request.getParameter("mcrViewName");
			if (viewName != null) {
				Text title = baseFactory.createText();
				NlsString localeString = baseFactory.createNlsString();
				localeString.setLang(request.getLocale().getLanguage());
				localeString.setValue(viewName);
				title.getNlsString().add(localeString);
				ComponentText ctText = view.getComponentText();
				if (ctText == null) {
					RegistryPackage iscRegistryPackage = (RegistryPackage) registry
							.getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-registry.xsd");
					ctText = iscRegistryPackage.getRegistryFactory()
							.createComponentText();
					ctText
							.setComponentRef("com.ibm.isclite.global.custom.module");

				}
				// The new title replaces any previous one, including strings held for other
				// languages.
				ctText.setTitle(title);
				view.setComponentText(ctText);
			}
		}

	}

	/**
	 * Checks that the edited title is non-blank in the request locale and that no other category
	 * has that exact title. It adds a status message for each failure found.
	 */
	private boolean validateView(PortletRequest request, ManageViewsBean viewsBean,
			boolean okToReplaceExistingVO) {
		final String methodName = "validateView";
		ViewVO editedView = viewsBean.getEditedView();
		boolean validationPassed = true;
		String nameToCheck = editedView.getTitle(request
				.getLocale());
		if (nameToCheck != null)
			nameToCheck = nameToCheck.trim();
		// An empty name records an error but does not return, so the duplicate check still runs.
		if (nameToCheck == null || nameToCheck.equals("")) {
			PortletUtils.addStatusMessage(request, new StatusMessage(
					"com.ibm.isclite.portlet.nl.ManageViewsPortlet", request
							.getLocale(), "jsp.message.error.emptyviewname",
					StatusMessage.ERROR));
			validationPassed = false;
		}
		CategoryService viewService = null;
		try {
			viewService = (CategoryService) ServiceManager
					.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
			Category[] views = viewService.getCategories();

			for (int i = 0; i < views.length; i++) {
				Category view = views[i];
				// The view itself is skipped by unique name, so saving an existing view under its
				// own title passes. The comparison is exact and case-sensitive, and only the
				// edited name is trimmed.
				if (!view.getUniqueName().equals(editedView.getUniqueName())) {
					if (view.getTitle(request.getLocale()).equals(nameToCheck)) {
						PortletUtils.addStatusMessage(request, new StatusMessage(
								"com.ibm.isclite.portlet.nl.ManageViewsPortlet", request
										.getLocale(),
										"jsp.message.error.viewexists",
										StatusMessage.ERROR));
						return false;
					}
				}
			}
		} catch (CoreException ce) {
			// If the service can't be obtained, the duplicate check is skipped and only the
			// empty-name result counts.
			logger
					.logp(Level.WARNING, CLASSNAME, methodName,
							new StringBuffer()
									.append(
											"Problem with retrieving the CategoryService: ")
									.append(ce.getMessage()).toString());
		}

		return validationPassed;
	}

	private void saveViewsListingState(ManageViewsBean bean,
			PortletRequest request) {
		// Stores the listing table's client state string, which may be null, under iscViewsTable.
		String stateString = request.getParameter("adminTableStatePrefixiscViewsTable");
		request.getPortletSession().setAttribute(
				"iscViewsTable", stateString);
	}

	/**
	 * Copies the edit form into the session's ViewVO: filter flag, title, role types, launch
	 * flags, default page, section expansion and table states. Actions that leave or reload the
	 * edit page call it first so typed changes carry over.
	 */
	private void saveViewViewState(ManageViewsBean bean, PortletRequest request) {
		//Populate the bean from the jsp
		ViewVO view = (ViewVO) request.getPortletSession().getAttribute("mcrViewEditted");

		// A checkbox parameter is present only when checked, so its absence means false.
		if (request.getParameter("mcrViewFilterTasking") != null) {
			view.setFilterTasking(true);
		} else {
			view.setFilterTasking(false);
		}

		String itemEdited = request.getParameter("mcrViewName");
		if (itemEdited != null) {
			if (!view.getTitle(request.getLocale()).equals(itemEdited)) {

			}
		}

		// Save title if use advanced nls is disabled
		ComponentText ctext = view.getComponentText();
		Text title = null;
		if (ctext != null) {
			title = ctext.getTitle();
		}

		// In simple mode, the title is rebuilt when it is currently an NLS reference or when the
		// typed name differs from the stored title.
		if (!view.isUseAdvancedNls()
				&& ((title != null && title.getNlsRef() != null)
						|| !view.getTitle(request.getLocale()).equals(itemEdited))) {
			BasePackageImpl.init();
			EPackage.Registry registry = EPackage.Registry.INSTANCE;

			BasePackage isLitePackage = (BasePackage) registry
					.getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-base.xsd");
			BaseFactory baseFactory = isLitePackage.getBaseFactory();
			title = baseFactory.createText();
			// With existing component text, the title becomes one NLS string in the request's
			// language. New component text instead gets a plain string title and the global custom
			// module reference.
			if (ctext != null) {
				NlsString localeString = baseFactory.createNlsString();
				localeString.setLang(request.getLocale().getLanguage());
				localeString.setValue(itemEdited);
				title.getNlsString().add(localeString);
				view.getComponentText().setTitle(title);
			} else {
				RegistryPackageImpl.init();
				RegistryPackage iscRegistryPackage = (RegistryPackage) registry
						.getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-registry.xsd");
				ctext = iscRegistryPackage.getRegistryFactory()
						.createComponentText();
				title.setString(itemEdited);
				ctext.setTitle(title);
				ctext.setComponentRef("com.ibm.isclite.global.custom.module");
				view.setComponentText(ctext);
			}
		}

		//		Update access ACL
		List permissionsList = view.getAccessControlList();
		String tempAppRole = null;
		String tempRoleType = null;
		List newViewACLList = new ArrayList();
		// Rebuilds the access list so each role's type comes from its dropdown, named role plus
		// roleTypeSuffix, falling back to the current type. Default-role flags carry over.
		for (Iterator iter = permissionsList.iterator(); iter.hasNext();) {
			CategoryAccessControl aclElement = (CategoryAccessControl) iter
					.next();

			// Get any changes from the JSPs
			tempAppRole = aclElement.getApplicationRole();
			String paramString = tempAppRole + "roleTypeSuffix";
			tempRoleType = request.getParameter(paramString);
			if (tempRoleType == null)
				tempRoleType = aclElement.getRoleType();

			// Add to the category access control list
			newViewACLList.add(new CategoryAccessControl(tempAppRole,
					tempRoleType, aclElement.isDefaultRole()));

			// The new list is set inside the loop, so for an empty list the view keeps its
			// existing list.
			view.setAccessControlList(newViewACLList);
		}

		if (request.getParameter("mcrViewCheckboxSetLaunchablePages") != null) {
			view.setAllPagesToLaunch(true);
		} else {
			view.setAllPagesToLaunch(false);
		}

		// Checked launchable page ids, treated as an empty list when none are checked.
		String[] tempLaunchPages = request
				.getParameterValues("mcrViewCategoryLaunchablePages");
		List tempLaunchPagesList = null;

		if (tempLaunchPages != null) {
			tempLaunchPagesList = Arrays.asList(tempLaunchPages);
		} else {
			tempLaunchPagesList = new ArrayList();
		}
		List pageMembers = view.getPageMembers();

		//set default page
		String defaultPageId = request
				.getParameter("mcrViewDefaultPage");
		// The default page is resolved in the view's member tree. A missing parameter clears it.
		if (defaultPageId != null) {
			NavigationTree newTree = view.getNavigationNodeMembersTree();
			NavigationNode newDefaultPage = newTree
					.getNavigationNode(defaultPageId);
			view.setDefaultPage(newDefaultPage);
		} else {
			view.setDefaultPage(null);
		}

		NavigationNode tempNavNode = null;
		String nodeId = null;
		boolean launch = false;
		// A page launches if its id is checked or the all-pages checkbox is set, but only nodes of
		// type 2 keep it. A node without this view's membership gets a new member record carrying
		// the view's id and title.
		for (Iterator iter = pageMembers.iterator(); iter.hasNext();) {
			tempNavNode = (NavigationNode) iter.next();
			nodeId = tempNavNode.getNodeID();
			launch = tempLaunchPagesList.contains(nodeId);
			if (request.getParameter("mcrViewCheckboxSetLaunchablePages") != null) {
				launch = true;
			}
			if (tempNavNode.getType() != 2) {
				// default to false
				launch = false;
			}
			
			if (tempNavNode.containsCategoryID(view.getUniqueName())) {
				tempNavNode.getCategoryMember(view.getUniqueName()).setLaunch(launch);
			} else {
				CategoryMember member = new CategoryMember();
				member.setCategoryId(view.getUniqueName());
				member.setCategoryName(view.getTitle(request.getLocale()));
				member.setLaunch(launch);
				tempNavNode.addCategoryMember(member);
			}
		}

		// The members are written back as the view's node array.
		NavigationNode[] tempNavNodes = new NavigationNode[pageMembers.size()];
		tempNavNodes = (NavigationNode[]) pageMembers
				.toArray(tempNavNodes);
		view.setNavigationNodes(tempNavNodes);

		// The form name minus the edit-view form id is the per-instance suffix used in section
		// parameter names. For example, a suffix "_1" reads
		// mcrPrefixCollapsableSection_1mcrRoleMembershipSection.
		String sectionExistingGroup = request
				.getParameter("com.ibm.isclite.portlet.formName");

		sectionExistingGroup = sectionExistingGroup
				.replace(
						"com.ibm.isclite.ManageConsoleResourcesEditViewForm", "");
		String roleSectionStatus = request
				.getParameter("mcrPrefixCollapsableSection"
						+ sectionExistingGroup + "mcrRoleMembershipSection");

		// parseBoolean gives false for null or anything other than "true" (in any case), so a
		// missing parameter leaves the section collapsed.
		view
				.setRoleSectionExpanded(Boolean.parseBoolean(roleSectionStatus));

		String pageSectionStatus = request
				.getParameter("mcrPrefixCollapsableSection"
						+ sectionExistingGroup + "mcrPageMembershipSection");

		view
				.setPageSectionExpanded(Boolean.parseBoolean(pageSectionStatus));

		// Both edit-page table states are stored so the tables keep their state across requests.
		String stateString = request.getParameter("adminTableStatePrefixiscViewPagesTable");
		request.getPortletSession().setAttribute(
				"iscViewPagesTable", stateString);

		stateString = request.getParameter("adminTableStatePrefixiscViewACLTable");
		request.getPortletSession().setAttribute(
				"iscViewACLTable", stateString);

		bean.setEditedView(view);

	}

	/**
	 * Pushes the session's edited view into the bean and sizes the role and page paging. It
	 * requires an edited view in the session.
	 */
	private void loadViewViewState(ManageViewsBean bean, PortletRequest request) {
		// Add in the current page and NavigationNodes members in the table
		ViewVO tempVO = (ViewVO) request.getPortletSession()
				.getAttribute("mcrViewEditted");
		bean.setEditedView(tempVO);
		bean.setViewAccessControlList(tempVO.getAccessControlList());
		PortletUtils.updatePagingSettings(request, 
				bean.getViewRoleMembershipPaging(),
				tempVO.getAccessControlList().size());

		// The tree is rebuilt before counting so it reflects the current node ids. The page total
		// is its node count minus one, so 5 nodes give 4.
		tempVO.createNavigationNodeMembersTree();
		PortletUtils.updatePagingSettings(request,
				bean.getViewPageMembershipPaging(), 
				(tempVO.getNavigationNodeMembersTree().getNumberOfNodes() - 1));
	}

	/**
	 * Wraps every category in a ViewVO with its member tree for the listing, and sizes the listing
	 * paging to the category count. If the service fails, the failure is logged and the bean's
	 * view list is not set.
	 */
	private void loadViewListingViewState(PortletRequest request,
			ManageViewsBean viewsBean) {
		final String methodName = "loadViewListingViewState";
		Category[] viewsarray = null;
		CategoryService categoryService = null;

		PortletSession session = request.getPortletSession();

		try {
			categoryService = (CategoryService) ServiceManager
					.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
			viewsarray = categoryService.getCategories();

			ViewVO[] allViews = new ViewVO[viewsarray.length];
			for (int i = 0; i < viewsarray.length; i++) {

				ViewVO tmp = new ViewVO(viewsarray[i]);
				tmp.setSessionId(session.getId());

				tmp.createNavigationNodeMembersTree();
				allViews[i] = tmp;
			}
			viewsBean.setAllCustomViews(allViews);
			// The listing's paging object becomes the bean's active paging, which the listing page
			// reads.
			viewsBean.setPaging(viewsBean.getViewsPaging());
			PortletUtils.updatePagingSettings(request, viewsBean.getViewsPaging() , viewsarray.length);
			
		} catch (CoreException ce) {
			logger.logp(Level.WARNING, CLASSNAME, methodName,
					new StringBuffer().append("Exception :").append(
							ce.getMessage()).toString());
		}

	}

	/**
	 * Seeds the shared translation page with the view's bundle key, location, module and advanced
	 * flag.
	 */
	private void saveEditTitleViewState(ViewVO viewObject,
			PortletRequest request) {
		PortletUtils.saveEditTitleViewState(viewObject.getResBundleKey(),
				viewObject.getResBundleLocation(), viewObject
						.getResBundleModuleRef(), viewObject
						.isUseAdvancedNls(), request);
	}
}
