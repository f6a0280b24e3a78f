package com.cydatix.OutputViews;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;

public class utils {
public static utils mostCurrent = new utils();
public static BA ba;
static {
		ba = new FxBA("com.cydatix.OutputViews", "com.cydatix.OutputViews.utils", null);
		ba.loadHtSubs(utils.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "com.cydatix.OutputViews.utils", ba);
		}
}
public static Class<?> getObject() {
		return utils.class;
	}

public static anywheresoftware.b4a.keywords.Common __c = null;
public static JFX _fx = null;
public static com.cydatix.OutputViews.main _main = null;
// Returns the text of _numfields fields starting after the _startfield-th delimiter, or "-1" on error.
public static String  _getfields(String _record,String _fielddelim,int _startfield,int _numfields) throws Exception{
int _startpos = 0;
int _p = 0;
int _endpos = 0;
int _endcount = 0;
_startpos = 0;
_p = 0;
_endpos = 0;
// Skip to the position just after the _startfield-th delimiter.
while (_p<_startfield) {
// indexOf gives -1 when the delimiter is missing, so the +1 turns "not found" into 0, which is the
// value tested below.
_startpos = _record.indexOf(_fielddelim,_startpos)+1;
if (_startpos==0) { 
break;};
_p = _p+1;
 }
// A _startfield of 0 never enters the loop, so the field starts at position 0.
if (_startfield>0 && _startpos==0) { 
anywheresoftware.b4a.keywords.Common.Log("Error: StrUtilsLib GetFields: StartPos is past the end of the record");
return BA.NumberToString(-1);
 };
_endcount = 0;
_endpos = _startpos;
// Advance over _numfields further delimiters.
while (_endcount<_numfields) {
_endpos = _record.indexOf(_fielddelim,_endpos)+1;
if (_endpos==0) { 
break;};
_endcount = _endcount+1;
 }
if (_endpos==0) { 
if (_endcount==0 && _numfields>1 && _p==0) { 
anywheresoftware.b4a.keywords.Common.Log("Error: StrUtilsLib GetFields: "+_fielddelim+" not found");
return BA.NumberToString(-1);
 };
anywheresoftware.b4a.keywords.Common.Log("Warning: StrUtilsLib GetFields: Missing last FieldDelim(s) '"+_fielddelim+"' Record returned from StartPos");
return _record.substring(_startpos);
 };
// _endpos sits just after the last delimiter, which is left out: "a,b,c" with start 1 and
// count 1 gives "b".
return _record.substring(_startpos,_endpos-1);
}
// Returns the first name of the form name###.ext that does not exist yet in _dir.
public static String  _getfilename(String _dir,String _fname) throws Exception{
String _ext = "";
String _name = "";
double _cnt = 0;
_ext = "";
_name = "";
_cnt = 0;
// The name must contain a dot; without one lastIndexOf gives -1 and substring throws.
_name = _fname.substring(0,_fname.lastIndexOf("."));
_ext = _fname.substring(_fname.lastIndexOf(".")+1);
_cnt = 1;
// The counter is padded to at least three digits, so "log.txt" first tries "log001.txt".
while (anywheresoftware.b4a.keywords.Common.File.Exists(_dir,_name+anywheresoftware.b4a.keywords.Common.NumberFormat(_cnt,3,0)+"."+_ext)) {
_cnt = _cnt+1;
 }
return _name+anywheresoftware.b4a.keywords.Common.NumberFormat(_cnt,3,0)+"."+_ext;
}
public static String  _process_globals() throws Exception{
_fx = new anywheresoftware.b4j.objects.JFX();
return "";
}
}
