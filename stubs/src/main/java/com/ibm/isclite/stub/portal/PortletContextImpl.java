/*
 * Stand-in for the portal: the PortletContext of this web module, over its ServletContext. Its
 * request dispatcher includes the JSP into the servlet request and response with the portlet
 * objects set as request attributes (javax.portlet.config/request/response), so the portlet tags
 * work. Without a servlet container (tests) it only records the included path and request.
 */
package com.ibm.isclite.stub.portal;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PortletContextImpl implements PortletContext {

    private final ServletContext servletContext;
    /** Attributes when there is no servlet context. */
    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private volatile String lastIncludedPath;
    private volatile RenderRequest lastIncludedRequest;

    /** servletContext may be null (tests without a servlet container). */
    public PortletContextImpl(ServletContext servletContext) {
        this.servletContext = servletContext;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    /** The request of the last include (its attributes are what the JSP gets). */
    public RenderRequest getLastIncludedRequest() {
        return lastIncludedRequest;
    }

    /** The path of the JSP the last include went to. */
    public String getLastIncludedPath() {
        return lastIncludedPath;
    }

    public String getServerInfo() {
        // A fixed string, where a real portal returns its own product name and version.
        return "Console portal stand-in/1.0";
    }

    public PortletRequestDispatcher getRequestDispatcher(String path) {
        if (path == null || !path.startsWith("/")) {
            return null;
        }
        // The path is normalized as a servlet container would: "a//b" is "a/b".
        return new Dispatcher(path.replaceAll("/{2,}", "/"), false);
    }

    public PortletRequestDispatcher getNamedDispatcher(String name) {
        if (name == null) {
            return null;
        }
        return new Dispatcher(name, true);
    }

    public InputStream getResourceAsStream(String path) {
        return servletContext == null ? null : servletContext.getResourceAsStream(path);
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public String getMimeType(String file) {
        return servletContext == null ? null : servletContext.getMimeType(file);
    }

    public String getRealPath(String path) {
        return servletContext == null ? null : servletContext.getRealPath(path);
    }

    public Set getResourcePaths(String path) {
        return servletContext == null ? null : servletContext.getResourcePaths(path);
    }

    public URL getResource(String path) throws MalformedURLException {
        return servletContext == null ? null : servletContext.getResource(path);
    }

    public Object getAttribute(String name) {
        return servletContext == null ? attributes.get(name) : servletContext.getAttribute(name);
    }

    public Enumeration getAttributeNames() {
        return servletContext == null ? Collections.enumeration(attributes.keySet()) : servletContext.getAttributeNames();
    }

    public String getInitParameter(String name) {
        return servletContext == null ? null : servletContext.getInitParameter(name);
    }

    public Enumeration getInitParameterNames() {
        return servletContext == null ? Collections.enumeration(Collections.<String>emptyList())
                : servletContext.getInitParameterNames();
    }

    public void log(String msg) {
        // Without a servlet context, log messages are dropped.
        if (servletContext != null) {
            servletContext.log(msg);
        }
    }

    public void log(String message, Throwable throwable) {
        if (servletContext != null) {
            servletContext.log(message, throwable);
        }
    }

    public void removeAttribute(String name) {
        if (servletContext == null) {
            attributes.remove(name);
        } else {
            servletContext.removeAttribute(name);
        }
    }

    public void setAttribute(String name, Object object) {
        if (object == null) {
            removeAttribute(name);
        } else if (servletContext == null) {
            attributes.put(name, object);
        } else {
            servletContext.setAttribute(name, object);
        }
    }

    public String getPortletContextName() {
        return servletContext == null ? null : servletContext.getServletContextName();
    }

    /** Includes a JSP (or a named servlet) into the servlet request and response under the portlet ones. */
    private class Dispatcher implements PortletRequestDispatcher {
        private final String path;
        private final boolean named;

        Dispatcher(String path, boolean named) {
            this.path = path;
            this.named = named;
        }

        public void include(RenderRequest request, RenderResponse response) throws PortletException, IOException {
            lastIncludedPath = path;
            lastIncludedRequest = request;
            RequestDispatcher rd = null;
            if (servletContext != null) {
                rd = named ? servletContext.getNamedDispatcher(path) : servletContext.getRequestDispatcher(path);
            }
            // getRequestDispatcher always returns a dispatcher, even for a path the servlet
            // context cannot dispatch to. Such an include then writes nothing and throws nothing,
            // whereas the portlet API has getRequestDispatcher return null when no dispatcher can
            // be made.
            if (rd == null) {
                return;
            }
            // Only this stub's request and response classes work here; any other RenderRequest or
            // RenderResponse fails the cast with a ClassCastException.
            RenderRequestImpl req = (RenderRequestImpl) request;
            RenderResponseImpl resp = (RenderResponseImpl) response;
            HttpServletRequest servletRequest = (HttpServletRequest) req.getRequest();
            HttpServletResponse servletResponse = (HttpServletResponse) resp.getResponse();
            Map<String, Object> saved = new HashMap<String, Object>();
            Map<String, Object> portletAttributes = new HashMap<String, Object>(req.getPortletAttributes());
            portletAttributes.put("javax.portlet.config", req.getPortletConfig());
            portletAttributes.put("javax.portlet.request", request);
            portletAttributes.put("javax.portlet.response", response);
            for (Map.Entry<String, Object> e : portletAttributes.entrySet()) {
                saved.put(e.getKey(), servletRequest.getAttribute(e.getKey()));
                servletRequest.setAttribute(e.getKey(), e.getValue());
            }
            try {
                rd.include(servletRequest, servletResponse);
            } catch (ServletException e) {
                Throwable cause = e.getRootCause() != null ? e.getRootCause() : e;
                throw new PortletException("Cannot include " + path + ": " + cause, cause);
            } finally {
                for (Map.Entry<String, Object> e : saved.entrySet()) {
                    if (e.getValue() == null) {
                        servletRequest.removeAttribute(e.getKey());
                    } else {
                        servletRequest.setAttribute(e.getKey(), e.getValue());
                    }
                }
            }
        }
    }
}
