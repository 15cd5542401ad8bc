<%-- The Portlet Picker: the portlets the user may launch (bean.portlets) into this window (its
     object id from the portal). OK puts the chosen one in the window; OK without a choice empties it. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="isc" value="com.ibm.isclite.portlet.nl.ISCAdminPortlets"/>
<c:set var="oid" value="${requestScope['com.ibm.portal.window.oid']}"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="oid" value="<c:out value='${oid}'/>"/>
<p><admin:message bundleName="${isc}" messageKey="jsp.picker.portlets"/> (<c:out value="${bean.portletCount}"/>):</p>
<c:forEach items="${bean.portlets}" var="p">
<label><input type="radio" name="portletList<c:out value='${oid}'/>" value="<c:out value='${p.parmString}'/>"/><c:out value="${p.title}"/></label><br/>
</c:forEach>
<input type="submit" value="<admin:message bundleName="${common}" messageKey="jsp.button.ok"/>"/>
</form>
