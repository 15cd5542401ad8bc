/*
 * Keeps the paging consistent after every change. Changing the row count or the page size
 * re-clamps the current page, so getStartRow and getEndRow always describe a slice within the
 * table.
 */
package com.ibm.isclite.portlet;

import java.io.Serializable;

/**
 * Plain paging state. Starts on page 1 of an empty table, 20 rows a page. Setting the total
 * or the page size keeps the current page within the pages there are.
 */
public class PagingImpl implements IPaging, Serializable {

    private static final long serialVersionUID = 1L;

    /** Rows per page until a page size is chosen. */
    public static final int DEFAULT_PAGE_SIZE = 20;

    private int totalRows = 0;
    private int pageSize = DEFAULT_PAGE_SIZE;
    private int currentPage = 1;

    public PagingImpl() {
    }

    public int getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(int totalRows) {
        // A negative total is stored as 0.
        this.totalRows = Math.max(0, totalRows);
        // Re-clamps the page. With 45 rows, 20 a page and page 3, dropping the total to 10 leaves
        // one page, so the page becomes 1.
        setCurrentPage(currentPage);
    }

    public int getPageSize() {
        return pageSize;
    }

    /** A size below 1 is ignored. */
    public void setPageSize(int pageSize) {
        if (pageSize > 0) {
            this.pageSize = pageSize;
            setCurrentPage(currentPage);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Clamped to 1..getPageCount(). */
    public void setCurrentPage(int currentPage) {
        // Lower bound first, then the upper one: page 0 becomes 1, and page 9 of 3 pages becomes
        // 3. An empty table has one page, so its page is always 1.
        this.currentPage = Math.min(Math.max(1, currentPage), getPageCount());
    }

    public int getPageCount() {
        if (totalRows == 0) {
            return 1;
        }
        // Ceiling division: 45 rows at 20 a page gives (45 + 19) / 20 = 3 pages.
        return (totalRows + pageSize - 1) / pageSize;
    }

    public int getStartRow() {
        // Page 3 of 45 rows at 20 a page starts at row 40; the min keeps the start from passing
        // the total.
        return Math.min((currentPage - 1) * pageSize, totalRows);
    }

    public int getEndRow() {
        // The same page ends at min(40 + 20, 45) = 45, so the last page may be short.
        return Math.min(getStartRow() + pageSize, totalRows);
    }

    public String toString() {
        return "PagingImpl[page " + currentPage + "/" + getPageCount() + ", size " + pageSize
                + ", rows " + totalRows + "]";
    }
}
