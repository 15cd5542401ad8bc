<%-- A new or opened role: name, preference profile, views and pages with their role types. A role
     the portlet opens with editing disabled (bean.roleInEditMode) can only be looked at. --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="relatedTasksByAction" value="${true}"/>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mr" value="com.ibm.isclite.portlet.nl.ManageRolesPortlet"/>
<c:set var="vo" value="${bean.editedApplicationRole}"/>
<c:set var="locked" value="${bean.roleInEditMode}"/>
<c:set var="locale" value="${renderRequest.locale}"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageRolesNewOrEditForm"/>
<input type="hidden" name="mcrPrefixCollapsableSectionmrViewMembershipSection" value="true"/>
<input type="hidden" name="mcrPrefixCollapsableSectionmrPageMembershipSection" value="true"/>
<p><admin:message bundleName="${common}" messageKey="jsp.roles.name"/>: <input type="text" name="mrParamRoleName" value="<c:out value='${vo.roleName}'/>"<c:if test="${locked}"> readonly</c:if>/>
<admin:message bundleName="${common}" messageKey="jsp.roles.type"/>: <admin:message bundleName="${mr}" messageKey="${vo.typeKey}"/>
<admin:message bundleName="${mr}" messageKey="jsp.roles.users"/>: <c:out value="${vo.users}"/>
<admin:message bundleName="${mr}" messageKey="jsp.roles.created"/>: <c:out value="${vo.dateCreated}"/>
<admin:message bundleName="${mr}" messageKey="jsp.roles.updated"/>: <c:out value="${vo.dateUpdated}"/></p>
<p><admin:message bundleName="${mr}" messageKey="jsp.roles.profile"/>: <c:out value="${vo.preferenceProfile}"/>
<c:if test="${!locked}"><input type="submit" name="mrOpenPreferenceProfilesList" value="<admin:message bundleName="${mr}" messageKey="jsp.button.chooseprofile"/>"/>
<input type="submit" name="mrButtonClearPrefProfile" value="<admin:message bundleName="${mr}" messageKey="jsp.button.clearprofile"/>"/></c:if></p>
<h3><admin:message bundleName="${mr}" messageKey="jsp.roles.views"/></h3>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mr}" messageKey="jsp.roles.view"/></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.type"/></th><th><admin:message bundleName="${mr}" messageKey="jsp.roles.allpages"/></th></tr>
<c:forEach items="${vo.viewsForAppRole}" var="cvas">
<tr><td><input type="checkbox" name="mrParamViewMembershipCheckbox" value="<c:out value='${cvas.consoleView.getTitle(locale)}'/>"<c:if test="${locked}"> disabled</c:if>/>
<input type="radio" name="idOfTheViewSelectedForGrantAccess" value="<c:out value='${cvas.consoleView.uniqueName}'/>"<c:if test="${locked}"> disabled</c:if>/></td>
<td><c:out value="${cvas.consoleView.getTitle(locale)}"/></td>
<td><select name="<c:out value='${cvas.consoleView.uniqueName}'/>ViewRoleType"<c:if test="${locked}"> disabled</c:if>><c:forEach items="${bean.allRoleTypes}" var="t"><option<c:if test="${t.name == cvas.roleType}"> selected</c:if>><c:out value="${t.name}"/></option></c:forEach></select></td>
<td><c:if test="${cvas.grantedAllResources}"><admin:message bundleName="${mr}" messageKey="jsp.roles.allpages.granted"/></c:if></td></tr>
</c:forEach>
</table>
<c:if test="${!locked}"><input type="submit" name="mrButtonAddView" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="mrParamRemoveView" value="<admin:message bundleName="${mr}" messageKey="jsp.button.remove"/>"/>
<input type="submit" name="mrButtonGrandAccessAllPages" value="<admin:message bundleName="${mr}" messageKey="jsp.button.grantallpages"/>"/></c:if>
<h3><admin:message bundleName="${mr}" messageKey="jsp.roles.pages"/></h3>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mr}" messageKey="jsp.roles.page"/></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.type"/></th></tr>
<c:if test="${vo.navigationNodeMembers != null}"><c:forEach items="${vo.navigationNodeMembers.root.allSuccessors}" var="id">
<c:set var="node" value="${vo.navigationNodeMembers.getNavigationNode(id)}"/><c:set var="nnas" value="${null}"/>
<c:forEach items="${vo.navigationNodeActionSets}" var="s"><c:if test="${s.nodeId == id}"><c:set var="nnas" value="${s}"/></c:if></c:forEach>
<tr><td><c:if test="${nnas != null}"><input type="checkbox" name="mrParamPageMembershipCheckbox" value="<c:out value='${id}'/>"<c:if test="${locked}"> disabled</c:if>/></c:if></td>
<td><c:forEach begin="2" end="${node.level}">&nbsp;&nbsp;&nbsp;</c:forEach><c:out value="${node.getStringTitle(locale)}"/></td>
<td><c:choose><c:when test="${nnas != null}"><select name="<c:out value='${id}'/>NodeRoleType"<c:if test="${locked}"> disabled</c:if>><c:forEach items="${bean.allRoleTypes}" var="t"><option<c:if test="${t.name == nnas.roleType}"> selected</c:if>><c:out value="${t.name}"/></option></c:forEach></select></c:when>
<c:otherwise><c:out value="${node.roleType}"/></c:otherwise></c:choose></td></tr>
</c:forEach></c:if>
</table>
<c:if test="${!locked}"><input type="submit" name="mrButtonAddPage" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="mrParamRemovePage" value="<admin:message bundleName="${mr}" messageKey="jsp.button.remove"/>"/></c:if>
<p><c:if test="${!locked}"><input type="submit" name="ButtonOK" value="<admin:message bundleName="${common}" messageKey="jsp.button.ok"/>"/></c:if>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/></p>
</form>
