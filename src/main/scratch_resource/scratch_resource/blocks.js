// Stand-in for the maker's block editor script, which can't be had here: the program is the text in #program, one command a line.
var J = window.jsCallJavaInterface;
function $(id) { return document.getElementById(id); }
function program() { return $('program').value; }
function arg() { return $('arg').value; }

// The program arrives as saved text, as URL-encoded text (a catalogue program) or as null.
function decodeProgram(p) {
  if (p == null) return '';
  p = String(p);
  if (/%[0-9A-Fa-f]{2}/.test(p) && !/\s/.test(p)) {
    try { return decodeURIComponent(p); } catch (e) { }
  }
  return p;
}

// Called by the app.
window.FileHelper = {
  LoadingStart: function () { $('program').value = ''; },
  Open: function (p) { $('program').value = decodeProgram(p); }
};
window.BlockDefinition = {
  // "mic#sensor1#sensor2#gyroX#gyroY#gyroA#key#face"
  setSensorValue: function (values) { $('sensors').textContent = values; }
};
window.showBlockCode = function () { J.onShowBlockCode(program()); };
window.shareBlock = function () { J.onShareBlock(program()); };
window.uploadBlockCode = function () { J.onUploadBlockCode(program()); };
window.clickStopAllBtn = function () { stopAll(); };

// The page's controls.
function run() {
  J.runBtnOnClick();
  J.onRunCode(program());
  // The control packet: FF FE 09 01 02, both motors at 100, FD FC.
  J.onControlDataUpdate([-1, -2, 9, 1, 2, 100, 100, 0, 0, 0, 0, 0, -3, -4]);
}
function stopAll() { J.stopBtnOnClick(); }
function ask(kind) {
  var answer = prompt(kind, arg());
  if (answer != null) $('arg').value = answer;
}
function score() {
  var s = arg().split(':');
  J.showScore(parseInt(s[0], 10) || 0, parseInt(s[1], 10) || 0);
}
