<%@ include file="header.jsp" %>
<h1>Core connection</h1>
<form:form modelAttribute="swivelConfigAttributes" action="${root}/swivelconfig/save" method="post">
<table>
<tr><td>XML key</td><td><form:password path="xmlEncryptedKey" showPassword="true"/> <form:errors path="xmlEncryptedKey" cssClass="error"/></td></tr>
<tr><td>URL of this agent's admin interface</td><td><form:input path="urlSrscServer" size="60"/> <form:errors path="urlSrscServer" cssClass="error"/></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<%@ include file="footer.jsp" %>
