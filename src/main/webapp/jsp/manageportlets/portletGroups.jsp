<%-- Part of allPortlets.jsp: the portlets of the page node in request attribute mcrNode, then of
     the pages below it; with no node, the uncategorized portlets. Edit, copy, delete. --%>
<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://java.sun.com/portlet" prefix="portlet" %>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<%@ taglib uri="/WEB-INF/tld/adminportlets.tld" prefix="admin" %>
<portlet:defineObjects/>
<c:set var="bean" value="${requestScope.portletMasterBean}"/>
<c:set var="mp" value="com.ibm.isclite.portlet.nl.ManagePortletsPortlet"/>
<c:set var="d" value="${renderRequest.portletSession.getAttribute('prtl_delimiter')}"/>
<c:set var="node" value="${requestScope.mcrNode}"/>
<c:set var="form" value="com.ibm.isclite.ManageConsoleResourcesAllPortletsForm"/>
<c:choose><c:when test="${empty node}"><c:set var="portlets" value="${bean.uncategorizedPortlets}"/></c:when>
<c:when test="${node.type == 2}"><c:set target="${bean}" property="portletParentId" value="${node.nodeID}"/>
<c:set target="${bean}" property="moduleRefOfSelectedPortletParent" value="${node.moduleRef}"/>
<c:set var="portlets" value="${bean.pagePortlets}"/></c:when></c:choose>
<c:if test="${empty node or not empty portlets}">
<h3><c:choose><c:when test="${empty node}"><admin:message bundleName="${mp}" messageKey="jsp.portlets.uncategorized"/></c:when>
<c:otherwise><c:out value="${node.getStringTitle(bean.locale)}"/></c:otherwise></c:choose></h3>
<c:set var="copyForm" value="copy-${empty node ? '' : node.nodeID}"/>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mp}" messageKey="jsp.portlets.title"/></th><th><admin:message bundleName="${mp}" messageKey="jsp.portlets.uniquename"/></th></tr>
<c:forEach items="${portlets}" var="p"><c:set var="title" value="${p.getTitle(bean.locale)}"/>
<tr><td><c:if test="${p.portletCanBeCopied}"><input type="checkbox" form="<c:out value='${copyForm}'/>" name="mcrPortletPortletsForCloning" value="<c:out value='${p.uniqueName}${d}${p.moduleRef}${d}${title}'/>"/></c:if></td>
<td><form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="${form}"/>
<input type="hidden" name="mcrPortletModuleRef" value="<c:out value='${p.moduleRef}'/>"/>
<c:if test="${not empty node}"><input type="hidden" name="mcrPortletPageRef" value="<c:out value='${node.nodeID}'/>"/></c:if>
<button type="submit" name="mcrPortletUniqueNameParameter" value="<c:out value='${p.uniqueName}'/>"><c:out value="${title}"/></button>
<c:if test="${empty node}"><button type="submit" name="mcrDeleteUncategorizedPortlet" value="<c:out value='${p.uniqueName}'/>"><admin:message bundleName="${mp}" messageKey="jsp.button.delete"/></button></c:if>
</form></td><td><c:out value="${p.uniqueName}"/></td></tr>
</c:forEach>
</table>
<form id="<c:out value='${copyForm}'/>" method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="${form}"/>
<c:if test="${not empty node}"><input type="hidden" name="mcrPortletPageRef" value="<c:out value='${node.nodeID}'/>"/></c:if>
<input type="submit" name="mcrPortletCopyButton" value="<admin:message bundleName="${mp}" messageKey="jsp.button.copy"/>"/>
</form>
</c:if>
<c:forEach items="${node.children}" var="child"><c:set var="mcrNode" value="${child}" scope="request"/><jsp:include page="portletGroups.jsp"/></c:forEach>
