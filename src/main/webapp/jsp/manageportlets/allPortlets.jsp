<%-- The portlet listing: the portlets of each page of the navigation tree, then those on no page. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:if test="${confirmationAsked}">
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageConsoleResourcesAllPortletsForm"/>
<input type="submit" name="ButtonConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.confirm"/>"/>
<input type="submit" name="ButtonCancelConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancelconfirm"/>"/>
</form>
</c:if>
<c:set var="mcrNode" value="${bean.pagesTreeRoot}" scope="request"/>
<jsp:include page="portletGroups.jsp"/>
<c:remove var="mcrNode" scope="request"/>
<jsp:include page="portletGroups.jsp"/>
