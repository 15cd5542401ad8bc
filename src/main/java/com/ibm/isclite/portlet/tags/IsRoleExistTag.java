/*
 * JSP conditional tag that renders its body only when the current user holds roleName. The name
 * "all authenticated portal users" is accepted without any lookup. For any other name, the session
 * ID is passed to the security service from ServiceManager, and the returned list of application
 * roles is searched. Lookup failures are logged and count as not a member, so the body is skipped.
 */
package com.ibm.isclite.portlet.tags;

import com.ibm.isc.datastore.DatastoreException;
import com.ibm.isclite.runtime.CoreException;
import com.ibm.isclite.service.ServiceManager;
import com.ibm.isclite.service.security.SecurityService;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class IsRoleExistTag extends TagSupport {
	private static String CLASSNAME = IsRoleExistTag.class.getName();
	private static Logger logger = Logger.getLogger(IsRoleExistTag.CLASSNAME);
	private String roleName;

	public String getRoleName() {
		return this.roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public int doStartTag() throws JspException {
		logger.entering(CLASSNAME, "doStartTag()");
		boolean isMember = false;
		// The match is exact and case-sensitive. A null roleName fails it and goes on to the role
		// lookup.
		if ("all authenticated portal users".equals(getRoleName())) {
			isMember = true;
		} else {
			HttpServletRequest request = (HttpServletRequest) this.pageContext.getRequest();
			String sessionID = null;
			try {
				// getSession() creates a new session when the request has none, so this tag can
				// start one.
				sessionID = request.getSession().getId();
				SecurityService securityService = (SecurityService) ServiceManager.getService("com.ibm.isclite.service.security.SecurityService");
				Vector userRoles = securityService.getApplicationRoles(sessionID);
				// A null role vector leaves isMember false. Otherwise the result is
				// Vector.contains, which uses equals against each role name.
				if (userRoles != null)
					isMember = userRoles.contains(getRoleName());	
			} catch (CoreException e) {
				logger.logp(Level.WARNING, CLASSNAME, "doStartTag()",
						"Exception retrieving Security Service.. " + e.getMessage());
			} catch (DatastoreException e) {
				logger.logp(Level.WARNING, CLASSNAME, "doStartTag()",
						"Exception: " + e.getMessage());
			} catch (Exception e) {
				logger.logp(Level.WARNING, CLASSNAME, "doStartTag()",
						"Exception: " + e.getMessage());
			}
		}
		logger.exiting(CLASSNAME, "doStartTag()");
		if (isMember == true)
			return EVAL_BODY_INCLUDE;
		return SKIP_BODY;
	}
}
