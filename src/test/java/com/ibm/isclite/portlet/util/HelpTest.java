/*
 * Opens each console portlet in help mode and checks that the help output names the portlet's own
 * help topic page.
 */
package com.ibm.isclite.portlet.util;

import static org.junit.Assert.assertTrue;

import com.ibm.isclite.portlet.ConsoleTestSupport;

import org.junit.Test;

/** Help mode of every portlet names its help topic. */
public class HelpTest extends ConsoleTestSupport {

    @Test
    public void eachPortletShowsItsHelpTopic() throws Exception {
        String[][] topics = { { "ManagePagesPortlet", "mg_pages.html" }, { "ManagePortletsPortlet", "mg_portlets.html" },
                { "ManageRolesPortlet", "mg_roles.html" }, { "ManageViewsPortlet", "mg_views.html" },
                { "PreferenceProfilesPortlet", "mg_prefs.html" }, { "PortletPicker", "picker_props.html" },
                { "SavePageModalDialogPortlet", "page_props.html" } };
        for (String[] t : topics) {
            open(t[0]);
            String help = help();
            // The portlet name goes into the failure message, so a failure shows which portlet and
            // which output failed.
            assertTrue(t[0] + ": " + help, help.contains("Help topic: com.ibm.isc.help/" + t[1]));
        }
    }
}
