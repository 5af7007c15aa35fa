<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%@ taglib prefix="spring" uri="http://www.springframework.org/tags" %>
<c:set var="root" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head><title>AD agent</title>
<style>body{font-family:sans-serif} .error{color:#b00} .message{color:#060} td,th{padding:2px 8px;text-align:left}</style>
</head>
<body>
<p>
<a href="${root}/sync/edit">Synchronisation</a> |
<a href="${root}/configuration/edit">Groups and attributes</a> |
<a href="${root}/ldapconfig/edit">Directory</a> |
<a href="${root}/swivelconfig/edit">Core connection</a> |
<a href="${root}/radiusconfig/edit">RADIUS</a> |
<a href="${root}/nasconfig/edit">NAS</a> |
<a href="${root}/infoconsole">Info console</a> |
<a href="${root}/managesettings/view">Manage settings</a> |
<form action="${root}/logout" method="post" style="display:inline">
<input type="hidden" name="${_csrf.parameterName}" value="${_csrf.token}"/><input type="submit" value="Log out"/></form>
</p>
<c:if test="${not empty userMessage}"><p class="message"><spring:message code="${userMessage}" text="${userMessage}"/></p></c:if>
<c:if test="${not empty errorMessage}"><p class="error"><spring:message code="${errorMessage}" text="${errorMessage}"/></p></c:if>
