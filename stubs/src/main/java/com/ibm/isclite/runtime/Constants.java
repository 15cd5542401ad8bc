/*
 * Stand-in for the console runtime: names shared by the console and its portlets. Each service
 * name is the fully qualified name of the service interface.
 */
package com.ibm.isclite.runtime;

public class Constants {

    public static final String NAVIGATION_SERVICE = "com.ibm.isclite.service.datastore.navigation.NavigationService";
    public static final String FAVORITE_SERVICE = "com.ibm.isclite.service.datastore.favorite.FavoriteService";
    public static final String TOPOLOGY_SERVICE = "com.ibm.isclite.service.datastore.topology.TopologyService";
    public static final String PREFERENCE_PROFILE_SERVICE = "com.ibm.isclite.service.datastore.preferenceprofiles.PreferenceProfileService";

    /** HTTP session attribute holding the user's NavigationTree. */
    public static final String NAVIGATION_TREE = "com.ibm.isclite.navigationTree";

    /** Node id of the navigation root. */
    public static final String RootNode = "com.ibm.isclite.rootNode";
}
