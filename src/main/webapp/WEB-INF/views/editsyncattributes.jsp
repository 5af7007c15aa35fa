<%@ include file="header.jsp" %>
<h1>Synchronisation</h1>
<form:form modelAttribute="syncAttributes" action="${root}/sync/save" method="post">
<table>
<tr><td>Maximum users per message</td><td><form:input path="maxUsersPerMessage"/> <form:errors path="maxUsersPerMessage" cssClass="error"/></td></tr>
<tr><td>Schedule activated</td><td><form:checkbox path="scheduleActivated"/></td></tr>
<tr><td>Schedule (minute hour day-of-month month day-of-week)</td><td><form:input path="scheduleValue"/> <form:errors path="scheduleValue" cssClass="error"/></td></tr>
</table>
<input type="submit" value="Save"/>
</form:form>
<h2>Last synchronisation</h2>
<c:choose>
<c:when test="${empty syncInfo}"><p>No synchronisation has run yet.</p></c:when>
<c:otherwise>
<table>
<tr><td>Type</td><td><spring:message code="${syncInfo.syncTypeMessage}"/></td></tr>
<tr><td>Date</td><td><fmt:formatDate value="${syncInfo.lastSync}" pattern="dd/MM/yyyy HH:mm"/></td></tr>
<tr><td>Error groups</td><td><c:out value="${syncInfo.errorGroups}"/></td></tr>
<tr><td>Created or updated</td><td>${syncInfo.createdOrUpdatedUsersOk}</td></tr>
<tr><td>Failed to create or update</td><td>${syncInfo.createdOrUpdatedUsersFail}</td></tr>
<tr><td>Deleted</td><td>${syncInfo.deletedUsersOk}</td></tr>
<tr><td>Failed to delete</td><td>${syncInfo.deletedUsersFail}</td></tr>
</table>
</c:otherwise>
</c:choose>
<p><a href="${root}/sync/manual">Synchronise now</a> |
<a href="${root}/sync/resyncall">Resynchronise all users</a> |
<a href="${root}/sync/updateexisting">Update existing users</a></p>
<%@ include file="footer.jsp" %>
