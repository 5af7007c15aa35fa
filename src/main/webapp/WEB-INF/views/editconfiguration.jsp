<%@ include file="header.jsp" %>
<h1>Groups and attributes</h1>
<p><a href="${root}/configuration/getconfig">Get the configuration from the core</a></p>
<form:form modelAttribute="listConfigurations" action="${root}/configuration/save" method="post" id="configuration">
<h2>Groups</h2>
<table>
<tr><th>Core group</th><th>Directory group DN</th><th></th></tr>
<c:forEach items="${listConfigurations.configurations[groupType]}" var="group" varStatus="row">
<tr><td><c:out value="${group.name}"/></td>
<td><form:input path="configurations[${groupType}][${row.index}].value" size="60"/></td>
<td><input type="submit" value="Browse" formaction="${root}/configuration/browse/${group.id}"/></td></tr>
</c:forEach>
</table>
<h2>Attributes</h2>
<table>
<tr><th>Core attribute</th><th>Directory attribute</th></tr>
<c:forEach items="${listConfigurations.configurations[attributeType]}" var="attribute" varStatus="row">
<tr><td><c:out value="${attribute.name}"/></td>
<td><form:input path="configurations[${attributeType}][${row.index}].value"/></td></tr>
</c:forEach>
</table>
<h2>Initial values</h2>
<table>
<c:forEach items="${listConfigurations.configurations[initialType]}" var="initial" varStatus="row">
<tr><td><c:out value="${initial.name}"/></td>
<td><form:input path="configurations[${initialType}][${row.index}].value"/></td></tr>
</c:forEach>
</table>
<input type="submit" value="Save"/>
</form:form>
<%@ include file="footer.jsp" %>
