/*
 * Immutable, serializable holder of one related page: the constructor sets its unique name, URL
 * and title once and the getters return them unchanged, with no checks, so null or empty values
 * pass straight through.
 */
package com.ibm.isclite.portlet.util.relatedtasks;

import java.io.Serializable;

/**
 * A related page offered beside a portlet: the page's unique name (sent back as request
 * parameter "iscRelatedTasks" to open it), its URL and its title in the user's locale.
 */
public class RelatedTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String url;
    private final String title;

    public RelatedTask(String id, String url, String title) {
        this.id = id;
        this.url = url;
        this.title = title;
    }

    /** Unique name of the related page. */
    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
