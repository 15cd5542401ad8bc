/*
 * Common state for portlet beans: subclasses such as ManagePagesBean and PreferenceProfilesBean
 * inherit the paging, breadcrumbs and related tasks, and these related-task accessors satisfy
 * IRelatedTask for them. PortletUtils.loadViewPrerequisites copies the session bean onto the
 * request, and the two-argument updatePagingSettings resizes only this paging.
 */
package com.ibm.isclite.portlet;

import com.ibm.isclite.portlet.util.breadcrumbs.BreadcrumbItem;
import com.ibm.isclite.portlet.util.relatedtasks.RelatedTask;

/**
 * Base of the portlet beans kept in portlet session attribute "portletMasterBean": the paging
 * of the table the view pages through, the breadcrumb trail and the related tasks.
 */
public class MasterBeanImpl {

    /** Never null: the two-argument PortletUtils.updatePagingSettings sizes it. */
    private IPaging paging = new PagingImpl();

    /**
     * Null until set, because there is no default trail.
     */
    private BreadcrumbItem[] breadcrumbs;

    private RelatedTask[] relatedTasks;

    public MasterBeanImpl() {
    }

    /** The paging of the table the current view shows. */
    public IPaging getPaging() {
        return paging;
    }

    public void setPaging(IPaging paging) {
        // Accepts null; the two-argument PortletUtils.updatePagingSettings replaces a null paging
        // with a new PagingImpl before using it.
        this.paging = paging;
    }

    public BreadcrumbItem[] getBreadcrumbs() {
        return breadcrumbs;
    }

    public void setBreadcrumbs(BreadcrumbItem[] breadcrumbs) {
        this.breadcrumbs = breadcrumbs;
    }

    public RelatedTask[] getRelatedTasks() {
        return relatedTasks;
    }

    public void setRelatedTasks(RelatedTask[] relatedTasks) {
        this.relatedTasks = relatedTasks;
    }
}
