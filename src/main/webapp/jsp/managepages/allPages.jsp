<%-- The page listing: the navigation tree with links that open each node for editing, Remove with
     its confirmation, New folder and New page. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mp" value="com.ibm.isclite.portlet.nl.ManagePagesPortlet"/>
<c:set var="form" value="com.ibm.isclite.ManageConsoleResourcesAllPagesForm"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="${form}"/>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mp}" messageKey="jsp.pages.name"/></th><th><admin:message bundleName="${mp}" messageKey="jsp.pages.kind"/></th></tr>
<c:forEach items="${bean.pagesTreeNodes}" var="node">
<c:set var="idParam" value="${node.type == 1 ? 'mcrFolderId' : node.type == 2 ? 'mcrParamNodeId' : 'mcrParamUrlId'}"/>
<tr><td><c:if test="${node.pageType.value == 3}"><input type="checkbox" name="mcrPageSelectedPages" value="<c:out value='${node.nodeID}'/>"/></c:if></td>
<td><c:forEach begin="2" end="${node.level}">&nbsp;&nbsp;&nbsp;&nbsp;</c:forEach><a href="<portlet:actionURL><portlet:param name="com.ibm.isclite.portlet.formName" value="${form}"/><portlet:param name="${idParam}" value="${node.nodeID}"/></portlet:actionURL>"><c:out value="${node.getStringTitle(renderRequest.locale)}"/></a><c:if test="${node.hidden}"> (<admin:message bundleName="${mp}" messageKey="jsp.pages.hidden"/>)</c:if></td>
<td><admin:message bundleName="${mp}" messageKey="jsp.pages.type.${node.type}"/><c:if test="${not empty node.pageType}">, <admin:message bundleName="${mp}" messageKey="jsp.message.page.type.${node.pageType}"/></c:if></td></tr>
</c:forEach>
</table>
<c:choose><c:when test="${confirmationAsked or not empty portletSession.getAttribute('awaiting_confirmation')}">
<input type="submit" name="ButtonConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.confirm"/>"/>
<input type="submit" name="ButtonCancelConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancelconfirm"/>"/>
</c:when><c:otherwise>
<input type="submit" name="iscAdminPortletsRemoveRow" value="<admin:message bundleName="${mp}" messageKey="jsp.pages.button.remove"/>"/>
<input type="submit" name="mcrNewFolder" value="<admin:message bundleName="${mp}" messageKey="jsp.pages.button.newfolder"/>"/>
<input type="submit" name="mcrNewPage" value="<admin:message bundleName="${mp}" messageKey="jsp.pages.button.newpage"/>"/>
<select name="page-units"><c:forEach items="percentage,pixels" var="unit"><option value="${unit}" <c:if test="${bean.pageUnit.value == unit}">selected</c:if>><admin:message bundleName="${mp}" messageKey="jsp.pages.unit.${unit}"/></option></c:forEach></select>
</c:otherwise></c:choose>
</form>
