package com.ibm.isclite.portlet.preferenceprofiles;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.exceptions.PreferenceProfileNotExistException;
import com.ibm.isc.datastore.exceptions.ProfileReferenceAlreadyAssignedException;
import com.ibm.isc.datastore.runtime.PreferenceProfile;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.approles.ApplicationRole;
import com.ibm.isclite.portlet.IValueObject;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.manageroles.ManageRolesVO;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbImpl;
import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbItem;
import com.ibm.isclite.portlet.util.breadcrumbs.IBreadcrumbs;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTaskManager;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.preferenceprofiles.ConsoleView;
import com.ibm.isclite.service.datastore.preferenceprofiles.ConsoleViewType;
import com.ibm.isclite.service.datastore.preferenceprofiles.NoSuchPreferenceProfileException;
import com.ibm.isclite.service.datastore.preferenceprofiles.PrefProfileExistException;
import com.ibm.isclite.service.datastore.preferenceprofiles.PreferenceProfileService;
import com.ibm.isclite.service.datastore.preferenceprofiles.PreferenceProfileServiceImpl;
import com.ibm.isclite.service.security.SecurityService;
import com.ibm.portal.help.EclipseHelp;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * Preference Profile Portlet. Extends from GenericPortlet.
 * 
 */
public class PreferenceProfilesPortlet extends GenericPortlet {

    private static Logger logger = Logger.getLogger(PreferenceProfilesPortlet.class.getName());
    private static final String CLASSNAME = PreferenceProfilesPortlet.class.getName();
    private PortletConfig config;

    /**
     * PortletConfig is Initialized in this call
     */
    public void init(PortletConfig config) throws PortletException {
	super.init(config);
	this.config = config;
    }

    /**
     * 
     * Does the help operation.
     * 
     * @param request
     * @param response
     * @throws PortletException
     * @throws IOException
     */
    protected void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException {
	String methodName = "doHelp(RenderRequest,RenderResponse)";
	logger.entering(CLASSNAME, methodName);

	EclipseHelp.portletHelp(request, response, "com.ibm.isc.help/mg_prefs.html"); 

	logger.exiting(CLASSNAME, methodName);
    }

    /**
     * Render the JSP page. Populate the PortletMasterBean in the session during
     * the initial request, if these are not already available in session.
     * 
     */
    public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {

	final String methodName = "doView";
	PortletSession session = request.getPortletSession();
	try {
	    response.setContentType(request.getResponseContentType());
	    PortletRequestDispatcher rd = null;
	    PreferenceProfilesBean portletMasterBean;
	    // A bean is created here only when no action has stored one yet, for example on the first
	    // render.
	    if (session.getAttribute("portletMasterBean") == null) {
		portletMasterBean = createMasterBean(request, response);
		session.setAttribute("portletMasterBean", portletMasterBean);
	    }

	    String navOption = (String) session.getAttribute("preferenceProfilesPageNavigator");
	    // With no navigator stored in the session, the list page is shown.
	    if (navOption == null)
		navOption = "/preferenceProfilesList.jsp";

	    // Set the editedPreferenceProfile only if it is in edit mode, else
	    // edit mode should be false
	    if (session.getAttribute("editedPpVo") != null) {
		PreferenceProfilesBean bean = (PreferenceProfilesBean) session
			.getAttribute("portletMasterBean");
		PreferenceProfileVO editedPP = (PreferenceProfileVO) session.getAttribute("editedPpVo");
		bean.setEditedPreferenceProfile(editedPP);
	    } else {
		PreferenceProfilesBean bean = (PreferenceProfilesBean) session
			.getAttribute("portletMasterBean");
		bean.setEditedPreferenceProfile(null);
	    }

	    PortletUtils.loadViewPrerequisites(request);

	    // navOption is appended to this folder, so "../selectAppRoles.jsp" resolves to
	    // /jsp/selectAppRoles.jsp and "/NewOrEdit.jsp" resolves to
	    // /jsp/preferenceprofiles//NewOrEdit.jsp.
	    rd = getPortletContext().getRequestDispatcher("/jsp/preferenceprofiles/" + navOption);
	    rd.include(request, response);
	} catch (Exception e) {
	    if (logger.isLoggable(Level.SEVERE))
		logger.logp(Level.SEVERE, CLASSNAME, methodName, e.getMessage(), e);
	    throw new PortletException(e);
	}
	logger.exiting(CLASSNAME, methodName);
    }

    /**
     * Processes the action by recreating the bean for the Preference Profile
     * Portlet.
     * 
     * @param request
     * @param response
     */
    public void processAction(ActionRequest request, ActionResponse response) throws PortletException {
	final String methodName = "processAction()";
	logger.entering(CLASSNAME, methodName);
	createMasterBean(request, response);
	logger.exiting(CLASSNAME, methodName);
    }

    /**
     * This methods is called from the processAction method. Check the value of
     * the form name parameter and the pressed button to determine what to do.
     * Base on that value create the bean and populate in the session. The
     * session holds the forward navigation option that should be rendered.
     * 
     * @param request
     * @return PortletMasterBean
     */
    @SuppressWarnings("unchecked")
    public PreferenceProfilesBean createMasterBean(PortletRequest request, PortletResponse response) {
	final String methodName = "createMasterBean";
	PortletSession session = request.getPortletSession();
	PreferenceProfilesBean portletMasterBean = new PreferenceProfilesBean(request.getLocale());
	// The new bean goes into the session before any branch runs, so every action replaces the
	// previous bean. Branches that return early still leave this bean in place for the next
	// render.
	session.setAttribute("portletMasterBean", portletMasterBean);
	IBreadcrumbs breadcrumbs = null;
	// The breadcrumb trail is reused across requests and stored again at the end of this method.
	if (session.getAttribute("BreadcrumbKey") == null) {
	    breadcrumbs = new BreadcrumbImpl();
	} else {
	    breadcrumbs = (BreadcrumbImpl) session.getAttribute("BreadcrumbKey");
	}
	BreadcrumbItem breadcrumb = new BreadcrumbItem();

	ResourceBundle nl = java.util.ResourceBundle.getBundle("com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet",
		request.getLocale());

	ResourceBundle commonResBundle = PortletUtils.getCommonBundle(request.getLocale());

	//
	// First get related tasks for this page
	//
	RelatedTaskManager rtm = RelatedTaskManager.getInstance();
	portletMasterBean.setRelatedTasks(rtm.getRelatedTasks("com.ibm.isclite.portlet.preferenceprofiles.page",
		request));

	// Check if a task within this console is being referenced
	if (request.getParameter("iscRelatedTasks") != null) {
	    String relatedTaskData = request.getParameter("iscRelatedTasks");
	    rtm.openRelatedTask(relatedTaskData, config, request, response);
	}
	String formName = request.getParameter("com.ibm.isclite.portlet.formName");
	// With no form name, the portlet is being entered fresh. The trail is reset to just the page
	// title, and the navigator is left as it is.
	if (formName == null) {
	    // We are in the begining of the flow, we are on the Preference
	    // Profiles Menu
	    // on the Preference Portlet, i might have a status message due to a
	    // related task
	    // so let s just recreate the navigator, in case the status message
	    // is displayed
	    this.loadInitialViewState(portletMasterBean, request);
	    breadcrumb.setTitle(nl.getString("isc.page.title"));
	    breadcrumbs.clearBreadcrumbs();
	    breadcrumbs.addBreadcrumb(breadcrumb);
	} else if (formName.contains("com.ibm.isclite.PreferenceProfilesForm")) {

	    this.saveInitialViewState(portletMasterBean, request);

	    // Only the first button parameter found is handled. The checks run in this order.
	    if (request.getParameter("ppButtonNew") != null) {

		PreferenceProfileVO editedPP = new PreferenceProfileVO();
		// A new profile starts with an empty access control list.
		portletMasterBean.setProfileAccessControlList(new ArrayList(), true);
		portletMasterBean.setEditedPreferenceProfile(editedPP);
		portletMasterBean.setConsoleViews(editedPP.getConsoleViews());

		session.setAttribute("editedPpVo", editedPP);
		session.setAttribute("preferenceProfilesPageNavigator", "/NewOrEdit.jsp");
		// Removing EditMode puts the form into create mode. ButtonOK then checks for duplicate
		// titles and shows the create message, and saveViewState stamps dateCreated.
		session.removeAttribute("EditMode");
		breadcrumb.setTitle(nl.getString("jsp.message.breadcrumbs.newpreferenceprofile"));
		breadcrumbs.addBreadcrumb(breadcrumb);

	    } else if (request.getParameter("ppProfileUniqueNameHiddenField") != null) {
		String uniqueName = request.getParameter("ppProfileUniqueNameHiddenField");
		PreferenceProfileVO editedPP = null;
		try {
		    editedPP = constructPreferenceProfileVO(request, uniqueName);
		    portletMasterBean.setEditedPreferenceProfile(editedPP);
		    session.setAttribute("editedPpVo", editedPP);
		    // This snapshot of the starting roles is what ButtonCancel restores.
		    // getRolesWithoutPrefProfileRef also uses it to offer roles that were removed during
		    // this edit.
		    editedPP.setInitialDefinedRoles(editedPP.getAccessControlList());
		    portletMasterBean.setProfileAccessControlList(editedPP.getAccessControlList(),
			    editedPP.isOnlyCommonViewsForRoles());
		    PortletUtils.updatePagingSettings(request, portletMasterBean.getProfileACLPaging(), editedPP
			    .getAccessControlList().size());
		    portletMasterBean.setConsoleViews(editedPP.getConsoleViews());

		    session.setAttribute("preferenceProfilesPageNavigator", "/NewOrEdit.jsp");
		    session.setAttribute("EditMode", "true");
		    breadcrumb.setTitle(editedPP.getTitle());
		    breadcrumbs.addBreadcrumb(breadcrumb);
		} catch (NoSuchPreferenceProfileException e) {
		    PortletUtils.addStatusMessage(request, new StatusMessage(
			    "com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet", request.getLocale(),
			    "jsp.message.error.notexist", StatusMessage.ERROR));
		    // comes back to the main page
		    this.loadInitialViewState(portletMasterBean, request);
		}

	    } else if (request.getParameter("iscAdminPortletsRemoveRow") != null) {

		// Deleting takes two steps. The ticked names are kept in the session under
		// mcrSelectedItems and are removed only when ButtonConfirm reads them back. The request
		// itself is not read again at that point.
		String[] ppToRemoveList = request.getParameterValues("ppCheck");

		if (ppToRemoveList != null && ppToRemoveList.length > 0) {
		    String confirmMessage = "jsp.message.confirm.delete.preferenceprofiles.singular";
		    // The confirmation key depends on the count: one profile uses the singular key, two or
		    // more use the plural key.
		    if (ppToRemoveList.length > 1)
			confirmMessage = "jsp.message.confirm.delete.preferenceprofiles.plural";

		    PortletUtils.addStatusMessage(request, new StatusMessage(
			    "com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet", request.getLocale(),
			    confirmMessage, StatusMessage.CONFIRMATION));
		    session.setAttribute("mcrSelectedItems", ppToRemoveList);
		}

		session.removeAttribute("EditMode");
		session.setAttribute("preferenceProfilesPageNavigator", "/preferenceProfilesList.jsp");
		this.loadInitialViewState(portletMasterBean, request);

	    } else if (request.getParameter("ButtonConfirm") != null) {

		String[] listToRemove = (String[]) session.getAttribute("mcrSelectedItems");

		// If nothing was stored, confirming simply returns to the list.
		if (listToRemove != null && listToRemove.length > 0) {
		    try {
			this.deleteSelected(request, listToRemove);
		    } catch (RepositoryException e) {
			// we are here in case of exception
			PortletUtils.addStatusMessage(request, new StatusMessage(
				"com.ibm.isclite.portlet.nl.ISCAdminPortlets", request.getLocale(), e.getKey(),
				StatusMessage.ERROR));
			this.loadInitialViewState(portletMasterBean, request);
			return portletMasterBean;
		    }
		}

		session.removeAttribute("mcrSelectedItems");
		session.removeAttribute("EditMode");
		session.setAttribute("preferenceProfilesPageNavigator", "/preferenceProfilesList.jsp");
		this.loadInitialViewState(portletMasterBean, request);

	    } else if (request.getParameter("ButtonCancelConfirm") != null) {

		session.removeAttribute("mcrSelectedItems");
		session.removeAttribute("EditMode");
		session.setAttribute("preferenceProfilesPageNavigator", "/preferenceProfilesList.jsp");
		this.loadInitialViewState(portletMasterBean, request);
	    }

	} else if (formName.contains("com.ibm.isclite.PreferenceProfileNewOrEditForm")) {
	    // We are on the PP form page
	    if (request.getParameter("ButtonADD") != null) {

		// add roles
		this.saveViewState(portletMasterBean, request);
		portletMasterBean.setAvailableApplicationRoles(this.getAvailableApplicationRoles(request,
			(PreferenceProfileVO) session.getAttribute("editedPpVo")));
		PortletUtils.updatePagingSettings(request, portletMasterBean.getAvailableApplicationRoles().size());
		portletMasterBean.setEditingItemTypeName(commonResBundle
			.getString("jsp.messages.availableroles.preferenceprofile.editing"));
		session.setAttribute("preferenceProfilesPageNavigator", "../selectAppRoles.jsp");

		breadcrumb.setTitle(nl.getString("jsp.message.breadcrumbs.addroles"));
		breadcrumbs.addBreadcrumb(breadcrumb);

	    } else if (request.getParameter("iscAdminPortletsRemoveRow") != null) {

		// remove roles from ACL, called in the New and Edit page

		this.saveViewState(portletMasterBean, request);

		PreferenceProfileVO editedPP = (PreferenceProfileVO) session.getAttribute("editedPpVo");

		// When no box is ticked this is null, and the roles stay as they were.
		String[] listToRemove = request.getParameterValues("ppACLCheckBox");
		// The set is changed in place and then passed back through addAllApplicationRole.
		Set alreadyAssignedRoles = editedPP.getApplicationRoles();
		if (logger.isLoggable(Level.FINEST))
		    logger.logp(Level.FINEST, CLASSNAME, methodName,
			    "The VO has these application roles in its access control list: " + alreadyAssignedRoles);
		if (listToRemove != null) {
		    for (int i = 0; i < listToRemove.length; i++) {
			alreadyAssignedRoles.remove(listToRemove[i]);
			if (logger.isLoggable(Level.FINEST))
			    logger.logp(Level.FINEST, CLASSNAME, methodName,
				    "Removing the application role from the access control list: " + listToRemove[i]);
		    }
		}

		editedPP.addAllApplicationRole(alreadyAssignedRoles);
		portletMasterBean.setProfileAccessControlList(editedPP.getAccessControlList(), editedPP
			.isOnlyCommonViewsForRoles());
		PortletUtils.updatePagingSettings(request, portletMasterBean.getProfileACLPaging(), editedPP
			.getAccessControlList().size());
		this.loadViewState(portletMasterBean, request);
		session.setAttribute("preferenceProfilesPageNavigator", "/NewOrEdit.jsp");

	    } else if (request.getParameter("ButtonCancel") != null) {
		// cancel the current action and return to to the PP list

		// restore the initially defined roles
		PreferenceProfileVO editedPP = (PreferenceProfileVO) session.getAttribute("editedPpVo");
		// The roles are restored from the snapshot taken when editing began. loadInitialViewState
		// then removes editedPpVo from the session.
		if (editedPP != null) {
		    Set assignedList = new LinkedHashSet();
		    for (Iterator iter = editedPP.getInitialDefinedRoles().iterator(); iter.hasNext();) {
			assignedList.add((String) iter.next());
		    }
		    editedPP.addAllApplicationRole(assignedList);
		}

		this.loadInitialViewState(portletMasterBean, request);
		session.setAttribute("preferenceProfilesPageNavigator", "/preferenceProfilesList.jsp");
		breadcrumbs.removeBreadcrumb();

	    } else if (request.getParameter("ButtonOK") != null) {

		// save data to the DB

		this.saveViewState(portletMasterBean, request);
		// Edit mode is signalled only by EditMode being present in the session; its value is never
		// read.
		boolean editModeActive = false;

		if (session.getAttribute("EditMode") != null) {
		    editModeActive = true;
		}

		// When validation fails, the form is redisplayed with the values that were entered.
		if (this.validatePreferenceProfile(request, portletMasterBean, editModeActive)) {
		    try {
			// insertData reads the edited profile from the bean. It must run before
			// loadInitialViewState, which sets that profile to null and drops editedPpVo from the
			// session.
			this.insertData(portletMasterBean, request, true);
			this.loadInitialViewState(portletMasterBean, request);
			session.removeAttribute("EditMode");
			if (editModeActive) {
			    PortletUtils.addStatusMessage(request,
				    new StatusMessage("com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet",
					    request.getLocale(), "jsp.message.success.profileedit",
					    StatusMessage.INFO));
			} else {
			    PortletUtils.addStatusMessage(request,
				    new StatusMessage("com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet",
					    request.getLocale(), "jsp.message.success.profilecreate",
					    StatusMessage.INFO));
			}

			session.setAttribute("preferenceProfilesPageNavigator", "/preferenceProfilesList.jsp");
			breadcrumbs.removeBreadcrumb();
		    } catch (PrefProfileExistException e) {
			// set back the page as before
			if (logger.isLoggable(Level.WARNING))
			    logger.logp(Level.WARNING, CLASSNAME, methodName, "Custom Exception :" + e.getMessage());
			this.loadViewState(portletMasterBean, request);

		    } catch (ProfileReferenceAlreadyAssignedException e) {
			PortletUtils.addStatusMessage(request, new StatusMessage(
				"com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet", request.getLocale(),
				"jsp.message.error.preferenceprofilewithsucharolealreadyexists",
				StatusMessage.ERROR));
			// set back the page as before
			this.loadViewState(portletMasterBean, request);
		    } catch (RepositoryException e) {
			PortletUtils.addStatusMessage(request, new StatusMessage(
				"com.ibm.isclite.portlet.nl.ISCAdminPortlets", request.getLocale(), e.getKey(),
				StatusMessage.ERROR));
			// set back the page as before
			this.loadViewState(portletMasterBean, request);
		    }
		} else {
		    this.loadViewState(portletMasterBean, request);
		}
	    }

	} else if (formName.contains("com.ibm.isclite.CommonFormChooseRoles")) {
	    // we are on the select multi apps roles form

	    if (request.getParameter("ButtonADD") != null) {
		// user clicked on ADD on the select app roles list page

		String storedTable = request.getParameter("adminTableStatePrefixcommonFormChooseRolesACLTable");
		request.getPortletSession().setAttribute("commonFormChooseRolesACLTable", storedTable);

		PreferenceProfileVO editedPP = (PreferenceProfileVO) session.getAttribute("editedPpVo");

		String[] listToAdd = request.getParameterValues("rolesSelectedList");
		Set alreadyAssignedRoles = editedPP.getApplicationRoles();
		if (logger.isLoggable(Level.FINEST))
		    logger.logp(Level.FINEST, CLASSNAME, methodName,
			    "The VO has these application roles in its access control list: " + alreadyAssignedRoles);
		if (listToAdd != null) {
		    for (int i = 0; i < listToAdd.length; i++) {
			alreadyAssignedRoles.add(listToAdd[i]);
			if (logger.isLoggable(Level.FINEST))
			    logger.logp(Level.FINEST, CLASSNAME, methodName,
				    "Updating the access control list with the application role: " + listToAdd[i]);
		    }
		}

		editedPP.addAllApplicationRole(alreadyAssignedRoles);
		portletMasterBean.setProfileAccessControlList(editedPP.getAccessControlList(), editedPP
			.isOnlyCommonViewsForRoles());
		// Paging is sized from the assigned role set after the new roles are added.
		PortletUtils.updatePagingSettings(request, portletMasterBean.getProfileACLPaging(), alreadyAssignedRoles
			.size());
		this.loadViewState(portletMasterBean, request);
		session.setAttribute("preferenceProfilesPageNavigator", "/NewOrEdit.jsp");
		breadcrumbs.removeBreadcrumb();
		// The warning is added only when the profile grants admin roles.
		if (editedPP.isAdminRolesGranted()) {
		    PortletUtils.addStatusMessage(request, new StatusMessage(
			    "com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet", request.getLocale(),
			    "jsp.message.warning.alltasksrequiredforadmins", StatusMessage.INFO));
		}
	    } else if (request.getParameter("ButtonCancel") != null) {
		// user clicked cancel on the select app roles list page

		String storedTable = request.getParameter("adminTableStatePrefixcommonFormChooseRolesACLTable");
		request.getPortletSession().setAttribute("commonFormChooseRolesACLTable", storedTable);

		// goes back to previous form
		this.loadViewState(portletMasterBean, request);
		session.setAttribute("preferenceProfilesPageNavigator", "/NewOrEdit.jsp");
		breadcrumbs.removeBreadcrumb();

	    }
	}

	// The trail is saved and copied into the bean on every path that reaches the end of this
	// method.
	session.setAttribute("BreadcrumbKey", breadcrumbs);
	portletMasterBean.setBreadcrumbs(breadcrumbs.getBreadcrumbs());
	return portletMasterBean;
    }

    /**
     * Set the ValueObject to prepare for form data to be re-populated. Also
     * sets the session details for paging memory.
     * 
     * @param portletMasterBean
     * @param request
     */
    private void saveViewState(PreferenceProfilesBean portletMasterBean, PortletRequest request) {
	final String methodName = "saveViewState";
	PortletSession session = request.getPortletSession();
	PreferenceProfileVO editedPP = (PreferenceProfileVO) session.getAttribute("editedPpVo");
	String profileName = request.getParameter("profileName");
	String ppLegend = request.getParameter("ppLegendRadioList");
	String defaultViewId = request.getParameter("ppViewsDropDownList");

	if (defaultViewId != null) {
	    // Both "0" and "-1" from the dropdown, as well as a missing parameter, are stored as "".
	    // validatePreferenceProfile treats "" as having no default view.
	    if (defaultViewId.equals("0") || defaultViewId.equals("-1"))
		editedPP.setDefaultViewId("");
	    else
		editedPP.setDefaultViewId(defaultViewId);
	} else {
	    editedPP.setDefaultViewId("");
	}

	boolean ppLegendStatus = false;
	// Only the exact value "expanded" sets the flag. Any other value, or a missing one, leaves it
	// false.
	if ((ppLegend != null && ppLegend.equals("expanded"))) {
	    ppLegendStatus = true;
	}

	editedPP.setConsoleViews(this.getConsoleViews(request));
	editedPP.setTitle(profileName);
	editedPP.setNavTreeExpanded(ppLegendStatus);

	// get the dates as well
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	Date date = new Date();
	// dateCreated is set only in create mode. dateUpdated is set on every call, including the
	// add-role and remove-role steps.
	if (session.getAttribute("EditMode") == null)
	    editedPP.setDateCreated(dateFormat.format(date));
	editedPP.setDateUpdated(dateFormat.format(date));

	// get the role membership section expand/collapsed section
	String formName = request.getParameter("com.ibm.isclite.portlet.formName").replace(
		"com.ibm.isclite.PreferenceProfileNewOrEditForm", "");
	// A missing parameter parses as false, so the section is recorded as collapsed.
	boolean memberSectionExpanded = Boolean.parseBoolean(request.getParameter("mcrPrefixCollapsableSection"
		+ formName + "mcrRoleMembershipSection"));
	editedPP.setRoleSectionExpanded(memberSectionExpanded);

	/*
	 * Get the information of the table state
	 */
	String storedTable = request.getParameter("adminTableStatePrefixpreferenceProfilesACLTable");
	request.getPortletSession().setAttribute("preferenceProfilesACLTable", storedTable);

	portletMasterBean.setEditedPreferenceProfile(editedPP);
	if (logger.isLoggable(Level.FINE))
	    logger.logp(Level.FINE, CLASSNAME, methodName, "Getting data " + editedPP.toString());
    }

    /**
     * 
     * Loads the view details onto the page
     * 
     * @param portletMasterBean
     * @param request
     */
    private void loadViewState(PreferenceProfilesBean portletMasterBean, PortletRequest request) {
	PortletSession session = request.getPortletSession();
	PreferenceProfileVO editedPP = (PreferenceProfileVO) session.getAttribute("editedPpVo");
	portletMasterBean.setEditedPreferenceProfile(editedPP);
	portletMasterBean.setConsoleViews(editedPP.getConsoleViews());
	portletMasterBean.setAvailableApplicationRoles(this.getAvailableApplicationRoles(request, editedPP));
	portletMasterBean.setProfileAccessControlList(editedPP.getAccessControlList(), editedPP
		.isOnlyCommonViewsForRoles());
	PortletUtils.updatePagingSettings(request, portletMasterBean.getProfileACLPaging(), portletMasterBean
		.getProfileAccessControlList().size());
    }

    /**
     * Initial loading of view state data
     * 
     * @param portletMasterBean
     * @param request
     */
    private void loadInitialViewState(PreferenceProfilesBean portletMasterBean, PortletRequest request) {

	portletMasterBean.setAllPreferenceProfiles(this.getAllPreferenceProfiles(request));
	PortletUtils.updatePagingSettings(request, portletMasterBean.getPaging(), portletMasterBean
		.getAllPreferenceProfiles().size());
	portletMasterBean.setEditedPreferenceProfile(null);
	PortletSession session = request.getPortletSession();
	session.removeAttribute("editedPpVo");
    }

    /**
     * This method stores the table state of the first page of the portlet in
     * the session.
     * 
     * @param portletMasterBean
     * @param request
     */
    private void saveInitialViewState(PreferenceProfilesBean portletMasterBean, PortletRequest request) {

	/*
	 * Get the information of the table state
	 */
	String storedTable = request.getParameter("adminTableStatePrefixpreferenceProfilesTable");
	// This stores the list table's state, or null when the parameter is missing.
	request.getPortletSession().setAttribute("preferenceProfilesTable", storedTable);
    }

    /**
     * Returns the set of console views with the checked value set appropriately
     * 
     * @param request
     * @return
     */

    private Set getConsoleViews(PortletRequest request) {
	String[] consoleViewTypes = request.getParameterValues("ppConsoleViewTypes");

	List<ConsoleViewType> allConsoleViews = ConsoleViewType.getAllConsoleViews();
	LinkedHashSet<ConsoleView> jsfviews = new LinkedHashSet<ConsoleView>();

	if (consoleViewTypes != null) {
	    // Each console view type gets exactly one ConsoleView, in the order of getAllConsoleViews.
	    // For example, types A, B and C with only "B" submitted give A unchecked, B checked and C
	    // unchecked.
	    for (Iterator<ConsoleViewType> iter = allConsoleViews.iterator(); iter.hasNext();) {
		ConsoleViewType type = iter.next();
		boolean checked = false;
		for (int i = 0; i < consoleViewTypes.length; i++) {
		    String checkedType = consoleViewTypes[i];
		    if (checkedType.equals(type.getId())) {
			checked = true;
			break;
		    }
		}
		jsfviews.add(new ConsoleView(type, checked));
	    }
	} else {
	    for (Iterator<ConsoleViewType> iter = allConsoleViews.iterator(); iter.hasNext();) {
		ConsoleViewType type = iter.next();
		jsfviews.add(new ConsoleView(type, false));
	    }
	}

	return jsfviews;
    }

    /**
     * Implementation of getAllPreferenceProfiles. Make a call to
     * PreferenceProfileService to get all the PreferenceProfiles. Do the
     * translations to convert the object type to portlet dependent PP VOs.
     * 
     * @return translated VOs
     */
    private List getAllPreferenceProfiles(PortletRequest request) {
	final String methodName = "getAllPreferenceProfiles(PortletRequest request, PortletResponse resposne)";
	logger.entering(CLASSNAME, methodName);
	List translatedVOs = new ArrayList();
	PreferenceProfileService ppService = null;
	try {
	    ppService = (PreferenceProfileService) ServiceManager.getService(Constants.PREFERENCE_PROFILE_SERVICE);

	    List ppList = ppService.getAllPreferenceProfiles();
	    // The list is locked while it is being read. This only keeps out other code that locks on
	    // the same list.
	    synchronized (ppList) {
		for (Iterator iter = ppList.iterator(); iter.hasNext();) {
		    PreferenceProfile element = (PreferenceProfile) iter.next();
		    // create the VO and push it in to the list
		    PreferenceProfileVO eachVO = new PreferenceProfileVO(element);
		    translatedVOs.add(eachVO);
		}
	    }
	} catch (CoreException e) {
	    if (logger.isLoggable(Level.WARNING))
		logger.logp(Level.WARNING, CLASSNAME, methodName,
			"Exception while initializing PreferenceProfileService. Cannot retrieve preference profiles", e);
	}

	if (logger.isLoggable(Level.FINEST))
	    logger.logp(Level.FINEST, CLASSNAME, methodName, "returning all preference profiles: " + translatedVOs);
	logger.exiting(CLASSNAME, methodName);
	return translatedVOs;
    }

    /**
     * Implementation of deleteSelected. Get the individual names and call
     * delete by name in a loop.
     * 
     * @param listToRemove
     *            String Array of items to delete
     */
    private void deleteSelected(PortletRequest request, String[] listToRemove) throws RepositoryException {
	final String methodName = "deleteSelected";
	logger.entering(CLASSNAME, methodName);
	PreferenceProfileService ppService = null;
	try {
	    ppService = (PreferenceProfileService) ServiceManager.getService(Constants.PREFERENCE_PROFILE_SERVICE);
	} catch (CoreException e1) {
	    if (logger.isLoggable(Level.WARNING))
		logger.logp(Level.WARNING, CLASSNAME, methodName,
			"Exception retrieving PreferenceProfileService.. " + e1.getMessage());
	}
	// The portlet session id is passed to each remove call.
	String sid = request.getPortletSession().getId();
	for (int i = 0; i < listToRemove.length; i++) {
	    try {
		ppService.removePreferenceProfile(listToRemove[i], sid);
	    } catch (PreferenceProfileNotExistException e) {
		if (logger.isLoggable(Level.WARNING))
		    logger.logp(Level.WARNING, CLASSNAME, methodName,
			    "Exception while removing the preference profile: " + e);
	    }
	}

    }

    /**
     * Stores the edited preference profile of the bean through the
     * PreferenceProfileService.
     * 
     * @param portletMasterBean
     * @param request
     * @throws ProfileReferenceAlreadyAssignedException
     */
    private void insertData(PreferenceProfilesBean portletMasterBean, PortletRequest request, boolean refreshList)
	    throws PrefProfileExistException, ProfileReferenceAlreadyAssignedException, RepositoryException {
	final String methodName = "insertData";
	logger.entering(CLASSNAME, methodName);
	String profileName;

	PreferenceProfileVO editedPP = portletMasterBean.getEditedPreferenceProfile();
	// first get the uniqueName
	profileName = editedPP.getUniqueName();

	try {
	PreferenceProfileService ppService = (PreferenceProfileService) ServiceManager
		.getService(Constants.PREFERENCE_PROFILE_SERVICE);
	String sid = request.getPortletSession().getId();
	
			// The same update call is used for both new and edited profiles.
			// PrefProfileExistException, ProfileReferenceAlreadyAssignedException and
			// RepositoryException pass through to the caller; so does a failed service lookup, as
			// a RepositoryException.
			ppService.updatePreferenceProfile(editedPP.convertToPreferenceProfile(),
				sid);
		
	} catch (CoreException e) {
	    if (logger.isLoggable(Level.WARNING))
		logger.logp(Level.WARNING, CLASSNAME, methodName,
			"Exception retrieving PreferenceProfileService.. " + e.getMessage());
	    throw new RepositoryException("jsp.message.error.repository");
	}

	if (logger.isLoggable(Level.FINEST))
	    logger.logp(Level.FINEST, CLASSNAME, methodName,
		    "Creating the profile with uniqueName " + profileName);
	if (logger.isLoggable(Level.FINE))
	    logger.logp(Level.FINE, CLASSNAME, methodName, "Creating preference profile:" + profileName);
	return;

    }

    /**
     * This method creates a new PreferenceProfileVO object using the selected
     * uniqueName from the hidden field
     * 
     * @param request
     * @param uniqueName
     * @return PreferenceProfileVO, only with the simple fields filled
     * @throws NoSuchPreferenceProfileException
     *             if there is no preference profile with this uniqueName.
     */
    private PreferenceProfileVO constructPreferenceProfileVO(PortletRequest request, String uniqueName)
	    throws NoSuchPreferenceProfileException {
	final String methodName = "constructPreferenceProfileVO";
	PreferenceProfile profile = null;

	PreferenceProfileServiceImpl ppService = null;
	try {
	    // The result is cast to the implementation class, not the interface, so the registered
	    // service must be that exact class or a subclass of it.
	    ppService = (PreferenceProfileServiceImpl) ServiceManager
		    .getService(Constants.PREFERENCE_PROFILE_SERVICE);
	} catch (CoreException e) {
	    if (logger.isLoggable(Level.WARNING))
		logger.logp(Level.WARNING, CLASSNAME, methodName,
			"Exception while getting instantiating the PreferenceProfileService.. " + e.getMessage());
	}
	// Throws NoSuchPreferenceProfileException when no profile has this uniqueName.
	// createMasterBean turns that into a status message and shows the list.
	profile = ppService.getPreferenceProfile(uniqueName);
	PreferenceProfileVO vo = new PreferenceProfileVO(profile);

	return vo;
    }

   
    /**
     * Make a call to SecurityService to get all the application roles and
     * translate those that are not yet assigned to the edited object and have
     * no preference profile reference into ManageRolesVOs.
     * 
     * @return translated VOs
     */
    private List getAvailableApplicationRoles(PortletRequest request, IValueObject vo) {
	final String methodName = " getAllApplicationRoles(PortletRequest request, PortletResponse resposne)";
	logger.entering(CLASSNAME, methodName);
	logger.logp(Level.FINEST, CLASSNAME, methodName, "entering get all app roles");
	List translatedVOs = new ArrayList();
	SecurityService securityService = null;
	try {
	    securityService = (SecurityService) ServiceManager.getService("com.ibm.isclite.service.security.SecurityService");
	} catch (CoreException e) {
	    if (logger.isLoggable(Level.WARNING))
		logger.logp(Level.WARNING, CLASSNAME, methodName,
			"Exception while initializng SecurityService.. " + e.getMessage());
	}
	List applicationRoles;
	try {
	    // The portlet session id is passed as the session identifier.
	    applicationRoles = securityService.getAppRoles(request.getPortletSession().getId());
	} catch (DatastoreException e) {
	    if (logger.isLoggable(Level.WARNING))
		logger.logp(Level.WARNING, CLASSNAME, methodName,
			"Exception while getting all aplication roles from SecurityService.. " + e.getMessage());
	    // If the roles cannot be read, the list is empty and no roles are offered.
	    applicationRoles = new ArrayList();
	}
	// list of uniquenames that satisfy the condition below
	List rolesWithoutPrefProfileRef = this.getRolesWithoutPrefProfileRef(vo);

	Set alreadyAssignedRoles = ((PreferenceProfileVO) vo).getApplicationRoles();
	for (Iterator iter = applicationRoles.iterator(); iter.hasNext();) {
	    ApplicationRole element = (ApplicationRole) iter.next();
	    // A role is offered only if it is not yet assigned to this profile and is in the list of
	    // roles without a preference profile reference.
	    if (!alreadyAssignedRoles.contains(element.getUniqueName())
		    && (rolesWithoutPrefProfileRef.contains(element.getUniqueName()))) {
		// create the VO and push it in to the list
		ManageRolesVO eachVO = new ManageRolesVO(element, request.getPortletSession().getId());
		translatedVOs.add(eachVO);
	    } else {
		if (logger.isLoggable(Level.FINEST))
		    logger.logp(Level.FINEST, CLASSNAME, methodName, "The role " + element.getUniqueName()
			    + " is already defined for that profile, skipping it..");
	    }
	}

	if (logger.isLoggable(Level.FINEST))
	    logger.logp(Level.FINEST, CLASSNAME, methodName,
		    "returning all app roles except those alredy defined for the object editeed: " + translatedVOs);
	logger.exiting(CLASSNAME, methodName);
	return translatedVOs;
    }

    /**
     * Get the whole list of roles that have no preference profile definition
     * referenced.
     * 
     * @return
     */
    private List getRolesWithoutPrefProfileRef(IValueObject vo) {
	final String methodName = "getRolesWithoutPrefProfileRef";
	PreferenceProfileService ppService = null;
	try {
	    ppService = (PreferenceProfileService) ServiceManager.getService(Constants.PREFERENCE_PROFILE_SERVICE);
	} catch (CoreException e) {
	    if (logger.isLoggable(Level.WARNING))
		logger.logp(Level.WARNING, CLASSNAME, methodName,
			"Exception while getting instantiating the PreferenceProfileService.. " + e.getMessage());
	}
	// this List contains the uniqueName of the roles having no pref
	// profile
	List rolesWithoutPrefProfileRef = ppService.getAppRolesWithoutPrefProfileRef();

	// Roles that were on this profile when editing began but have since been taken off are
	// appended, so they can be offered again. For example, initial roles {r1, r2} and assigned
	// roles {r1} add r2. The service's list is appended to directly.
	for (Iterator iter = vo.getInitialDefinedRoles().iterator(); iter.hasNext();) {
	    String elem = (String) iter.next();
	    if (!vo.getAlreadyAssignedRoles().contains(elem)) {
		rolesWithoutPrefProfileRef.add(elem);
	    }
	}

	return rolesWithoutPrefProfileRef;

    }

    /**
     * 
     * Validates the profile for
     * <ul>
     * <li>Profile Name
     * <li>Console views
     * 
     * @param request
     * @param bean
     * @param editModeActive
     * @return boolean
     */

    private boolean validatePreferenceProfile(PortletRequest request, PreferenceProfilesBean bean, boolean editModeActive) {
	PreferenceProfileVO editedPP = bean.getEditedPreferenceProfile();
	boolean status = true;
	String ppTitle = editedPP.getTitle();
	if (ppTitle != null) {
	    // The title is trimmed before any check, so a title of only spaces counts as empty. For
	    // example, " Ops " matches an existing "Ops".
	    ppTitle = ppTitle.trim();
	}

	// Profile should have name

	if (ppTitle == null || ppTitle.equals("")) {
	    status = false;
	    PortletUtils.addStatusMessage(request, new StatusMessage(
		    "com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet", request.getLocale(),
		    "jsp.message.error.emptyprofilename", StatusMessage.ERROR));
	}

	// Duplicate titles are checked only when creating. The match is exact and case-sensitive, and
	// only the first clash is reported.
	if (!editModeActive) {
	    List listOfMemoryProfiles = getAllPreferenceProfiles(request);
	    for (Iterator iterator = listOfMemoryProfiles.iterator(); iterator.hasNext();) {
		PreferenceProfileVO eachProfile = (PreferenceProfileVO) iterator.next();
		if (eachProfile.getTitle().equals(ppTitle)) {
		    // jump to the error message, PP profile already exists
		    status = false;
		    PortletUtils.addStatusMessage(request, new StatusMessage(
			    "com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet", request.getLocale(),
			    "jsp.message.error.profileexists", StatusMessage.ERROR));
		    break;
		}
	    }
	}

	// Iterate through the console views to see if All Tasks is checked
	boolean allTasksChecked = false;

	Set allCV = editedPP.getConsoleViews();
	for (Iterator iterator = allCV.iterator(); iterator.hasNext();) {
	    ConsoleView element = (ConsoleView) iterator.next();
	    if (element.isChecked() == true && element.getConsoleViewType().equals(ConsoleViewType.ALL_TASKS)) {
		allTasksChecked = true;
	    }

	}

	// without a default view, All Tasks has to be checked
	if (allTasksChecked == false && editedPP.getDefaultViewId().equals("")) {
	    PortletUtils.addStatusMessage(request, new StatusMessage(
		    "com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet", request.getLocale(),
		    "jsp.message.error.customviewslack", StatusMessage.ERROR));
	    status = false;
	}

	// The trimmed title is written back only when every check passes.
	if (status == true) {
	    editedPP.setTitle(ppTitle);
	}

	return status;
    }

}
