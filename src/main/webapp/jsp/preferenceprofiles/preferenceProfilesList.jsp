<%-- The preference profiles: title (opens the profile), roles and dates; New, Remove and the delete confirmation. --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="relatedTasksByAction" value="${true}"/>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="nl" value="com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet"/>
<h3><admin:message bundleName="${nl}" messageKey="isc.page.title"/></h3>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.PreferenceProfilesForm"/>
<input type="hidden" name="adminTableStatePrefixpreferenceProfilesTable" value="<c:out value="${portletSession.getAttribute('preferenceProfilesTable')}"/>"/>
<c:choose><c:when test="${confirmationAsked}">
<input type="submit" name="ButtonConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.confirm"/>"/>
<input type="submit" name="ButtonCancelConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancelconfirm"/>"/>
</c:when><c:otherwise>
<input type="submit" name="ppButtonNew" value="<admin:message bundleName="${nl}" messageKey="jsp.button.new"/>"/>
<input type="submit" name="iscAdminPortletsRemoveRow" value="<admin:message bundleName="${nl}" messageKey="jsp.button.remove"/>"/>
</c:otherwise></c:choose>
<table border="1">
<tr><th></th><th><admin:message bundleName="${nl}" messageKey="jsp.label.title"/></th><th><admin:message bundleName="${nl}" messageKey="jsp.label.roles"/></th><th><admin:message bundleName="${nl}" messageKey="jsp.label.datecreated"/></th><th><admin:message bundleName="${nl}" messageKey="jsp.label.dateupdated"/></th></tr>
<c:forEach items="${bean.allPreferenceProfiles}" var="pp">
<tr><td><input type="checkbox" name="ppCheck" value="<c:out value='${pp.uniqueName}'/>"/></td>
<td><button type="submit" name="ppProfileUniqueNameHiddenField" value="<c:out value='${pp.uniqueName}'/>"><c:out value="${pp.title}"/></button></td>
<td><c:forEach items="${pp.applicationRoles}" var="role" varStatus="s"><c:if test="${!s.first}">, </c:if><c:out value="${role}"/></c:forEach></td>
<td><c:out value="${pp.dateCreated}"/></td><td><c:out value="${pp.dateUpdated}"/></td></tr>
</c:forEach>
</table>
</form>
