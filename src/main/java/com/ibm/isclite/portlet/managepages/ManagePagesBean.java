/*
 * Holds what the page manager views render. This includes which page, URL or folder is edited,
 * each access-control and view-membership list with its own PagingImpl, the pages tree, and the
 * lists for the role, view, module and location choosers. Setters only store values. The listing
 * rows are recomputed on every call by walking pagesTreeRoot depth first. The location choices are
 * recomputed on every call by parsing the edited object's serialized tree with LocationParser.
 */
package com.ibm.isclite.portlet.managepages;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isc.datastore.runtime.RoleType;
import com.ibm.isclite.common.tree.TreeNode;
import com.ibm.isclite.portlet.IAvailableRoles;
import com.ibm.isclite.portlet.IPaging;
import com.ibm.isclite.portlet.IRelatedTask;
import com.ibm.isclite.portlet.MasterBeanImpl;
import com.ibm.isclite.portlet.PagingImpl;
import com.ibm.isclite.portlet.manageviews.ViewVO;
import com.ibm.isclite.portlet.util.PortletUtils;
import com.ibm.isclite.runtime.customizer.PageUnit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * UI state of the page manager and of the save-page dialog, which shares its views: the page
 * listing, the page, URL or folder being edited with their role and view memberships (one paging
 * object per table), and the lists the choosers show.
 */
public class ManagePagesBean extends MasterBeanImpl implements IRelatedTask, IAvailableRoles {

    /** The portlet that built this bean (ManagePagesPortlet or SavePageModalDialogPortlet). */
    private Class portletClass;

    /**
     * Null until setSessionId; nothing in this class reads it.
     */
    private String sessionId;

    /**
     * The three edited objects are held separately; setting one leaves the other two as they were.
     */
    private PageVO editedPage;
    private UrlVO editedUrl;
    private FolderVO editedFolder;

    /**
     * These four pagings have no setters and are never replaced. Update each one with the
     * three-argument PortletUtils.updatePagingSettings, because the two-argument form touches only
     * the inherited getPaging().
     */
    private IPaging pageRoleMembershipPaging = new PagingImpl();
    private IPaging pageViewMembershipPaging = new PagingImpl();
    private IPaging urlRoleMembershipPaging = new PagingImpl();
    private IPaging urlViewMembershipPaging = new PagingImpl();

    private List pageAccessControlList;
    private List pageViewMembership;
    private List urlAccessControlList;
    private List urlViewMembership;
    private List folderAccessControlList;

    private List availableApplicationRoles;
    private String editingItemTypeName;

    private ViewVO[] allCustomViews;

    private TreeNode pagesTreeRoot;
    private PageUnit pageUnit;

    public ManagePagesBean(Class portletClass) {
        this.portletClass = portletClass;
    }

    public Class getPortletClass() {
        return portletClass;
    }

    /** Simple name of the portlet class, for views shared by both portlets. */
    public String getPortletName() {
        // Returns null, rather than throwing, when the bean was built without a class.
        return portletClass != null ? portletClass.getSimpleName() : null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public PageVO getEditedPage() {
        return editedPage;
    }

    public void setEditedPage(PageVO editedPage) {
        this.editedPage = editedPage;
    }

    public UrlVO getEditedUrl() {
        return editedUrl;
    }

    public void setEditedUrl(UrlVO editedUrl) {
        this.editedUrl = editedUrl;
    }

    public FolderVO getEditedFolder() {
        return editedFolder;
    }

    public void setEditedFolder(FolderVO editedFolder) {
        this.editedFolder = editedFolder;
    }

    public IPaging getPageRoleMembershipPaging() {
        return pageRoleMembershipPaging;
    }

    public IPaging getPageViewMembershipPaging() {
        return pageViewMembershipPaging;
    }

    public IPaging getUrlRoleMembershipPaging() {
        return urlRoleMembershipPaging;
    }

    public IPaging getUrlViewMembershipPaging() {
        return urlViewMembershipPaging;
    }

    /** PageAccessControl entries of the edited page. */
    public List getPageAccessControlList() {
        return pageAccessControlList;
    }

    public void setPageAccessControlList(List pageAccessControlList) {
        this.pageAccessControlList = pageAccessControlList;
    }

    /** CategoryMember entries of the edited page. */
    public List getPageViewMembership() {
        return pageViewMembership;
    }

    public void setPageViewMembership(List pageViewMembership) {
        this.pageViewMembership = pageViewMembership;
    }

    public List getUrlAccessControlList() {
        return urlAccessControlList;
    }

    public void setUrlAccessControlList(List urlAccessControlList) {
        this.urlAccessControlList = urlAccessControlList;
    }

    public List getUrlViewMembership() {
        return urlViewMembership;
    }

    public void setUrlViewMembership(List urlViewMembership) {
        this.urlViewMembership = urlViewMembership;
    }

    public List getFolderAccessControlList() {
        return folderAccessControlList;
    }

    public void setFolderAccessControlList(List folderAccessControlList) {
        this.folderAccessControlList = folderAccessControlList;
    }

    public List getAvailableApplicationRoles() {
        return availableApplicationRoles;
    }

    public void setAvailableApplicationRoles(List availableApplicationRoles) {
        this.availableApplicationRoles = availableApplicationRoles;
    }

    public String getEditingItemTypeName() {
        return editingItemTypeName;
    }

    public void setEditingItemTypeName(String editingItemTypeName) {
        this.editingItemTypeName = editingItemTypeName;
    }

    public List getAllRoleTypes() {
        // Read from RoleType on every call; nothing is cached in the bean.
        return RoleType.getRoleTypes();
    }

    /** Module ids for the title editor. */
    public List getAllModules() {
        // Queries the portlet entity service on every call; the list is empty when the service
        // fails.
        return PortletUtils.getAllModuleIds();
    }

    /** Custom views the edited page or URL can still be added to. */
    public ViewVO[] getAllCustomViews() {
        return allCustomViews;
    }

    public void setAllCustomViews(ViewVO[] allCustomViews) {
        this.allCustomViews = allCustomViews;
    }

    public TreeNode getPagesTreeRoot() {
        return pagesTreeRoot;
    }

    public void setPagesTreeRoot(TreeNode pagesTreeRoot) {
        this.pagesTreeRoot = pagesTreeRoot;
    }

    /** The nodes below the listing's root, depth first (the listing's rows). */
    public List getPagesTreeNodes() {
        // Builds a new list on every call, so callers may change it without touching the tree; an
        // unset root gives an empty list.
        List rows = new ArrayList();
        addRows(pagesTreeRoot, rows);
        return rows;
    }

    private static void addRows(TreeNode node, List rows) {
        if (node != null) {
            // Each child is added before its own children, giving depth-first pre-order. With root
            // children A and B, and A1 under A, the rows are A, A1, B; the root itself is never a
            // row.
            for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
                // Every child is cast to NavigationNode, so nodes below the root must be
                // navigation nodes or a ClassCastException follows.
                NavigationNode child = (NavigationNode) i.next();
                rows.add(child);
                addRows(child, rows);
            }
        }
    }

    /** Places the page location chooser offers, from the edited page's (or URL's) serialized tree. */
    public List getPageLocationChoices() {
        // Parses the tree afresh on each call. With no edited page, or a tree that is null or does
        // not start with '<', the chooser is empty.
        return editedPage == null ? new ArrayList() : new LocationParser(editedPage.getSerializedTree()).choices;
    }

    /** Places the folder location chooser offers, from the edited folder's serialized tree. */
    public List getFolderLocationChoices() {
        // Same as the page chooser, but reads the edited folder's tree.
        return editedFolder == null ? new ArrayList() : new LocationParser(editedFolder.getSerializedTree()).choices;
    }

    /**
     * Reads a serialized navigation tree, "&lt;id,title,1|0,children&gt;" per node (1 = folder), into
     * the places a node can go: {parent id, parent location, upper sibling id, upper sibling title}
     * for the first place and the place after each child of the root and of every folder.
     */
    static class LocationParser {
        /**
         * Filled while the constructor parses and read directly by the bean; each entry is a
         * four-string array.
         */
        final List choices = new ArrayList();
        private final String tree;
        /**
         * Index of the next unread character; node() leaves it just past the '>' that closes the
         * node it read.
         */
        private int pos;

        LocationParser(String tree) {
            // A null tree is treated as empty, which yields no choices.
            this.tree = tree == null ? "" : tree;
            // Parsing starts at the root with an empty parent location, so the root's location is
            // its title followed by '/'.
            if (this.tree.startsWith("<")) {
                node("");
            }
        }

        /** Reads the node at pos and its children; returns {id, title}. */
        private String[] node(String parentLocation) {
            // The id runs from after '<' to the first comma, so an id cannot contain a comma.
            int comma = tree.indexOf(',', pos);
            String id = tree.substring(pos + 1, comma);
            // a title may hold commas: it ends at the ",1," or ",0," before a child or the node's end
            int flag = tree.indexOf(',', comma + 1);
            // Skips any comma that is not followed by "1," or "0," and then by '<' or '>'. In
            // "<p,My, page,0,>" the comma inside the title fails this test, and the title becomes
            // "My, page".
            while (flag >= 0 && (!tree.startsWith(",1,", flag) && !tree.startsWith(",0,", flag)
                    || "<>".indexOf(tree.charAt(flag + 3)) < 0)) {
                flag = tree.indexOf(',', flag + 1);
            }
            // Entities are decoded only after the title is cut out, so an encoded '<' inside a
            // title is never taken for the start of a node.
            String title = decode(tree.substring(comma + 1, flag));
            // Only '1' after the flag comma marks a folder; anything else counts as not a folder.
            boolean folder = tree.charAt(flag + 1) == '1';
            // Each level appends its title and '/'. A node titled Docs under Root gets
            // "Root/Docs/", and its children's locations start with that.
            String location = parentLocation + title + "/";
            // Steps over ",1," or ",0," to land on the first child's '<' or on the node's closing
            // '>'.
            pos = flag + 3;
            if (folder) {
                // Only folders become targets. A non-folder's children are still read, to move pos
                // forward, but add no choices. For "<r,Root,1,<p,My, page,0,>>" the choices are
                // {r, Root/, no upper sibling, null}, then {r, Root/, p, My, page}.
                choices.add(new String[] { id, location, "no upper sibling", null });
            }
            // Each recursive call consumes the child's whole subtree, so this loop next sees the
            // following sibling's '<' or this node's '>'.
            while (tree.charAt(pos) == '<') {
                String[] child = node(location);
                if (folder) {
                    // Adds the place after this child, with the child's id and title, as returned
                    // by the recursive call, as the upper sibling.
                    choices.add(new String[] { id, location, child[0], child[1] });
                }
            }
            // Steps past this node's '>' so the parent's loop looks at what follows.
            pos++;
            return new String[] { id, title };
        }

        private static String decode(String html) {
            // "&amp;" is replaced last so that an encoded "&amp;lt;" becomes the text "&lt;"
            // rather than '<'.
            return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                    .replace("&amp;", "&");
        }
    }

    public PageUnit getPageUnit() {
        return pageUnit;
    }

    public void setPageUnit(PageUnit pageUnit) {
        this.pageUnit = pageUnit;
    }
}
