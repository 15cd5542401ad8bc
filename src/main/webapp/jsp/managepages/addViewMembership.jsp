<%-- The views chooser: the views (bean.allCustomViews) the edited page or external page is not in yet. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mp" value="com.ibm.isclite.portlet.nl.ManagePagesPortlet"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageConsoleResourcesViewsSelectedForm"/>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mp}" messageKey="jsp.pages.view"/></th></tr>
<c:forEach items="${bean.allCustomViews}" var="view">
<tr><td><input type="checkbox" name="mcrParamChoosenViews" value="<c:out value='${view.uniqueName}'/>"/></td><td><c:out value="${view.getTitle(renderRequest.locale)}"/></td></tr>
</c:forEach>
</table>
<input type="submit" name="ButtonADD" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/>
</form>
