// ddpt page script

// the app calls these through loadUrl("javascript:...")
function loadIndexJsp(url, cookie) { location.href = url; }
function loadIndexJsp2(cookie) { document.getElementById('state').innerHTML = '会话已更新'; }
function outerImg(paths, more) {
	var html = '';
	var list = paths ? paths.split(',') : [];
	for (var i = 0; i < list.length; i++) html += '<img src="' + list[i] + '">';
	document.getElementById('imgs').innerHTML = html;
}
function outerImgOne(paths, more) { outerImg(paths, more); }

// JRPC through the app's local server
function rpc(method, params) {
	var x = new XMLHttpRequest();
	x.open('POST', '/JRPC', false);
	x.send(JSON.stringify({ method: method, params: params }));
	return x.responseText;
}

window.onload = function () {
	if (window.CallPhone) document.getElementById('user').innerHTML = window.CallPhone.getUser();
	document.getElementById('ver').innerHTML = '版本 ' + APP_VERSION;
};
