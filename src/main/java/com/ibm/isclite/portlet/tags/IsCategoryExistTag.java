/*
 * JSP conditional tag that renders its body only when the category service returns a non-null
 * entry for categoryName. The service is fetched from ServiceManager by its class name on each
 * start tag. Any failure in the lookup or the query is logged and treated as a missing category,
 * so the body is skipped rather than the page failing.
 */
package com.ibm.isclite.portlet.tags;

import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.datastore.categories.CategoryService;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class IsCategoryExistTag extends TagSupport {
	private static String CLASSNAME = IsCategoryExistTag.class.getName();
	private static Logger logger = Logger.getLogger(IsCategoryExistTag.CLASSNAME);
	private String categoryName;

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}


	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		logger.entering(CLASSNAME, "doStartTag()");
		boolean isMember = false;
		try {
			CategoryService categoryService = (CategoryService) ServiceManager.getService("com.ibm.isclite.service.datastore.categories.CategoryService");
			// Only null versus non-null matters here; the returned object is never inspected.
			Object categoryBean = categoryService.getCategory(getCategoryName());
			if (null != categoryBean)
				isMember = true;
		} catch (CoreException e) {
			// Both catch blocks leave isMember false, so an error hides the body.
			logger.logp(Level.WARNING, CLASSNAME, "doStartTag()",
					"Exception retrieving Security Service.. " + e.getMessage());
		} catch (Exception e) {
			logger.logp(Level.WARNING, CLASSNAME, "doStartTag()",
					"Exception: " + e.getMessage());
		}
		logger.exiting(CLASSNAME, "doStartTag()");
		if (isMember == true)
			return EVAL_BODY_INCLUDE;
		return SKIP_BODY;
	}
}
