/*
 * Checks the breadcrumb trail: adding a title already in the trail adds no new crumb, long titles
 * are shortened, and removeBreadcrumb takes the last crumb off.
 */
package com.ibm.isclite.portlet.util.breadcrumbs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BreadcrumbImplTest {

    private static BreadcrumbItem item(String title) {
        BreadcrumbItem item = new BreadcrumbItem();
        item.setTitle(title);
        return item;
    }

    @Test
    public void trailPushesDropsDuplicatesPopsAndShortens() {
        BreadcrumbImpl trail = new BreadcrumbImpl();
        trail.addBreadcrumb(item("Pages"));
        trail.addBreadcrumb(item("Page properties of a page with a rather long title"));
        // Pages is already in the trail, so the result below is still two crumbs: Pages, then the
        // long title.
        trail.addBreadcrumb(item("Pages"));

        BreadcrumbItem[] crumbs = trail.getBreadcrumbs();
        assertEquals(2, crumbs.length);
        assertEquals("Pages", crumbs[0].getShortTitle());
        // The first 30 characters, "Page properties of a page with", followed by "...".
        assertEquals("Page properties of a page with...", crumbs[1].getShortTitle());

        // Removes the last crumb, leaving only Pages.
        trail.removeBreadcrumb();
        assertEquals(1, trail.getBreadcrumbs().length);
        assertEquals("Pages", trail.getBreadcrumbs()[0].getTitle());
    }
}
