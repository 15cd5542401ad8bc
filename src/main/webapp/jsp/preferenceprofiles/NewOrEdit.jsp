<%-- Create or edit a preference profile: title, navigation tree, console views, default view and roles. --%>
<%@ taglib uri="http://java.sun.com/jsp/jstl/core" prefix="c" %>
<c:set var="relatedTasksByAction" value="${true}"/>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="nl" value="com.ibm.isclite.portlet.nl.PreferenceProfilesPortlet"/>
<c:set var="pp" value="${bean.editedPreferenceProfile}"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.PreferenceProfileNewOrEditForm"/>
<input type="hidden" name="adminTableStatePrefixpreferenceProfilesACLTable" value="<c:out value="${portletSession.getAttribute('preferenceProfilesACLTable')}"/>"/>
<input type="hidden" name="mcrPrefixCollapsableSectionmcrRoleMembershipSection" value="true"/>
<p><admin:message bundleName="${nl}" messageKey="jsp.label.title"/>: <input type="text" name="profileName" value="<c:out value='${pp.title}'/>"/></p>
<p><admin:message bundleName="${nl}" messageKey="jsp.label.navtree"/>:
<label><input type="radio" name="ppLegendRadioList" value="expanded"<c:if test="${pp.navTreeExpanded}"> checked</c:if>/><admin:message bundleName="${nl}" messageKey="jsp.label.expanded"/></label>
<label><input type="radio" name="ppLegendRadioList" value="collapsed"<c:if test="${!pp.navTreeExpanded}"> checked</c:if>/><admin:message bundleName="${nl}" messageKey="jsp.label.collapsed"/></label></p>
<p><admin:message bundleName="${nl}" messageKey="jsp.label.consoleviews"/>:
<c:forEach items="${bean.consoleViews}" var="cv"><label><input type="checkbox" name="ppConsoleViewTypes" value="<c:out value='${cv.consoleViewType.id}'/>"<c:if test="${cv.checked}"> checked</c:if>/><admin:message bundleName="${nl}" messageKey="jsp.consoleview.${cv.consoleViewType.id}"/></label> </c:forEach></p>
<p><admin:message bundleName="${nl}" messageKey="jsp.label.defaultview"/>: <select name="ppViewsDropDownList"><option value="0"><admin:message bundleName="${nl}" messageKey="jsp.label.noview"/></option>
<c:forEach items="${bean.views}" var="view"><option value="<c:out value='${view.uniqueName}'/>"<c:if test="${view.uniqueName == pp.defaultViewId}"> selected</c:if>><c:out value="${view.getTitle(bean.locale)}"/></option></c:forEach></select></p>
<p><admin:message bundleName="${nl}" messageKey="jsp.label.datecreated"/>: <c:out value="${pp.dateCreated}"/>, <admin:message bundleName="${nl}" messageKey="jsp.label.dateupdated"/>: <c:out value="${pp.dateUpdated}"/></p>
<h4><admin:message bundleName="${nl}" messageKey="jsp.label.roles"/></h4>
<input type="submit" name="ButtonADD" value="<admin:message bundleName="${common}" messageKey="jsp.button.add"/>"/>
<input type="submit" name="iscAdminPortletsRemoveRow" value="<admin:message bundleName="${nl}" messageKey="jsp.button.remove"/>"/>
<table border="1">
<tr><th></th><th><admin:message bundleName="${common}" messageKey="jsp.roles.name"/></th></tr>
<c:forEach items="${bean.profileAccessControlList}" var="role">
<tr><td><input type="checkbox" name="ppACLCheckBox" value="<c:out value='${role}'/>"/></td><td><c:out value="${role}"/></td></tr>
</c:forEach>
</table>
<p><input type="submit" name="ButtonOK" value="<admin:message bundleName="${common}" messageKey="jsp.button.ok"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/></p>
</form>
