/*
 * Base class for console portlet tests. Before each test it resets the ServiceManager store and
 * starts a new user session. A test then opens one portlet by name and drives its single window
 * WINDOW through form actions and renders. Every step builds a fresh POST request bound to the
 * shared session before handing it to the PortalDriver, so session state carries from step to step
 * while requests do not.
 */
package com.ibm.isclite.portlet;

import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.stub.portal.ConsoleServlet;
import com.ibm.isclite.stub.portal.PortalDriver;
import com.ibm.isclite.stub.portal.PortletSessionImpl;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.portlet.PortletMode;

import org.junit.Before;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Drives a portlet of portlet.xml through the portal stand-in, as the console does: one user
 * session, the store started again from its seed for every test.
 */
public abstract class ConsoleTestSupport {

    protected static final String WINDOW = "window";

    /**
     * Protected so a test can swap in a new session; every later request binds whichever session
     * is held here at that moment.
     */
    protected MockHttpSession session;
    /**
     * Null until open is called; action, render, help and the attribute readers all need it set.
     */
    protected PortalDriver portlet;
    private ConsoleServlet console;

    @Before
    public void startConsole() {
        ServiceManager.reset();
        session = new MockHttpSession();
    }

    /** Creates and inits the portlet of that name. */
    protected PortalDriver open(String portletName) throws Exception {
        portlet = new PortalDriver(portletName);
        // Hands the new driver a request on the test session before it is returned to the test.
        use();
        return portlet;
    }

    private MockHttpServletResponse use() {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
        request.setSession(session);
        MockHttpServletResponse response = new MockHttpServletResponse();
        portlet.use(request, response);
        return response;
    }

    /** Submits a form: name/value pairs, a name given twice sends both values. */
    protected String action(String... nameValues) throws Exception {
        Map<String, String[]> params = new LinkedHashMap<String, String[]>();
        // Expects an even number of arguments: ("a","1","a","2","b","3") gives a=[1,2], b=[3],
        // with names kept in first-seen order by the LinkedHashMap.
        for (int i = 0; i < nameValues.length; i += 2) {
            String[] old = params.get(nameValues[i]);
            // A repeated name copies its array one slot longer so the new value goes last; an odd
            // argument count fails on reading nameValues[i + 1].
            String[] values = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
            values[values.length - 1] = nameValues[i + 1];
            params.put(nameValues[i], values);
        }
        use();
        return portlet.action(WINDOW, params);
    }

    /** Submits a form of the portlet's views: its form name, then name/value pairs. */
    protected void submit(String form, String... nameValues) throws Exception {
        String[] all = new String[nameValues.length + 2];
        // Puts the form-name pair ahead of the caller's pairs, so submit(F, "x", "1") sends
        // formName=F, then x=1.
        all[0] = "com.ibm.isclite.portlet.formName";
        all[1] = form;
        System.arraycopy(nameValues, 0, all, 2, nameValues.length);
        action(all);
    }

    /** Renders the window and returns the JSP it included. */
    protected String render() throws Exception {
        use();
        portlet.render(WINDOW);
        return portlet.getLastIncludedPath();
    }

    /** Renders the window in help mode and returns what the portlet wrote. */
    protected String help() throws Exception {
        // Keeps the response given to the driver, because the help text is read back from it after
        // rendering.
        MockHttpServletResponse response = use();
        portlet.render(WINDOW, PortletMode.HELP, new LinkedHashMap<String, String[]>());
        return response.getContentAsString();
    }

    /** Requests the console as the browser does, with these name/value pairs (Portal.PAGE, ...). */
    protected MockHttpServletResponse console(String... nameValues) throws Exception {
        // Created and initialised once per test instance, on first use, with the web application
        // files under src/main/webapp.
        if (console == null) {
            console = new ConsoleServlet();
            console.init(new MockServletConfig(new MockServletContext("src/main/webapp", new FileSystemResourceLoader())));
        }
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/");
        request.setSession(session);
        for (int i = 0; i < nameValues.length; i += 2) {
            // addParameter appends, so a name given twice sends both values here as well.
            request.addParameter(nameValues[i], nameValues[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        console.service(request, response);
        return response;
    }

    /** A portlet-session attribute of a window the console shows. */
    protected Object windowAttribute(String windowId, String name) {
        // Reads the servlet session directly under the window's portlet-scope prefix, so any
        // window can be checked, not only WINDOW.
        return session.getAttribute(PortletSessionImpl.scopePrefix(windowId) + name);
    }

    protected Object sessionAttribute(String name) {
        return portlet.getPortletSessionAttribute(WINDOW, name);
    }

    /** The bean the portlet keeps for its view. */
    protected Object bean() {
        return sessionAttribute("portletMasterBean");
    }

    /** Keys of the status messages queued for the next view. */
    protected String messages() {
        StringBuilder keys = new StringBuilder();
        // Null when nothing is queued, which gives an empty string; otherwise the keys are joined
        // by single spaces, so queued keys a and b give "a b".
        List queued = (List) sessionAttribute("statusMessages");
        if (queued != null) {
            for (Object m : queued) {
                keys.append(((StatusMessage) m).getKey()).append(' ');
            }
        }
        return keys.toString().trim();
    }
}
