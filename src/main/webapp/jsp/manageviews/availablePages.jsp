<%-- The pages that can be added to the edited view: the navigation nodes that are not hidden. --%>
<%@ include file="/jsp/common/header.jspf" %>
<%@ page import="com.ibm.isc.datastore.runtime.NavigationNode,com.ibm.isc.datastore.runtime.NavigationTree,com.ibm.isc.datastore.runtime.iterator.NotHiddenNodesIterator" %>
<c:set var="mv" value="com.ibm.isclite.portlet.nl.ManageViewsPortlet"/>
<% pageContext.setAttribute("nodes", new NavigationTree((NavigationNode) ((com.ibm.isclite.portlet.manageviews.ManageViewsBean) pageContext.getAttribute("bean")).getPagesTreeRoot()).createIterator(NotHiddenNodesIterator.class)); %>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageConsoleResourcesAvailablePagesForm"/>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mv}" messageKey="jsp.views.page"/></th></tr>
<c:forEach items="${nodes}" var="node">
<c:set target="${bean}" property="currentNavigationNodeID" value="${node.nodeID}"/>
<tr><td><c:choose><c:when test="${bean.currentNavigationNodeViewMember}"><admin:message bundleName="${mv}" messageKey="jsp.views.member"/></c:when>
<c:otherwise><input type="checkbox" name="mcrViewCategoryMembers" value="<c:out value='${node.nodeID}'/>"/></c:otherwise></c:choose></td>
<td><c:forEach begin="2" end="${node.level}">&nbsp;&nbsp;&nbsp;</c:forEach><c:out value="${node.getStringTitle(renderRequest.locale)}"/></td></tr>
</c:forEach>
</table>
<input type="submit" name="ButtonADD" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/>
</form>
