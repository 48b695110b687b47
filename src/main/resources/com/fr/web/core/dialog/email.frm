<html>
<body>
<form method="post">
<input type="hidden" name="parentSessionID" value="${parentSessionID}">
From: <input name="from" value="${fromAddress}"><br>
To: <select name="to" id="to"></select><br>
Subject: <input name="subject"><br>
<textarea name="content"></textarea><br>
<input type="submit" value="Send">
</form>
<script type="application/json" id="contacts">${nameandaddress}</script>
<script>
var contacts = JSON.parse(document.getElementById('contacts').textContent || '{}');
for (var name in contacts) {
    document.getElementById('to').add(new Option(name, contacts[name]));
}
</script>
</body>
</html>
