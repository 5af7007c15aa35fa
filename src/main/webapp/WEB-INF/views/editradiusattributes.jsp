<%@ include file="header.jsp" %>
<h1>RADIUS server</h1>
<form:form modelAttribute="radiusConfigAttributes" action="${root}/radiusconfig/save" method="post">
<table>
<tr><td>Enabled</td><td><form:checkbox path="enabled"/></td></tr>
<tr><td>Bind address (empty: all)</td><td><form:input path="bindip"/></td></tr>
<tr><td>Authentication port</td><td><form:input path="authport"/> <form:errors path="authport" cssClass="error"/></td></tr>
<tr><td>Accounting port</td><td><form:input path="acctport"/> <form:errors path="acctport" cssClass="error"/></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<%@ include file="footer.jsp" %>
