<%-- Edit (or create) a view: title, filter tasking, its roles with their types, its pages with
     launch flags and the default page; save, cancel or restore. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mv" value="com.ibm.isclite.portlet.nl.ManageViewsPortlet"/>
<c:set var="view" value="${bean.editedView}"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageConsoleResourcesEditViewForm"/>
<input type="hidden" name="mcrViewUniqueName" value="<c:out value='${view.uniqueName}'/>"/>
<p><admin:message bundleName="${mv}" messageKey="jsp.views.name"/>:
<c:choose><c:when test="${view.useAdvancedNls}"><c:out value="${view.getTitle(renderRequest.locale)} (${view.resBundleLocation} ${view.resBundleKey})"/></c:when>
<c:otherwise><input type="text" name="mcrViewName" value="<c:out value='${view.getTitle(renderRequest.locale)}'/>"/></c:otherwise></c:choose>
<input type="submit" name="mcrViewNameAdvancedButton" value="<admin:message bundleName="${mv}" messageKey="jsp.button.advanced"/>"/></p>
<p><admin:message bundleName="${mv}" messageKey="jsp.views.type"/>: <admin:message bundleName="${mv}" messageKey="${view.viewTypeBundleKey}"/></p>
<p><label><input type="checkbox" name="mcrViewFilterTasking" value="true" <c:if test="${view.filterTasking}">checked</c:if>/>
<admin:message bundleName="${mv}" messageKey="jsp.views.filtertasking"/></label></p>
<h4><admin:message bundleName="${mv}" messageKey="jsp.views.roles"/></h4>
<table border="1">
<tr><th></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.name"/></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.type"/></th></tr>
<c:forEach items="${bean.viewAccessControlList}" var="acl">
<tr><td><input type="checkbox" name="mcrConsoleResourceAcl" value="<c:out value='${acl.applicationRole}'/>"/></td><td><c:out value="${acl.applicationRole}"/></td>
<td><select name="<c:out value='${acl.applicationRole}'/>roleTypeSuffix"><c:forEach items="${bean.allRoleTypes}" var="type">
<option <c:if test="${type.name == acl.roleType}">selected</c:if>><c:out value="${type.name}"/></option></c:forEach></select></td></tr>
</c:forEach>
</table>
<p><input type="submit" name="mcrEditViewAddButtonName" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="mcrParamRemoveRoleFromView" value="<admin:message bundleName="${mv}" messageKey="jsp.button.remove"/>"/></p>
<h4><admin:message bundleName="${mv}" messageKey="jsp.views.pages"/></h4>
<p><label><input type="checkbox" name="mcrViewCheckboxSetLaunchablePages" value="true" <c:if test="${view.allPagesToLaunch}">checked</c:if>/>
<admin:message bundleName="${mv}" messageKey="jsp.views.launchall"/></label></p>
<table border="1">
<tr><th></th><th><admin:message bundleName="${mv}" messageKey="jsp.views.page"/></th><th><admin:message bundleName="${mv}" messageKey="jsp.views.launch"/></th></tr>
<c:forEach items="${view.pageMembers}" var="node">
<tr><td><input type="checkbox" name="mcrCheckboxListOfCategoryMembers" value="<c:out value='${node.nodeID}'/>"/></td><td><c:out value="${node.getStringTitle(renderRequest.locale)}"/></td>
<td><c:if test="${node.type == 2}"><input type="checkbox" name="mcrViewCategoryLaunchablePages" value="<c:out value='${node.nodeID}'/>" <c:if test="${node.getCategoryMember(view.uniqueName).launch}">checked</c:if>/></c:if></td></tr>
</c:forEach>
</table>
<p><input type="submit" name="mcrAddPageMembershipButton" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="mcrParamRemovePageFromView" value="<admin:message bundleName="${mv}" messageKey="jsp.button.remove"/>"/></p>
<c:if test="${not empty view.navigationNodeMembersTree}">
<p><admin:message bundleName="${mv}" messageKey="jsp.views.defaultpage"/>: <select name="mcrViewDefaultPage"><option value=""></option>
<c:forEach items="${view.pageMembers}" var="node"><option value="<c:out value='${node.nodeID}'/>" <c:if test="${node.nodeID == view.defaultPage.nodeID}">selected</c:if>><c:out value="${node.getStringTitle(renderRequest.locale)}"/></option></c:forEach>
</select></p></c:if>
<p><input type="submit" name="ButtonOK" value="<admin:message bundleName="${common}" messageKey="jsp.button.ok"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/>
<c:if test="${view.showRestore}"><input type="submit" name="ButtonRestore" value="<admin:message bundleName="${mv}" messageKey="jsp.button.restore"/>" <c:if test="${view.disableRestore}">disabled</c:if>/></c:if></p>
</form>
