<%-- The view listing: every view (category) with its type, role and page counts; new, open, delete. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mv" value="com.ibm.isclite.portlet.nl.ManageViewsPortlet"/>
<h3><admin:message bundleName="${mv}" messageKey="jsp.views.title"/></h3>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageConsoleResourcesAllViewsForm"/>
<p><c:choose><c:when test="${confirmationAsked}">
<input type="submit" name="ButtonConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.confirm"/>"/>
<input type="submit" name="ButtonCancelConfirm" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancelconfirm"/>"/>
</c:when><c:otherwise>
<input type="submit" name="mcrButtonNewView" value="<admin:message bundleName="${mv}" messageKey="jsp.button.newview"/>"/>
<input type="submit" name="iscAdminPortletsRemoveRow" value="<admin:message bundleName="${mv}" messageKey="jsp.button.remove"/>"/>
</c:otherwise></c:choose></p>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mv}" messageKey="jsp.views.name"/></th><th><admin:message bundleName="${mv}" messageKey="jsp.views.type"/></th><th><admin:message bundleName="${mv}" messageKey="jsp.views.roles"/></th><th><admin:message bundleName="${mv}" messageKey="jsp.views.pages"/></th></tr>
<c:forEach items="${bean.allCustomViews}" var="view">
<tr><td><input type="checkbox" name="mcrViewSelectedViews" value="<c:out value='${view.uniqueName}'/>"/></td>
<td><button type="submit" name="mcrViewUniqueName" value="<c:out value='${view.uniqueName}'/>"><c:out value="${view.getTitle(renderRequest.locale)}"/></button></td>
<td><admin:message bundleName="${mv}" messageKey="${view.viewTypeBundleKey}"/></td><td><c:out value="${view.roleCount}"/></td><td><c:out value="${view.pageCount}"/></td></tr>
</c:forEach>
</table>
</form>
