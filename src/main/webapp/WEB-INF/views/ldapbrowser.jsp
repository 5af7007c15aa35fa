<%@ include file="header.jsp" %>
<h1>Pick the directory group for <c:out value="${swivelGroup.name}"/></h1>
<p>Current path: <c:out value="${ldapPath.currentPath}"/></p>
<c:if test="${not empty parentPath}">
<form action="${root}/configuration/browse/${swivelGroup.id}" method="post">
<input type="hidden" name="path" value="<c:out value='${parentPath}'/>"/>
<input type="hidden" name="${_csrf.parameterName}" value="${_csrf.token}"/>
<input type="submit" value="Up"/></form>
</c:if>
<h2>Containers</h2>
<c:forEach items="${ldapPath.elements[containerType]}" var="container">
<form action="${root}/configuration/browse/${swivelGroup.id}" method="post">
<input type="hidden" name="path" value="<c:out value='${container.distinguishedName}'/>"/>
<input type="hidden" name="${_csrf.parameterName}" value="${_csrf.token}"/>
<input type="submit" value="<c:out value='${container.name}'/>"/></form>
</c:forEach>
<h2>Groups</h2>
<c:forEach items="${ldapPath.elements[groupType]}" var="group">
<form action="${root}/configuration/select/${swivelGroup.id}" method="post">
<input type="hidden" name="distinguishedName" value="<c:out value='${group.distinguishedName}'/>"/>
<input type="hidden" name="${_csrf.parameterName}" value="${_csrf.token}"/>
<input type="submit" value="<c:out value='${group.name}'/>"/></form>
</c:forEach>
<p><a href="${root}/configuration/browse/cancel">Cancel</a></p>
<%@ include file="footer.jsp" %>
