/*
 * Declares the trail operations: read it, push an item or a bundle-resolved title, pop the newest,
 * or clear it.
 */
package com.ibm.isclite.portlet.util.breadcrumbs;

import java.util.ResourceBundle;

public interface IBreadcrumbs {

    public BreadcrumbItem[] getBreadcrumbs();

    public void addBreadcrumb(BreadcrumbItem newBreadCrumb);

    public void addBreadcrumb(String breadCrumbTitle, ResourceBundle bundle);

    public void removeBreadcrumb();

    public void clearBreadcrumbs();

}
