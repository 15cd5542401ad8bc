/*
 * Lets one role chooser view serve several beans. ManagePagesBean and PreferenceProfilesBean both
 * implement it, holding the roles that can be added and the edited item's type name, and both
 * return RoleType.getRoleTypes() for the role types.
 */
package com.ibm.isclite.portlet;

import java.util.List;

/**
 * A bean that feeds the shared role chooser (/jsp/selectAppRoles.jsp): the roles that can
 * still be added and the name of the kind of object being edited.
 */
public interface IAvailableRoles {

    List getAvailableApplicationRoles();

    void setAvailableApplicationRoles(List availableApplicationRoles);

    String getEditingItemTypeName();

    void setEditingItemTypeName(String editingItemTypeName);

    /** The role types (RoleType) a role can be given. */
    List getAllRoleTypes();
}
