<%-- The folder editor, for a new or an existing folder: name, visibility, location and roles of bean.editedFolder
     (else the one in the session). --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mp" value="com.ibm.isclite.portlet.nl.ManagePagesPortlet"/>
<c:set var="vo" value="${empty bean.editedFolder ? portletSession.getAttribute('mcrAttrFolderEditted') : bean.editedFolder}"/>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.ManageConsoleResourcesEditFolderForm"/>
<c:set var="locationButton" value="mcrFolderLocationButton"/><c:set var="nameParam" value="mcrParamFolderName"/><c:set var="advancedButton" value="mcrParamFolderAdvancedNameButton"/>
<%@ include file="nameAndLocation.jspf" %>
<p><label><input type="checkbox" name="mcrPageVisibility" value="mcrPageVisibilityHidden" <c:if test="${vo.hidden}">checked</c:if>/><admin:message bundleName="${mp}" messageKey="jsp.pages.hidden"/></label></p>
<c:set var="acl" value="${vo.accessControlList}"/><c:set var="roleBox" value="mcrConsoleResourceAcl"/><c:set var="removeRole" value="mcrPageParamRemoveRole"/><c:set var="fixedTypes" value="${true}"/>
<%@ include file="roles.jspf" %>
<%@ include file="buttons.jspf" %>
</form>
