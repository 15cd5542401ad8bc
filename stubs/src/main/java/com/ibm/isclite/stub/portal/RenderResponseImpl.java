/*
 * Stand-in for the portal: the render response of a window. The portlet writes into the page
 * (the servlet response); content type and resets do not touch the page around the window.
 */
package com.ibm.isclite.stub.portal;

import java.io.IOException;
import java.io.OutputStream;

import javax.portlet.PortletMode;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RenderResponseImpl extends PortletResponseImpl implements RenderResponse {

    private final String contextPath;
    private final PortletMode mode;
    private String contentType;
    private String title;

    RenderResponseImpl(HttpServletRequest request, HttpServletResponse response, PortletWindow window,
            PortletMode mode) {
        super(response, window);
        this.contextPath = request.getContextPath() == null ? "" : request.getContextPath();
        this.mode = mode;
    }

    /** The title the portlet set, or null. */
    public String getTitle() {
        return title;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String type) {
        if (type != null && !type.startsWith("text/html")) {
            throw new IllegalArgumentException("Content type not supported: " + type);
        }
        contentType = type;
    }

    public PortletURL createRenderURL() {
        return new PortletURLImpl(contextPath, window, false, mode);
    }

    public PortletURL createActionURL() {
        return new PortletURLImpl(contextPath, window, true, mode);
    }

    public String getNamespace() {
        return window.getNamespace();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OutputStream getPortletOutputStream() throws IOException {
        // There is no check that a content type was set first; JSR-168 throws
        // IllegalStateException in that case.
        return getResponse().getOutputStream();
    }

    public void setBufferSize(int size) {
    }

    /**
     * Empty here; JSR-168 clears buffered output and throws IllegalStateException once the
     * response is committed.
     */
    public void reset() {
    }

    public void resetBuffer() {
    }
}
