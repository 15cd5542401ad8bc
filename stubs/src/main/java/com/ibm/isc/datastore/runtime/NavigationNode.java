/*
 * Stand-in for the console runtime: a node of the navigation tree (folder type 1, page type 2,
 * external URL type 0) with the values the console keeps for it. A page's roles are kept in
 * wscRole / wscRoleType (comma-joined, index-aligned), its views in its category members.
 */
package com.ibm.isc.datastore.runtime;

import com.ibm.isc.datastore.TitleServiceException;
import com.ibm.isc.wccm.base.Text;
import com.ibm.isclite.common.tree.TreeNode;
import com.ibm.isclite.common.util.TitleUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NavigationNode implements TreeNode {

    private String nodeID;
    private String fullname;
    private String moduleRef;
    private String originalModuleRef;
    private int type;
    private int taskType;
    private boolean formPersistence;
    private boolean stateMaintained;
    private Text title;
    private Map renderParams;
    private String wscRole;
    private String wscRoleType;
    private boolean hidden;
    private boolean updatedSecurityAtRuntime;
    private int level;
    private String url;
    private boolean isWscNode;
    private ResourceType pageType;
    private String pageTypeBundleKey;
    private BigDecimal ordinal;
    private boolean restored;
    private String parentTreeRef;
    private boolean upperSiblingChanged;
    private List categoryMembers = new ArrayList();
    private NavigationNode parent;
    private List children = new ArrayList();

    public String getStringTitle(Locale locale) {
        if (title == null) {
            return nodeID;
        }
        try {
            return TitleUtil.getTitle(locale, title, moduleRef);
        } catch (TitleServiceException e) {
            return nodeID;
        }
    }

    /** The role type the page grants to appRole, or "" when the role is not on the page. */
    public String getNodeRoleTypeForAppRole(String appRole, String sessionId) {
        if (wscRole == null || wscRoleType == null) {
            return "";
        }
        String[] roles = wscRole.split(",");
        String[] types = wscRoleType.split(",");
        for (int i = 0; i < roles.length && i < types.length; i++) {
            if (roles[i].equals(appRole)) {
                return types[i];
            }
        }
        return "";
    }

    /** Node ids of every node below this one. */
    public List getAllSuccessors() {
        List ids = new ArrayList();
        for (Iterator i = children.iterator(); i.hasNext();) {
            NavigationNode child = (NavigationNode) i.next();
            ids.add(child.getNodeID());
            ids.addAll(child.getAllSuccessors());
        }
        return ids;
    }

    /** Open page instances of this node have ids starting with this prefix. */
    public String getPageIdPrefix() {
        return nodeID + "#";
    }

    public boolean hasPredecessor(String nodeId) {
        for (NavigationNode p = parent; p != null; p = p.parent) {
            if (p.getNodeID().equals(nodeId)) {
                return true;
            }
        }
        return false;
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(NavigationNode parent) {
        this.parent = parent;
    }

    public Collection getChildren() {
        return children;
    }

    public int getChildCount() {
        return children.size();
    }

    public boolean hasChildren() {
        return !children.isEmpty();
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public List getCategoryMembers() {
        return categoryMembers;
    }

    public void addCategoryMember(CategoryMember member) {
        categoryMembers.add(member);
    }

    public CategoryMember getCategoryMember(String categoryId) {
        for (Iterator i = categoryMembers.iterator(); i.hasNext();) {
            CategoryMember m = (CategoryMember) i.next();
            if (m.getCategoryId().equals(categoryId)) {
                return m;
            }
        }
        return null;
    }

    public boolean containsCategoryID(String categoryId) {
        return getCategoryMember(categoryId) != null;
    }

    public void removeCategoryMember(String categoryId) {
        categoryMembers.remove(getCategoryMember(categoryId));
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getModuleRef() {
        return moduleRef;
    }

    public void setModuleRef(String moduleRef) {
        this.moduleRef = moduleRef;
    }

    public String getOriginalModuleRef() {
        return originalModuleRef;
    }

    public void setOriginalModuleRef(String originalModuleRef) {
        this.originalModuleRef = originalModuleRef;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public boolean isFormPersistence() {
        return formPersistence;
    }

    public void setFormPersistence(boolean formPersistence) {
        this.formPersistence = formPersistence;
    }

    public boolean isStateMaintained() {
        return stateMaintained;
    }

    public void setStateMaintained(boolean stateMaintained) {
        this.stateMaintained = stateMaintained;
    }

    public Text getTitle() {
        return title;
    }

    public void setTitle(Text title) {
        this.title = title;
    }

    public Map getRenderParams() {
        return renderParams;
    }

    public void setRenderParams(Map renderParams) {
        this.renderParams = renderParams;
    }

    public String getWscRole() {
        return wscRole;
    }

    public void setWscRole(String wscRole) {
        this.wscRole = wscRole;
    }

    public String getWscRoleType() {
        return wscRoleType;
    }

    public void setWscRoleType(String wscRoleType) {
        this.wscRoleType = wscRoleType;
    }

    public boolean getHidden() {
        return hidden;
    }

    public boolean isWccmHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isUpdatedSecurityAtRuntime() {
        return updatedSecurityAtRuntime;
    }

    public void setUpdatedSecurityAtRuntime(boolean updatedSecurityAtRuntime) {
        this.updatedSecurityAtRuntime = updatedSecurityAtRuntime;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getIsWscNode() {
        return isWscNode;
    }

    public void setIsWscNode(boolean isWscNode) {
        this.isWscNode = isWscNode;
    }

    public ResourceType getPageType() {
        return pageType;
    }

    public void setPageType(ResourceType pageType) {
        this.pageType = pageType;
    }

    public String getPageTypeBundleKey() {
        return pageTypeBundleKey;
    }

    /** Sets the bundle key that names the page type, e.g. jsp.message.page.type.custom. */
    public void setPageTypeBundleKey() {
        pageTypeBundleKey = pageType == null ? null : "jsp.message.page.type." + pageType;
    }

    public BigDecimal getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(BigDecimal ordinal) {
        this.ordinal = ordinal;
    }

    public boolean isRestored() {
        return restored;
    }

    public void setRestored(boolean restored) {
        this.restored = restored;
    }

    public String getParentTreeRef() {
        return parentTreeRef;
    }

    public void setParentTreeRef(String parentTreeRef) {
        this.parentTreeRef = parentTreeRef;
    }

    public boolean isUpperSiblingChanged() {
        return upperSiblingChanged;
    }

    public void setUpperSiblingChanged(boolean upperSiblingChanged) {
        this.upperSiblingChanged = upperSiblingChanged;
    }

    public String toString() {
        return fullname != null ? fullname : nodeID;
    }
}
