<%@ include file="header.jsp" %>
<h1>Info console</h1>
<table>
<tr><th>Date</th><th>Type</th><th>Description</th></tr>
<c:forEach items="${infoMessagesList}" var="message">
<tr><td><fmt:formatDate value="${message.messageDate}" pattern="dd/MM/yyyy HH:mm:ss"/></td>
<td><c:out value="${message.typeMessage}"/></td><td><c:out value="${message.description}"/></td></tr>
</c:forEach>
</table>
<p>Pages:
<c:forEach begin="${beginIndex}" end="${endIndex}" var="page">
<c:choose><c:when test="${page == currentIndex}"><b>${page}</b></c:when>
<c:otherwise><a href="${root}/infoconsole/${page}">${page}</a></c:otherwise></c:choose>
</c:forEach> of ${totalPages}</p>
<form:form modelAttribute="infoConsoleAttributes" action="${root}/infoconsole/${currentIndex}/save" method="post">
Delete messages older than <form:input path="numDaysOlderThanToDelete" size="4"/> days
<form:errors path="numDaysOlderThanToDelete" cssClass="error"/>
<input type="submit" value="Save"/>
</form:form>
<%@ include file="footer.jsp" %>
