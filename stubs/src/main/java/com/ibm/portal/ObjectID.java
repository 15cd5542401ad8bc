/*
 * Stand-in for the portal API: the identifier of a portal resource (a page, a portlet
 * definition). The portal stand-in's ObjectIDs return their unique name from toString().
 */
package com.ibm.portal;

public interface ObjectID {
}
