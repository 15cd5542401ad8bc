<%-- Role listing: the application roles with type, users and preference profile; new, open, delete. --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="relatedTasksByAction" value="${true}"/>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mr" value="com.ibm.isclite.portlet.nl.ManageRolesPortlet"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageRolesForm"/>
<c:choose><c:when test="${confirmationAsked}">
<c:forEach items="${portletSession.getAttribute('mcrSelectedItems')}" var="name"><input type="hidden" name="mrCheck" value="<c:out value='${name}'/>"/></c:forEach>
<input type="submit" name="ButtonConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.confirm"/>"/>
<input type="submit" name="ButtonCancelConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancelconfirm"/>"/>
</c:when><c:when test="${bean.adminUser}">
<input type="submit" name="mrButtonNewApplicationRole" value="<admin:message bundleName="${mr}" messageKey="jsp.button.newrole"/>"/>
<input type="submit" name="iscAdminPortletsRemoveRow" value="<admin:message bundleName="${mr}" messageKey="jsp.button.remove"/>"/>
</c:when></c:choose>
<table border="1">
<tr><th></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.name"/></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.type"/></th><th><admin:message bundleName="${mr}" messageKey="jsp.roles.users"/></th><th><admin:message bundleName="${mr}" messageKey="jsp.roles.profile"/></th></tr>
<c:forEach items="${bean.allApplicationRoles}" var="role">
<tr><td><c:if test="${role.type == 'Custom'}"><input type="checkbox" name="mrCheck" value="<c:out value='${role.roleName}'/>"/></c:if></td>
<td><input type="submit" name="mrParamRoleName" value="<c:out value='${role.roleName}'/>"/></td>
<td><admin:message bundleName="${mr}" messageKey="${role.typeKey}"/></td><td><c:out value="${role.users}"/></td><td><c:out value="${role.preferenceProfile}"/></td></tr>
</c:forEach>
</table>
</form>
