/*
 * Describes the paging from which a view takes its row slice, from getStartRow up to getEndRow.
 * PortletUtils.updatePagingSettings sets the total, then the page size, then the current page,
 * from request parameters, in that order.
 */
package com.ibm.isclite.portlet;

/**
 * Paging state of one table: the number of rows, the rows per page and the page shown.
 * Rows are counted from 0; the start row is inclusive and the end row exclusive.
 */
public interface IPaging {

    /** Total number of rows of the table. */
    int getTotalRows();

    void setTotalRows(int totalRows);

    /** Rows shown per page. */
    int getPageSize();

    void setPageSize(int pageSize);

    /** The page shown, counted from 1. */
    int getCurrentPage();

    void setCurrentPage(int currentPage);

    /** Number of pages, at least 1. */
    int getPageCount();

    /** First row of the current page (inclusive). */
    int getStartRow();

    /** Row after the last row of the current page (exclusive), never above the total. */
    int getEndRow();
}
