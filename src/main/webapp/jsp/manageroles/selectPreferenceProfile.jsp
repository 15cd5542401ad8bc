<%-- Chooser of the edited role's preference profile. --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="relatedTasksByAction" value="${true}"/>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mr" value="com.ibm.isclite.portlet.nl.ManageRolesPortlet"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageRolesSelectPrefProfile"/>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mr}" messageKey="jsp.roles.profile"/></th></tr>
<c:forEach items="${bean.allPreferenceProfiles}" var="p">
<tr><td><input type="radio" name="mrParamRadioPrefProfiles" value="<c:out value='${p.title}'/>"<c:if test="${p.title == bean.editedApplicationRole.preferenceProfile}"> checked</c:if>/></td><td><c:out value="${p.title}"/></td></tr>
</c:forEach>
</table>
<input type="submit" name="ButtonADD" value="<admin:message bundleName="${common}" messageKey="jsp.button.ok"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/>
</form>
