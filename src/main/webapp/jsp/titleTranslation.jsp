<%-- The advanced title editor: a title read from a resource bundle key instead of plain text. --%>
<%@ include file="/jsp/common/header.jspf" %>
<c:set var="title" value="${portletSession.getAttribute('editedCommonObject')}"/>
<h3><admin:message bundleName="${common}" messageKey="jsp.title.advanced"/></h3>
<form method="post" action="<portlet:actionURL/>">
<input type="hidden" name="com.ibm.isclite.portlet.formName" value="com.ibm.isclite.CommonFormStringTranslation"/>
<p><label><input type="checkbox" name="mcrParamUseAdvanced" value="enabled" <c:if test="${title.useAdvancedNls}">checked</c:if>/>
<admin:message bundleName="${common}" messageKey="jsp.title.useadvanced"/></label></p>
<p><admin:message bundleName="${common}" messageKey="jsp.title.key"/>: <input type="text" name="mcrParamNlsKey" value="<c:out value='${title.resBundleKey}'/>"/></p>
<p><admin:message bundleName="${common}" messageKey="jsp.title.location"/>: <input type="text" name="mcrParamNlsLocation" value="<c:out value='${title.resBundleLocation}'/>"/></p>
<p><admin:message bundleName="${common}" messageKey="jsp.title.module"/>: <select name="mcrParamNlsModuleId">
<c:set var="modules" value="${bean.allModules}"/><c:if test="${not empty title.resBundleModuleRef and !modules.contains(title.resBundleModuleRef)}"><option selected><c:out value="${title.resBundleModuleRef}"/></option></c:if>
<c:forEach items="${modules}" var="module"><option value="<c:out value='${module}'/>"<c:if test="${module == title.resBundleModuleRef}"> selected</c:if>><c:out value="${module}"/></option></c:forEach></select></p>
<input type="submit" name="ButtonOK" value="<admin:message bundleName="${common}" messageKey="jsp.button.ok"/>"/>
<input type="submit" name="ButtonCancel" value="<admin:message bundleName="${common}" messageKey="jsp.button.cancel"/>"/>
</form>
