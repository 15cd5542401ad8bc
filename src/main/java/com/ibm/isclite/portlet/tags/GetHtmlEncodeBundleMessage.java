/*
 * JSP tag that looks up a message by key in a resource bundle chosen by the request's locale,
 * passes it through Util.htmlEncode and writes the result to the page output in place of the tag.
 * The container must set bundleName and messageKey through their setters before doStartTag runs.
 */
package com.ibm.isclite.portlet.tags;

import com.ibm.isclite.common.util.Util;

import java.io.IOException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class GetHtmlEncodeBundleMessage extends TagSupport {
	private static String CLASSNAME = "EscapeCaractersTag";
	private static Logger logger = Logger
			.getLogger(GetHtmlEncodeBundleMessage.CLASSNAME);
	private String bundleName = null;
	private String messageKey = null;

	public String getBundleName() {
		return this.bundleName;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	/**
	 * The rest of the page is always processed after this tag.
	 */
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		String methodName = "doStartTag";
		HttpServletRequest request = (HttpServletRequest) this.pageContext
				.getRequest();
		// The bundle is chosen by the client's preferred locale from the request. A missing bundle
		// or key throws MissingResourceException, which is not caught here and leaves doStartTag.
		ResourceBundle result = ResourceBundle.getBundle(this.bundleName,
				request.getLocale());
		String encodeResult = Util.htmlEncode(result.getString(this.messageKey));
		try {
			this.pageContext.getOut().write(encodeResult);
		} catch (IOException e) {
			// A failed write is only logged, so the page goes on without the message.
			logger.logp(Level.WARNING, CLASSNAME, methodName,
					"Cannot get the required message.");
		}
		// Any body of this tag is never rendered.
		return SKIP_BODY;
	}

	public String getMessageKey() {
		return this.messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}
}
