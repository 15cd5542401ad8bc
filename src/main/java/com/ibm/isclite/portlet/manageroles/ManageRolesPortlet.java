/*
 * Drives a role-management portlet. Each action request builds a fresh ManageRolesBean from the
 * posted form, changes the role being edited and records which JSP comes next; the render pass
 * then includes that JSP. State moves between requests only through the portlet session: the
 * master bean, the edited ManageRolesVO under "editedMrVo", the JSP path under
 * "manageRolesPageNavigator", the breadcrumb trail and saved table states. A posted change shows
 * only if processAction runs before doView, because doView builds a bean itself only when none is
 * stored. Reads and writes of roles, views, pages and caches go through SecurityService,
 * CategoryService and NavigationService, each fetched from ServiceManager.
 */
package com.ibm.isclite.portlet.manageroles;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.exceptions.RoleAlreadyExistsException;
import com.ibm.isc.datastore.exceptions.RoleCaseMismatchException;
import com.ibm.isc.datastore.exceptions.RoleInvalidNameException;
import com.ibm.isc.datastore.runtime.Category;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.approles.ApplicationRole;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.managepages.PageVO;
import com.ibm.isclite.portlet.manageviews.ViewVO;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbImpl;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbItem;
import com.ibm.isclite.portlet.util.breadcrumbs.IBreadcrumbs;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTaskManager;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTask;
import com.ibm.isclite.runtime.ConsoleViewActionSet;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.NavigationNodeActionSet;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.security.SecurityService;
import com.ibm.portal.help.EclipseHelp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.servlet.http.HttpSession;

/**
 * The only instance field is the config, so one portlet instance serves every user; all per-user
 * state lives in the portlet session.
 */
public class ManageRolesPortlet extends GenericPortlet {
	/**
	 * The logger for this class
	 */
	private static Logger logger = Logger.getLogger(ManageRolesPortlet.class
			.getName());

	/**
	 * Used as the source class name in the logger calls of this class.
	 */
	private final static String CLASSNAME = ManageRolesPortlet.class.getName();

	/**
	 * Kept from init so that createMasterBean can pass it to RelatedTaskManager.openRelatedTask
	 * when a related task is requested.
	 */
	private PortletConfig config;

	/*
	 * (non-Java-doc)
	 * 
	 * @see javax.portlet.Portlet#init(javax.portlet.PortletConfig)
	 */
	public void init(PortletConfig config) throws PortletException {
		super.init(config);
		this.config = config;
	}

	/**
	 * This functions allows to display an Eclipse help page
	 * 
	 * @param request
	 *                a <CODE>RenderRequest</CODE> object
	 * @param response
	 *                a <CODE>RenderResponse</CODE> object
	 * @throw PortletException
	 * @throw IOException
	 */
	protected void doHelp(javax.portlet.RenderRequest request,
			javax.portlet.RenderResponse response)
			throws javax.portlet.PortletException, java.io.IOException {
		final String methodName = "doHelp(RenderRequest,RenderResponse)";
		logger.entering(CLASSNAME, methodName);
		// The whole help render is handed to the portal help helper with a fixed help document
		// path; nothing in the request selects the page.
		EclipseHelp.portletHelp(request, response,
				"com.ibm.isc.help/mg_roles.html");
		logger.exiting(CLASSNAME, methodName);
	}

	/**
	 * Renders the jsp of the current manage roles page.
	 */
	public void doView(javax.portlet.RenderRequest request,
			javax.portlet.RenderResponse response)
			throws javax.portlet.PortletException, java.io.IOException {
		final String methodName = "doView";

		PortletSession session = request.getPortletSession();

		try {

			response.setContentType(request.getResponseContentType());

			String jspName = null;
			// Security state is read once per portlet session and then cached (see
			// isSecurityEnabled). With security off, this portlet only renders the page that
			// points the user at enabling it.
			if (isSecurityEnabled(session)) {

				// A first render with no earlier action has no bean yet, so one is built here as
				// if a formless action had arrived; that also loads the role list.
				if (session.getAttribute("portletMasterBean") == null) {
					createMasterBean(request, response);
				}

				jspName = (String) session
						.getAttribute("manageRolesPageNavigator");
				// No navigator means no action has chosen a page yet, so the role list is the
				// start page and the admin flag is set on the bean.
				if (jspName == null) {
					jspName = "/allRoles.jsp";
					checkIsRoleAdmin(request);
				}

				// mrParamEditDisabled is a one-shot value: an action puts it in the session, this
				// render copies it to the request for the JSP, and the removal below stops later
				// renders from reusing it.
				if (session.getAttribute("mrParamEditDisabled") != null) {
					request.setAttribute("mrParamEditDisabled", session
							.getAttribute("mrParamEditDisabled"));
				}
				session.removeAttribute("mrParamEditDisabled");

				// The bean is made to mirror the session's edited role on every secure render, so
				// the JSP sees null when no editedMrVo is stored.
				if (session.getAttribute("editedMrVo") != null) {
					((ManageRolesBean) session
							.getAttribute("portletMasterBean"))
							.setEditedApplicationRole((ManageRolesVO) session
									.getAttribute("editedMrVo"));
				} else {
					((ManageRolesBean) session
							.getAttribute("portletMasterBean"))
							.setEditedApplicationRole(null);
				}

				PortletUtils.loadViewPrerequisites(request);
				// if selecting a Preference Profile, make sure the paging
				// settings reflect the number of Preference Profiles
				if (jspName.equals("/selectPreferenceProfile.jsp")) {
					ManageRolesBean mrBean = (ManageRolesBean) session
							.getAttribute("portletMasterBean");
					int totalRows = mrBean.getAllPreferenceProfiles().size();
					PortletUtils.updatePagingSettings(request, totalRows);
				}
			} else {
				// Once it is put after the manageroles folder prefix at the dispatcher call, this
				// path climbs out into the credentialstore folder.
				jspName = "/../credentialstore/goEnableSecurity.jsp";
			}

			PortletContext context = getPortletContext();
			// Navigator values are stored with a leading slash and are appended to the folder
			// prefix as they are.
			PortletRequestDispatcher prd = context
					.getRequestDispatcher("/jsp/manageroles/" + jspName);

			prd.include(request, response);
		} catch (Exception ex) {
			// time to log this error!!
			if (logger.isLoggable(Level.SEVERE)) {
				// Any failure, including a CoreException from the security lookup, is logged at
				// SEVERE and rethrown wrapped, so the render fails rather than including a partial
				// page.
				logger.logp(Level.SEVERE, CLASSNAME, methodName, ex
						.getMessage(), ex);
			}
			throw new PortletException(ex);
		}

		logger.exiting(CLASSNAME, methodName);
	}

	@Override
	public void processAction(ActionRequest request, ActionResponse response)
			throws PortletException {
		// All action handling happens in createMasterBean. Its return value is not needed here,
		// because that method also stores the bean in the session.
		final String methodName = "processAction()";
		logger.entering(CLASSNAME, methodName);
		// process the event and retrieve the appropriate bean
		createMasterBean(request, response);
		logger.exiting(CLASSNAME, methodName);
	}

	/**
	 * Builds a new master bean for every action and replaces any bean already in the session. It
	 * then dispatches first on which form posted, matched with contains so that suffixed form
	 * names still match, and then on which button or parameter is present. Within one form only
	 * the first matching check runs, so the order of the checks decides what happens when several
	 * parameters are posted. Branches set the next JSP in the session, change the edited role VO
	 * in place and push or pop breadcrumbs; the trail is saved at the end.
	 */
	public ManageRolesBean createMasterBean(PortletRequest request,
			PortletResponse response) {

		final String METHODNAME = "createMasterBean";
		logger.entering(CLASSNAME, METHODNAME);

		PortletSession session = request.getPortletSession();

		ManageRolesBean bean = new ManageRolesBean();
		// Stored before any branch runs, because checkIsRoleAdmin and other helpers read the bean
		// back from the session.
		session.setAttribute("portletMasterBean", bean);

		IBreadcrumbs breadcrumbs = null;
		// The trail outlives the bean: it is reused from the session so that nested pages can add
		// and remove crumbs across requests.
		if (session.getAttribute("BreadcrumbKey") == null) {
			breadcrumbs = new BreadcrumbImpl();
		} else {
			breadcrumbs = (BreadcrumbImpl) session
					.getAttribute("BreadcrumbKey");
		}
		ResourceBundle manageRolesResourceBundle = ResourceBundle.getBundle(
				"com.ibm.isclite.portlet.nl.ManageRolesPortlet", request
						.getLocale());

		// load the related tasks

		RelatedTaskManager rtm = RelatedTaskManager.getInstance();
		// Related tasks are loaded on every action so that each fresh bean carries them.
		RelatedTask[] relatedTasks = rtm.getRelatedTasks(
				"com.ibm.isclite.portlet.manageroles.page", request);
		bean.setRelatedTasks(relatedTasks);

		// Opening a requested related task happens before form handling and does not stop it; the
		// same request still goes through the form dispatch below.
		if ((request.getParameter("iscRelatedTasks")) != null) {
			String taskToLoad = request.getParameter("iscRelatedTasks");
			rtm.openRelatedTask(taskToLoad, config, request, response);
		}
		// process the event and retrieve the appropriate bean
		String formName = request
				.getParameter("com.ibm.isclite.portlet.formName");

		// A request with no form name reloads the role list and restarts the trail at the page
		// title; the navigator attribute is left as it was.
		if (formName == null) {
			loadRoleListingViewState(bean, request);
			session.setAttribute("allRoles", bean.getAllApplicationRoles());
			breadcrumbs.clearBreadcrumbs();
			breadcrumbs.addBreadcrumb("isc.page.title",
					manageRolesResourceBundle);
		} else if (formName.contains("com.ibm.isclite.ManageRolesForm")) {
			// The posted all-roles table state is saved first, so it survives whichever branch
			// follows.
			saveAllRolesListingViewState(bean, request);

			// A new role starts from an empty VO. With no old name, insertData later adds it
			// rather than updating it.
			if ((request.getParameter("mrButtonNewApplicationRole")) != null) {

				ManageRolesVO vo = new ManageRolesVO();
				bean.setEditedApplicationRole(vo);
				bean.setRoleInEditMode(false);

				// Holds the same value as roleInEditMode (false here) for the next render, which
				// moves it to the request.
				session.setAttribute("mrParamEditDisabled", Boolean.valueOf(bean.isRoleInEditMode()));
				session.setAttribute("editedMrVo", vo);
				session.setAttribute("manageRolesPageNavigator",
						"/NewOrEdit.jsp");
				checkIsRoleAdmin(request);

				session.removeAttribute("EditMode");

				// add a breadcrumb - New Role
				breadcrumbs.addBreadcrumb("jsp.message.breadcrumbs.newrole",
						manageRolesResourceBundle);
			} else if ((request.getParameter("mrParamRoleName")) != null) {

				// The role is looked up by exact name in a fresh list from the service rather than
				// in the session list, so a role removed elsewhere is detected.
				String roleName = request.getParameter("mrParamRoleName");

				// get the vo matching the roleName, and set it into the session
				boolean roleFound = false;

				List roles = getAllApplicationRoles(request);
				for (Iterator iter = roles.iterator(); iter.hasNext();) {
					ManageRolesVO vo = (ManageRolesVO) iter.next();
					if (vo.getRoleName().equals(roleName)) {
						// Recording the old name makes insertData update this role instead of
						// adding one, and lets a rename find the stored role.
						vo.setOldRoleName(roleName);
						bean.setEditedApplicationRole(vo);

						// Roles of type Custom get roleInEditMode false and every other type gets
						// true; the same mapping is repeated wherever a branch returns to
						// NewOrEdit.jsp.
						if (vo.getType().equals("Custom")) {
							bean.setRoleInEditMode(false);
						} else {
							bean.setRoleInEditMode(true);
						}
						session.setAttribute("mrParamEditDisabled", Boolean.valueOf(bean.isRoleInEditMode()));

						// get the list for the vo for ViewsForAppRole
						List viewsForAppRole = vo.getViewsForAppRole();
						// setPaging points the bean's current paging at the view-membership
						// paging. Both membership paging objects are then sized from the role's
						// lists.
						bean.setPaging(bean.getConsoleViewMembershipPaging());

						bean.setAllConsoleViews(viewsForAppRole);
						bean.setDisplayedConsoleViews(viewsForAppRole);
						PortletUtils
								.updatePagingSettings(
										request,
										bean.getConsoleViewMembershipPaging(),
										viewsForAppRole.size());

						// setNavigationNodeMembers is given the session id and must run before
						// getNavigationNodeMembers is read for the page count just below.
						vo.setNavigationNodeMembers(session.getId());
						PortletUtils
								.updatePagingSettings(
										request,
										bean.getPageMembershipPaging(),
										vo.getNavigationNodeMembers()
												.getNumberOfNodes());

						session.setAttribute("editedMrVo", vo);
						session.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");
						checkIsRoleAdmin(request);
						roleFound = true;
						break;
					}
				}
				// A missing role shows an error and the list again. This return also skips the
				// breadcrumb save at the end, so the session keeps the trail it already had, and
				// the navigator is not changed.
				if (roleFound == false) {
					logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
							"Role is deleted or does not exist!");
					PortletUtils.addStatusMessage(request, new StatusMessage(
							"com.ibm.isclite.portlet.nl.ManageRolesPortlet",
							request.getLocale(),
							"jsp.message.error.rolenotexist",
							StatusMessage.ERROR));
					loadRoleListingViewState(bean, request);

					return bean;
				}

				// breadcrumb - edit role name
				String breadcrumbTitle = TitleUtil.getRoleTitle(
						request.getLocale(), roleName);
				// The crumb uses the localized role title rather than a bundle key, so it is built
				// as an item.
				BreadcrumbItem item = new BreadcrumbItem(breadcrumbTitle);
				breadcrumbs.addBreadcrumb(item);
			} else if ((request.getParameter("iscAdminPortletsRemoveRow")) != null) {

				// mrCheck holds the names of the roles ticked in the table. With none ticked, no
				// confirmation is queued, but the list is still reloaded.
				String[] paramMrCheck = request.getParameterValues("mrCheck");

				if ((null != paramMrCheck) && (paramMrCheck.length > 0)) {
					String messageKey = "jsp.message.confirm.delete.manageroles.singular";
					// Two or more ticked roles select the plural confirmation text; exactly one
					// selects the singular.
					if (paramMrCheck.length > 1) {
						messageKey = "jsp.message.confirm.delete.manageroles.plural";
					}

					PortletUtils.addStatusMessage(request, new StatusMessage(
							"com.ibm.isclite.portlet.nl.ManageRolesPortlet",
							request.getLocale(), messageKey,
							StatusMessage.CONFIRMATION));
					// The selection is kept in the session for the confirmation step; the confirm
					// and cancel branches clear it.
					session.setAttribute("mcrSelectedItems", paramMrCheck);
				}

				List applicationRoles = getAllApplicationRoles(request);
				bean.setAllApplicationRoles(applicationRoles);
				PortletUtils.updatePagingSettings(request, applicationRoles
						.size());

				session.setAttribute("allRoles", bean
						.getAllApplicationRoles());

				session.setAttribute("manageRolesPageNavigator",
						"/allRoles.jsp");
				checkIsRoleAdmin(request);
			} else if ((request.getParameter("ButtonConfirm")) != null) {
				// The confirm form posts the ticked names again in mrCheck. The role list is
				// trimmed locally, and the same names are then removed through SecurityService.
				String[] paramMrCheck = request.getParameterValues("mrCheck");

				SecurityService ss = null;
				try {
					ss = (SecurityService) ServiceManager
							.getService("com.ibm.isclite.service.security.SecurityService");

					List applicationRoles = getAllApplicationRoles(request);
					if (paramMrCheck != null) {

						// Collects the list positions of roles whose names match a ticked name;
						// the inner break stops at the first match, so each role is recorded once
						// even if its name was posted twice.
						List indexesToRemove = new ArrayList();

						Iterator it = applicationRoles.iterator();
						int i = 0;
						while (it.hasNext()) {

							ManageRolesVO curr = (ManageRolesVO) it.next();

							for (int z = 0; z < paramMrCheck.length; z++) {
								if (curr.getRoleName().equals(paramMrCheck[z])) {
									// remember the index to remove from the list
									indexesToRemove.add(Integer.valueOf(i));
									break;
								}
							}
							i++;
						}

						// Positions are removed from last to first so that earlier removals do not
						// shift the ones still waiting. For positions 1 and 3, index 3 goes first
						// and then index 1, and the other entries keep their order.
						for (int z = indexesToRemove.size() - 1; z >= 0; z--) {
							applicationRoles
									.remove(((Integer) indexesToRemove.get(z))
											.intValue());
						}

						// The service receives the names exactly as posted, including any that
						// matched no listed role.
						List temp = new ArrayList();

						for (int z = 0; z < paramMrCheck.length; z++) {
							temp.add(paramMrCheck[z]);
						}

						try {
							// On a RepositoryException, the message key the exception carries is
							// shown, and the trimmed list is replaced by a fresh one from the
							// service, so the table shows what the service now reports.
							ss.removeApplicationRoles(temp, session.getId());
						} catch (RepositoryException e) {
							PortletUtils
									.addStatusMessage(
											request,
											new StatusMessage(
													"com.ibm.isclite.portlet.nl.ISCAdminPortlets",
													request.getLocale(), e
															.getKey(),
													StatusMessage.ERROR));

							applicationRoles = getAllApplicationRoles(request);

						}
					}

					// When nothing was ticked, the fresh list is kept whole.
					bean.setAllApplicationRoles(applicationRoles);
					PortletUtils.updatePagingSettings(request, applicationRoles
							.size());
					session.removeAttribute("mcrSelectedItems");

					session.setAttribute("allRoles", bean
							.getAllApplicationRoles());
					session
							.setAttribute("manageRolesPageNavigator",
									"/allRoles.jsp");
					checkIsRoleAdmin(request);

				} catch (CoreException e) {
					// If SecurityService cannot be found, nothing is removed, the bean gets no
					// role list and the navigator is left as it was.
					logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
							"Exception retrieving Security Service.. "
									+ e.getMessage());
				}

			} else if ((request.getParameter("ButtonCancelConfirm")) != null) {

				// Cancel only reloads the list and drops the pending selection; nothing is
				// removed.
				bean.setAllApplicationRoles(getAllApplicationRoles(request));
				PortletUtils.updatePagingSettings(request, bean
						.getAllApplicationRoles().size());
				session.removeAttribute("mcrSelectedItems");

				session.setAttribute("manageRolesPageNavigator",
						"/allRoles.jsp");
				checkIsRoleAdmin(request);
			}
		} else if (formName.contains("com.ibm.isclite.ManageRolesNewOrEditForm")) {

			if ((request.getParameter("mrOpenPreferenceProfilesList")) != null) {
				// saveViewState first copies the posted name, section states and role types into
				// the session VO, so unsaved edits survive a trip to a sub-page.
				saveViewState(bean, request);

				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");
				bean.setEditedApplicationRole(vo);
				// The profile list is sized here, and doView sizes it again each time the
				// selection page is rendered.
				int totalRows = bean.getAllPreferenceProfiles().size();
				PortletUtils.updatePagingSettings(request, totalRows);
				session.setAttribute("manageRolesPageNavigator",
						"/selectPreferenceProfile.jsp");

				// add a breadcrumb - Add Preference Profiles
				breadcrumbs
						.addBreadcrumb(
								"jsp.message.breadcrumbs.addpreferenceprofiles",
								manageRolesResourceBundle);

			} else if ((request.getParameter("mrButtonClearPrefProfile")) != null) {

				saveViewState(bean, request);

				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");
				// Clearing sets only the profile to null; the role keeps the rest of its edits.
				vo.setPreferenceProfile(null);
				if (vo.getType().equals("Custom")) {
					bean.setRoleInEditMode(false);
				} else {
					bean.setRoleInEditMode(true);
				}
				checkIsRoleAdmin(request);

				loadViewState(bean, request);
				session.setAttribute("manageRolesPageNavigator",
						"/NewOrEdit.jsp");

			} else if ((request.getParameter("mrButtonGrandAccessAllPages")) != null) {
				saveViewState(bean, request);
				// The category id of the view whose pages are all to be granted to the role.
				String viewID = request
						.getParameter("idOfTheViewSelectedForGrantAccess");
				Category console = null;
				CategoryService cs = null;
				try {
					cs = (CategoryService) ServiceManager
							.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
				} catch (CoreException e) {
					logger
							.logp(
									Level.WARNING,
									CLASSNAME,
									METHODNAME,
									"Exception while getting all custom views from CategoryService.. "
											+ e.getMessage());
				}

				console = cs.getCategory(viewID);
				// With no view chosen no page is granted.
				NavigationNode[] tempNodes = console == null ? new NavigationNode[0]
						: console.getNavigationNodes();

				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");

				// The existing memberships are copied into a new list so that new entries can be
				// appended and the whole list set back on the VO at the end.
				List nnasFromMembership = vo.getNavigationNodeActionSets();
				List currentNnas = new ArrayList();

				for (Iterator iter = nnasFromMembership.iterator(); iter
						.hasNext();) {
					NavigationNodeActionSet element = (NavigationNodeActionSet) iter
							.next();
					currentNnas.add(element);
				}

				// For each page of the view, a USER action set is added unless an entry with that
				// node id is already present, and an existing entry keeps its role type. For a
				// view with pages A and B, where the role already holds B with another type, only
				// A is added.
				for (int i = 0; i < tempNodes.length; i++) {
					boolean exists = false;

					NavigationNodeActionSet newNnas = new NavigationNodeActionSet(
							tempNodes[i].getNodeID(), RoleType.USER.toString());
					for (Iterator iterator = currentNnas.iterator(); iterator
							.hasNext();) {
						NavigationNodeActionSet element = (NavigationNodeActionSet) iterator
								.next();
						if (element.getNodeId().equals(newNnas.getNodeId())) {
							exists = true;
						}
					}
					if (!exists) {
						currentNnas.add(newNnas);
					}

					// The navigation tree is read from the HTTP session that NavigationService
					// maps to this portlet session, once for each page of the view.
					NavigationTree tree = null;
					NavigationService navService = null;
					List nodeIds = new ArrayList();
					PageVO currPage = null;

					try {
						navService = (NavigationService) ServiceManager
								.getService(Constants.NAVIGATION_SERVICE);
						HttpSession httpSession = navService.getSession(session
								.getId());
						tree = (NavigationTree) httpSession
								.getAttribute(Constants.NAVIGATION_TREE);
					} catch (CoreException e) {
						logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
								"Exception :" + e.getMessage());
					}

					NavigationNode navNode = tree.getNavigationNode(newNnas
							.getNodeId());
					currPage = new PageVO(navNode, session.getId());
					currPage.setRoleType(newNnas.getRoleType());
					NavigationNode parent = (NavigationNode) navNode
							.getParent();
					PageVO parentPageVo = new PageVO(parent, session.getId());
					parentPageVo.setRoleTypeByRole(RoleType.USER.toString());
					currPage.setParentNodeId(parentPageVo.getNodeID());
					if (!nodeIds.contains(currPage.getNodeID()))
						nodeIds.add(currPage.getNodeID());
				}

				List viewsFromMembership = vo.getViewsForAppRole();
				bean.setPaging(bean.getConsoleViewMembershipPaging());
				for (Iterator iter = viewsFromMembership.iterator(); iter
						.hasNext();) {
					ConsoleViewActionSet element = (ConsoleViewActionSet) iter
							.next();
					// Only the action set whose console view equals the chosen category is marked
					// as granting all resources. When no category was found, no set is marked.
					if (element.getConsoleView().equals(console)) {
						element.setGrantedAllResources(true);
					}
				}
				bean.setAllConsoleViews(viewsFromMembership);
				bean.setDisplayedConsoleViews(viewsFromMembership);
				PortletUtils.updatePagingSettings(request, bean
						.getConsoleViewMembershipPaging(), viewsFromMembership
						.size());
				// now set the new nnas into the vo
				vo.setNavigationNodeActionSets(currentNnas);

				// finally set the nodemembership vo
				vo.setNavigationNodeMembers(session.getId());
				// loadViewState reads the same VO object back from the session, so the edits made
				// above are what it shows.
				loadViewState(bean, request);
				session
						.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");
			} else if ((request.getParameter("mrButtonAddView")) != null) {

				saveViewState(bean, request);

				// The picker lists only views that are not yet in the role, compared by unique
				// name.
				bean.setDisplayedConsoleViews((getAvailableConsoleViews(request)));
				PortletUtils
						.updatePagingSettings(request, bean
								.getDisplayedConsoleViews().size());

				session.setAttribute("manageRolesPageNavigator",
						"/selectConsoleView.jsp");

				// set a breadcrumb of "Add View"
				breadcrumbs.addBreadcrumb("jsp.message.breadcrumbs.addview",
						manageRolesResourceBundle);
			} else if ((request.getParameter("mrButtonAddPage")) != null) {

				saveViewState(bean, request);
				NavigationService navService = null;
				try {
					navService = (NavigationService) ServiceManager
							.getService(Constants.NAVIGATION_SERVICE);
					HttpSession httpSession = navService.getSession(session
							.getId());
					NavigationTree tree = (NavigationTree) httpSession
							.getAttribute(Constants.NAVIGATION_TREE);
					// The whole navigation tree is offered for picking, and paging is sized to its
					// node count.
					PortletUtils.updatePagingSettings(request, tree
							.getNumberOfNodes());

					bean.setPagesTreeRoot(tree.getRoot());
					bean.setAddingPageToRole(true);

					// need to save the role membership so when its coming back
					// the
					// vo can be loaded
					ManageRolesVO vo = (ManageRolesVO) session
							.getAttribute("editedMrVo");
					vo.setNavigationNodeMembers(session.getId());
					bean.setEditedApplicationRole(vo);

					session.setAttribute("manageRolesPageNavigator",
							"/selectPage.jsp");

					// add a breadcrumb - Add Page
					breadcrumbs.addBreadcrumb("jsp.message.breadcrumbs.addpage",
							manageRolesResourceBundle);
				} catch (CoreException e) {
					// If NavigationService cannot be found, the user stays on the edit page and no
					// crumb is added.
					logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
							"Exception :" + e.getMessage());
					session.setAttribute("manageRolesPageNavigator",
							"/NewOrEdit.jsp");
				}

			} else if ((request.getParameter("mrParamRemoveView")) != null) {
				saveViewState(bean, request);

				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");

				// The checkbox values are localized view titles, so removal compares each member
				// view's title in the request locale; two member views with the same title would
				// both be removed.
				String[] chosenViews = request
						.getParameterValues("mrParamViewMembershipCheckbox");
				// Nothing ticked removes nothing.
				if (chosenViews == null) {
					chosenViews = new String[0];
				}

				List viewsFromMembership = vo.getViewsForAppRole();

				logger.logp(Level.FINEST, CLASSNAME, METHODNAME,
						"The following console views are members of the current role: "
								+ viewsFromMembership);
				Iterator iterator = viewsFromMembership.iterator();
				while (iterator.hasNext()) {
					ConsoleViewActionSet cvas = (ConsoleViewActionSet) iterator
							.next();

					for (int i = 0; i < chosenViews.length; i++) {
						if (cvas
								.getConsoleView()
								.getTitle(request.getLocale())
								.equals(
										chosenViews[i])) {
							// Removing through the iterator changes the VO's own list while
							// walking it; the break moves on after the first matching title.
							iterator.remove();
							break;
						}
					}
				}

				// init the membership again
				vo.setViewsForAppRole(viewsFromMembership);

				bean.setAllConsoleViews(viewsFromMembership);
				bean.setDisplayedConsoleViews(viewsFromMembership);
				PortletUtils.updatePagingSettings(request, bean
						.getConsoleViewMembershipPaging(), viewsFromMembership
						.size());

				loadViewState(bean, request);

				// set the page so it will refresh
				if (vo.getType().equals("Custom")) {
					bean.setRoleInEditMode(false);
				} else {
					bean.setRoleInEditMode(true);
				}
				session
						.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");

			} else if ((request.getParameter("mrParamRemovePage")) != null) {
				saveViewState(bean, request);
				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");

				// Page checkbox values are node ids, unlike the view checkboxes, which carry
				// titles.
				String[] chosenPages = request
						.getParameterValues("mrParamPageMembershipCheckbox");
				// Nothing ticked removes nothing.
				if (chosenPages == null) {
					chosenPages = new String[0];
				}

				NavigationTree tree = null;
				NavigationService navService = null;
				try {
					navService = (NavigationService) ServiceManager
							.getService(Constants.NAVIGATION_SERVICE);
					HttpSession httpSession = navService.getSession(session
							.getId());
					tree = (NavigationTree) httpSession
							.getAttribute(Constants.NAVIGATION_TREE);
				} catch (CoreException e) {
					// Without the tree the pages are still removed, but no view loses its
					// granted-all flag.
					logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
							"Cannot get Navigation Service");
				}

				// pull all of the nnas from the vo, if it matches one of the
				// selected pages,
				// remove it from the list
				List navNodeActionSets = vo.getNavigationNodeActionSets();
				List viewsActionSets = vo.getViewsForAppRole();

				Iterator iterator = navNodeActionSets.iterator();
				while (iterator.hasNext()) {
					NavigationNodeActionSet nnas = (NavigationNodeActionSet) iterator
							.next();
					String nodeId = nnas.getNodeId();

					for (int i = 0; i < chosenPages.length; i++) {
						if (nodeId.equals(chosenPages[i])) {
							// remove from the table
							iterator.remove();
							// also remove the "granted all" from the views
							if (tree != null) {
								// A view no longer holds all of its pages once one of them leaves
								// the role. So each member view whose unique name is among the
								// removed node's category ids has its granted-all flag cleared.
								NavigationNode navigationNode = tree
										.getNavigationNode(nodeId);
								if (navigationNode != null) {
									Iterator it = viewsActionSets.iterator();
									while (it.hasNext()) {
										ConsoleViewActionSet cvas = (ConsoleViewActionSet) it
												.next();
										if (navigationNode
												.containsCategoryID(cvas
														.getConsoleView()
														.getUniqueName())) {
											cvas.setGrantedAllResources(false);
										}

									}
								}
							}
							break;
						}
					}
				}

				// setup the membership
				vo.setNavigationNodeActionSets(navNodeActionSets);
				// setNavigationNodeMembers is called again after the page list changes, as in the
				// other branches that edit page membership.
				vo.setNavigationNodeMembers(session.getId());
				bean.setEditedApplicationRole(vo);

				// finally set the pagination for the view membership table
				bean.setPaging(bean.getConsoleViewMembershipPaging());
				bean.setAllConsoleViews(viewsActionSets);
				bean.setDisplayedConsoleViews(viewsActionSets);
				PortletUtils.updatePagingSettings(request, bean
						.getConsoleViewMembershipPaging(), viewsActionSets
						.size());
				loadViewState(bean, request);
				// set the page so it will refresh
				if (vo.getType().equals("Custom")) {
					bean.setRoleInEditMode(false);
				} else {
					bean.setRoleInEditMode(true);
				}
				session
						.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");
			} else if ((request.getParameter("ButtonOK")) != null) {
				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");
				// The name is replaced only when the trimmed post differs from the localized title
				// of the stored name; otherwise, posting back the title of an unchanged role would
				// overwrite its stored name with that title. For a stored name whose title is
				// Monitor, posting " Monitor " keeps the stored name.
				if ((request.getParameter("mrParamRoleName")) != null) {
					// need to set private memeber of vo with the role name,
					// but only do this if there is a new name
					String paramNewName = request
							.getParameter("mrParamRoleName").trim();
					String originalName = vo.getRoleName();
					String originalNamePanelTitle = TitleUtil.getRoleTitle(
							request.getLocale(), originalName);
					if (!paramNewName.equals(originalNamePanelTitle)) {
						vo.setRoleName(paramNewName);
					}
				}

				// to set new role for views
				List viewsFromMembership = vo.getViewsForAppRole();
				Iterator it1 = viewsFromMembership.iterator();
				while (it1.hasNext()) {
					ConsoleViewActionSet cvas = (ConsoleViewActionSet) it1
							.next();
					String roleID = cvas.getConsoleView().getUniqueName()
							+ "ViewRoleType";

					// A non-empty posted value sets the view's role type. An empty or missing
					// value fills in the default only when no type is set yet.
					String currRole = request.getParameter(roleID);
					if ((currRole != null) && (currRole.length() > 0)) {
						cvas.setRoleType(currRole);
					} else if (cvas.getRoleType() == null) {
						cvas.setRoleType(RoleType.getDefault().toString());
					}
				}
				// to set new role for pages
				List pagesMembership = vo.getNavigationNodeActionSets();
				Iterator it2 = pagesMembership.iterator();
				while (it2.hasNext()) {
					NavigationNodeActionSet nnas = (NavigationNodeActionSet) it2
							.next();
					String roleID = nnas.getNodeId() + "NodeRoleType";
					// Pages differ from views here: an empty or missing value resets the page's
					// type to the default even when one was already set.
					String currRole = request.getParameter(roleID);
					if ((currRole != null) && (currRole.length() > 0)) {
						nnas.setRoleType(currRole);
					} else {
						nnas.setRoleType(RoleType.getDefault().toString());
					}
				}

				// Validation reads the name from the session VO, which the lines above have just
				// updated.
				if (validateRole(bean, request)) {
					try {
						checkIsRoleAdmin(request);

						// insertData adds or updates the role. Its role exceptions leave the user
						// on the edit page with a message.
						insertData(bean, request);
						// need to update the cache in CategoryService
						if ((request.isUserInRole(vo.getRoleName()))) {
							CategoryService cs = null;
							try {
								cs = (CategoryService) ServiceManager
										.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
							} catch (CoreException e) {
								logger.logp(Level.WARNING, CLASSNAME,
										METHODNAME,
										"Cannot retrieve CategoryService");
							}
							List viewsFromApp = vo.getViewsForAppRole();
							cs.cleanCachedUserCategories(session.getId());
							Iterator viewsIterator = viewsFromApp.iterator();
							while (viewsIterator.hasNext()) {
								ConsoleViewActionSet cvas = (ConsoleViewActionSet) viewsIterator
										.next();
								cs
										.cacheCategory(cvas.getConsoleView(),
												session.getId());

							}
						}

						NavigationTree tree = null;
						NavigationService navService = null;
						// A CoreException from this point comes after the role has been stored, so
						// only the cache refresh and the return to the list are skipped.
						navService = (NavigationService) ServiceManager
								.getService(Constants.NAVIGATION_SERVICE);
						HttpSession httpSession = navService.getSession(session
								.getId());

						httpSession.setAttribute("RENDER_BANNER_FRAGMENT",
								new Boolean("true"));
						tree = (NavigationTree) httpSession
								.getAttribute(Constants.NAVIGATION_TREE);

						/*
						 * Update the cached page types of the pages assigned
						 * to the role
						 */
						List nodeActionSets = navService
								.getNavigationNodesByAppRole(vo.getRoleName(),
										session.getId());
						Iterator it = nodeActionSets.iterator();
						while (it.hasNext()) {
							NavigationNodeActionSet nodeActionSet = (NavigationNodeActionSet) it
									.next();
							NavigationNode navNode = tree
									.getNavigationNode(nodeActionSet.getNodeId());
							// Only nodes of type 1 or 2 have their page type detected again, and a
							// STATIC page type is left as it is. Detection uses the stored node
							// found by the tree node's full name.
							if ((navNode.getType() == 2)
									|| (navNode.getType() == 1)) {
								if (navNode.getPageType().getValue() == ResourceType.STATIC
										.getValue()) {
									continue;
								}
								navNode.setPageType(navService
										.detectPageType(navService.getNavigationNode(
												navNode.getFullname())));
							}
						}

						// On success the list is reloaded so that new or renamed roles appear, and
						// one crumb is popped to return to the list trail.
						List applicationRoles = getAllApplicationRoles(request);
						bean.setAllApplicationRoles(applicationRoles);
						PortletUtils.updatePagingSettings(request, bean
								.getAllApplicationRoles().size());
						bean.setDisplayedApplicationRoles(applicationRoles);

						session.setAttribute("manageRolesPageNavigator",
								"/allRoles.jsp");
						breadcrumbs.removeBreadcrumb();

					}

					catch (CoreException e) {
						// If there is exception then do not refresh the
						// drop down
						logger
								.logp(
										Level.WARNING,
										CLASSNAME,
										METHODNAME,
										"Cannot retrieve the http session, the navigation dropdown will not be refreshed");
					} catch (RoleAlreadyExistsException ce) {
						// A duplicate name, or a name that differs from an existing role only in
						// case, keeps the edits and reloads the edit page with a message; the case
						// message names the existing role.
						logger.logp(Level.WARNING, CLASSNAME, METHODNAME, ce
								.getMessage());
						PortletUtils.addStatusMessage(request,
								new StatusMessage(
										"com.ibm.isclite.portlet.nl.ManageRolesPortlet",
										request.getLocale(),
										"jsp.message.error.thisrolealreadyexists",
										StatusMessage.ERROR));
						loadViewState(bean, request);
					} catch (RoleCaseMismatchException rcme) {
						logger.logp(Level.WARNING, CLASSNAME, METHODNAME, rcme
								.getMessage());
						PortletUtils
								.addStatusMessage(
										request,
										new StatusMessage(
												"com.ibm.isclite.portlet.nl.ManageRolesPortlet",
												request.getLocale(),
												"jsp.message.error.rolecasemistached",
												new Object[] { rcme
														.getExistingRoleName() },
												StatusMessage.ERROR));
						loadViewState(bean, request);
					} catch (RepositoryException e) {
						// The message key carried by the RepositoryException is looked up in the
						// admin bundle, and the navigator stays on the edit page.
						PortletUtils
								.addStatusMessage(
										request,
										new StatusMessage(
												"com.ibm.isclite.portlet.nl.ISCAdminPortlets",
												request.getLocale(), e.getKey(),
												StatusMessage.ERROR));
					}
				} else {
					// there was an error, reload the page
					logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
							"Wrong role name");
					// An invalid name keeps the user on the edit page with roleInEditMode set to
					// false, whatever the role's type.
					PortletUtils.addStatusMessage(request, new StatusMessage(
							"com.ibm.isclite.portlet.nl.ManageRolesPortlet",
							request.getLocale(),
							"jsp.message.error.wrongrolename",
							StatusMessage.ERROR));
					bean.setRoleInEditMode(false);
					checkIsRoleAdmin(request);
					loadViewState(bean, request);
				}

			} else if ((request.getParameter("ButtonApply")) != null) {

			} else if ((request.getParameter("ButtonCancel")) != null) {

				// Cancel stores nothing: unsaved edits remain only in the session VO, and the page
				// returns to the list with one crumb popped.
				List applicationRoles = getAllApplicationRoles(request);
				bean.setAllApplicationRoles(applicationRoles);
				PortletUtils.updatePagingSettings(request, bean
						.getAllApplicationRoles().size());
				bean.setDisplayedApplicationRoles(applicationRoles);

				session
						.setAttribute("manageRolesPageNavigator",
								"/allRoles.jsp");
				checkIsRoleAdmin(request);
				breadcrumbs.removeBreadcrumb();
			}
		} else if (formName
				.contains("com.ibm.isclite.ManageRolesSelectPrefProfile")) {
			// ButtonADD takes the chosen radio value as the role's profile; with none chosen the
			// parameter is null, which clears the profile.
			if ((request.getParameter("ButtonADD")) != null) {

				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");
				bean.setEditedApplicationRole(vo);
				vo.setPreferenceProfile(request
						.getParameter("mrParamRadioPrefProfiles"));

				// to load the list for the edited MR vo into the bean

				List viewMembership = vo.getViewsForAppRole();

				bean.setPaging(bean.getConsoleViewMembershipPaging());
				bean.setAllConsoleViews(viewMembership);
				bean.setDisplayedConsoleViews(viewMembership);
				PortletUtils.updatePagingSettings(request, bean
						.getConsoleViewMembershipPaging(), viewMembership
						.size());

				// The page membership is read here only so its size can set the page paging.
				List pageMembership = vo.getPagesForAppRole(session.getId());
				bean.setPaging(bean.getPageMembershipPaging());

				if (vo.getType().equals("Custom")) {
					bean.setRoleInEditMode(false);
				} else {
					bean.setRoleInEditMode(true);
				}
				checkIsRoleAdmin(request);
				PortletUtils.updatePagingSettings(request, bean
						.getPageMembershipPaging(), pageMembership.size());

				loadViewState(bean, request);
				session
						.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");
				breadcrumbs.removeBreadcrumb();

			} else if ((request.getParameter("ButtonCancel")) != null) {

				// Cancel changes nothing on the VO; it rebuilds the edit page lists and pops the
				// profile crumb.
				loadViewState(bean, request);
				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");
				// to load the list for the edited MR vo into the bean

				List viewMembership = vo.getViewsForAppRole();

				bean.setPaging(bean.getConsoleViewMembershipPaging());
				bean.setAllConsoleViews(viewMembership);
				bean.setDisplayedConsoleViews(viewMembership);
				PortletUtils.updatePagingSettings(request, bean
						.getConsoleViewMembershipPaging(), viewMembership
						.size());

				List pageMembership = vo.getPagesForAppRole(session.getId());
				bean.setPaging(bean.getPageMembershipPaging());

				if (vo.getType().equals("Custom")) {
					bean.setRoleInEditMode(false);
				} else {
					bean.setRoleInEditMode(true);
				}
				checkIsRoleAdmin(request);
				PortletUtils.updatePagingSettings(request, bean
						.getPageMembershipPaging(), pageMembership.size());

				loadViewState(bean, request);
				session
						.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");
				breadcrumbs.removeBreadcrumb();
			}
		} else if (formName
				.contains("com.ibm.isclite.ManageRolesSelectConsoleView")) {

			if ((request.getParameter("ButtonADD")) != null) {
				// Each chosen value is a category id. Each one becomes a new membership with the
				// default role type, appended to the role's view list.
				String[] chosenViews = request
						.getParameterValues("mrParamChoosenViews");

				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");
				bean.setEditedApplicationRole(vo);

				CategoryService cs = null;
				try {
					cs = (CategoryService) ServiceManager
							.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
				} catch (CoreException e) {
					logger
							.logp(
									Level.WARNING,
									CLASSNAME,
									METHODNAME,
									"Exception while getting all custom views from CategoryService.. "
											+ e.getMessage());
				}

				// With nothing ticked, no view is added and the edit page is rebuilt as it was.
				if (chosenViews != null) {
					for (int i = 0; i < chosenViews.length; i++) {
						Category console = null;
						console = cs.getCategory(chosenViews[i]);
						ConsoleViewActionSet cvs = new ConsoleViewActionSet(
								console, RoleType.getDefault().toString());
						vo.getViewsForAppRole().add(cvs);
					}
				}

				// to load the list for the edited MR vo into the bean

				List viewMembership = vo.getViewsForAppRole();

				bean.setPaging(bean.getConsoleViewMembershipPaging());
				bean.setAllConsoleViews(viewMembership);
				bean.setDisplayedConsoleViews(viewMembership);
				PortletUtils.updatePagingSettings(request, bean
						.getConsoleViewMembershipPaging(), viewMembership
						.size());

				List pageMembership = vo.getPagesForAppRole(session.getId());
				bean.setPaging(bean.getPageMembershipPaging());

				PortletUtils.updatePagingSettings(request, bean
						.getPageMembershipPaging(), pageMembership.size());

				loadViewState(bean, request);
				if (vo.getType().equals("Custom")) {
					bean.setRoleInEditMode(false);
				} else {
					bean.setRoleInEditMode(true);
				}
				session
						.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");

				checkIsRoleAdmin(request);
				breadcrumbs.removeBreadcrumb();

			} else if ((request.getParameter("ButtonCancel")) != null) {
				loadViewState(bean, request);
				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");
				// to load the list for the edited MR vo into the bean

				List viewMembership = vo.getViewsForAppRole();

				bean.setPaging(bean.getConsoleViewMembershipPaging());
				bean.setAllConsoleViews(viewMembership);
				bean.setDisplayedConsoleViews(viewMembership);
				PortletUtils.updatePagingSettings(request, bean
						.getConsoleViewMembershipPaging(), viewMembership
						.size());

				if (vo.getType().equals("Custom")) {
					bean.setRoleInEditMode(false);
				} else {
					bean.setRoleInEditMode(true);
				}
				session
						.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");
				checkIsRoleAdmin(request);
				breadcrumbs.removeBreadcrumb();
			}
		} else if (formName.contains("com.ibm.isclite.ManageRolesSelectPage")) {
			if ((request.getParameter("ButtonADD")) != null) {
				// Chosen values are node ids. Each is appended as a USER page membership with no
				// check for an id already in the list, unlike in the grant-all branch.
				String[] chosenPages = request
						.getParameterValues("mrParamPageMembershipCheckbox");

				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");

				// get the list of the chosen pages from above, for each, add the
				// nna to the vo's membership
				List nnasFromMembership = vo.getNavigationNodeActionSets();
				List currentNnas = new ArrayList();

				for (Iterator iter = nnasFromMembership.iterator(); iter
						.hasNext();) {
					NavigationNodeActionSet element = (NavigationNodeActionSet) iter
							.next();
					currentNnas.add(element);
				}

				if (chosenPages != null) {
					for (int i = 0; i < chosenPages.length; i++) {
						NavigationNodeActionSet newNnas = new NavigationNodeActionSet(
								chosenPages[i], RoleType.USER.toString());
						currentNnas.add(newNnas);
					}
				}

				// to load the list for the edited MR vo into the bean

				List viewMembership = vo.getViewsForAppRole();

				bean.setPaging(bean.getConsoleViewMembershipPaging());
				bean.setAllConsoleViews(viewMembership);
				bean.setDisplayedConsoleViews(viewMembership);
				PortletUtils.updatePagingSettings(request, bean
						.getConsoleViewMembershipPaging(), viewMembership
						.size());

				// now set the new nnas into the vo
				vo.setNavigationNodeActionSets(currentNnas);

				// finally set the nodemembership vo
				vo.setNavigationNodeMembers(session.getId());

				loadViewState(bean, request);
				if (vo.getType().equals("Custom")) {
					bean.setRoleInEditMode(false);
				} else {
					bean.setRoleInEditMode(true);
				}
				session
						.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");

				checkIsRoleAdmin(request);
				breadcrumbs.removeBreadcrumb();
			} else if ((request.getParameter("ButtonCancel")) != null) {

				// Cancel adds no page and returns to the edit page with the page crumb popped.
				loadViewState(bean, request);
				ManageRolesVO vo = (ManageRolesVO) session
						.getAttribute("editedMrVo");
				// to load the list for the edited MR vo into the bean

				List viewMembership = vo.getViewsForAppRole();

				bean.setPaging(bean.getConsoleViewMembershipPaging());
				bean.setAllConsoleViews(viewMembership);
				bean.setDisplayedConsoleViews(viewMembership);
				PortletUtils.updatePagingSettings(request, bean
						.getConsoleViewMembershipPaging(), viewMembership
						.size());

				if (vo.getType().equals("Custom")) {
					bean.setRoleInEditMode(false);
				} else {
					bean.setRoleInEditMode(true);
				}
				session
						.setAttribute("manageRolesPageNavigator",
								"/NewOrEdit.jsp");
				checkIsRoleAdmin(request);
				breadcrumbs.removeBreadcrumb();
			}
		}

		// Saved on every path except the missing-role return, so the next action continues the
		// same trail; the bean receives the trail's items for the JSPs.
		session.setAttribute("BreadcrumbKey", breadcrumbs);
		bean.setBreadcrumbs(breadcrumbs.getBreadcrumbs());

		return bean;
	}

	/**
	 * The VO to persist is read from the session, not from the bean. Role conflicts and repository
	 * failures propagate to the ButtonOK branch, which turns them into messages. A role opened
	 * from the list gets its old name when it is selected, so renaming it updates the stored role
	 * instead of adding a new one.
	 */
	private void insertData(ManageRolesBean bean, PortletRequest request)
			throws RoleAlreadyExistsException, RoleCaseMismatchException,
			RepositoryException {
		final String METHODNAME = "insertData";
		logger.entering(CLASSNAME, METHODNAME);

		SecurityService ss = null;

		try {
			ss = (SecurityService) ServiceManager
					.getService("com.ibm.isclite.service.security.SecurityService");
		} catch (CoreException e) {
			// If the service cannot be found, the failure is only logged and ss stays null.
			logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"Exception retrieving Security Service.. " + e.getMessage());
		}

		ManageRolesVO vo = (ManageRolesVO) request.getPortletSession()
				.getAttribute("editedMrVo");

		// without an old name this is a new role, otherwise the role with the
		// old name is updated
		if ((vo.getOldRoleName() == null)
				|| vo.getOldRoleName().trim().equals("")) {
			ss.addApplicationRole(vo.getRoleName(), vo
					.getPreferenceProfile(), vo.getViewsForAppRole(), vo
					.getNavigationNodeActionSets(), request.getPortletSession()
					.getId());
		} else {
			ss.updateApplicationRole(vo.getOldRoleName(), vo.getRoleName(), vo
					.getPreferenceProfile(), vo.getViewsForAppRole(), vo
					.getNavigationNodeActionSets(), request.getPortletSession()
					.getId());
		}
	}

	/**
	 * Returns true only when the session holds a VO and SecurityService accepts its current name;
	 * an invalid name and a missing service both give false.
	 */
	private boolean validateRole(ManageRolesBean bean, PortletRequest request) {
		logger.entering(CLASSNAME, "validateRole");
		ManageRolesVO vo = (ManageRolesVO) request.getPortletSession()
				.getAttribute("editedMrVo");
		if (vo == null) {
			// this should never happen
			logger.exiting(CLASSNAME, "validateRole");
			return false;
		}
		boolean valid = false;

		String roleName = vo.getRoleName();
		try {
			((SecurityService) ServiceManager
					.getService("com.ibm.isclite.service.security.SecurityService"))
					.validateRoleName(roleName, request.getPortletSession()
							.getId());
			valid = true;
		} catch (RoleInvalidNameException e) {
			logger.logp(Level.WARNING, CLASSNAME, "validateRole",
					"Application role '" + roleName
							+ "' is not added to the datastore, "
							+ "because it name is invalid.");
			logger.exiting(CLASSNAME, "validateRole");
		} catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, "validateRole",
					"Application role '" + roleName
							+ "' is not added to the datastore, "
							+ "because it name is invalid.");
			logger.exiting(CLASSNAME, "validateRole");
		}
		logger.exiting(CLASSNAME, "validateRole");
		return valid;
	}

	/**
	 * Sizes the paging to the list, then cuts one page of roles from it using the start and end
	 * rows of the session bean's paging, so the master bean must already be stored. A null list
	 * returns null. For 25 roles with rows 10 to 20, entries 10 to 19 are returned.
	 */
	private List getDisplayedApplicationRoles(PortletRequest request, List roles) {
		final String METHODNAME = "getDisplayedCredentialStore(PortletRequest request,List fullList)";
		logger.entering(CLASSNAME, METHODNAME);
		logger.logp(Level.FINE, CLASSNAME, METHODNAME,
				"entering getdispalyed app roles");
		if (roles == null)
			return null;

		PortletSession session = request.getPortletSession();
		int totalRows = roles.size();
		PortletUtils.updatePagingSettings(request, totalRows);

		ManageRolesBean bean = (ManageRolesBean) session
				.getAttribute("portletMasterBean");
		List displayedRoles = new ArrayList();

		for (int i = bean.getPaging().getStartRow(); i < bean.getPaging()
				.getEndRow(); i++) {
			displayedRoles.add(roles.get(i));
		}

		logger.logp(Level.FINE, CLASSNAME, METHODNAME,
				"returning dispalyed app roles: " + displayedRoles);
		logger.exiting(CLASSNAME, METHODNAME);
		return displayedRoles;
	}

	/**
	 * Wraps each application role the service returns in a new ManageRolesVO, then appends a fixed
	 * Core entry for all authenticated portal users, so the list is never empty when the service
	 * answers. If fetching the service or the roles fails, the error is logged and the list holds
	 * only the entries made before the failure, without the Core entry.
	 */
	private List getAllApplicationRoles(PortletRequest request) {
		final String METHODNAME = " getAllApplicationRoles(PortletRequest request, PortletResponse resposne)";
		logger.entering(CLASSNAME, METHODNAME);
		logger.logp(Level.FINE, CLASSNAME, METHODNAME,
				"entering get all app roles");
		List mvroles = new ArrayList();
		SecurityService ss = null;

		try {
			ss = (SecurityService) ServiceManager
					.getService("com.ibm.isclite.service.security.SecurityService");
			List roles = new ArrayList();
			roles.addAll(ss.getAppRoles(request.getPortletSession().getId()));

			Iterator rolesIterator = roles.iterator();
			while (rolesIterator.hasNext()) {
				ApplicationRole currRole = (ApplicationRole) rolesIterator
						.next();
				mvroles.add(new ManageRolesVO(currRole, request
						.getPortletSession().getId()));
			}
			mvroles.add(new ManageRolesVO("all authenticated portal users",
					"Core", request.getPortletSession().getId()));
		} catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"Exception while initializng SecurityService.. "
							+ e.getMessage());
		} catch (DatastoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"Exception while getting all aplication roles from SecurityService.. "
							+ e.getMessage());
		}
		logger.logp(Level.FINE, CLASSNAME, METHODNAME,
				"returning all app roles : " + mvroles);
		logger.exiting(CLASSNAME, METHODNAME);
		return mvroles;
	}

	/**
	 * Asks SecurityService only when the session has no cached answer. The Boolean stored then
	 * answers every later call in that portlet session, so a change in server security shows only
	 * in a new session. A missing service throws CoreException to doView.
	 */
	private boolean isSecurityEnabled(PortletSession session)
			throws CoreException {
		SecurityService ss = null;
		if (session.getAttribute("iscAdminPortletsIsSecutityEnabled") == null) {
			boolean securityEnabled = false;
			ss = (SecurityService) ServiceManager
					.getService("com.ibm.isclite.service.security.SecurityService");
			if (ss.isSecurityEnabled()) {
				securityEnabled = true;
			} else {
				securityEnabled = false;
			}
			session.setAttribute("iscAdminPortletsIsSecutityEnabled", new Boolean(securityEnabled));

		}
		return ((Boolean) session.getAttribute("iscAdminPortletsIsSecutityEnabled"))
				.booleanValue();
	}

	/**
	 * Returns a ViewVO for each category the CategoryService knows that is not already in the
	 * edited role, compared by unique name. A missing service gives an empty list.
	 */
	private List getAvailableConsoleViews(javax.portlet.PortletRequest request) {
		final String METHODNAME = "getAllConsoleViews";
		List consoleViews = new ArrayList();
		CategoryService cs = null;
		try {
			cs = (CategoryService) ServiceManager
					.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
			Category[] consoles = cs.getCategories();
			ManageRolesVO vo = (ManageRolesVO) request.getPortletSession()
					.getAttribute("editedMrVo");

			List viewsFromMembership = vo.getViewsForAppRole();
			List viewNames = new ArrayList();
			for (Iterator iter = viewsFromMembership.iterator(); iter.hasNext();) {
				ConsoleViewActionSet cvas = (ConsoleViewActionSet) iter.next();
				viewNames.add(cvas.getConsoleView().getUniqueName());
			}

			for (int i = 0; i < consoles.length; i++) {
				Category console = consoles[i];
				ViewVO currView = new ViewVO(console);
				if (!viewNames.contains(console.getUniqueName()))
					consoleViews.add(currView);

			}
		} catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, METHODNAME,
					"Exception while getting all console views from CategoryService.. "
							+ e.getMessage());
		}
		return consoleViews;
	}

	/**
	 * Copies the edit form's posted values into the session VO before the edit page is left or
	 * rebuilt. mrParamRoleName must be posted, because it is trimmed directly.
	 */
	private void saveViewState(ManageRolesBean bean, PortletRequest request) {
		final String METHODNAME = "saveViewState";

		// set the vo w/ the role name
		ManageRolesVO vo = (ManageRolesVO) request.getPortletSession()
				.getAttribute("editedMrVo");

		String paramNewName = request.getParameter("mrParamRoleName").trim();
		String originalName = vo.getRoleName();
		String originalNamePanelTitle = TitleUtil.getRoleTitle(request
				.getLocale(), originalName);
		// Same rename rule as in ButtonOK: only a post that differs from the stored name's
		// localized title replaces the name.
		if (!paramNewName.equals(originalNamePanelTitle)) {
			vo.setRoleName(paramNewName);
		}
		// The suffix is whatever the posted form name adds after the edit form's name, and it
		// forms the ids of the two collapsible section fields. For the edit form name followed by
		// _2, the view field is mcrPrefixCollapsableSection_2mrViewMembershipSection.
		String suffix = request.getParameter(
				"com.ibm.isclite.portlet.formName").replace(
				"com.ibm.isclite.ManageRolesNewOrEditForm", "");

		// A missing section field parses as false, so the section is recorded as collapsed.
		vo.setViewSectionExpanded(Boolean.parseBoolean(request
				.getParameter("mcrPrefixCollapsableSection" + suffix
						+ "mrViewMembershipSection")));
		vo.setPageSectionExpanded(Boolean.parseBoolean(request
				.getParameter("mcrPrefixCollapsableSection" + suffix
						+ "mrPageMembershipSection")));

		// get the list for the vo for ViewsForAppRole
		List viewsFromMembership = vo.getViewsForAppRole();
		Iterator it1 = viewsFromMembership.iterator();
		while (it1.hasNext()) {
			ConsoleViewActionSet cvas = (ConsoleViewActionSet) it1.next();
			String roleID = cvas.getConsoleView().getUniqueName()
					+ "ViewRoleType";

			// Role types follow the same rules as in ButtonOK: views fall back to the default only
			// when unset, while pages fall back whenever the field is empty.
			String currRole = request.getParameter(roleID);
			if ((currRole != null) && (currRole.length() > 0)) {
				cvas.setRoleType(currRole);
			} else if (cvas.getRoleType() == null) {
				cvas.setRoleType(RoleType.getDefault().toString());
			}
		}

		List pagesFromMembership = vo.getNavigationNodeActionSets();
		Iterator it2 = pagesFromMembership.iterator();
		while (it2.hasNext()) {
			NavigationNodeActionSet nnas = (NavigationNodeActionSet) it2.next();
			String roleID = nnas.getNodeId() + "NodeRoleType";
			String currRole = request.getParameter(roleID);
			if ((currRole != null) && (currRole.length() > 0)) {
				nnas.setRoleType(currRole);
			} else {
				nnas.setRoleType(RoleType.getDefault().toString());
			}
		}

		// Both membership table states are stored in the session as posted. A missing field stores
		// null, which removes the attribute.
		String tableState = request
				.getParameter("adminTableStatePrefixiscRoleViewsMemberTable");

		request.getPortletSession().setAttribute("iscRoleViewsMemberTable",
				tableState);

		tableState = request.getParameter("adminTableStatePrefixiscRolesPagesTable");
		request.getPortletSession().setAttribute("iscRolesPagesTable",
				tableState);

		// set the vo into the bean
		bean.setEditedApplicationRole(vo);

		if (logger.isLoggable(Level.FINE)) {
			logger.logp(Level.FINE, CLASSNAME, METHODNAME,
					"Saving view state " + vo.getRoleName());
		}
	}

	/**
	 * Puts the session VO back into the bean and sizes both membership tables from its current
	 * view and page lists; the VO must be in the session.
	 */
	private void loadViewState(ManageRolesBean bean, PortletRequest request) {
		// get the vo into the bean
		PortletSession session = request.getPortletSession();

		// get the vo
		ManageRolesVO vo = (ManageRolesVO) session.getAttribute("editedMrVo");

		bean.setEditedApplicationRole(vo);

		// This is just to preserve the value of RoleEditMode between
		// requests of PreferenceProfile for a Rolename the ViewMembership
		if (session.getAttribute("mrParamEditDisabled") != null) {
			// The attribute is present only between an action that sets it and the next render,
			// which removes it.
			bean.setRoleInEditMode((Boolean) session
					.getAttribute("mrParamEditDisabled"));
		}

		bean.setAllConsoleViews(vo.getViewsForAppRole());
		PortletUtils.updatePagingSettings(request, bean
				.getConsoleViewMembershipPaging(), vo.getViewsForAppRole()
				.size());

		PortletUtils.updatePagingSettings(request, bean
				.getPageMembershipPaging(), vo.getNavigationNodeActionSets()
				.size());
	}

	/**
	 * Reloads all roles from the service into the bean, sizes the list paging, shows the whole
	 * list and sets the admin flag.
	 */
	private void loadRoleListingViewState(ManageRolesBean bean,
			PortletRequest request) {

		List applicationRoles = getAllApplicationRoles(request);
		bean.setAllApplicationRoles(applicationRoles);
		PortletUtils.updatePagingSettings(request, bean
				.getAllApplicationRoles().size());
		bean.setDisplayedApplicationRoles(applicationRoles);
		checkIsRoleAdmin(request);
	}

	private void saveAllRolesListingViewState(ManageRolesBean bean,
			PortletRequest request) {

		String tableState = request
				.getParameter("adminTableStatePrefixiscAllRolesTable");
		// Keeps the posted all-roles table state in the session; a missing field removes the
		// stored state.
		request.getPortletSession().setAttribute("iscAllRolesTable", tableState);

	}

	/**
	 * Sets adminUser on the session's master bean when the user of the mapped HTTP session holds
	 * the administrator or adminsecuritymanager role. It only ever sets the flag to true, and it
	 * does nothing when no bean is stored or a service cannot be found.
	 */
	private void checkIsRoleAdmin(PortletRequest request) {

		final String METHODNAME = "checkIsRoleAdmin";

		PortletSession session = request.getPortletSession();
		NavigationService navigationService = null;
		String httpSessionId = null;
		SecurityService ss = null;

		try {

			navigationService = (NavigationService) ServiceManager
					.getService(Constants.NAVIGATION_SERVICE);

			HttpSession httpSession = navigationService.getSession(session
					.getId());

			httpSessionId = httpSession.getId();

			ss = (SecurityService) ServiceManager
					.getService("com.ibm.isclite.service.security.SecurityService");

			// User roles are looked up by the HTTP session id, not by the portlet session id.
			List currentUserRoles = ss.getUserAppRoles(httpSessionId);

			for (Iterator iter = currentUserRoles.iterator(); iter.hasNext();) {
				String currRole = (String) iter.next();
				if (currRole.equals("administrator")
						|| currRole
								.equals("adminsecuritymanager")) {
					if (session.getAttribute("portletMasterBean") != null) {
						ManageRolesBean bn = (ManageRolesBean) session
								.getAttribute("portletMasterBean");
						bn.setAdminUser(true);

					}
				}

			}
		} catch (CoreException e) {
			logger.logp(Level.WARNING, CLASSNAME, METHODNAME, "Exception: "
					+ e.getMessage());
		}

	}

}
