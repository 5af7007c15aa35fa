<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>AD agent - log in</title></head>
<body>
<h1>Log in</h1>
<c:if test="${param.error != null}"><p style="color:#b00">Log in failed: check the user name, password and one-time code.</p></c:if>
<c:if test="${param.logout != null}"><p>You have logged out.</p></c:if>
<form action="${pageContext.request.contextPath}/login" method="post">
<table>
<tr><td><label for="username">User name</label></td><td><input id="username" name="username"/></td></tr>
<tr><td><label for="password">Password</label></td><td><input id="password" name="password" type="password"/></td></tr>
<tr><td><label for="otc">One-time code</label></td><td><input id="otc" name="otc" type="password"/></td></tr>
</table>
<input type="hidden" name="${_csrf.parameterName}" value="${_csrf.token}"/>
<input type="submit" value="Log in"/>
</form>
</body>
</html>
