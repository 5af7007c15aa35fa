<%@ include file="header.jsp" %>
<h1>NAS</h1>
<form:form modelAttribute="nasConfigAttributes" action="${root}/nasconfig/save" method="post">
<table>
<tr><th>Name (clear to delete)</th><th>Host</th><th>Secret</th></tr>
<c:forEach items="${nasConfigAttributes.nasMap}" var="nas">
<tr><td><form:input path="nasMap['${nas.key}'].nasName"/></td>
<td><form:input path="nasMap['${nas.key}'].hostName"/></td>
<td><form:password path="nasMap['${nas.key}'].secret" showPassword="true"/></td></tr>
</c:forEach>
</table>
<form:errors path="*" cssClass="error" element="p"/>
<input type="submit" value="Save"/>
</form:form>
<h2>Add a NAS</h2>
<form:form modelAttribute="newNasAttributes" action="${root}/nasconfig/add" method="post">
<table>
<tr><td>Name</td><td><form:input path="nasName"/> <form:errors path="nasName" cssClass="error"/></td></tr>
<tr><td>Host</td><td><form:input path="hostName"/> <form:errors path="hostName" cssClass="error"/></td></tr>
<tr><td>Secret</td><td><form:password path="secret"/> <form:errors path="secret" cssClass="error"/></td></tr>
</table>
<input type="submit" value="Add"/>
</form:form>
<%@ include file="footer.jsp" %>
