<%-- Shown instead of the role pages while the console's security is switched off. --%>
<%@ include file="/jsp/common/header.jspf" %>
<p><admin:message bundleName="com.ibm.isclite.portlet.nl.ManageRolesPortlet" messageKey="jsp.message.security.disabled"/></p>
