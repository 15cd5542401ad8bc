<%-- The role chooser: the application roles that can still be added to the edited item. --%>
<%@ include file="/jsp/common/header.jspf" %>
<h3><admin:message bundleName="${common}" messageKey="jsp.roles.available"/> <c:out value="${bean.editingItemTypeName}"/></h3>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.CommonFormChooseRoles"/>
<input type="hidden" name="adminTableStatePrefixcommonFormChooseRolesACLTable" value="<c:out value="${portletSession.getAttribute('commonFormChooseRolesACLTable')}"/>"/>
<table border="1">
<tr><th></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.name"/></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.type"/></th></tr>
<c:forEach items="${bean.availableApplicationRoles}" var="role">
<tr><td><input type="checkbox" name="rolesSelectedList" value="<c:out value='${role.roleName}'/>"/></td><td><c:out value="${role.roleName}"/></td><td><c:out value="${role.type}"/></td></tr>
</c:forEach>
</table>
<input type="submit" name="ButtonADD" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/>
</form>
