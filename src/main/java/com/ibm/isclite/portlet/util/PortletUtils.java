/*
 * Gathers the session handling the administration portlets share. Beans and status messages pass
 * through the portlet session between the action and render phases, and loadViewPrerequisites
 * moves them onto the request for the view. The paging helpers read the page size and page from
 * request parameters. Other helpers build the role chooser's list, check that a title key exists
 * in a bundle, store title-editor state and list module refs. A CoreException or
 * DatastoreException from a service is logged and gives an empty result.
 */
package com.ibm.isclite.portlet.util;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.wccm.approles.ApplicationRole;
import com.ibm.isc.wccm.portletentities.PortletEntity;
import com.ibm.isclite.portlet.AdvancedNameSettings;
import com.ibm.isclite.portlet.IPaging;
import com.ibm.isclite.portlet.IValueObject;
import com.ibm.isclite.portlet.MasterBeanImpl;
import com.ibm.isclite.portlet.PagingImpl;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.manageroles.ManageRolesVO;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityService;
import com.ibm.isclite.service.datastore.portletentities.PortletEntityWrapper;
import com.ibm.isclite.service.portletregistry.PortletModuleBean;
import com.ibm.isclite.service.security.SecurityService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

/**
 * Static helpers shared by the administration portlets.
 */
public class PortletUtils {

    private static final Logger logger = Logger.getLogger(PortletUtils.class.getName());
    /**
     * Source class name passed to the logp records.
     */
    private static final String CLASSNAME = PortletUtils.class.getName();

    /** Base name of the bundle with the texts the portlets share. */
    public static final String COMMON_BUNDLE = "com.ibm.isclite.portlet.nl.CommonPortlets";

    /** Portlet session attribute holding the portlet's bean; also set on the request for the view. */
    public static final String MASTER_BEAN = "portletMasterBean";

    /**
     * Portlet session attribute collecting the status messages until the next render, and the
     * request attribute (a List of StatusMessage, never null) the view reads them from.
     */
    public static final String STATUS_MESSAGES = "statusMessages";

    /** Portlet session attribute holding the AdvancedNameSettings shown by titleTranslation.jsp. */
    public static final String EDITED_COMMON_OBJECT = "editedCommonObject";

    /** Optional request parameter: the page of the table to show, counted from 1. */
    public static final String PARAM_CURRENT_PAGE = "iscPagingCurrentPage";

    /** Optional request parameter: the number of rows per page. */
    public static final String PARAM_PAGE_SIZE = "iscPagingPageSize";

    /**
     * Cuts text to at most maxLength characters, ending it with ellipsis when it was cut.
     */
    public static String shorten(String text, int maxLength, String ellipsis) {
        // A null text, or one that fits, comes back unchanged; ellipsis must not be null once the
        // text is too long.
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // Room for the ellipsis is taken from maxLength: "Hello world" with 8 and "..." keeps 5
        // characters, giving "Hello...". An ellipsis longer than maxLength keeps no text, and the
        // result is then just the ellipsis.
        int keep = Math.max(0, maxLength - ellipsis.length());
        return text.substring(0, keep) + ellipsis;
    }

    /**
     * Readies the request for the view: the bean of the portlet session goes into request
     * attribute "portletMasterBean", and the status messages collected since the last render
     * move from the portlet session into request attribute "statusMessages".
     */
    public static void loadViewPrerequisites(PortletRequest request) {
        PortletSession session = request.getPortletSession();
        // Copied on every render; the attribute is null when the session holds no bean.
        request.setAttribute(MASTER_BEAN, session.getAttribute(MASTER_BEAN));
        List messages = (List) session.getAttribute(STATUS_MESSAGES);
        // Removed before the view renders, so each message is shown once; the next render finds
        // none unless new ones were queued.
        session.removeAttribute(STATUS_MESSAGES);
        // An empty list is set when nothing was queued, so the view can iterate without a null
        // check.
        request.setAttribute(STATUS_MESSAGES, messages != null ? messages : new ArrayList());
    }

    /**
     * Queues a message for the next render of this portlet.
     */
    public static void addStatusMessage(PortletRequest request, StatusMessage message) {
        PortletSession session = request.getPortletSession();
        List messages = (List) session.getAttribute(STATUS_MESSAGES);
        if (messages == null) {
            messages = new ArrayList();
        }
        // Appends to any list already in the session, keeping messages in the order they were
        // added.
        messages.add(message);
        // Set again even for an existing list, so the session stores the updated list.
        session.setAttribute(STATUS_MESSAGES, messages);
    }

    /**
     * The bundle with the texts the portlets share.
     */
    public static ResourceBundle getCommonBundle(Locale locale) {
        // A null locale falls back to the JVM default; a missing bundle throws
        // MissingResourceException to the caller.
        return ResourceBundle.getBundle(COMMON_BUNDLE, locale != null ? locale : Locale.getDefault());
    }

    /**
     * Sets the row count of the given paging and takes the page size and the page to show
     * from the request parameters iscPagingPageSize and iscPagingCurrentPage when present.
     */
    public static void updatePagingSettings(PortletRequest request, IPaging paging, int totalRows) {
        if (paging == null) {
            return;
        }
        // The total is set first, so the size and page set next are clamped against the new row
        // count. With PagingImpl, 45 rows, a size parameter of 10 and a page parameter of 5 give
        // page 5 of 5, rows 40 to 45.
        paging.setTotalRows(totalRows);
        Integer pageSize = intParameter(request, PARAM_PAGE_SIZE);
        if (pageSize != null) {
            // The size changes the page count before the requested page is clamped to it, so these
            // two steps must stay in this order.
            paging.setPageSize(pageSize.intValue());
        }
        Integer currentPage = intParameter(request, PARAM_CURRENT_PAGE);
        // Without the parameter the current page stays, as already clamped by the setters above.
        if (currentPage != null) {
            paging.setCurrentPage(currentPage.intValue());
        }
    }

    /**
     * As above, for the paging of the bean in portlet session attribute "portletMasterBean"
     * (the table its view shows). Does nothing when no bean is there.
     */
    public static void updatePagingSettings(PortletRequest request, int totalRows) {
        Object bean = request.getPortletSession().getAttribute(MASTER_BEAN);
        // instanceof is also false for a null attribute, so a missing bean only logs at FINE.
        if (!(bean instanceof MasterBeanImpl)) {
            logger.logp(Level.FINE, CLASSNAME, "updatePagingSettings", "No master bean in the session");
            return;
        }
        MasterBeanImpl masterBean = (MasterBeanImpl) bean;
        if (masterBean.getPaging() == null) {
            // Replaces a null paging so the call below always has one to update.
            masterBean.setPaging(new PagingImpl());
        }
        updatePagingSettings(request, masterBean.getPaging(), totalRows);
    }

    /**
     * The console's application roles that are not yet in the access-control list of vo, one
     * ManageRolesVO each, in the order the security service returns them. Never null.
     */
    public static List getAvailableApplicationRoles(PortletRequest request, IValueObject vo) {
        final String methodName = "getAvailableApplicationRoles";
        List result = new ArrayList();
        String sessionId = request.getPortletSession().getId();
        // A null vo, or a null assigned list, leaves every role available.
        List assigned = vo != null ? vo.getAlreadyAssignedRoles() : null;
        try {
            SecurityService securityService = (SecurityService) ServiceManager
                    .getService(SecurityService.class.getName());
            // Roles are read for this portlet session's id.
            List roles = securityService.getAppRoles(sessionId);
            for (Iterator iter = roles.iterator(); iter.hasNext();) {
                ApplicationRole role = (ApplicationRole) iter.next();
                // Roles are matched by unique name against the assigned names. With roles admin,
                // operator and monitor and assigned [admin], the result holds operator and monitor
                // in that order.
                if (assigned == null || !assigned.contains(role.getUniqueName())) {
                    result.add(new ManageRolesVO(role, sessionId));
                }
            }
        } catch (CoreException e) {
            // Errors are logged instead of thrown; whatever was added before the failure is still
            // returned.
            logger.logp(Level.WARNING, CLASSNAME, methodName, "Cannot get the security service: " + e.getMessage());
        } catch (DatastoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, methodName, "Cannot read the application roles: " + e.getMessage());
        }
        return result;
    }

    /**
     * True when the resource bundle named by location (a bundle base name; slashes and a
     * ".properties" ending are allowed) holds key. The bundle is loaded with the context class
     * loader; moduleRef names the web module of the bundle, which here is that class loader.
     */
    public static boolean validateTitle(PortletRequest request, String moduleRef, String location, String key) {
        // A null or blank location or key is rejected before any lookup.
        if (location == null || key == null || location.trim().length() == 0 || key.trim().length() == 0) {
            return false;
        }
        // For example, "my/nls/Titles.properties" becomes the base name "my.nls.Titles".
        String baseName = location.trim();
        if (baseName.endsWith(".properties")) {
            baseName = baseName.substring(0, baseName.length() - ".properties".length());
        }
        baseName = baseName.replace('/', '.');
        // The request locale is tried first. getBundle then falls back through parent locales to
        // the base bundle, so a key found only in the base file still validates.
        Locale locale = request.getLocale() != null ? request.getLocale() : Locale.getDefault();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            // Without a context class loader, the bundle is looked up through this class's loader.
            loader = PortletUtils.class.getClassLoader();
        }
        try {
            // The key is trimmed for the lookup. getString throws MissingResourceException for an
            // absent key, as getBundle does for an absent bundle, and both cases return false.
            ResourceBundle.getBundle(baseName, locale, loader).getString(key.trim());
            return true;
        } catch (MissingResourceException e) {
            // moduleRef is used only in this log record.
            logger.logp(Level.FINE, CLASSNAME, "validateTitle", "No key " + key + " in " + location
                    + " of module " + moduleRef);
            return false;
        }
    }

    /**
     * Keeps the title settings for /jsp/titleTranslation.jsp in portlet session attribute
     * "editedCommonObject" (an AdvancedNameSettings).
     */
    public static void saveEditTitleViewState(String key, String location, String moduleRef, boolean useAdvancedNls,
            PortletRequest request) {
        // A new object on each call, replacing any earlier state in the session attribute.
        AdvancedNameSettings state = new AdvancedNameSettings();
        state.setResBundleKey(key);
        state.setResBundleLocation(location);
        state.setResBundleModuleRef(moduleRef);
        state.setUseAdvancedNls(useAdvancedNls);
        request.getPortletSession().setAttribute(EDITED_COMMON_OBJECT, state);
    }

    /**
     * The module refs of the console's portlets, sorted, for the module chooser of the title
     * editor. Empty when the portlet entities cannot be read.
     */
    public static List getAllModuleIds() {
        // The TreeSet both sorts the refs and drops duplicates when several portlets share a
        // module.
        TreeSet ids = new TreeSet();
        try {
            PortletEntityService pes = (PortletEntityService) ServiceManager
                    .getService(PortletEntityService.class.getName());
            Collection entities = pes.getAllPortletEntities();
            for (Iterator iter = entities.iterator(); iter.hasNext();) {
                Object entity = iter.next();
                String moduleRef = null;
                // Two entity kinds are handled: a PortletEntity's module ref is looked up by its
                // unique name, while a PortletEntityWrapper carries its own. Other objects are
                // skipped.
                if (entity instanceof PortletEntity) {
                    PortletModuleBean module = pes.getPortletEntity(((PortletEntity) entity).getUniqueName());
                    moduleRef = module != null ? module.getModuleRef() : null;
                } else if (entity instanceof PortletEntityWrapper) {
                    moduleRef = ((PortletEntityWrapper) entity).getModuleRef();
                }
                if (moduleRef != null) {
                    ids.add(moduleRef);
                }
            }
        } catch (CoreException e) {
            // Refs collected before a failure are still returned.
            logger.logp(Level.WARNING, CLASSNAME, "getAllModuleIds", "Cannot get the portlet entity service");
        } catch (DatastoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, "getAllModuleIds", "Cannot read the portlet entities");
        }
        // Copied into a list in sorted order.
        return new ArrayList(ids);
    }

    private static Integer intParameter(PortletRequest request, String name) {
        String value = request.getParameter(name);
        // An absent parameter leaves the paging unchanged.
        if (value == null) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed. Text that is not an int, such as "abc" or a number
            // beyond the int range, yields null and is ignored.
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
