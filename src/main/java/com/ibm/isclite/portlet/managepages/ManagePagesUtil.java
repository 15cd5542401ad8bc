package com.ibm.isclite.portlet.managepages;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.runtime.Category;
import com.ibm.isc.datastore.runtime.CategoryMember;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.deploy.util.PiiCalculator;
import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.BasePackage;
import com.ibm.isc.wccm.base.NlsRef;
import com.ibm.isc.wccm.base.NlsString;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.base.impl.BasePackageImpl;
import com.ibm.isc.wccm.navigation.NavElement;
import com.ibm.isc.wccm.topology.ApplicationDefinition;
import com.ibm.isc.wccm.topology.NavigationElement;
import com.ibm.isclite.common.tree.TreeNode;
import com.ibm.isclite.common.util.Util;
import com.ibm.isclite.portlet.StatusMessage;
import com.ibm.isclite.portlet.manageviews.ViewVO;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PageAccessControl;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;
import com.ibm.isclite.service.datastore.navigation.NavigationService;
import com.ibm.isclite.service.datastore.preferences.PreferenceService;
import com.ibm.isclite.util.ObjectIDUtil;
import com.ibm.wsspi.portletcontainer.services.persistence.PreferenceAdapter;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.PortletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.emf.ecore.EPackage;

/**
 * Util class for Manage Pages portlet
 */
public class ManagePagesUtil {

    private static Logger logger = Logger.getLogger(ManagePagesUtil.class
            .getName());

    private static final String CLASSNAME = ManagePagesUtil.class.getName();
    
    /**
     * User's attribute name for storing default page location.
     * It will be also used as peferences name for storing. 
     */
    private static final String ATTR_USER_DEFAULT_PAGE_LOCATION = "defaultPageLocation";

    /**
     * User's attribute name for storing default folder location.
     * It will be also used as peferences name for storing. 
     */
    private static final String ATTR_USER_DEFAULT_FOLDER_LOCATION = "defaultFolderLocation";

    /**
     * Compute PII for Manage Pages portlet
     * 
     * @return
     */
    public static String getManagePagesPii() {
        // Loading and saving both use this id. Changing any of the three names would stop
        // previously saved locations from being found.
        return ObjectIDUtil.generateObjectID(PiiCalculator.computePII(
                "com.ibm.isclite.portlet.managepages.page",
                "com.ibm.isclite.portlet.managepages.layout",
                "com.ibm.isclite.portlet.managepages.window")).toString();
    }
    
    /**
     * This method return page location that stored in user preferences  
     * @param sessionId
     * @return Return previously stored page location
     */
    private static String getDefaultLocation(String sessionId, String attName, String defaultAttValue) {
        logger.entering(CLASSNAME, "getDefaultLocation(String, String, String)");
        String location = defaultAttValue;
        // A null attribute name skips all lookups and returns the default as given.
        if (attName == null) {
            logger.exiting(CLASSNAME, "getDefaultLocation(String, String, String)");
            return location;
        }
        try {
            NavigationService nav = (NavigationService) ServiceManager
                    .getService(NavigationService.class.getName());
            HttpSession session = nav.getSession(sessionId);
            location = (String) session.getAttribute(attName);
            // The session attribute caches the preference. The store is read only on a cache miss,
            // and the resolved value (or the default) is then cached, so later calls skip the
            // store.
            if (location == null) {
                //check documentStore if not null then put value  into location and session  
                PreferenceService ps = (PreferenceService) ServiceManager
                        .getService(PreferenceService.class.getName());
                String user = (String) session.getAttribute("userID");
                String pii = getManagePagesPii();
                Collection prefs = ps.getPortletPreferences(user, pii);
                String value = null;
                if (prefs != null) {
                    Iterator iter = prefs.iterator();
                    while (iter.hasNext()) {
                        PreferenceAdapter next = (PreferenceAdapter) iter
                                .next();
                        if (attName.equals(next.getName())) {
                            // The last stored value wins, and an entry with no values falls back
                            // to the default. Only the first entry with this name is looked at.
                            if (!next.getValues().isEmpty())
                                value = (String) next.getValues().get(
                                        next.getValues().size() - 1);
                            break;
                        }
                    }
                }
                if (value == null) {
                    value = defaultAttValue;
                }
                location = value;
                session.setAttribute(attName,location);
            }
            //Check if location exists
            if (nav.getNavigationNode(location, sessionId) == null) {
                //use default if last used doesnot exits
                location = defaultAttValue;
                if (nav.getNavigationNode(location, sessionId) == null) {
                    location = com.ibm.isclite.runtime.Constants.RootNode;
                }
            }
        } catch (CoreException e) {
            // On these exceptions the value held at that moment is returned, without the existence
            // check.
            logger.logp(Level.WARNING, CLASSNAME, "getDefaultLocation(String, String, String)", "Exception: " + e);
        } catch (DatastoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, "getDefaultLocation(String, String, String)", "Exception: " + e);
        }
        logger.exiting(CLASSNAME, "getDefaultLocation(String, String, String)");

        return location;
    }
    
    /**
     * Function to save value in session and preferences
     * @param sessionId
     * @param value
     */
    private static void saveDefaultLocation(String sessionId, String value, String attName) {
        logger.entering(CLASSNAME, "saveDefaultLocation(String, String, String)");
        // A null attribute name makes the save a no-op.
        if (attName == null) {
            logger.exiting(CLASSNAME, "saveDefaultLocation(String, String, String)");
            return;
        }
        try {
            NavigationService nav = (NavigationService) ServiceManager
                    .getService(NavigationService.class.getName());
            HttpSession session = nav.getSession(sessionId);
            PreferenceService ps = (PreferenceService) ServiceManager
            .getService(PreferenceService.class.getName());
            String user = (String) session.getAttribute("userID");
            String pii = getManagePagesPii();
            // The whole preference collection is read so that other entries are kept when it is
            // written back.
            Collection prefs = ps.getPortletPreferences(user, pii);
            if (prefs == null) {
                prefs = new ArrayList();
            }
            boolean updated = false;
            List attValues = new ArrayList();
            attValues.add(value);
            for (Iterator iterator = prefs.iterator(); iterator.hasNext();) {
                PreferenceAdapter prefsEntry = (PreferenceAdapter) iterator.next();
                if (attName.equals(prefsEntry.getName())) {
                    // All values of the entry are replaced by the single new value.
                    prefsEntry.setValues(attValues);
                    updated = true;
                    break;
                }
            }
            if (false == updated) {
                PreferenceAdapter prefsEntry = new PreferenceAdapter(
                        attName, attValues, false);
                prefs.add(prefsEntry);
            }
            // The session copy is updated only after the store call returns, so a failed store
            // leaves the cached location unchanged.
            ps.storePortletPreferences(user, pii, prefs);
            session.setAttribute(attName, value);
        } catch (CoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, "saveDefaultLocation(String, String, String)", "Exception: " + e);
        } catch (Exception e) {
            if (logger.isLoggable(Level.SEVERE)) {
                logger.logp(Level.SEVERE, CLASSNAME, "saveDefaultLocation(String, String, String)", 
                        "Preferences cannot be saved " + e.getMessage());
            }
        }
        logger.exiting(CLASSNAME, "saveDefaultLocation(String, String, String)");
    }
    
    /**
     * This method return page location that stored in user preferences 
     * 
     * @param sessionId
     * @return Return previously stored page location
     */
    public static String getPageDefaultLocation(String sessionId) {
        // If this page is missing from the tree, getDefaultLocation falls back to the root.
        String defaultValue = "com.ibm.isc.common.admin.settings";
        return getDefaultLocation(sessionId, ATTR_USER_DEFAULT_PAGE_LOCATION, defaultValue);
    }

    /**
     * This method return folder location that stored in user preferences 
     * 
     * @param sessionId
     * @return Return previously stored folder location
     */
    public static String getFolderDefaultLocation(String sessionId) {
        return getDefaultLocation(sessionId, ATTR_USER_DEFAULT_FOLDER_LOCATION, com.ibm.isclite.runtime.Constants.RootNode);
    }

    /**
     * Save page location in user preference
     * @param sessionId
     * @param value
     */
    public static void savePageDefaultLocation(String sessionId, String value) {
        saveDefaultLocation(sessionId, value, ATTR_USER_DEFAULT_PAGE_LOCATION);
    }
    
    /**
     * Save folder location in user preference
     * @param sessionId
     * @param value
     */
    public static void saveFolderDefaultLocation(String sessionId, String value) {
        saveDefaultLocation(sessionId, value, ATTR_USER_DEFAULT_FOLDER_LOCATION);
    }

    /**
     * Replace the Portal Text with new one. Depending on its current value
     * either the string or the message reference is updated with the new title.
     * 
     * @param request -
     *            PortletRequest
     * @param newPage -
     *            the PageVO representing the entered information on the
     *            Edit/Create Page screen
     * 
     */
    public static void updateTitle(PortletRequest request, PageVO newPage) {

        // Get the (EMF) BaseFactory to create the corresponding objects
        // to update the PageVO
        BasePackageImpl.init();
        // init() runs first so that the base package is registered under this namespace URI before
        // the registry lookup.
        BasePackage basePkg = (BasePackage) EPackage.Registry.INSTANCE
                .getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-base.xsd");
        BaseFactory factory = basePkg.getBaseFactory();

        Text nt = newPage.getTitle();
        if (newPage.isUseAdvancedNls()) {
            //If Advanced Nls is requested

            if (nt.getNlsRef() != null) {
                //If Nls information already existed for this page

                //Need to save new Nls information

                String moduleRef = "";

                // A blank module ref on the existing reference counts as missing and is replaced
                // by the page's module ref before comparing.
                if (nt.getNlsRef().getModuleRef() != null
                        && !nt.getNlsRef().getModuleRef().trim().equals("")) {
                    moduleRef = nt.getNlsRef().getModuleRef();
                } else {
                    moduleRef = newPage.getModuleRef();
                }

                // The title is replaced only if key, location or module ref differs. An unchanged
                // reference keeps the existing Text object.
                if (!nt.getNlsRef().getKey().equals(newPage.getResBundleKey())
                        || !nt.getNlsRef().getLocationName().equals(
                                newPage.getResBundleLocation())
                        || !moduleRef.equals(newPage.getResBundleModuleRef())) {

                    //If any of the following values was changed :
                    // - ResBundleKey
                    // - ResBundleLocation
                    // - ModuleRef
                    //Need to update the data (Text of the page)

                    Text newTitle = null;
                    // A new Text is built rather than editing the old one. It carries only the NLS
                    // reference, no plain strings.
                    newTitle = factory.createText();

                    NlsRef newNlsRef = factory.createNlsRef();

                    newNlsRef.setKey(newPage.getResBundleKey());
                    newNlsRef
                            .setLocationName(newPage.getResBundleLocation());
                    newNlsRef.setModuleRef(newPage.getResBundleModuleRef());

                    newTitle.setNlsRef(newNlsRef);
                    newPage.setTitle(newTitle);
                }
            } else {
                //No Nls information was contained in the page object
                //Create the new EMF object

                Text nTitle = null;
                nTitle = factory.createText();

                NlsRef newNlsRef = factory.createNlsRef();

                newNlsRef.setKey(newPage.getResBundleKey());
                newNlsRef.setLocationName(newPage.getResBundleLocation());
                newNlsRef.setModuleRef(newPage.getResBundleModuleRef());

                nTitle.setNlsRef(newNlsRef);
                newPage.setTitle(nTitle);
            }
        } else {
            //Basic version -> Ordinary String
            String newText = newPage.getStringTitle(request.getLocale());

            // && binds tighter than ||. The title is rewritten when it already has a plain string,
            // or when it has localized strings and the entered text differs from the name field. A
            // title whose text equals the name field is left as it is.
            if (nt.getNlsString() != null && !nt.getNlsString().isEmpty()
                    && newText != null && !newText.equals(newPage.getNameField())
                    || nt.getString() != null) {
                //Anything else that falls into here is a newly created page that the user actually set the title for
                if (newText != null){
                    // just update if new title isn't null
                    // or else we'll end up with a page without a valid title

                    Text nTitle = null;
                    // The replacement Text holds one string, for the request's language only.
                    // Strings for other languages are not carried over.
                    nTitle = factory.createText();

                    NlsString newString = factory.createNlsString();
                    newString.setLang(request.getLocale().getLanguage());
                    newString.setValue(newText);

                    nTitle.getNlsString().add(newString);
                    newPage.setTitle(nTitle);
                }
            }
        }
    }

    /**
     * Gets the array of all custom view available in the store.
     * 
     * @return
     */
    public static ViewVO[] getAvailableCustomViews(PageVO page) {

        String mName = "getAllCustomViews";

        List list = new ArrayList();

        Category[] cats = null;
        CategoryService service;

        try {
            service = (CategoryService) ServiceManager
                    .getService(CategoryService.class.getName());
            cats = service.getCategories();

            // Categories are matched by comparing each category's unique name with the members'
            // category ids.
            List categoryMembers = page.getCategoryMembers();
            List categoriesAlreadyAssignedToThePage = new ArrayList();

            for (Iterator iterator = categoryMembers.iterator(); iterator
                    .hasNext();) {
                CategoryMember categoryMember = (CategoryMember) iterator
                        .next();
                categoriesAlreadyAssignedToThePage.add(categoryMember
                        .getCategoryId());
            }

            for (int i = 0; i < cats.length; i++) {
                Category cat = cats[i];
                if (false == categoriesAlreadyAssignedToThePage.contains(cat
                        .getUniqueName())) {
                    list.add(new ViewVO(cat));
                }
            }
        } catch (CoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, mName,
                    "Exception while getting all custom views from CategoryService.. "
                            + e.getMessage());
            // On a CoreException the result is an empty array, not a partial list.
            return new ViewVO[] {};
        }

        return (ViewVO[]) list.toArray(new ViewVO[list.size()]);
    }

    /**
     * A method to insert a node in a NavigationTree between the
     * upperSibling and its successor
     * 
     * @param nodeToInsert -
     *            the PageVO to be inserted
     * @param tree -
     *            the NavigationTree in which the PageVO should be inserted
     */
    static void insertNodeInTree(PageVO nodeToInsert, NavigationTree tree) {
        // A node already in the tree is moved, and a new one is added. If an existing node comes
        // with no upper sibling, the tree is left unchanged.
        NavigationNode replacementNode = tree.getNavigationNode(nodeToInsert
                .getNodeID());

        if (replacementNode != null && nodeToInsert.getUpperSibling() == null) {
            //this is a drag and drop of an existing node without coordinates -> return
            return;
        }

        // The removal must happen before the position is counted. That way the node's old slot is
        // not among the children, and the index refers to the list without it.
        if (replacementNode != null) {
            //this is a drag and drop of an existing node with coordinates -> remove
            tree.removeNode(replacementNode);
        }

        NavigationNode parent = null;
        // The root constant is resolved through getRoot() instead of an id lookup.
        if (nodeToInsert.getParentNodeId().equals(
                com.ibm.isclite.runtime.Constants.RootNode)) {
            parent = (NavigationNode) tree.getRoot();
        } else {
            parent = tree.getNavigationNode(nodeToInsert.getParentNodeId());
        }
        Collection children = parent.getChildren();
        Iterator iterator = children.iterator();
        NavigationNode next = null;
        // position is the insertion index among the parent's children. It is 0 for the "no upper
        // sibling" sentinel, otherwise one past the upper sibling. Example: with children A, B, C
        // and upper sibling B, position is 2 and the node goes between B and C. If the upper
        // sibling is not found, the count reaches the number of children and the node is appended.
        int position = 0;
        if (!nodeToInsert.getUpperSibling().equals("no upper sibling")) {
            while (iterator.hasNext()) {
                next = (NavigationNode) iterator.next();
                position++;
                if (next.getNodeID().equals(nodeToInsert.getUpperSibling())) {
                    break;
                }
            }
        }

        if (replacementNode != null) { // drag and drop, the node to insert is already existing in the tree
            tree.addNode(position, parent, replacementNode);
            // In both branches the level is set on the PageVO passed in.
            nodeToInsert.setLevel(parent.getLevel() + 1);
        } else {
            tree.addNode(position, parent, nodeToInsert);
            nodeToInsert.setLevel(parent.getLevel() + 1);
        }
    }

    /**
     * Determines if a NavigationNode is a successor of one of the nodes in
     * checkSet
     * 
     * @param node -
     *            the NavigationNode
     * @param checkSet -
     *            the Array of String with the nodeIds to look into
     * @return true if node is a successor of one of the nodes in checkSet
     */
    static boolean isNodeSuccessor(NavigationNode node, String[] checkSet) {
        // An empty checkSet always gives false.
        for (int i = 0; i < checkSet.length; i++) {
            if (node.hasPredecessor(checkSet[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * This method initializes the Location dialog
     * 
     * @param request
     * @param editPage
     */
    static void initLocationProperties(PortletRequest request, PageVO editPage) {

        String locationID = request
                .getParameter("mcrParamNodeId");

        // Passing locationID as the current node leaves that node and its subtree out of the
        // dialog tree.
        String serializedTree = getSerializedNavigationTree(request.getLocale(),
                request.getPortletSession().getId(), locationID, false);
        if (editPage != null) {

            editPage.setSerializedTree(serializedTree);

            editPage.setNodeID(locationID);
        }
    }

    /**
     * Method used to add the specified pages to the PageVO
     * 
     * @param request
     * @param page
     * @param categoryIds
     *            the array of page ids to be added
     */
    static void addCategoryMembers(PortletRequest request, PageVO page,
            String[] categoryIds) {

        String mName = "addCategoryMembers";

        CategoryService service;
        try {
            service = (CategoryService) ServiceManager
                    .getService(CategoryService.class.getName());
            for (int i = 0; i < categoryIds.length; i++) {
                CategoryMember member = new CategoryMember();
                member.setCategoryId(categoryIds[i]);

                Category category;
                category = service.getCategory(categoryIds[i]);

                // Each id whose category no longer exists adds one error message and is skipped;
                // the other ids are still added.
                if (category == null) {
                    PortletUtils
                            .addStatusMessage(
                                    request,
                                    new StatusMessage(
                                            "com.ibm.isclite.portlet.nl.ManagePagesPortlet",
                                            request.getLocale(),
                                            "jsp.message.error.viewhadbeendeleted",
                                            StatusMessage.ERROR));

                } else {
                    member.setCategoryName(category.getTitle(request
                            .getLocale()));
                    page.addCategoryMember(member);
                }
            }
        } catch (CoreException e) {
            // A CoreException ends the loop, and members already added stay on the page.
            logger.logp(Level.WARNING, CLASSNAME, mName,
                    "Exception while getting all custom views from CategoryService.. "
                            + e.getMessage());
        }
    }


    /**
     * Helper method to return the id of the upper sibling of a page.
     * 
     * @param selectedNodeId
     * @param sessionId
     * @return the id of the upper sibling
     */
    public static String getUpperSiblingId(String selectedNodeId,
            String sessionId) {
        logger.entering(CLASSNAME, "getUpperSiblingId(String, String)");

        String predecessorId = "no upper sibling";
        try {
            NavigationService navService = (NavigationService) ServiceManager
                    .getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);
            NavigationTree tree = (NavigationTree) navService.getSession(sessionId).getAttribute(
                    com.ibm.isclite.runtime.Constants.NAVIGATION_TREE);
            NavigationNode selectedNavNode = tree
                    .getNavigationNode(selectedNodeId);

            // An unknown id falls back to the root, so the result is then a root child.
            if (selectedNavNode == null) {
                selectedNavNode = (NavigationNode) tree.getRoot();
            }

            // With no ordinal, no selected node and no node id, the scan covers all children. The
            // result is the last child, or, under the root with the settings rule active, the
            // child just above settings.
            predecessorId = ManagePagesUtil.getUpperSiblingId(selectedNavNode,
                    sessionId, null, null, null, null);
        } catch (CoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, "getUpperSiblingId(String, String)", "Exception :"
                    + e.getMessage(), e);
        }

        logger.exiting(CLASSNAME, "getUpperSiblingId(String, String)");
        return predecessorId;
    }

    /**
     * Method to return the id of the upper sibling. It is used for navigation
     * drag and drop and determines the id of the last node with ordinal less
     * than smallOrdinal. Otherwise returns the id of the last node for which
     * exists pair (currentlySelectedNodeId; currentlySelectedOrdinal)
     * 
     * @param node
     * @param sessionId
     * @param smallOrdinal
     * @param currentlySelectedNodeId
     * @param currentlySelectedOrdinal
     * @return predecessorId
     */
    public static String getUpperSiblingId(NavigationNode node,
            String sessionId, BigDecimal smallOrdinal,
            String currentlySelectedNodeId,
            BigDecimal currentlySelectedOrdinal, String draggedNodeId) {
        logger.entering(CLASSNAME,
                "getUpperSiblingId(NavigationNode, String, BigDecimal, String, BigDecimal, String)");
        // "no upper sibling" means "place first". insertNodeInTree compares against this same
        // literal, so both must stay identical. The caller also gets it back when the node has no
        // children or a CoreException occurs.
        String predecessorId = "no upper sibling";
        try {
            NavigationService nav = (NavigationService) ServiceManager
                    .getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);
            boolean isParentRootNode = node
                    .equals(((NavigationTree) nav.getSession(sessionId).getAttribute(
                            com.ibm.isclite.runtime.Constants.NAVIGATION_TREE))
                            .getRoot());

            boolean ruleActive = nav.isActiveSettingsRule();

            String findSetting = "com.ibm.isclite.ISCAdminPortlets-SPSVS-com.ibm.isc.common.admin.settings";

            String unorderedDraggedPredecessor = null;
            String settingsSiblingPredecessor = null;
            String predecessorToDragged = "no upper sibling";
            // set when the search stops at currentlySelectedNodeId
            boolean isOrdinalFound = false;

            // Settings node without ordinal under the root: it goes after
            // all other children of the root
            if (isParentRootNode
                    && "com.ibm.isc.common.admin.settings".equals(draggedNodeId)
                    && smallOrdinal == null) {
                // This branch runs only for the settings page under the root with no requested
                // ordinal. If its parent-tree entry also has no ordinal and names no parent or
                // "root", the answer is the last root child other than settings itself. Settings
                // therefore ends up below every other top-level entry, and the loop below is
                // skipped.
                NavElement elem = nav
                        .getNavigationNode(findSetting);

                BigDecimal ordinal = null;
                String parentTreeRef = null;
                if (elem.getParentTree() != null) {
                    ordinal = elem.getParentTree().getOrdinal();
                    parentTreeRef = elem.getParentTree().getParentTreeRef();
                }
                boolean refroot = parentTreeRef == null || parentTreeRef.equals("root");
                if (ordinal == null && refroot) {
                    Iterator siblingIterator = node.getChildren().iterator();

                    while (siblingIterator.hasNext()) {
                        NavigationNode sibling = (NavigationNode) siblingIterator
                                .next();

                        // Skipping settings itself keeps it from being its own predecessor. With
                        // no other children, the sentinel is returned.
                        if (!sibling.getNodeID().equals(draggedNodeId)) {
                            predecessorId = sibling.getNodeID();
                        }
                    }
                    logger
                            .exiting(CLASSNAME,
                                    "getUpperSiblingId(NavigationNode, String, BigDecimal, String, BigDecimal, String)");
                    return predecessorId;
                }

            }

            for (Iterator iterator = node.getChildren().iterator(); iterator
                    .hasNext();) {

                NavigationNode nodeChild = (NavigationNode) iterator.next();
                // This applies only under the root, with the settings rule active and no target
                // ordinal. It remembers the child just above settings, so a new entry is placed
                // above settings rather than after it.
                if (isParentRootNode && ruleActive && smallOrdinal == null) { 
                    // if it is settings rule then put setting after 
                    // its sibling predecessor
                    if (nodeChild.getFullname().equals(findSetting)) {
                        settingsSiblingPredecessor = predecessorId;
                    }
                }

                // predecessorId still holds the previous child here, which is the node's current
                // upper sibling in the tree.
                if (nodeChild.getNodeID().equals(draggedNodeId)) {
                    
                    predecessorToDragged = predecessorId;
                    
                    // A node with no ordinal, either in the tree or in its parent-tree entry,
                    // keeps its present slot. Its current predecessor is recorded and wins over
                    // the scan result.
                    if (smallOrdinal == null
                            && nodeChild.getOrdinal() == null) {
                        NavElement elem  = nav.getNavigationNode(nodeChild.getFullname());
                        BigDecimal ordinal = null;
                        if (elem.getParentTree() != null) {
                            ordinal = elem.getParentTree().getOrdinal();
                        }
                        if (ordinal == null) {
                            // the dragged node has no ordinal: remember its predecessor
                            unorderedDraggedPredecessor = predecessorId;
                        }
                    }
                    
                }

                // Ordinals are compared as doubles. The scan stops at the first child whose
                // ordinal is strictly greater than smallOrdinal, so the result is the last child
                // before it. Equal ordinals and children without an ordinal never stop it.
                // Example: with ordinals 10, 20, 30, a smallOrdinal of 25 or of 20 gives the child
                // with 20, and 5 gives "no upper sibling".
                if ((nodeChild.getOrdinal() != null)
                        && (smallOrdinal != null)
                        && (nodeChild.getOrdinal().doubleValue() > smallOrdinal
                                .doubleValue())) {
                    break; // this nodeChild is successor to smallOrdinal.
                    // We want to find its predecessor
                }
                predecessorId = nodeChild.getNodeID();

                // This applies only when neither the page nor the declared sibling has an ordinal:
                // the scan stops at the sibling declared just before the page in the topology. The
                // flag set here makes this result win over the dragged-node and settings
                // preferences below.
                if (nodeChild.getNodeID().equals(currentlySelectedNodeId)
                        && smallOrdinal == null
                        && nodeChild.getOrdinal() == null
                        && currentlySelectedOrdinal == null
                        && currentlySelectedNodeId != null) {
                    isOrdinalFound = true;
                    break;
                }
            }
            // If the scan was not stopped at currentlySelectedNodeId, the order of preference is:
            // the current predecessor of an unordered dragged node, then the predecessor of
            // settings, then wherever the scan ended.
            if (isOrdinalFound == false) {
                if (unorderedDraggedPredecessor != null) {
                    predecessorId = unorderedDraggedPredecessor;
                } else if (settingsSiblingPredecessor != null) {
                    // settings node should be put always after its predecessor
                    predecessorId = settingsSiblingPredecessor;
                }
            }

            // A node must never be its own upper sibling. If the scan ends on the node itself, its
            // predecessor in the current order is used instead.
            if (predecessorId.equals(draggedNodeId)) {
                predecessorId = predecessorToDragged;
            }
        } catch (CoreException e) {
            logger
                    .logp(
                            Level.WARNING,
                            CLASSNAME,
                            "getUpperSiblingId(NavigationNode, String, BigDecimal, String, BigDecimal, String)",
                            "Exception :" + e.getMessage(), e);
        }

        logger
                .exiting(CLASSNAME,
                        "getUpperSiblingId(NavigationNode, String, BigDecimal, String, BigDecimal, String)");
        return predecessorId;
    }

    /**
     * Set node ID, upper sibling, parent ID and folder location.
     * 
     * @param page -
     *            the PageVO
     * @param request
     */
    static void setLocation(PageVO page, PortletRequest request) {
        logger.entering(CLASSNAME, "setLocation(PageVO, PortletRequest)");

        String sessionId = request.getPortletSession().getId();

        NavigationService nav;
        try {
            nav = (NavigationService) ServiceManager
                    .getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);

            // Placement is taken from the page's declaration in the local topology, not from its
            // current spot in the tree.
            NavigationElement navElementLocal = nav
                    .getNavElementFromLocalTopology(page.getNodeID(),
                            page.getModuleRef());

            NavigationTree tree = (NavigationTree) nav.getSession(sessionId).getAttribute(
                    com.ibm.isclite.runtime.Constants.NAVIGATION_TREE);

            //Find NavigationNode and predecessor

            String predecessorId = "";

            String currentlySelectedNode = null;
            BigDecimal currentlySelectedOrdinal = null;

            NavigationNode parentNode = null;
            String parentNodeRef = null;

            if (navElementLocal.getParentTree() != null) {
                parentNodeRef = navElementLocal.getParentTree()
                        .getParentTreeRef();
            }

            // The parent stays the root whenever the referenced parent node cannot be found in the
            // tree.
            parentNode = (NavigationNode) tree.getRoot();

            List parentCollChildrenOrdinal = null;

            // Without a parentTreeRef, the parent is the containing element's tree node. It is the
            // root when the page sits directly in the application definition or the container has
            // no tree node. Any container that is not a NavigationElement is taken as an
            // ApplicationDefinition.
            if (parentNodeRef == null) {
                // => there isn't any parent tree with this display name
                // => Check if parent is only NavigationElement or
                // ApplicationDefinition

                if (navElementLocal.eContainer() instanceof NavigationElement) {
                    // find parent collection of children list of ordinal

                    NavigationElement parentElem = (NavigationElement) navElementLocal
                            .eContainer();

                    NavigationNode nodeeach = tree
                            .getNavigationNode(parentElem.getUniqueName());

                    if (nodeeach != null) {
                        parentNode = nodeeach;
                    }

                    parentCollChildrenOrdinal = parentElem.getNavigationElement();

                } else {
                    // if isn't in parent collection it has to be in Application Definition
                    parentCollChildrenOrdinal = ((ApplicationDefinition) navElementLocal
                            .eContainer()).getNavigationElement();
                }

                // This ends as the sibling declared just before the page, together with that
                // sibling's ordinal. It stays the sentinel if the page is declared first, and
                // becomes the last declared sibling if the page is not among them.
                currentlySelectedNode = "no upper sibling";

                for (Iterator iterator = parentCollChildrenOrdinal.iterator(); iterator
                        .hasNext();) {
                    NavigationElement nElem = (NavigationElement) iterator
                            .next();

                    if (nElem.getUniqueName().equals(page.getNodeID())) {
                        break;
                    }

                    currentlySelectedNode = nElem.getUniqueName();

                    if (nElem.getParentTree() != null) {
                        BigInteger bi = nElem.getParentTree().getOrdinal();
                        if (bi != null) {
                            currentlySelectedOrdinal = new BigDecimal(bi);
                        } else
                            currentlySelectedOrdinal = null;

                    } else {
                        currentlySelectedOrdinal = null;
                    }
                }
            } else {

                // With a parentTreeRef, currentlySelectedNode stays null. getUpperSiblingId then
                // never stops on a declared sibling, and placement relies on ordinals only.
                NavigationNode node = tree
                        .getNavigationNode(parentNodeRef);

                if (node != null) {

                    parentNode = node;
                }

            }

            // A parentTreeRef of "root" whose parent node is not the root
            // node invalidates the ordinal.
            if (parentNodeRef != null) {
                // This must run before getUpperSiblingId, which reads page.getOrdinal(). Clearing
                // the ordinal makes the placement ignore ordinals.
                boolean isCorrectOrdinal = true;
                if (parentNodeRef.equals("root")) {
                    if (false == parentNode.getNodeID().equals(
                            com.ibm.isclite.runtime.Constants.RootNode)) {
                        isCorrectOrdinal = false;
                    }
                }

                if (isCorrectOrdinal == false) {
                    page.setOrdinal(null);

                    logger
                            .logp(
                                    Level.WARNING,
                                    CLASSNAME,
                                    "setLocation(PageVO, PortletRequest)",
                                    "Parent nodeId is different from parentTreeRef. Setting ordinal to null. "
                                            + "ParentTreeRef:"
                                            + parentNodeRef
                                            + " Parent navigation node: "
                                            + parentNode);
                }
            }            
            
            
            predecessorId = getUpperSiblingId(parentNode, sessionId, page
                    .getOrdinal(), currentlySelectedNode,
                    currentlySelectedOrdinal, page.getNodeID());

            String folderLocation = getPageLocation(parentNode.getNodeID(),
                    sessionId, request.getLocale());

            // The three location fields are set only after every lookup succeeded. On a
            // CoreException or DatastoreException the page keeps its previous values.
            page.setParentNodeId(parentNode.getNodeID());
            page.setLocation(folderLocation);
            page.setUpperSibling(predecessorId);

        } catch (CoreException e) {
             logger.logp(Level.WARNING, CLASSNAME,
                    "setLocation(PageVO, PortletRequest)", "Exception :"
                            + e.getMessage(), e);
        } catch (DatastoreException e) {
            logger.logp(Level.WARNING, CLASSNAME,
                    "setLocation(PageVO, PortletRequest)", "Exception :"
                            + e.getMessage(), e);
        }

        logger.exiting(CLASSNAME, "setLocation(PageVO, PortletRequest)");
    }

    /**
     * This method gets last node for ordinal property for folder in Navigation
     * Tree.
     * 
     * @param parentNode
     * 
     * @return id of last node or null if there isn't
     * 
     */
    private static String getIdOfLastNodeInFolder(NavigationNode parentNode) {
        String lastNode = null; // stays null if the folder is empty or not a folder

        String mName = "getNodeIdOfLastPostitionPageInFolder";

        // Only type-1 nodes are handled; any other type gets null.
        if (parentNode.getType() != 1) {
            logger
                    .logp(
                            Level.WARNING,
                            CLASSNAME,
                            mName,
                            "Incorrect usage of method: " + mName
                                    + " .Expected parameter must be a folder");
            return lastNode;
        } else {
            Collection lastChildren = parentNode.getChildren();
            if (lastChildren instanceof List) {
                if (lastChildren.size() > 0) {
                    // The index comes from getChildCount(), so it relies on that count matching
                    // the list size.
                    lastNode = ((NavigationNode) ((List) lastChildren)
                            .get(parentNode.getChildCount() - 1)).getNodeID();
                    // Folder is not empty. Will return last child
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CLASSNAME, mName,
                                "Uppersibling node: " + lastNode);
                    }
                } else {
                    if (logger.isLoggable(Level.FINE)) {
                        logger.logp(Level.FINE, CLASSNAME, mName, "Folder: "
                                + parentNode.getNodeID() + " is empty.");
                    }
                }
            } else {
                if (logger.isLoggable(Level.FINE)) {
                logger.logp(Level.FINE, CLASSNAME, mName,
                        "Cannot get last node in the folder");
                }
            }
        }
        return lastNode;
    }
    
    /**
     * This method validates pageVO object.
     * It checks mandatory parameter name These parameters cannot be null.
     * 
     * @param request
     * @param pageVO
     * @return true if page is valid otherwise false.
     */ 
    
    public static boolean validatePage(PortletRequest request, PageVO pageVO) {
        if (request == null || pageVO == null) {
            return false;
        }
        String name = pageVO.getNameField();
        String title = pageVO.getStringTitle(request.getLocale());
        if (name == null) {
            name = "";
        }
        if (title == null) {
            title = "";
        }
        String trimName = name.trim();
        String trimTitle = title.trim();
        // Whitespace-only counts as empty. A page needs a non-blank name or title, and a null
        // request or page fails.
        if (trimName.equals("") && trimTitle.equals("")) { // page must have at least name or title
            return false;
        }
        return true;
    }
    
    /**
     * This method validates folder object. Folder object is a page object.
     * @param request
     * @param folderVO
     * @return true if folder is valid otherwise false.
     */ 
    
    public static boolean validateFolder(PortletRequest request, FolderVO folderVO) {
        // Folders and URLs are validated by the same name-or-title rule as pages.
        return validatePage(request, folderVO);
        
    }
       
    /**
     * This method validates pageVO object.
     * It checks mandatory parameter name These parameters cannot be null.
     * 
     * @param request
     * @param pageVO
     * @return true if page is valid otherwise false.
     */ 
    
    public static boolean validateUrl(PortletRequest request, UrlVO pageVO) {
        return validatePage(request, pageVO);
    }
    
    /**
     * Save the PageViewForm in the PageVO
     * 
     * @param bean
     * @param request
     */
    public static void savePageViewState(ManagePagesBean bean,
            PortletRequest request) {

        String mName = "savePageViewState";

        PageVO page = (PageVO) request.getPortletSession().getAttribute(
                "mcrPageEditted");

        // Static pages skip the title, persistence, task type, visibility and parameter updates.
        // Roles, views and section state below are still saved for them.
        if (!page
                .getPageType()
                .equals(
                        com.ibm.isc.datastore.runtime.ResourceType.STATIC)) {

            Text t = page.getTitle();

            if (!page.isUseAdvancedNls()) {

                String pagename = request
                        .getParameter("mcrParamPageName");

                page.setNameField(pagename);

                // The title is rewritten when it still carries an NLS reference (leaving advanced
                // mode) or when its text for this locale differs from the entered name. The new
                // Text keeps only this language.
                if (t != null && t.getNlsRef() != null
                        || page.getStringTitle(request.getLocale()) == null
                        || !page.getStringTitle(request.getLocale()).equals(pagename)) {

                    Text nTitle = null;
                    BasePackageImpl.init();
                    BasePackage basePkg = (BasePackage) EPackage.Registry.INSTANCE
                            .getEPackage("http://www.ibm.com/websphere/appserver/schemas/6.0/ibm-portal-base.xsd");
                    BaseFactory factory = basePkg.getBaseFactory();

                    nTitle = factory.createText();

                    NlsString newString = factory.createNlsString();

                    newString.setLang(request.getLocale().getLanguage());
                    newString.setValue(pagename);

                    nTitle.getNlsString().add(newString);
                    page.setTitle(nTitle);
                }
                
            }

            String pagePersistence = request
                    .getParameter("mcrParamPagePersistence");

            // An unknown or absent persistence value leaves both flags as they were.
            if (pagePersistence != null
                    && pagePersistence
                            .equals("mcrParamPageIsFormPersistence")) {
                page.setFormPersistence(true);
                page.setStateMaintained(false);
            } else if (pagePersistence != null
                    && pagePersistence
                            .equals("mcrParamPageStateMaintained")) {
                page.setStateMaintained(true);
                page.setFormPersistence(false);
            } else if (pagePersistence != null
                    && pagePersistence
                            .equals("mcrParamPageServerPersistence")) {
                page.setStateMaintained(false);
                page.setFormPersistence(false);
            }

            String taskType = request
                    .getParameter("mcrParamPageTaskType");
            // Only the two known task-type options change the value; anything else keeps it.
            if (taskType != null
                    && taskType
                            .equals("mcrParamPageOnlyOneInstance")) {
                page.setTaskType(0);
            } else if (taskType != null
                    && taskType
                            .equals("mcrParamPageAllowMultipleInstances")) {
                page.setTaskType(1);
            }

            String hidden = request
                    .getParameter("mcrPageVisibility");
            // Unlike the options above, a missing visibility parameter means visible.
            if (hidden != null
                    && hidden
                            .equals("mcrPageVisibilityHidden")) {
                page.setHidden(true);
            } else {
                page.setHidden(false);
            }

            String pageParams = request
                    .getParameter("mcrParamPageParameters");
            // An absent parameter leaves the render params untouched. A present but empty one
            // replaces them with an empty map.
            if (pageParams != null) {
                try {
                    Map params = new HashMap();
                    // Entries are separated by commas. The key is the text before the first '=',
                    // the value is everything after it, and both are trimmed. Example: "a=1, b =
                    // 2,c,=x,k=u=v" gives a->1, b->2, c->"", k->"u=v"; "=x" is dropped because its
                    // key is empty. A repeated key keeps its last value.
                    String pair[] = pageParams.split(",");
                    //split pairs (key, value)
                    for (int i = 0; i < pair.length; i++) {
                        String split = pair[i];
                        int index = split.indexOf("=");
                        if (index < 0) {
                            index = split.length();

                        }
                        String key = null;
                        if (index <= split.length()) {
                            key = split.substring(0, index);
                        }
                        String keyTrim = "";
                        if (key != null) {
                            keyTrim = key.trim();
                        }
                        String value = null;
                        if (index + 1 < split.length()) {
                            value = split.substring(index + 1, split.length());
                        }
                        String valueTrim = "";
                        if (value != null) {
                            valueTrim = value.trim();
                        }
                        // put into Map
                        if (false == "".equals(keyTrim)) {
                            params.put(keyTrim, valueTrim);
                        }
                    }
                    page.setRenderParams(params);
                } catch (Exception ex) {
                    logger.logp(Level.WARNING, CLASSNAME, mName,
                            "Problem with parsing the page params: "
                                    + ex.getMessage());
                    // Any parsing failure leaves the page with an empty map, never a partial one.
                    page.setRenderParams(new HashMap());
                }
            }
        }

        List aclList = page.getAccessControlList();

        // The list is rebuilt from new PageAccessControl objects. A role's type comes from the
        // "<role>roleTypeSuffix" parameter, otherwise the stored type is kept. The default-role
        // flag is always kept.
        List controls = new ArrayList();

        for (Iterator iterator = aclList.iterator(); iterator.hasNext();) {
            com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PageAccessControl page_acl = (com.ibm.isclite.runtime.resourcepermissions.accesscontrol.PageAccessControl) iterator
                    .next();

            String role = page_acl.getApplicationRole();
            String roleType = request.getParameter(role
                    + "roleTypeSuffix");

            if (roleType == null) {
                roleType = page_acl.getRoleType();
            }

            boolean isDefaultRole = page_acl.isDefaultRole();

            controls.add(new PageAccessControl(role, roleType, isDefaultRole));

        }

        page.setAccessControlList(controls);

        List views = page.getCategoryMembers();

        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            CategoryMember categoryMember = (CategoryMember) iterator.next();

            String viewId = categoryMember.getCategoryId();

            String launchPage = request.getParameter(viewId
                    + "launchabelPageForAViewSuffix");

            // Checkbox semantics apply: the parameter present with any value sets launch, and
            // absent clears it.
            if (launchPage != null) {
                categoryMember.setLaunch(true);
            } else {
                categoryMember
                        .setLaunch(false);
            }
        }

        String concreteFormName = request
                .getParameter("com.ibm.isclite.portlet.formName");
        // The prefix is whatever the form name adds to the base edit-page form name. For example,
        // "...EditPageFormX" gives "X" and the parameter
        // "mcrPrefixCollapsableSectionXmcrRoleMembershipSection".
        String formPrefix = concreteFormName.replace(
                "com.ibm.isclite.ManageConsoleResourcesEditPageForm",
                "");

        // parseBoolean treats a missing or non-"true" value as false, so the section is stored
        // collapsed.
        page
                .setRoleSectionExpanded(Boolean
                        .parseBoolean(request
                                .getParameter("mcrPrefixCollapsableSection"
                                        + formPrefix
                                        + "mcrRoleMembershipSection")));

        page
                .setViewSectionExpanded(Boolean
                        .parseBoolean(request
                                .getParameter("mcrPrefixCollapsableSection"
                                        + formPrefix
                                        + "mcrViewMembershipSection")));

        String table = request.getParameter("adminTableStatePrefix"
                + "pageACLTable"); //$NON-NLS-1$
        // The value is stored even when null, which overwrites any earlier table state.
        request.getPortletSession().setAttribute(
                "pageACLTable", table); //$NON-NLS-1$

        table = request.getParameter("adminTableStatePrefix"
                + "pageViewsTable"); //$NON-NLS-1$
        request.getPortletSession().setAttribute(
                "pageViewsTable", table); //$NON-NLS-1$

        bean.setEditedPage(page);

    }

    /**
     * Load the bean values from the PageVO
     * 
     * @param bean
     * @param request
     */
    public static void loadPageViewState(ManagePagesBean bean,
            PortletRequest request) {

        PageVO page = (PageVO) request.getPortletSession().getAttribute(
                "mcrPageEditted");

        // This reads the PageVO under the same session key that savePageViewState edits in place.
        bean.setEditedPage(page);

        bean.setPageAccessControlList(page.getAccessControlList());

        // initialize the paging beans
        PortletUtils.updatePagingSettings(request, bean
                .getPageRoleMembershipPaging(), page.getAccessControlList()
                .size());

        bean.setPageViewMembership(page.getCategoryMembers());

        //setting the default values
        PortletUtils.updatePagingSettings(request, bean
                .getPageViewMembershipPaging(), page.getCategoryMembers()
                .size());
    }

    /**
     * This method returns the the root title
     * 
     * @param locale
     */
    public static String getRootTitle(Locale locale) {

        logger.entering(CLASSNAME, "getRootTitle");

        // This is the fallback when the common bundle lacks the key.
        String rootTranslatedText = "console";
        try {
            rootTranslatedText = PortletUtils.getCommonBundle(locale).getString("jsp.location.root");
        } catch (MissingResourceException mre) {
            logger.logp(Level.WARNING, CLASSNAME, "getRootTitle",
                    "Can not get console translated text. Exception :"
                            + mre.getMessage());
        }
        logger.exiting(CLASSNAME, "getRootTitle");

        return rootTranslatedText;

    }

    /**
     * Serializes the navigation tree to a string so it can be used on the
     * client side in order to generate the locations dialog
     * 
     * @param locale -
     *            the user's locale
     * @return the string with the serialization
     */

    public static String getSerializedNavigationTree(Locale locale,
            String sessionId, String currentNodeId, boolean onlyFolders) {
        logger.entering(CLASSNAME, "getSerializedNavigationTree");

        try {
            NavigationService navService = (NavigationService) ServiceManager
                    .getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);

            NavigationTree tree = (NavigationTree) navService.getSession(sessionId)
                    .getAttribute(
                            com.ibm.isclite.runtime.Constants.NAVIGATION_TREE);

            String rootTranslatedText = getRootTitle(locale);

            // Each node is written as "<id,title,flag,children>", where flag is 1 for type-1 nodes
            // and 0 otherwise, and children are nested with no separator. Example: a root holding
            // folder F, which holds page P, gives "<root,rootTitle,1,<F,titleF,1,<P,titleP,0,>>>".
            // The root is always written with flag 1.
            StringBuilder ser = new StringBuilder();
            ser.append("<");
            ser.append(com.ibm.isclite.runtime.Constants.RootNode);
            ser.append(",");
            ser.append(rootTranslatedText);
            ser.append(",");
            ser.append(1);
            ser.append(",");
            ser.append(serializeChildren(tree.getRoot(), locale, currentNodeId,
                    onlyFolders));
            ser.append(">");

            logger.entering(CLASSNAME, "getSerializedNavigationTree");
            return ser.toString();
        } catch (CoreException e) {
            logger.logp(Level.WARNING, CLASSNAME,
                    "getSerializedNavigationTree", "Exception :"
                            + e.getMessage());

            logger.entering(CLASSNAME, "getSerializedNavigationTree");
            // On a CoreException the caller gets an empty string.
            return "";
        }

    }

    /**
     * Utility method for getSerializedNavigationTree(Locale). Recursively loops
     * through the nodes to serialize all of their names in parenthesis.
     * 
     * @param node -
     *            the current TreeNode
     * @param locale -
     *            the locale
     * @return the serialization of the children of the passed in TreeNode
     */
    private static String serializeChildren(TreeNode node, Locale locale,
            String currentNodeId, boolean onlyFolders) {
        logger.entering(CLASSNAME, "serializeChildren");

        // A null node yields an empty string rather than an exception.
        if (node == null) {
            logger.entering(CLASSNAME, "serializeChildren");
            return "";
        }

        Collection childrenCollection = null;
        childrenCollection = node.getChildren();

        StringBuilder ser = new StringBuilder();

        for (Iterator iterator = childrenCollection.iterator(); iterator
                .hasNext();) {
            NavigationNode child = (NavigationNode) iterator.next();

            // With onlyFolders set, a non-folder child is skipped along with its whole subtree.
            if (onlyFolders && child.getType() != 1) {
                continue;
            }

            // The node being edited is left out together with all of its descendants, so the
            // location dialog cannot offer it, or anything below it, as a target.
            if (child.getNodeID().equals(currentNodeId)) {
                continue;
            }
            String folderLeaf = "0";

            if (child.getType() == 1) {
                folderLeaf = "1";
            }

            String htmlTitle = Util.htmlEncode(child.getStringTitle(locale));

            ser.append("<");
            ser.append(child.getNodeID());
            ser.append(",");
            ser.append(htmlTitle);
            ser.append(",");
            ser.append(folderLeaf);
            ser.append(",");
            ser.append(serializeChildren(child, locale,
                    currentNodeId, onlyFolders));
            ser.append(">");
        }
        logger.exiting(CLASSNAME, "serializeChildren");
        return ser.toString();
    }

    /**
     * This method gets the page location to display on the top of the Edit Page
     * or Folder screen.
     * 
     * @param nodeID
     * 
     * @param sessionId
     * 
     */
    public static String getPageLocation(String nodeID, String sessionId,
            Locale locale) {
        logger.entering(CLASSNAME, "serializeChildren");

        StringBuilder ser = new StringBuilder();
        try {
            NavigationService navService = (NavigationService) ServiceManager
                    .getService(com.ibm.isclite.runtime.Constants.NAVIGATION_SERVICE);

            NavigationTree tree = (NavigationTree) navService.getSession(sessionId)
                    .getAttribute(
                            com.ibm.isclite.runtime.Constants.NAVIGATION_TREE);

            String rootTranslatedText = getRootTitle(locale);

            NavigationNode currentNavNode = null;
            if (nodeID.equals(com.ibm.isclite.runtime.Constants.RootNode)) {
                currentNavNode = (NavigationNode) tree.getRoot();
            } else {
                currentNavNode = tree.getNavigationNode(nodeID);
            }
            String previousLabel = "";
            // The path is built by walking from the node up to the root and prepending each title.
            // Example: for B in root > A > B the result is "<root title>/A/B/", and for the root
            // alone it is "<root title>/". There is always a trailing slash. An unknown id or a
            // CoreException yields "".
            while (currentNavNode != null) {
                previousLabel = ser.toString();
                ser.delete(0, ser.length());

                // A node with no parent is shown by the translated root title, not its own title.
                if (currentNavNode.getParent() == null) {
                    ser.append(rootTranslatedText).append("/").append(
                            previousLabel);

                } else {
                    ser.append(currentNavNode.getStringTitle(locale)).append(
                            "/").append(previousLabel);

                }
                currentNavNode = (NavigationNode) currentNavNode.getParent();
            }

        } catch (CoreException e) {
            logger.logp(Level.WARNING, CLASSNAME, "serializeChildren",
                    "Exception :" + e.getMessage());
        }
        logger.exiting(CLASSNAME, "serializeChildren");

        return ser.toString();
    }

    
    /**
     * 
     * This method checks if folder contains given pages types in the immediate children.
     * 
     * @param nodeFolder
     * @return do folder contains specified page types in immediate children.
     */
    public static boolean doesFolderContainsSpecifiedPages(NavigationNode nodeFolder, ResourceType pageType) {
        String mName = "containsPages";
        // Type 1 is treated as a folder here, as everywhere in this class. Any other type returns
        // false with a warning.
        if (nodeFolder.getType() != 1) {
            logger
                    .logp(
                            Level.WARNING,
                            CLASSNAME,
                            mName,
                            "Incorrect usage");
            return false;
        } else {
              if(nodeFolder.hasChildren()) {
                    Collection children = nodeFolder.getChildren();
                    Iterator iterChildren = children.iterator();
                    while(iterChildren.hasNext()) {
                        NavigationNode node = (NavigationNode)iterChildren.next();
                        // Leaf folders are skipped, and leaf pages match on equal page type.
                        if (node.isLeaf()) {
                            if (node.getType() == 1) {
                                continue;
                            } else if (node.getPageType().equals(pageType)) {
                                if (logger.isLoggable(Level.FINE)) {
                                    logger.logp(Level.FINE, CLASSNAME, mName, 
                                        "Folder: " +  nodeFolder.getFullname() + ", contains" +
                                        " the page: " + node.getFullname() + " of type: " + pageType);
                                }
                                return true;
                            }
                        } else {
                           // A child that has children is searched in turn; when nothing is found
                           // there, the later siblings are looked at. A non-folder child with
                           // children yields false at that level.
                           if (doesFolderContainsSpecifiedPages(node, pageType)) return true;
                        }
                    }
              }
        } 
        return false;
    }
}
