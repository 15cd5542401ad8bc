/*
 * Stand-in for the console runtime: the service that stores the views (categories) of the
 * console.
 */
package com.ibm.isclite.service.datastore.categories;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isc.datastore.runtime.Category;
import com.ibm.isc.ha.runtime.RepositoryException;

import java.util.Locale;
import java.util.Set;

public interface CategoryService {

    /** The view, or null when there is none of that name. */
    Category getCategory(String uniqueName);

    Category[] getCategories();

    /** The views (Category) whose access control list names the role. */
    Set getCategoriesForAppRole(String roleName);

    /** Forgets the views cached for the user of the session. */
    void cleanCachedUserCategories(String sessionId);

    /** Caches the view for the user of the session. */
    void cacheCategory(Category category, String sessionId);

    /** Deletes the views; null deletes nothing. */
    void removeViews(String[] uniqueNames, String sessionId) throws RepositoryException;

    /** Stores an existing view, its member pages included. */
    void updateView(Category view, String sessionId, Locale locale) throws RepositoryException;

    /** Stores a new view, its member pages included. */
    void addView(Category view, String sessionId) throws RepositoryException;

    /** The view as its original definition (in module componentRef) has it. */
    Category restoreCategory(String uniqueName, String componentRef, String sessionId) throws DatastoreException;
}
