package com.ibm.isclite.portlet;

import java.util.List;

/**
 * An edited console object (page, portlet, view, preference profile) whose access-control
 * list is made of application roles.
 */
public interface IValueObject {

    /** Role names the object had when editing began; may be null when not tracked. */
    List getInitialDefinedRoles();

    /** Names of the application roles now in the object's access-control list. */
    List getAlreadyAssignedRoles();
}
