/*
 * Stand-in for the console runtime: the navigation service, in memory. The stored navigation
 * tree is the console's; each user session works on its own copy of it, made when the session
 * first asks for it (the stand-in has one user, an administrator). The store is
 * seeded from this module's WEB-INF/navigation.xml (the admin pages) and from the console's own
 * nodes below (the root, the users and groups pages, an external help page). The seed stays as
 * the original definition that restore goes back to.
 */
package com.ibm.isclite.service.datastore.navigation;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.DatastoreUtil;
import com.ibm.isc.datastore.runtime.CategoryMember;
import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.NavigationTree;
import com.ibm.isc.datastore.runtime.ResourceType;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isc.wccm.base.BaseFactory;
import com.ibm.isc.wccm.base.NlsString;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isc.wccm.navigation.NavElement;
import com.ibm.isc.wccm.navigation.NavigationFactory;
import com.ibm.isc.wccm.navigation.ParentTree;
import com.ibm.isc.wccm.topology.ApplicationDefinition;
import com.ibm.isc.wccm.topology.NavigationElement;
import com.ibm.isc.wccm.topology.TopologyFactory;
import com.ibm.isclite.common.util.TitleUtil;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.runtime.NavigationNodeActionSet;
import com.ibm.isclite.stub.SessionRegistry;
import com.ibm.isclite.stub.WebApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Keeps one stored NavigationTree, built in the constructor from seed calls and from loadModule's
 * walk of the navigation file, where folder, page and any other tag become node types 1, 2 and 0,
 * and window tags are listed in seedWindows under their parent node. seed keeps a values-only copy
 * of each node in originals, which restoreNavigationNode and getNavElementFromLocalTopology read,
 * and which detectPageType checks together with modified to choose SYSTEM or SYSTEM_MODIFIED.
 * Session trees are deep copies made by copyNode and cached by session id, so a later store change
 * reaches a session only through mirror; treeOf falls back to the store for ids SessionRegistry
 * does not know. place inserts a node after the named upper sibling, at the end when no child has
 * that id, and first when the id is null or the no-sibling marker; getUpperSiblingId gives that
 * marker for a first child, so the two round-trip a node's position.
 */
public class NavigationServiceImpl implements NavigationService {

    /** The signed-in stand-in administrator. */
    public static final String USER_ID = "consoleadmin";
    public static final String SETTINGS_FULLNAME = "com.ibm.isclite.ISCAdminPortlets-SPSVS-com.ibm.isc.common.admin.settings";
    private static final String NO_UPPER_SIBLING = "no upper sibling";

    private final NavigationNode root = new NavigationNode();
    private final NavigationTree tree = new NavigationTree(root);
    /** Original definitions of the seeded nodes, by node id, in seed order. */
    private final Map<String, NavigationNode> originals = new LinkedHashMap<String, NavigationNode>();
    /** Parent node id of each seeded node. */
    private final Map<String, String> originalParents = new HashMap<String, String>();
    /** Seeded nodes changed by users. */
    private final Set<String> modified = new HashSet<String>();
    /** Windows of the seeded pages: node id -> {window id, portlet name}. */
    private final Map<String, List<String[]>> seedWindows = new HashMap<String, List<String[]>>();
    /** Each session's copy of the tree, by HTTP session id. */
    private final Map<String, NavigationTree> sessionTrees = new HashMap<String, NavigationTree>();

    public NavigationServiceImpl() {
        root.setNodeID(Constants.RootNode);
        root.setFullname("root");
        root.setModuleRef("root");
        root.setPageType(ResourceType.STATIC);
        root.setTitle(text("Console"));
        NavigationNode users = seed(root, "com.ibm.wim.management", "com.ibm.wim.management.navigationElement", 1, "Users and Groups", false, "iscadmins");
        seed(users, "com.ibm.wim.management", "com.ibm.wim.management.navigationElement.users", 2, "Manage Users", false, "iscadmins");
        seed(users, "com.ibm.wim.management", "com.ibm.wim.management.navigationElement.groups", 2, "Manage Groups", false, "iscadmins");
        setUrl(seed(root, "com.ibm.isc.help", "com.ibm.isc.help.navigationElement.helpcenter", 0, "Help Center", false,
                "iscadmins,administrator"), "/help/index.html");
        loadModule(WebApp.file("WEB-INF/navigation.xml"));
    }

    /** Reads a module's navigation file: folders, pages and URLs with their windows. */
    private void loadModule(java.io.File file) {
        try {
            Element doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            loadChildren(root, doc, doc.getAttribute("module"));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file + ": " + e, e);
        }
    }

    private void loadChildren(NavigationNode parent, Element element, String module) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String tag = e.getTagName();
            if (tag.equals("window")) {
                seedWindows.get(parent.getNodeID()).add(new String[] { e.getAttribute("id"), e.getAttribute("portlet") });
                continue;
            }
            int type = tag.equals("folder") ? 1 : tag.equals("page") ? 2 : 0;
            NavigationNode node = seed(parent, module, e.getAttribute("id"), type, e.getAttribute("title"),
                    "true".equals(e.getAttribute("hidden")), e.getAttribute("roles"));
            if (type == 0) {
                setUrl(node, e.getAttribute("url"));
            }
            seedWindows.put(node.getNodeID(), new ArrayList<String[]>());
            loadChildren(node, e, module);
        }
    }

    private NavigationNode seed(NavigationNode parent, String module, String id, int type, String title, boolean hidden, String roles) {
        NavigationNode node = new NavigationNode();
        node.setNodeID(id);
        node.setModuleRef(module);
        node.setOriginalModuleRef(module);
        node.setFullname(module + DatastoreUtil.SEPARATOR + id);
        node.setType(type);
        node.setTitle(text(title));
        node.setHidden(hidden);
        node.setPageType(ResourceType.SYSTEM);
        node.setUrl("/?page=" + id);
        String types = "";
        for (int i = 0; i < roles.split(",").length; i++) {
            types += (i == 0 ? "" : ",") + RoleType.getDefault().getName();
        }
        node.setWscRole(roles);
        node.setWscRoleType(types);
        tree.addNode(parent, node);
        NavigationNode original = new NavigationNode();
        copyValues(node, original);
        originals.put(id, original);
        originalParents.put(id, parent.getNodeID());
        return node;
    }

    /** Sets the address of a seeded external page, in its original definition too. */
    private void setUrl(NavigationNode node, String url) {
        node.setUrl(url);
        originals.get(node.getNodeID()).setUrl(url);
    }

    private static Text text(String value) {
        Text text = BaseFactory.eINSTANCE.createText();
        NlsString s = BaseFactory.eINSTANCE.createNlsString();
        s.setLang("en");
        s.setValue(value);
        text.getNlsString().add(s);
        return text;
    }

    /** Copies every value of a node but its place in the tree. */
    private static void copyValues(NavigationNode from, NavigationNode to) {
        to.setNodeID(from.getNodeID());
        to.setFullname(from.getFullname());
        to.setModuleRef(from.getModuleRef());
        to.setOriginalModuleRef(from.getOriginalModuleRef());
        to.setType(from.getType());
        to.setTaskType(from.getTaskType());
        to.setFormPersistence(from.isFormPersistence());
        to.setStateMaintained(from.isStateMaintained());
        to.setTitle(TitleUtil.copyText(from.getTitle()));
        to.setRenderParams(from.getRenderParams() == null ? null : new LinkedHashMap(from.getRenderParams()));
        to.setWscRole(from.getWscRole());
        to.setWscRoleType(from.getWscRoleType());
        to.setHidden(from.getHidden());
        to.setUpdatedSecurityAtRuntime(from.isUpdatedSecurityAtRuntime());
        to.setUrl(from.getUrl());
        to.setIsWscNode(from.getIsWscNode());
        to.setPageType(from.getPageType());
        to.setOrdinal(from.getOrdinal());
        to.setRestored(from.isRestored());
        to.setParentTreeRef(from.getParentTreeRef());
        if (from.getCategoryMembers() != to.getCategoryMembers()) {
            to.getCategoryMembers().clear();
            for (Iterator i = from.getCategoryMembers().iterator(); i.hasNext();) {
                to.addCategoryMember((CategoryMember) ((CategoryMember) i.next()).clone());
            }
        }
    }

    /** The stored navigation tree of the console. */
    public NavigationTree getTree() {
        return tree;
    }

    /** The session's copy of the tree, made from the store on first use. */
    private synchronized NavigationTree sessionTree(String sessionId) {
        NavigationTree copy = sessionTrees.get(sessionId);
        if (copy == null) {
            copy = new NavigationTree(copyNode(root));
            sessionTrees.put(sessionId, copy);
        }
        return copy;
    }

    private static NavigationNode copyNode(NavigationNode node) {
        NavigationNode copy = new NavigationNode();
        copyValues(node, copy);
        copy.setLevel(node.getLevel());
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            NavigationNode child = copyNode((NavigationNode) i.next());
            copy.getChildren().add(child);
            child.setParent(copy);
        }
        return copy;
    }

    /** The session's tree when the session is known, else the store. */
    private NavigationTree treeOf(String sessionId) {
        return SessionRegistry.get(sessionId) != null ? sessionTree(sessionId) : tree;
    }

    /** Every node of the stored tree, the root first. */
    public List<NavigationNode> getStoredNodes() {
        List<NavigationNode> all = new ArrayList<NavigationNode>();
        collectAll(root, all);
        return all;
    }

    /** Every node of the store and of the sessions' trees: changes of roles and views go to all. */
    public synchronized List<NavigationNode> allNodes() {
        List<NavigationNode> all = getStoredNodes();
        for (NavigationTree copy : sessionTrees.values()) {
            collectAll((NavigationNode) copy.getRoot(), all);
        }
        return all;
    }

    private static void collectAll(NavigationNode node, List<NavigationNode> all) {
        all.add(node);
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            collectAll((NavigationNode) i.next(), all);
        }
    }

    /** Puts the stored node (values and place) into a session's tree, replacing its copy there. */
    public void mirror(NavigationTree target, String nodeId) {
        NavigationNode stored = tree.getNavigationNode(nodeId);
        NavigationNode parent = stored == null ? null : target.getNavigationNode(((NavigationNode) stored.getParent()).getNodeID());
        if (parent == null) {
            return;
        }
        NavigationNode old = target.getNavigationNode(nodeId);
        NavigationNode copy = old != null ? old : new NavigationNode();
        copyValues(stored, copy);
        if (old != null) {
            target.removeNode(old);
        }
        place(target, copy, parent, getUpperSiblingId(nodeId, null));
    }

    public NavigationNode getNodeById(String nodeId) {
        return tree.getNavigationNode(nodeId);
    }

    /** The original definition of a seeded node, or null. */
    public NavigationNode getOriginal(String nodeId) {
        return originals.get(nodeId);
    }

    /** Windows of a seeded page: {window id, portlet name}, or null for other nodes. */
    public List<String[]> getSeedWindows(String nodeId) {
        return seedWindows.get(nodeId);
    }

    private NavigationNode getByFullname(String fullname) {
        if ("root".equals(fullname)) {
            return root;
        }
        return fullname == null ? null : tree.getNavigationNode(nodeIdOf(fullname));
    }

    /** The node id in a full name "<moduleRef>-SPSVS-<nodeID>". */
    public static String nodeIdOf(String fullname) {
        String[] parts = DatastoreUtil.splitString(fullname);
        return parts[parts.length - 1];
    }

    public HttpSession getSession(String portletSessionId) {
        HttpSession session = SessionRegistry.get(portletSessionId);
        if (session != null) {
            session.setAttribute(Constants.NAVIGATION_TREE, sessionTree(session.getId()));
            if (session.getAttribute("userID") == null) {
                session.setAttribute("userID", USER_ID);
            }
        }
        return session;
    }

    /** Applies the settings rule to the tree and the store: the settings folder stays last under the root. */
    public void processSpecialNodes(HttpServletRequest request, NavigationTree tree) {
        for (NavigationTree t : new NavigationTree[] { tree, this.tree }) {
            NavigationNode settings = t.getNavigationNode(DatastoreUtil.splitString(SETTINGS_FULLNAME)[1]);
            if (isActiveSettingsRule() && settings != null && settings.getParent() == t.getRoot()) {
                t.removeNode(settings);
                t.addNode((NavigationNode) t.getRoot(), settings);
            }
        }
    }

    public void removeNavigationNode(String fullname) throws RepositoryException {
        NavigationNode node = getByFullname(fullname);
        if (node == null || node == root) {
            throw new RepositoryException("jsp.message.error.repository");
        }
        tree.removeNode(node);
    }

    public NavigationNode restoreNavigationNode(String nodeId, String moduleRef) throws DatastoreException {
        NavigationNode original = originals.get(nodeId);
        if (original == null || !original.getModuleRef().equals(moduleRef)) {
            throw new DatastoreException("No original definition of " + nodeId + " in " + moduleRef);
        }
        NavigationNode restored = new NavigationNode();
        copyValues(original, restored);
        restored.setRestored(true);
        return restored;
    }

    public void addNavigationNode(NavigationNode node, String parentFullname, String upperSiblingId) throws RepositoryException {
        NavigationNode parent = getByFullname(parentFullname);
        if (parent == null || tree.getNavigationNode(node.getNodeID()) != null) {
            throw new RepositoryException("jsp.message.error.repository");
        }
        NavigationNode stored = new NavigationNode();
        copyValues(node, stored);
        place(tree, stored, parent, upperSiblingId);
    }

    public void updateNavigationNode(NavigationNode node, String parentFullname, String upperSiblingId, Locale locale)
            throws DatastoreException, RepositoryException {
        NavigationNode stored = tree.getNavigationNode(node.getNodeID());
        NavigationNode parent = getByFullname(parentFullname);
        if (stored == null || parent == null) {
            throw new DatastoreException("No such navigation node: " + node.getNodeID());
        }
        copyValues(node, stored);
        if (originals.containsKey(node.getNodeID())) {
            if (node.isRestored()) {
                modified.remove(node.getNodeID());
            } else {
                modified.add(node.getNodeID());
            }
        }
        stored.setRestored(false);
        stored.setPageType(detectPageType(getNavigationNode(stored.getFullname())));
        if (parent != stored.getParent() || (upperSiblingId != null && !upperSiblingId.equals(getUpperSiblingId(stored.getNodeID(), null)))) {
            tree.removeNode(stored);
            place(tree, stored, parent, upperSiblingId);
        }
    }

    /** Puts a node under parent, after the sibling with id upperSiblingId (first when there is none). */
    private static void place(NavigationTree tree, NavigationNode node, NavigationNode parent, String upperSiblingId) {
        int position = 0;
        if (upperSiblingId != null && !NO_UPPER_SIBLING.equals(upperSiblingId)) {
            position = parent.getChildCount();
            int i = 0;
            for (Iterator it = parent.getChildren().iterator(); it.hasNext(); i++) {
                if (((NavigationNode) it.next()).getNodeID().equals(upperSiblingId)) {
                    position = i + 1;
                    break;
                }
            }
        }
        tree.addNode(position, parent, node);
    }

    public void cloneNavigationNode(NavigationNode target, NavigationNode source) {
        copyValues(source, target);
    }

    /** STATIC for the root, SYSTEM or SYSTEM_MODIFIED for seeded nodes, CUSTOM for the rest. */
    public ResourceType detectPageType(NavElement element) {
        NavigationNode node = element == null ? null : getByFullname(element.getUniqueName());
        if (node == null) {
            return null;
        }
        if (node == root) {
            return ResourceType.STATIC;
        }
        if (!originals.containsKey(node.getNodeID())) {
            return ResourceType.CUSTOM;
        }
        return modified.contains(node.getNodeID()) ? ResourceType.SYSTEM_MODIFIED : ResourceType.SYSTEM;
    }

    /** The stored element with that full name and its place (parent and ordinal), or null. */
    public NavElement getNavigationNode(String fullname) {
        NavigationNode node = getByFullname(fullname);
        if (node == null) {
            return null;
        }
        NavElement element = NavigationFactory.eINSTANCE.createNavElement();
        element.setUniqueName(node.getFullname());
        if (node.getParent() != null) {
            ParentTree parentTree = NavigationFactory.eINSTANCE.createParentTree();
            NavigationNode parent = (NavigationNode) node.getParent();
            parentTree.setParentTreeRef(parent == root ? "root" : parent.getFullname());
            parentTree.setOrdinal(node.getOrdinal());
            element.setParentTree(parentTree);
        }
        return element;
    }

    public Object getNavigationNode(String nodeId, String sessionId) {
        return treeOf(sessionId).getNavigationNode(nodeId);
    }

    public boolean isActiveSettingsRule() {
        return true;
    }

    /**
     * The node's original definition in its module, as the module defines it: nested navigation
     * elements under the module's application definition.
     */
    public NavigationElement getNavElementFromLocalTopology(String nodeId, String moduleRef) throws DatastoreException {
        ApplicationDefinition application = TopologyFactory.eINSTANCE.createApplicationDefinition();
        Map<String, NavigationElement> elements = new HashMap<String, NavigationElement>();
        for (NavigationNode original : originals.values()) {
            if (!original.getModuleRef().equals(moduleRef)) {
                continue;
            }
            NavigationElement element = TopologyFactory.eINSTANCE.createNavigationElement();
            element.setUniqueName(original.getNodeID());
            NavigationElement parent = elements.get(originalParents.get(original.getNodeID()));
            (parent != null ? parent.getNavigationElement() : application.getNavigationElement()).add(element);
            elements.put(original.getNodeID(), element);
        }
        NavigationElement element = elements.get(nodeId);
        if (element == null) {
            throw new DatastoreException("No navigation element " + nodeId + " in " + moduleRef);
        }
        return element;
    }

    public String getParentNodeId(String nodeId, String sessionId) {
        NavigationNode node = treeOf(sessionId).getNavigationNode(nodeId);
        if (node == null || node.getParent() == null) {
            return null;
        }
        return ((NavigationNode) node.getParent()).getNodeID();
    }

    public String getUpperSiblingId(String nodeId, String sessionId) {
        NavigationNode node = treeOf(sessionId).getNavigationNode(nodeId);
        if (node == null || node.getParent() == null) {
            return NO_UPPER_SIBLING;
        }
        String upper = NO_UPPER_SIBLING;
        for (Iterator i = node.getParent().getChildren().iterator(); i.hasNext();) {
            NavigationNode sibling = (NavigationNode) i.next();
            if (sibling == node) {
                break;
            }
            upper = sibling.getNodeID();
        }
        return upper;
    }

    /** The pages and folders that grant the role, with the role type they grant. */
    public List getNavigationNodesByAppRole(String roleName, String sessionId) {
        List result = new ArrayList();
        collectByRole(root, roleName, result);
        return result;
    }

    private void collectByRole(NavigationNode node, String roleName, List result) {
        for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
            NavigationNode child = (NavigationNode) i.next();
            String roleType = child.getNodeRoleTypeForAppRole(roleName, null);
            if (!roleType.equals("")) {
                result.add(new NavigationNodeActionSet(child.getNodeID(), roleType));
            }
            collectByRole(child, roleName, result);
        }
    }
}
