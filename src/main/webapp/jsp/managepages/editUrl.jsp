<%-- The external page (URL) editor: name, address, visibility, roles and views of bean.editedUrl, else of
     the one in the session (after a refused OK the bean has none). --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mp" value="com.ibm.isclite.portlet.nl.ManagePagesPortlet"/>
<c:set var="vo" value="${empty bean.editedUrl ? portletSession.getAttribute('mcrUrlEditted') : bean.editedUrl}"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageConsoleResourcesEditUrlForm"/>
<input type="hidden" name="mcrParamNodeId" value="<c:out value='${vo.nodeID}'/>"/>
<c:set var="locationButton" value="mcrUrlLocationButton"/><c:set var="nameParam" value="mcrParamUrlName"/><c:set var="advancedButton" value="mcrUrlNameAdvancedButton"/>
<%@ include file="nameAndLocation.jspf" %>
<p><admin:message bundleName="${mp}" messageKey="jsp.pages.address"/>: <input type="text" name="mcrUrlAddress" size="60" value="<c:out value='${vo.url}'/>"/></p>
<p><label><input type="checkbox" name="mcrUrlVisibility" value="mcrUrlVisibilityHidden" <c:if test="${vo.hidden}">checked</c:if>/><admin:message bundleName="${mp}" messageKey="jsp.pages.hidden"/></label></p>
<c:set var="acl" value="${vo.accessControlList}"/><c:set var="roleBox" value="mcrUrlRoleMembershipCheckbox"/><c:set var="removeRole" value="mcrUrlParamRemoveRole"/>
<%@ include file="roles.jspf" %>
<h4><admin:message bundleName="${mp}" messageKey="jsp.pages.views"/></h4>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mp}" messageKey="jsp.pages.view"/></th><th><admin:message bundleName="${mp}" messageKey="jsp.pages.launch"/></th></tr>
<c:forEach items="${vo.categoryMembers}" var="cm">
<tr><td><input type="checkbox" name="mcrUrlViewMembershipCheckbox" value="<c:out value='${cm.categoryId}'/>"/></td><td><c:out value="${cm.categoryName}"/></td>
<td><input type="checkbox" name="<c:out value='${cm.categoryName}'/>launchabelPageForAViewSuffix" value="true" <c:if test="${cm.launch}">checked</c:if>/></td></tr>
</c:forEach>
</table>
<input type="submit" name="mcrButtonAssignPageToView" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="mcrPageParamRemoveView" value="<admin:message bundleName="${mp}" messageKey="jsp.pages.button.remove"/>"/>
<%@ include file="buttons.jspf" %>
</form>
