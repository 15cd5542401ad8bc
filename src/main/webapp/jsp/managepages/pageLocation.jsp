<%-- Where the edited page or external page (bean.editedPage) goes: parent and upper sibling. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="mp" value="com.ibm.isclite.portlet.nl.ManagePagesPortlet"/>
<c:set var="vo" value="${bean.editedPage}"/>
<c:set var="choices" value="${bean.pageLocationChoices}"/>
<c:set var="locationForm" value="com.ibm.isclite.ManageConsoleResourcesPageLocationForm"/>
<%@ include file="location.jspf" %>
