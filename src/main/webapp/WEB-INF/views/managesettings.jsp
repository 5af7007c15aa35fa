<%@ include file="header.jsp" %>
<h1>Manage settings</h1>
<p><a href="${root}/managesettings/download">Download a backup of the settings</a></p>
<form action="${root}/managesettings/upload?${_csrf.parameterName}=${_csrf.token}" method="post" enctype="multipart/form-data">
Restore from a backup: <input type="file" name="file"/> <input type="submit" value="Restore"/>
</form>
<%@ include file="footer.jsp" %>
