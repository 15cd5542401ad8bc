/*
 * Reaches the shared title editor from the Manage Pages page editor and submits a resource bundle
 * key as the page title. A key present in the bundle is copied to the edited page and the editor
 * returns to the page form; a missing key keeps the editor open with an error.
 */
package com.ibm.isclite.portlet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.portlet.AdvancedNameSettings;
import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isclite.portlet.managepages.PageVO;

import org.junit.Test;

/** The shared title editor (resource bundle titles), reached from the page editor of Manage Pages. */
public class TitleTranslationTest extends ConsoleTestSupport {

    private static final String FORM = "com.ibm.isclite.portlet.formName";
    /**
     * Bundle the submitted key is looked up in; it is also posted as the title location.
     */
    private static final String BUNDLE = "com.ibm.isclite.portlet.nl.ManagePagesPortlet";

    /** Opens the Roles page in the page editor, then its title editor, and submits OK with that key. */
    private void submitTitleKey(String key) throws Exception {
        open("ManagePagesPortlet");
        action(FORM, "com.ibm.isclite.ManageConsoleResourcesAllPagesForm", "mcrParamNodeId",
                "com.ibm.isclite.portlet.manageroles.page");
        // Advanced on the page name opens the title editor and puts the title settings in the
        // session attribute editedCommonObject.
        action(FORM, "com.ibm.isclite.ManageConsoleResourcesEditPageForm", "mcrParamPageName", "Roles",
                "mcrPageNameAdvancedButton", "Advanced");
        assertEquals("/jsp/managepages/../titleTranslation.jsp", render());
        assertTrue(sessionAttribute("editedCommonObject") instanceof AdvancedNameSettings);
        // enabled switches the title to bundle mode; key, location and module id are all posted
        // with OK.
        action(FORM, "com.ibm.isclite.CommonFormStringTranslation", "mcrParamUseAdvanced", "enabled",
                "mcrParamNlsKey", key, "mcrParamNlsLocation", BUNDLE, "mcrParamNlsModuleId",
                "com.ibm.isclite.ISCAdminPortlets", "ButtonOK", "OK");
    }

    @Test
    public void aKeyOfTheBundleBecomesTheTitle() throws Exception {
        submitTitleKey("jsp.message.breadcrumbs.mcrpages");
        // An empty messages() result means no message was raised.
        assertEquals("", messages());
        assertEquals("/jsp/managepages/editPage.jsp", render());
        PageVO page = (PageVO) sessionAttribute("mcrPageEditted");
        assertTrue(page.isUseAdvancedNls());
        assertEquals("jsp.message.breadcrumbs.mcrpages", page.getResBundleKey());
        assertEquals(BUNDLE, page.getResBundleLocation());
    }

    @Test
    public void aKeyMissingFromTheBundleIsAnError() throws Exception {
        submitTitleKey("no.such.key");
        // The editor stays open and keeps the bad key in its settings, so it is shown again for
        // correction.
        assertEquals("jsp.message.error.titlenotfound", messages());
        assertEquals("/jsp/managepages/../titleTranslation.jsp", render());
        assertEquals("no.such.key", ((AdvancedNameSettings) sessionAttribute("editedCommonObject")).getResBundleKey());
    }
}
