/*
 * Stand-in for the console runtime: the service that stores the preference profiles.
 */
package com.ibm.isclite.service.datastore.preferenceprofiles;

import com.ibm.isc.datastore.exceptions.PreferenceProfileNotExistException;
import com.ibm.isc.datastore.exceptions.ProfileReferenceAlreadyAssignedException;
import com.ibm.isc.datastore.runtime.PreferenceProfile;
import com.ibm.isc.ha.runtime.RepositoryException;

import java.util.List;

public interface PreferenceProfileService {

    /** Copies of all profiles (PreferenceProfile), in a new list. */
    List getAllPreferenceProfiles();

    /** A copy of the profile. */
    PreferenceProfile getPreferenceProfile(String uniqueName) throws NoSuchPreferenceProfileException;

    void removePreferenceProfile(String uniqueName, String sessionId)
            throws PreferenceProfileNotExistException, RepositoryException;

    /**
     * Creates the profile, or updates the one with its unique name. Fails for another profile of
     * the same title, or when one of its roles belongs to another profile.
     */
    void updatePreferenceProfile(PreferenceProfile profile, String sessionId)
            throws PrefProfileExistException, ProfileReferenceAlreadyAssignedException, RepositoryException;

    /** Unique names (String) of the roles no profile holds, in a new modifiable list. */
    List getAppRolesWithoutPrefProfileRef();
}
