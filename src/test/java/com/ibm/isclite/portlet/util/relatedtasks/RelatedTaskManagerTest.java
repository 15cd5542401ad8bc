/*
 * Checks related tasks end to end: their order and titles for Manage Pages, the empty result for a
 * page with none, and a chosen task opening as a dynamic page that holds the right portlet.
 */
package com.ibm.isclite.portlet.util.relatedtasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isclite.portlet.MasterBeanImpl;
import com.ibm.isclite.runtime.Constants;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.topology.TopologyServiceImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.Locale;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

import org.junit.Test;

public class RelatedTaskManagerTest extends ConsoleTestSupport {

    @Test
    public void relatedTasksComeInOrderWithTitlesFromTheTree() throws Exception {
        open("ManagePagesPortlet");
        render();
        // The order is the finder's list for the Manage Pages page; the titles come from the
        // navigation tree.
        RelatedTask[] tasks = ((MasterBeanImpl) bean()).getRelatedTasks();
        assertEquals("com.ibm.isclite.portlet.manageroles.page", tasks[0].getId());
        assertEquals("Roles", tasks[0].getTitle());
        assertEquals("Preference Profiles", tasks[1].getTitle());
        assertEquals("Views", tasks[2].getTitle());
        assertEquals("Portlets", tasks[3].getTitle());
    }

    @Test
    public void unknownPageHasNoRelatedTasks() throws Exception {
        open("ManagePagesPortlet");
        final PortletSession portletSession = portlet.getPortletSession(WINDOW);
        // The proxy request answers getLocale with English and every other call with the portlet
        // session; it needs no portlet container.
        PortletRequest request = (PortletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { PortletRequest.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("getLocale") ? Locale.ENGLISH : portletSession;
                    }
                });
        // A page the finder does not know gives an empty array here, not the finder's null.
        assertEquals(0, RelatedTaskManager.getInstance().getRelatedTasks("com.ibm.isclite.admin.PortletPicker.navigationElement.pagelayoutA",
                request).length);
    }

    @Test
    public void aChosenRelatedTaskOpensAsADynamicPage() throws Exception {
        open("PreferenceProfilesPortlet");
        // Choosing a related task returns a redirect instead of rendering a view.
        String redirect = action("iscRelatedTasks", "com.ibm.isclite.portlet.manageroles.page");
        // %23 is an encoded "#": the opened page id is the target page id, a "#", then a suffix.
        assertTrue(redirect, redirect.startsWith("/?page=com.ibm.isclite.portlet.manageroles.page%23"));
        // Decoding gives the real page id with its "#".
        String pageId = URLDecoder.decode(redirect.substring("/?page=".length()), "UTF-8");
        TopologyServiceImpl topology = (TopologyServiceImpl) ServiceManager.getService(Constants.TOPOLOGY_SERVICE);
        // The dynamic page is registered under this session's id, and its first window shows
        // ManageRolesPortlet.
        assertEquals("ManageRolesPortlet", topology.getWindowsOfNode(pageId, session.getId()).get(0).getPortletName());
    }
}
