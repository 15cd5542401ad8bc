/*
 * Stand-in for the console runtime: the preference profile service, keeping the profiles in
 * memory. The profile of a role is the profile whose application roles list it.
 */
package com.ibm.isclite.service.datastore.preferenceprofiles;

import com.ibm.isc.datastore.exceptions.PreferenceProfileNotExistException;
import com.ibm.isc.datastore.exceptions.ProfileReferenceAlreadyAssignedException;
import com.ibm.isc.datastore.runtime.PreferenceProfile;
import com.ibm.isc.ha.runtime.RepositoryException;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.security.SecurityService;
import com.ibm.isclite.service.security.SecurityServiceImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PreferenceProfileServiceImpl implements PreferenceProfileService {

    /** Profiles by unique name. */
    private final Map<String, PreferenceProfile> profiles = new LinkedHashMap<String, PreferenceProfile>();

    public PreferenceProfileServiceImpl() {
        seed("AdministratorsProfile", "Administrators", true, new String[] { "iscadmins", "administrator" });
        seed("MonitorsProfile", "Monitors", false, new String[] { "monitor" });
    }

    private void seed(String uniqueName, String title, boolean favorites, String[] roles) {
        PreferenceProfile p = new PreferenceProfile();
        p.setUniqueName(uniqueName);
        p.setTitle(title);
        p.getConsoleViews().add(new ConsoleView(ConsoleViewType.ALL_TASKS, true));
        p.getConsoleViews().add(new ConsoleView(ConsoleViewType.FAVORITES, favorites));
        p.getApplicationRoles().addAll(Arrays.asList(roles));
        p.setDateCreated(now());
        p.setDateUpdated(p.getDateCreated());
        profiles.put(uniqueName, p);
    }

    public List getAllPreferenceProfiles() {
        List all = new ArrayList();
        for (PreferenceProfile p : profiles.values()) {
            all.add(p.copy());
        }
        return all;
    }

    public PreferenceProfile getPreferenceProfile(String uniqueName) throws NoSuchPreferenceProfileException {
        PreferenceProfile p = profiles.get(uniqueName);
        if (p == null) {
            throw new NoSuchPreferenceProfileException("No preference profile " + uniqueName);
        }
        return p.copy();
    }

    public void removePreferenceProfile(String uniqueName, String sessionId)
            throws PreferenceProfileNotExistException, RepositoryException {
        if (profiles.remove(uniqueName) == null) {
            throw new PreferenceProfileNotExistException("No preference profile " + uniqueName);
        }
    }

    public void updatePreferenceProfile(PreferenceProfile profile, String sessionId)
            throws PrefProfileExistException, ProfileReferenceAlreadyAssignedException, RepositoryException {
        String title = profile.getTitle() == null ? "" : profile.getTitle().trim();
        for (PreferenceProfile other : profiles.values()) {
            if (other.getUniqueName().equals(profile.getUniqueName())) {
                continue;
            }
            if (other.getTitle().equals(title)) {
                throw new PrefProfileExistException("A preference profile named " + title + " exists");
            }
            for (Iterator i = profile.getApplicationRoles().iterator(); i.hasNext();) {
                String role = (String) i.next();
                if (other.getApplicationRoles().contains(role)) {
                    throw new ProfileReferenceAlreadyAssignedException("Role " + role + " belongs to profile "
                            + other.getUniqueName());
                }
            }
        }
        PreferenceProfile stored = profile.copy();
        stored.setTitle(title);
        PreferenceProfile old = profiles.get(profile.getUniqueName());
        if (stored.getDateCreated() == null) {
            stored.setDateCreated(old != null ? old.getDateCreated() : now());
        }
        stored.setDateUpdated(now());
        profiles.put(stored.getUniqueName(), stored);
    }

    public List getAppRolesWithoutPrefProfileRef() {
        List free = new ArrayList();
        for (Iterator i = security().getRoleNames().iterator(); i.hasNext();) {
            String role = (String) i.next();
            if (getProfileOfRole(role) == null) {
                free.add(role);
            }
        }
        return free;
    }

    /** Unique name of the profile holding the role, or null. */
    public String getProfileOfRole(String role) {
        for (PreferenceProfile p : profiles.values()) {
            if (p.getApplicationRoles().contains(role)) {
                return p.getUniqueName();
            }
        }
        return null;
    }

    /**
     * Moves the role to the profile named by unique name or title; a blank or unknown profile
     * leaves the role without one.
     */
    public void assignRole(String role, String profile) {
        removeRole(role);
        if (profile == null || profile.trim().length() == 0) {
            return;
        }
        PreferenceProfile target = profiles.get(profile);
        if (target == null) {
            for (PreferenceProfile p : profiles.values()) {
                if (p.getTitle().equals(profile)) {
                    target = p;
                }
            }
        }
        if (target != null) {
            target.getApplicationRoles().add(role);
        }
    }

    /** Takes the role out of every profile. */
    public void removeRole(String role) {
        for (PreferenceProfile p : profiles.values()) {
            p.getApplicationRoles().remove(role);
        }
    }

    /** Clears the default view of the profiles that named the removed view. */
    public void viewRemoved(String viewId) {
        for (PreferenceProfile p : profiles.values()) {
            if (p.getDefaultViewId().equals(viewId)) {
                p.setDefaultViewId("");
            }
        }
    }

    private static SecurityServiceImpl security() {
        try {
            return (SecurityServiceImpl) ServiceManager.getService(SecurityService.class.getName());
        } catch (CoreException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
    }
}
