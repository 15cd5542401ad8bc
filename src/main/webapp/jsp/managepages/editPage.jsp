<%-- The page editor: name, settings, roles and views of the edited page (bean.editedPage, else the one in the session). --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mp" value="com.ibm.isclite.portlet.nl.ManagePagesPortlet"/>
<c:set var="vo" value="${empty bean.editedPage ? portletSession.getAttribute('mcrPageEditted') : bean.editedPage}"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageConsoleResourcesEditPageForm"/>
<input type="hidden" name="mcrParamNodeId" value="<c:out value='${vo.nodeID}'/>"/>
<c:if test="${not empty vo.pageType}"><p><admin:message bundleName="${mp}" messageKey="jsp.pages.type"/>: <admin:message bundleName="${mp}" messageKey="jsp.message.page.type.${vo.pageType}"/></p></c:if>
<c:set var="locationButton" value="mcrPageLocationButton"/><c:set var="nameParam" value="mcrParamPageName"/><c:set var="advancedButton" value="mcrPageNameAdvancedButton"/>
<%@ include file="nameAndLocation.jspf" %>
<c:if test="${not vo.corePage}">
<p><admin:message bundleName="${mp}" messageKey="jsp.pages.persistence"/>:
<c:set var="cur" value="${vo.stateMaintained ? 'clientside' : vo.formPersistence ? 'serverside' : 'none'}"/>
<c:forEach items="mcrParamPageStateMaintained:clientside,mcrParamPageIsFormPersistence:serverside,mcrParamPageServerPersistence:none" var="p"><c:set var="v" value="${p.split(':')}"/>
<label><input type="radio" name="mcrParamPagePersistence" value="${v[0]}" <c:if test="${cur == v[1]}">checked</c:if>/><admin:message bundleName="${mp}" messageKey="jsp.message.page.edit.pagepersistence.${v[1]}"/></label></c:forEach></p>
<p><admin:message bundleName="${mp}" messageKey="jsp.pages.tasktype"/>:
<label><input type="radio" name="mcrParamPageTaskType" value="mcrParamPageOnlyOneInstance" <c:if test="${vo.taskType == 0}">checked</c:if>/><admin:message bundleName="${mp}" messageKey="jsp.message.page.edit.pagetasking.singletaskinfo"/></label>
<label><input type="radio" name="mcrParamPageTaskType" value="mcrParamPageAllowMultipleInstances" <c:if test="${vo.taskType == 1}">checked</c:if>/><admin:message bundleName="${mp}" messageKey="jsp.message.page.edit.pagetasking.multitaskinfo"/></label></p>
<p><label><input type="checkbox" name="mcrPageVisibility" value="mcrPageVisibilityHidden" <c:if test="${vo.hidden}">checked</c:if>/><admin:message bundleName="${mp}" messageKey="jsp.pages.hidden"/></label></p>
<p><admin:message bundleName="${mp}" messageKey="jsp.pages.parameters"/>: <input type="text" name="mcrParamPageParameters" value="<c:out value='${vo.renderParamsAsString}'/>"/></p>
</c:if>
<c:set var="acl" value="${vo.accessControlList}"/><c:set var="roleBox" value="mcrConsoleResourceAcl"/><c:set var="removeRole" value="mcrPageParamRemoveRole"/>
<%@ include file="roles.jspf" %>
<h4><admin:message bundleName="${mp}" messageKey="jsp.pages.views"/></h4>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mp}" messageKey="jsp.pages.view"/></th><th><admin:message bundleName="${mp}" messageKey="jsp.pages.launch"/></th></tr>
<c:forEach items="${vo.categoryMembers}" var="cm">
<tr><td><input type="checkbox" name="mcrPageViewMembershipCheckbox" value="<c:out value='${cm.categoryId}'/>"/></td><td><c:out value="${cm.categoryName}"/></td>
<td><input type="checkbox" name="<c:out value='${cm.categoryId}'/>launchabelPageForAViewSuffix" value="true" <c:if test="${cm.launch}">checked</c:if>/></td></tr>
</c:forEach>
</table>
<input type="submit" name="mcrButtonAssignPageToView" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="mcrPageParamRemoveView" value="<admin:message bundleName="${mp}" messageKey="jsp.pages.button.remove"/>"/>
<%@ include file="buttons.jspf" %>
</form>
