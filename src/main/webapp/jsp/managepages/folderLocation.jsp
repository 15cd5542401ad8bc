<%-- Where the edited folder (bean.editedFolder) goes: parent and upper sibling. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mp" value="com.ibm.isclite.portlet.nl.ManagePagesPortlet"/>
<c:set var="vo" value="${bean.editedFolder}"/>
<c:set var="choices" value="${bean.folderLocationChoices}"/>
<c:set var="locationForm" value="com.ibm.isclite.ManageConsoleResourcesFolderLocationForm"/>
<%@ include file="location.jspf" %>
