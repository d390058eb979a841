// Stand-in for the maker's block editor script, which can't be had here: the program is the text in #program, one command a line.
var bridge = window.jsCallJavaInterface;
function $(id) { return document.getElementById(id); }
function program() { return $('program').value; }
function arg() { return $('arg').value; }

// The program arrives as saved text, as URL-encoded text (a catalogue program) or as null.
function decodeProgram(text) {
  if (text == null) return '';
  text = String(text);
  if (/%[0-9A-Fa-f]{2}/.test(text) && !/\s/.test(text)) {
    try { return decodeURIComponent(text); } catch (e) { }
  }
  return text;
}

// Called by the app.
window.FileHelper = {
  LoadingStart: function () { $('program').value = ''; },
  Open: function (text) { $('program').value = decodeProgram(text); }
};
window.BlockDefinition = {
  // "mic#sensor1#sensor2#gyroX#gyroY#gyroA#key#face"
  setSensorValue: function (values) { $('sensors').textContent = values; }
};
window.showBlockCode = function () { bridge.onShowBlockCode(program()); };
window.shareBlock = function () { bridge.onShareBlock(program()); };
window.uploadBlockCode = function () { bridge.onUploadBlockCode(program()); };
window.clickStopAllBtn = function () { stopAll(); };

// The page's controls.
function run() {
  bridge.runBtnOnClick();
  bridge.onRunCode(program());
  // The control packet: FF FE 09 01 02, both motors at 100, FD FC.
  bridge.onControlDataUpdate([-1, -2, 9, 1, 2, 100, 100, 0, 0, 0, 0, 0, -3, -4]);
}
function stopAll() { bridge.stopBtnOnClick(); }
function ask(kind) {
  var answer = prompt(kind, arg());
  if (answer != null) $('arg').value = answer;
}
function score() {
  var parts = arg().split(':');
  bridge.showScore(parseInt(parts[0], 10) || 0, parseInt(parts[1], 10) || 0);
}
