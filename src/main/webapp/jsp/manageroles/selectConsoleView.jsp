<%-- Chooser of views to add to the edited role: the views it does not hold yet. --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="relatedTasksByAction" value="${true}"/>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mr" value="com.ibm.isclite.portlet.nl.ManageRolesPortlet"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageRolesSelectConsoleView"/>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mr}" messageKey="jsp.roles.view"/></th></tr>
<c:forEach items="${bean.displayedConsoleViews}" var="view">
<tr><td><input type="checkbox" name="mrParamChoosenViews" value="<c:out value='${view.uniqueName}'/>"/></td><td><c:out value="${view.getTitle(renderRequest.locale)}"/></td></tr>
</c:forEach>
</table>
<input type="submit" name="ButtonADD" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/>
</form>
