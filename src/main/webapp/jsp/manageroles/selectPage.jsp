<%-- Chooser of pages to add to the edited role: the console's navigation tree; the role's pages
     are shown checked and cannot be chosen again. --%>
<%@ page import="com.ibm.isc.datastore.runtime.NavigationNode, com.ibm.isc.datastore.runtime.iterator.NotHiddenNodesIterator, com.ibm.isclite.portlet.manageroles.ManageRolesBean" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="relatedTasksByAction" value="${true}"/>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mr" value="com.ibm.isclite.portlet.nl.ManageRolesPortlet"/>
<c:set var="nodes" value="<%= new NotHiddenNodesIterator((NavigationNode) ((ManageRolesBean) request.getAttribute(\"portletMasterBean\")).getPagesTreeRoot()) %>"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageRolesSelectPage"/>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mr}" messageKey="jsp.roles.page"/></th></tr>
<c:forEach items="${nodes}" var="node">${bean.setCurrentNavigationNodeID(node.nodeID)}
<tr><td><c:choose><c:when test="${bean.currentNavigationNodeRoleMember}"><input type="checkbox" checked disabled/></c:when>
<c:otherwise><input type="checkbox" name="mrParamPageMembershipCheckbox" value="<c:out value='${node.nodeID}'/>"/></c:otherwise></c:choose></td>
<td><c:forEach begin="2" end="${node.level}">&nbsp;&nbsp;&nbsp;</c:forEach><c:out value="${node.getStringTitle(renderRequest.locale)}"/></td></tr>
</c:forEach>
</table>
<input type="submit" name="ButtonADD" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/>
</form>
