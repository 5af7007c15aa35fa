<%@ include file="header.jsp" %>
<h1>Directory</h1>
<form:form modelAttribute="ldapConfigAttributes" action="${root}/ldapconfig/save" method="post">
<table>
<tr><td>Server</td><td><form:input path="server"/> <form:errors path="server" cssClass="error"/></td></tr>
<tr><td>Port</td><td><form:input path="port"/> <form:errors path="port" cssClass="error"/></td></tr>
<tr><td>SSL</td><td><form:checkbox path="ssl"/></td></tr>
<tr><td>Self-signed certificate</td><td><form:checkbox path="selfSigned"/></td></tr>
<tr><td>Username</td><td><form:input path="username"/> <form:errors path="username" cssClass="error"/></td></tr>
<tr><td>Password</td><td><form:password path="password" showPassword="true"/> <form:errors path="password" cssClass="error"/></td></tr>
<tr><td>Base DN</td><td><form:input path="baseDN"/></td></tr>
<tr><td>Username attribute</td><td><form:input path="usernameAttribute"/></td></tr>
<tr><td>User object class</td><td><form:input path="userObjClassName"/></td></tr>
<tr><td>Group object class</td><td><form:input path="groupObjClassName"/> <form:errors path="groupObjClassName" cssClass="error"/></td></tr>
<tr><td>Member attribute</td><td><form:input path="memberAttributeName"/></td></tr>
<tr><td>Last modified attribute</td><td><form:input path="lastModifiedAttributeName"/></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<%@ include file="footer.jsp" %>
