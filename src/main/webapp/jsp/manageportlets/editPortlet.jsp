<%-- Edit a portlet (or a pending copy): title, access control list, pages showing it. Only copies
     store a changed title. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mp" value="com.ibm.isclite.portlet.nl.ManagePortletsPortlet"/>
<c:set var="p" value="${bean.editedPortlet}"/>
<c:set var="renamable" value="${p.copyPending or p.copied}"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageConsoleResourcesEditPortletForm"/>
<input type="hidden" name="mcrPrefixCollapsableSectionmcrRoleMembershipSection" value="true"/>
<p><admin:message bundleName="${mp}" messageKey="jsp.portlets.uniquename"/>: <c:out value="${p.uniqueName}"/></p>
<p><admin:message bundleName="${mp}" messageKey="jsp.portlets.title"/>: <input type="text" name="mcrPortletNameParameter" value="<c:out value='${p.getTitle(bean.locale)}'/>" <c:if test="${p.useAdvancedNls or not renamable}">readonly</c:if>/>
<c:if test="${renamable}"><input type="submit" name="mcrPortletNameAdvancedButton" value="<admin:message bundleName="${mp}" messageKey="jsp.button.advanced"/>"/></c:if></p>
<p><admin:message bundleName="${mp}" messageKey="jsp.portlets.displaytitle"/>: <c:out value="${p.displayTitle}"/></p>
<h4><admin:message bundleName="${mp}" messageKey="jsp.portlets.roles"/></h4>
<table border="1">
<tr><th></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.name"/></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.type"/></th></tr>
<c:forEach items="${p.accessControlList}" var="ac">
<tr><td><input type="checkbox" name="mcrConsoleResourceAcl" value="<c:out value='${ac.applicationRole}'/>"/></td><td><c:out value="${ac.applicationRole}"/></td>
<td><select name="<c:out value='${ac.applicationRole}'/>roleTypeSuffix"><c:forEach items="${bean.allRoleTypes}" var="t"><option <c:if test="${t.name == ac.roleType}">selected</c:if>><c:out value="${t.name}"/></option></c:forEach></select></td></tr>
</c:forEach>
</table>
<input type="submit" name="mcrPortletAddRole" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="iscAdminPortletsRemoveRow" value="<admin:message bundleName="${mp}" messageKey="jsp.button.remove"/>"/>
<h4><admin:message bundleName="${mp}" messageKey="jsp.portlets.pages"/></h4>
<ul><c:forEach items="${p.pageMembers}" var="page"><li><c:out value="${page.getStringTitle(bean.locale)}"/></li></c:forEach></ul>
<input type="submit" name="ButtonOK" value="<admin:message bundleName="${common}" messageKey="jsp.button.ok"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/>
</form>
