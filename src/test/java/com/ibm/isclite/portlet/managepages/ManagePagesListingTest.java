package com.ibm.isclite.portlet.managepages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.isc.datastore.runtime.NavigationNode;
import com.ibm.isclite.portlet.ConsoleTestSupport;
import com.ibm.isclite.runtime.Constants;

import java.util.Iterator;

import org.junit.Test;

public class ManagePagesListingTest extends ConsoleTestSupport {

    @Test
    public void listingShowsTheNavigationTree() throws Exception {
        open("ManagePagesPortlet");
        assertEquals("/jsp/managepages/allPages.jsp", render());
        NavigationNode root = (NavigationNode) ((ManagePagesBean) bean()).getPagesTreeRoot();
        assertEquals(Constants.RootNode, root.getNodeID());
        StringBuilder ids = new StringBuilder();
        for (Iterator i = root.getChildren().iterator(); i.hasNext();) {
            ids.append(((NavigationNode) i.next()).getNodeID()).append(' ');
        }
        assertTrue(ids.toString(), ids.toString().contains("com.ibm.isc.common.admin.settings"));
        assertEquals(4, ((ManagePagesBean) bean()).getRelatedTasks().length);
    }
}
