/*
 * Stand-in for the portal: the URL generator service. A page URL is the console URL that opens
 * the page: <context path>/?page=<page id>.
 */
package com.ibm.isclite.stub.portal;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;

import com.ibm.portal.ObjectID;
import com.ibm.portal.portlet.service.PageURLGenerator;
import com.ibm.portal.portlet.service.URLGeneratorFactoryService;
import com.ibm.portal.state.EngineURL;
import com.ibm.portal.state.exceptions.StateException;

public class PageURLs implements URLGeneratorFactoryService {

    public PageURLGenerator getURLGenerator(ActionRequest request, ActionResponse response) {
        final String contextPath = request == null || request.getContextPath() == null ? "" : request.getContextPath();
        return new PageURLGenerator() {
            public EngineURL createPageURL(ObjectID pageId) throws StateException {
                if (pageId == null) {
                    throw new StateException("No page to build a URL for");
                }
                final String url = contextPath + "/?" + Portal.PAGE + "=" + encode(pageId.toString());
                return new EngineURL() {
                    public String toString() {
                        return url;
                    }
                };
            }
        };
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
