/*
 * Keeps a breadcrumb trail as a stack of BreadcrumbItem objects behind the IBreadcrumbs interface.
 * Both add methods set a shortened title and then push the item only if no item with an equal
 * title is already on the stack, so the trail never holds two items with the same title.
 * removeBreadcrumb pops the newest entry, clearBreadcrumbs empties the trail, and getBreadcrumbs
 * copies the trail out oldest first.
 */
package com.ibm.isclite.portlet.util.breadcrumbs;

import com.ibm.isclite.portlet.util.PortletUtils;

import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BreadcrumbImpl implements IBreadcrumbs {

    private static final String CLASSNAME = "BreadcrumbImpl";
    private static final Logger logger = Logger.getLogger(BreadcrumbImpl.class.getName());
    /**
     * The bottom of the stack is the first crumb added and the top is the most recent; it holds
     * only BreadcrumbItem objects, which the cast in getBreadcrumbs relies on.
     */
    private Stack breadcrumbs;

    /**
     * Constructor
     */
    public BreadcrumbImpl() {
        breadcrumbs = new Stack();
    }

    /**
     * @see IBreadcrumbs#getBreadcrumbs()
     */
    public BreadcrumbItem[] getBreadcrumbs() {

        BreadcrumbItem[] b = new BreadcrumbItem[breadcrumbs.size()];
        int i = 0;
        // Stack iterates bottom to top, so index 0 gets the oldest crumb: pushing A, then B, then
        // C yields [A, B, C]. An empty trail gives a zero-length array.
        for (Iterator iter = breadcrumbs.iterator(); iter.hasNext();) {
            BreadcrumbItem element = (BreadcrumbItem) iter.next();
            b[i++] = element;
        }
        return b;
    }

    /**
     * @see IBreadcrumbs#addBreadcrumb(BreadcrumbItem)
     */
    public void addBreadcrumb(BreadcrumbItem newBreadCrumb) {

        // Derive the short title from the full title, limited to 33 characters with "..."
        newBreadCrumb.setShortTitle(PortletUtils.shorten(newBreadCrumb.getTitle(), 33, "..."));

        // Only add the breadcrumb if it already isn't into the list. 
        if (!breadcrumbs.contains(newBreadCrumb)) {
            // contains relies on BreadcrumbItem.equals, which compares titles only, so an item
            // with the same title but other params is dropped with a warning, although its short
            // title has already been set.
            breadcrumbs.push(newBreadCrumb);
        }
        else {
            logger.logp(Level.WARNING, CLASSNAME, "addBreadcrumb", "This breadcrumb had already been added");
        }

    }

    /**
     * @see IBreadcrumbs#addBreadcrumb(String, ResourceBundle)
     */
    public void addBreadcrumb(String breadCrumbTitle, ResourceBundle bundle) {

        // The bundle key is resolved to the display text, so duplicates are judged by the
        // localized title and not by the key.
        BreadcrumbItem aux = new BreadcrumbItem();
        // getString throws MissingResourceException for an absent key, before anything is pushed.
        String title = bundle.getString(breadCrumbTitle);
        String shortTitle = PortletUtils.shorten(title, 33, "...");

        aux.setTitle(title);
        aux.setShortTitle(shortTitle);

        // Only add the breadcrumb if it already isn't into the list. 
        if (!breadcrumbs.contains(aux)) {
            breadcrumbs.push(aux);
        }
        else {
            logger.logp(Level.WARNING, CLASSNAME, "addBreadcrumb", "This breadcrumb had already been added");
        }
    }

    /**
     * @see IBreadcrumbs#removeBreadcrumb()
     */
    public void removeBreadcrumb() {

        // The empty() guard avoids the EmptyStackException that pop throws, so an extra remove is
        // only logged.
        if (!breadcrumbs.empty()) {
            breadcrumbs.pop();
        }
        else {
            logger.logp(Level.WARNING, CLASSNAME, "removeBreadcrumb", "Trying to remove a breadcrumb from empty breadcrumb path");
        }

    }

    /**
     * @see IBreadcrumbs#clearBreadcrumbs()
     */
    public void clearBreadcrumbs() {

        breadcrumbs.clear();
    }

}
