/*
 * Builds a rewritten copy of a chosen .b4a project file so its activity fills NamesMap and
 * ObjectsMap with its views and with the views declared inside its custom view class modules.
 * _filebutton_action reads the file into _filelist, and _checkfile with _checkmodules vets the
 * modules and collects usable classes into _classfiles. _process then copies _filelist into
 * _newfilelist, adding the map declaration, the Put lines and an OutFileName set from the layout
 * name. _showbtn_action displays the result and _applybtn_action saves it. All of this shares the
 * static fields, and the buttons are enabled and disabled so that each step follows the one before
 * it.
 */
package com.cydatix.OutputViews;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.jmsgboxes.Msgboxes;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.ButtonWrapper;
import anywheresoftware.b4j.objects.FileChooserWrapper;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;
import anywheresoftware.b4j.objects.JFX;
import anywheresoftware.b4j.objects.LabelWrapper;
import anywheresoftware.b4j.objects.TextInputControlWrapper;

import com.cydatix.Prefs;

import javafx.application.Application;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class main extends Application {
	public static main mostCurrent = new main();

	public static BA ba = new FxBA(
			"com.cydatix.OutputViews",
			"com.cydatix.OutputViews.main", null);
	public static Common __c;
	public static JFX _fx;
	public static Form _mainform;
	public static Form _showform;
	public static ButtonWrapper _filebutton;
	public static ButtonWrapper _processbutton;
	public static String _ovfilename;
	public static String _initialfilepath;
	public static String _savefilename;
	public static String _savefilepath;
	public static String _outfilename;
	public static String _selectedfilepath;
	public static Prefs _prefs;
	public static List _filelist;
	public static List _newfilelist;
	public static List _nameslist;
	public static List _objectstypelist;
	public static int _nomodules;
	public static String _errormessage;
	public static List _classfiles;
	public static String _initialfilemessage;
	public static ButtonWrapper _showbtn;
	public static LabelWrapper _processlbl;
	public static ButtonWrapper _applybtn;
	public static TextInputControlWrapper.TextFieldWrapper _filenametxt;
	public static TextInputControlWrapper.TextAreaWrapper _showformtext;
	public static utils _utils;
	/**
	 * Guard that lets initializeProcessGlobals create the shared objects only once.
	 */
	private static boolean processGlobalsRun;

	static {
		ba.loadHtSubs(main.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "com.cydatix.OutputViews.main", ba);
		}
		// The static initializer leaves every object field null; the wrappers only exist after
		// initializeProcessGlobals, which start calls before raising appstart.
		__c = null;
		_fx = null;
		_mainform = null;
		_showform = null;
		_filebutton = null;
		_processbutton = null;
		_ovfilename = "";
		_initialfilepath = "";
		_savefilename = "";
		_savefilepath = "";
		_outfilename = "";
		_selectedfilepath = "";
		_prefs = null;
		_filelist = null;
		_newfilelist = null;
		_nameslist = null;
		_objectstypelist = null;
		_nomodules = 0;
		_errormessage = "";
		_classfiles = null;
		_initialfilemessage = "";
		_showbtn = null;
		_processlbl = null;
		_applybtn = null;
		_filenametxt = null;
		_showformtext = null;
		_utils = null;
	}

	public static Class<?> getObject() {
		return main.class;
	}

	public static void main(String[] args) {
            launch(args);
	}

	public void start(Stage stage) {
            try {
                            FxBA.application = this;
                            // Scale factor relative to 96 DPI; a 144 DPI screen gives 1.5.
                            Common.Density = (float)Screen.getPrimary().getDpi() / 96;
                            BA.Log("Program started.");
                            initializeProcessGlobals();
                            Form f = new Form();
                            f.initWithStage(ba, stage, 600, 400);
                            // B4J dispatches this event to _appstart with the wrapped 600x400 form
                            // and the raw command-line arguments.
                            ba.raiseEvent(null, "appstart", f, getParameters().getRaw().toArray(new String[0]));
                    } catch (Throwable e) {
                            // Any failure during start-up is printed and ends the process with
                            // status 1.
                            BA.printException(e, true);
                            System.exit(1);
                    }
	}

	public static String _applybtn_action() throws Exception {
        File.TextWriterWrapper tw = new File.TextWriterWrapper();
        FileChooserWrapper fc = new FileChooserWrapper();
        fc.Initialize();
        fc.setTitle("Save the B4a file");
        fc.setInitialDirectory(_savefilepath);
        fc.setInitialFileName(_outfilename);
        fc.SetExtensionFilter("b4a Files",Common.ArrayToList(new String[] { "*b4a"}));

        String out = fc.ShowSave(_mainform);
        // An empty result means the dialog was cancelled, so nothing is written.
        if (out.equals("")) return "";
        // The extension test ignores case, so "demo" becomes "demo.b4a" while "demo.B4A" is kept
        // as typed.
        if (Common.Not(out.toLowerCase().endsWith(".b4a"))) out = out + ".b4a";
       
        _selectedfilepath = Common.File.GetFileParent(out);
        _savefilepath = Common.File.GetFileParent(out);
        _savefilename = Common.File.GetName(out);
        
        // Only the folder is remembered, so the next save dialog opens there.
        _prefs.PutString("SaveFilePath", _savefilepath);
        
        // The append flag is false, so an existing file of that name is overwritten by the lines
        // of _newfilelist.
        tw.Initialize(Common.File.OpenOutput(_savefilepath, _savefilename, false).getObject());
        tw.WriteList(_newfilelist);
        tw.Flush();
        tw.Close();
        _processlbl.setText("File " + Common.File.Combine(_savefilepath, _savefilename) + " saved");
        
		return "";
	}

	public static String _appstart(Form _form,String[] _args) throws Exception {
		_mainform = _form;
		_mainform.getRootPane().LoadLayout(ba, "1");
		_showform.Initialize(ba, "ShowForm", 600, 500);
		// The field's starting text is kept so that a failed process can put it back.
		_initialfilemessage = _filenametxt.getText();
        // Both folders default to the JVM working directory when no preference has been stored.
        _initialfilepath =  _getuserdir();
        _savefilepath = _getuserdir();
        _classfiles.Initialize();
        _prefs.Initialize(ba);
        // The Prefs object is initialized first, because GetString reads from it.
        _initialfilepath = _prefs.GetString("InitFilePath", _initialfilepath);
        _savefilepath = _initialfilepath;
        // The save folder falls back to the open folder, and a stored SaveFilePath overrides both.
        _savefilepath = _prefs.GetString("SaveFilePath", _savefilepath);

        _mainform.Show();
        return "";
	}

	public static boolean _checkfile(String _fname) throws Exception {
		Regex.MatcherWrapper m = null;
		String _s = "";
		File.TextReaderWrapper b = new File.TextReaderWrapper();
		// Each check starts from an empty list, so a new choice does not keep the classes of the last one.
		_classfiles.Initialize();
		b.Initialize(Common.File.OpenInput("", _fname).getObject());
		// The whole project file is kept in _filelist, which _checkmodules and _process both read
		// by index.
		_filelist = b.ReadList();
		b.Close();
		
		// loop through b4a file
		for (int _j = 0; _j <= _filelist.getSize()-1; _j++) {
			_s = BA.ObjectToString(_filelist.Get(_j));
			// A file with no NumberOfModules line passes the check with no classes collected.
			if (_s.startsWith("NumberOfModules")) { // now find no of modules			
				// The first run of digits is taken, so "NumberOfModules=3" yields 3.
				m = Common.Regex.Matcher("\\d+",_s); 
				m.Find();								
				_nomodules = (int)(Double.parseDouble(m.getMatch()));
				if (_nomodules == 0) {
					_errormessage = "No modules Found";
					return false;
				}
				
				// The module entries start on the line after the count.
				if (Common.Not(_checkmodules(_j+1)))
				{
					return false;
				}
			}		
		}
		return true;
	}

	/**
	 * Reads each listed module's .bas file from _selectedfilepath and adds every class module
	 * containing a DesignerCreateView sub to _classfiles. A module that is not a class sets
	 * _errormessage and makes the result false.
	 */
	public static boolean _checkmodules(int _offset) throws Exception {
		String _modname = "";
		int _j = 0;
		String _s = "";
		File.TextReaderWrapper b = new File.TextReaderWrapper();
		List _textlist = new List();
		String _classmodulename = "";
		int _i = 0;
		// module entries alternate with other entries, hence the step of 2
		for (_i = _offset;_i<= _offset + _nomodules * 2-1;_i=_i+2) {
			
			// With an offset of 10 and three modules, the entries read are at 10, 12 and 14.
			_modname = BA.ObjectToString(_filelist.Get(_i));		
			// The module name is the text after the first "=".
			_modname = _modname.substring((_modname.indexOf("=") +1));
			// These two modules are left out of the class check.
			if (_modname.equals("OutputViews") || _modname.equals("Options")) 
				continue;
			
			_classmodulename = _modname;

			b = new File.TextReaderWrapper();
			b.Initialize(Common.File.OpenInput(_selectedfilepath, _classmodulename + ".bas").getObject());		
			_textlist = b.ReadList();
			b.Close();
			_j = 0;
			// The first line of the .bas file must read "Class" after its "=".
			_s = BA.ObjectToString(_textlist.Get(_j)).trim();
			_s = _s.substring((_s.indexOf("=") +1));
			if (_s.equals("Class")== false) { // not a class
			
				_errormessage = "Module " + _classmodulename + " is not a valid CustomView Class file";
				
				return false;
			}

			// DesignerCreateView is only looked for after a "Public Sub Initialize" line; if there
			// is no such line, the scan runs to the end and the class is not added.
			while (_j<_textlist.getSize() && (BA.ObjectToString(_textlist.Get(_j)).trim().startsWith("Public Sub Initialize") == false)) 
				_j = _j+1;
			
			while (_j<_textlist.getSize() && (BA.ObjectToString(_textlist.Get(_j)).trim().startsWith("Sub DesignerCreateView") == false)) 
				_j = _j+1;
			
			// A class without DesignerCreateView is not rejected; it is simply not collected.
			if (_j < _textlist.getSize()) { // yes found a Sub DesignerCreateView
				_classfiles.Add(_classmodulename);
				
			}

			if (_i == _offset + _nomodules * 2 -1) {
				_errormessage = "Module " + _classmodulename + " is not a valid CustomView Class file";
				
				return false;
			}
		}
		
		return true;
	}

	public static String _filebutton_action() throws Exception {
		String _fname = "";
		FileChooserWrapper fc = new FileChooserWrapper();
        _processlbl.setText("");
		// A stored folder that no longer exists falls back to the working directory.
		if (Common.Not(Common.File.IsDirectory("", _initialfilepath))) {
			_initialfilepath = _getuserdir();
		}
        fc.Initialize(); 
        fc.setTitle("Choose a B4a file");
        fc.SetExtensionFilter("Basic 4 Android Files",Common.ArrayToList(new String[] { "*.b4a" }));
        fc.setInitialDirectory(_initialfilepath);
        // The dialog reopens until the user cancels or picks a file that passes every check.
        do {
        
        _fname = fc.ShowOpen(_mainform);
        // Cancelling leaves all earlier state, including any processed output, unchanged.
        if (_fname.equals("")) 
			return "";
        
        if (Common.Not(_fname.toLowerCase().endsWith(".b4a"))){

           Msgboxes mb = new Msgboxes();
           mb.setDialogType("ERROR");
           mb.Show( "Not a valid B4a file", "Choose a B4a File");
           continue;
        }

        // _selectedfilepath has to be set before _checkfile, because _checkmodules opens the .bas
        // files from this folder.
        _selectedfilepath = Common.File.GetFileParent(_fname);

		if (Common.Not(_checkfile(_fname))) {
               Msgboxes mb = new Msgboxes();
               mb.setDialogType("ERROR");
               mb.Show( _errormessage, "Choose an OutputViews Template File");
		}
		else {
			break;
		}
			
        } while(true);
        
		// The processed text from an earlier file is now stale, so viewing and saving stay
		// disabled until _process succeeds again.
		_processbutton.setEnabled(true);
		_initialfilepath = Common.File.GetFileParent(_fname);
		_ovfilename = Common.File.GetName(_fname);
		_filenametxt.setText(Common.File.Combine(_initialfilepath, _ovfilename));
		_prefs.PutString("InitFilePath", _initialfilepath);
		_savefilepath = _initialfilepath;
		_applybtn.setEnabled(false);
		_showbtn.setEnabled(false);
		return "";
	}

	public static String _getuserdir() throws Exception {
		// Reads the Java system property user.dir, the JVM's working directory.
		JavaObject jo = new JavaObject();
		jo.InitializeStatic("java.lang.System");
		return BA.ObjectToString(jo.RunMethod("getProperty", new Object[] {"user.dir"}));
	}

	public static String _mainform_closed() throws Exception {
		// Values stored with PutString during the session are flushed when the main form closes.
		_prefs.Flush();
		return "";
	}

	/**
	 * Rebuilds _newfilelist from _filelist in a single pass through the file. It parses Sub
	 * Globals, gathers the view fields of the collected classes, writes the Put lines before the
	 * OutputViews.Process line and finally rewrites OutFileName. Each failure shows a message and
	 * returns false.
	 */
	public static boolean _process() throws Exception {
		int _i = 0;
		String _s = "";
		int _namesmappos = 0;
		int _j = 0;
		int _k = 0;
		String _sprefix = "";
		String _sline = "";
		String _smodname = "";
		String _rpt = "";
		String _classline = "";
		List _controllist = new List();
		List _namesupdated = new List();
		List _objectsupdated = new List();
		List _privatenames = new List();
		List _privateobjectstype = new List();
		File.TextReaderWrapper b = new File.TextReaderWrapper();
		String _class = "";
		List _moduletextlist = new List();
		int _t = 0;
		
		_processlbl.setText("Processing ...");
		// Cleared on every run, so processing again does not add to the previous output or keep its layout name.
		_newfilelist.Initialize();
		// These lists are refilled from the Dim lines of Sub Globals.
		_nameslist.Initialize();
		_objectstypelist.Initialize();
		_savefilename = "";
		
		_i = 0;
		
		// Every line up to and including the Sub Globals header is copied unchanged.
		_s = BA.ObjectToString(_filelist.Get(_i));
		_newfilelist.Add(_s);		
		while (Common.Not(_s.startsWith("Sub Globals"))) {
			_i = _i + 1;
			if (_i == _filelist.getSize()) {
				Msgboxes mb = new Msgboxes();
				mb.Show("Could not find Sub Globals in file", "File parse error");
				return false;
				}
			_s = BA.ObjectToString(_filelist.Get(_i));
			_newfilelist.Add(_s);		
		}
		
		_i = _i+1;
		_s = BA.ObjectToString(_filelist.Get(_i));
		_newfilelist.Add(_s);		
		// Lines are copied until the first one that contains "Dim".
		while (_s.indexOf("Dim") == -1) {
			_i = _i + 1;
			if (_i == _filelist.getSize()) {
				Msgboxes mb = new Msgboxes();
				mb.Show("Could not find Dim statements in Sub Globals", "File parse error");
				return false;				
			}
			_s = BA.ObjectToString(_filelist.Get(_i));
			_newfilelist.Add(_s);		
		}
		
		// The index of an existing NamesMap declaration; -1 means it must be added.
		_namesmappos = -1;
		while (Common.Not(_s.startsWith("End Sub"))) {		
			
			if (_s.indexOf("Dim NamesMap") != -1) 
				_namesmappos = _i;
			else 
				if (_s.indexOf("Dim") > -1) {
					_s = _s.trim();									
					// After trimming, "Dim Btn1 As Button" splits into Dim, Btn1, As, Button,
					// which records the name Btn1 with the type Button.
					String [] _stringsarray = Common.Regex.Split(" ", _s);
					_nameslist.Add(_stringsarray[1]);
					_objectstypelist.Add(_stringsarray[3]);							
				}
			_i = _i+1;
			_s = BA.ObjectToString(_filelist.Get(_i));	
		
			// When no NamesMap declaration was seen, the map declaration is placed just before the
			// End Sub of Sub Globals.
			if (_s.startsWith("End Sub")) {
				if (_namesmappos == -1) {			
					_newfilelist.Add("");
					_newfilelist.Add("\tDim NamesMap,ObjectsMap As Map");
					_newfilelist.Add("");
				}
			}
			_newfilelist.Add(_s);
			
		}
		
		_controllist = new List();
		_controllist.Initialize();
		// A class field counts only if its type is one of these views or one of the collected
		// class modules.
		_controllist.AddAll(Common.ArrayToList(new String[] {"EditText","Button","Label","RadioButton","CheckBox","HorizontalScrollView","ScrollView","WebView","Spinner","ProgressBar","SeekBar","Panel"}));
		_controllist.AddAll(_classfiles);
		_namesupdated = new List();
		_objectsupdated = new List();
		_namesupdated.Initialize();
		_objectsupdated.Initialize();
		_privatenames = new List();
		_privateobjectstype = new List();
		_privatenames.Initialize();
		_privateobjectstype.Initialize();
		// The class files are read from _initialfilepath, which _filebutton_action sets to the
		// same folder as _selectedfilepath.
		for (_t = 0; _t <= _classfiles.getSize()-1; _t++) {
			_class = BA.ObjectToString(_classfiles.Get(_t));
			
			b = new File.TextReaderWrapper();
			b.Initialize(Common.File.OpenInput(_initialfilepath, _class + ".bas").getObject());			
			_moduletextlist = b.ReadList();
			b.Close();
			
			_j = 0;
			_classline = BA.ObjectToString(_moduletextlist.Get(_j));
			while ((_classline.startsWith("Sub Class_Globals") == false)) {
				_j = _j+1;
				_classline = BA.ObjectToString(_moduletextlist.Get(_j));
			}
			
			// Each trimmed line of Class_Globals is examined, up to and including its End Sub.
			while ((_classline.startsWith("End Sub") == false)) {
				
				_j = _j+1;
				_classline = BA.ObjectToString(_moduletextlist.Get(_j)).trim();		
				String [] _stringsarray = Common.Regex.Split(" ", _classline);									
				// Only declarations of exactly four words count, such as "Private lbl As Label".
				if (_stringsarray.length == 4 && _controllist.IndexOf(_stringsarray[3]) != -1) {
				
						if (_stringsarray[0].equals("Dim")) {		
							// If an activity variable has this class as its type, its name becomes
							// the prefix: with "Dim Cv1 As MyView" in the activity, lbl is
							// recorded as Cv1.lbl; otherwise the class name is used.
							_k = _objectstypelist.IndexOf(_class);		
							_smodname = _class;
							if (_k != -1) 
								_smodname = BA.ObjectToString(_nameslist.Get(_k));					
										
							_namesupdated.Add(_smodname + "." + _stringsarray[1]);
							_objectsupdated.Add(_stringsarray[3]);
						}											
						
						if (_stringsarray[0].equals("Private")) {
							_k = _objectstypelist.IndexOf(_class);		
							_smodname = _class;
							if (_k != -1) 
								_smodname  = BA.ObjectToString(_nameslist.Get(_k));					
									
							_privatenames.Add(_smodname + "." + _stringsarray[1]);
							_privateobjectstype.Add(_stringsarray[3]);
						}	
				
				}
			}		
		}
		
		// The lines between Sub Globals and the OutputViews.Process line are copied, except for
		// existing NamesMap and ObjectsMap lines, blank lines and the Process line itself, which
		// is written later after the new Put lines.
		while (_s.indexOf("OutputViews.Process") == -1) {
			if (!(_s.indexOf("NamesMap") != -1 || _s.indexOf("ObjectsMap") != -1)) {			
				_i = _i + 1;
				if (_i == _filelist.getSize()) {
					Msgboxes mb = new Msgboxes();
					mb.Show("Could not find Line \"OutputViews.Process\" in file", "File parse error");
					return false;
				}
				
				// The LoadLayout test looks at the line just passed, so every line in this stretch
				// is examined once as _s.
				if (_s.trim().startsWith("Activity.LoadLayout")) {
					 // Splitting on the quote turns Activity.LoadLayout("Main") into three pieces,
					 // and the middle one gives "Main.b4a".
					 String [] _stringsarray = Common.Regex.Split(Common.QUOTE, _s);
					 _savefilename = _stringsarray[1]+".b4a";
				
				}
			
				_s = BA.ObjectToString(_filelist.Get(_i));				
				
				if (!(_s.indexOf("OutputViews.Process") != -1 || _s.trim().startsWith("NamesMap") || _s.trim().startsWith("ObjectsMap")|| _s.trim().equals("")))
				{
					
					_newfilelist.Add(_s);
				}
				
				continue;
			}
			
			_i = _i + 1;
			_s = BA.ObjectToString(_filelist.Get(_i));		
			if (!(_s.indexOf("OutputViews.Process") != -1 || _s.trim().startsWith("NamesMap") || _s.trim().startsWith("ObjectsMap")|| _s.trim().equals("")))
				_newfilelist.Add(_s);
		}
		
		// The output and report names come from the layout, so without one the file cannot be
		// processed.
		if (_savefilename.equals("")) {
			Msgboxes mb = new Msgboxes();
			mb.Show("You don't appear to have loaded a layout in file " + _filenametxt.getText(), "File parse error");
			return false;
		}
		
		if (_s.indexOf("OutputViews.Process") != -1) {
			_newfilelist.Add("");
			_newfilelist.Add("\tNamesMap.Initialize");
			_newfilelist.Add("\tObjectsMap.Initialize");
			_newfilelist.Add("");
			
			_sprefix = "\tNamesMap.Put(";
			for (_j = 0; _j <= _nameslist.getSize()-1; _j++) {
				// Each NamesMap entry is keyed by the variable itself with its name as text, such
				// as NamesMap.Put(Btn1,"Btn1"); ObjectsMap maps that name to its type, such as
				// "Btn1" to "Button".
				_sline = _sprefix + BA.ObjectToString(_nameslist.Get(_j)) + "," + Common.QUOTE + BA.ObjectToString(_nameslist.Get(_j)) + Common.QUOTE + ")";
				_newfilelist.Add(_sline);		
			}
			_sprefix = "\tObjectsMap.Put(" + Common.QUOTE;
			
			for (_j = 0; _j <= _objectstypelist.getSize()-1; _j++) {
				_sline = _sprefix + BA.ObjectToString(_nameslist.Get(_j)) + Common.QUOTE + "," + Common.QUOTE + BA.ObjectToString(_objectstypelist.Get(_j)) + Common.QUOTE + ")";
				
				_newfilelist.Add(_sline);			   	
			}
		}
		// The entries of all the classes are written together under one header naming _class.
		if (_namesupdated.getSize() > 0)
			_newfilelist.Add("\t'The following are variables from " +_class);
		for (_j = 0; _j <= _namesupdated.getSize()-1; _j++) {
			_sline = "\tNamesMap.Put(" + BA.ObjectToString(_namesupdated.Get(_j)) + "," + Common.QUOTE + BA.ObjectToString(_namesupdated.Get(_j)) + Common.QUOTE + ")";
			
			_newfilelist.Add(_sline);
			_sline ="\tObjectsMap.Put(" + Common.QUOTE + BA.ObjectToString(_namesupdated.Get(_j)) + Common.QUOTE + "," + Common.QUOTE + BA.ObjectToString(_objectsupdated.Get(_j)) + Common.QUOTE + ")";
			
			_newfilelist.Add(_sline);		
		}
		
		if (_privatenames.getSize() > 0)
			_newfilelist.Add("\t'The following are Private variables in " +_class+ " they will appear in the report without names");
		for (_j = 0; _j <= _privatenames.getSize()-1; _j++) {
			// The leading apostrophe makes these lines B4X comments, so the generated code does
			// not refer to the private fields.
			_sline = "'\tNamesMap.Put(" + BA.ObjectToString(_privatenames.Get(_j)) + "," + Common.QUOTE + BA.ObjectToString(_privatenames.Get(_j)) + Common.QUOTE + ")";
			
			_newfilelist.Add(_sline);
			_sline ="'\tObjectsMap.Put(" + Common.QUOTE + BA.ObjectToString(_privatenames.Get(_j)) + Common.QUOTE + "," + Common.QUOTE + BA.ObjectToString(_privateobjectstype.Get(_j)) + Common.QUOTE + ")";
			
			_newfilelist.Add(_sline);		
		}
		_newfilelist.Add("");
		// The Process line comes after the inserted lines, and the rest of the file is then copied
		// unchanged.
		_newfilelist.Add(_s);
		
		while (_i < _filelist.getSize() - 1) {
			_i = _i + 1;
			_s = BA.ObjectToString(_filelist.Get(_i));
			_newfilelist.Add(_s);		
		}	
		
		// The OutFileName declaration is searched for from the top of the output and must come
		// before the first line that is exactly "End Sub".
		_i = 0;
		_s = "";
		while (true) {
			_s = BA.ObjectToString(_newfilelist.Get(_i)).trim();
			
			if(_s.toLowerCase().startsWith("dim outfilename as string")) {
				// The text after the last dot is swapped, so "Main.b4a" gives "Main.csv".
				_rpt = _savefilename.substring(0,_savefilename.lastIndexOf("."))+ ".csv";
				_s = "\tDim OutFileName As String = " + Common.QUOTE+_rpt + Common.QUOTE ;
				_newfilelist.RemoveAt(_i);
				_newfilelist.InsertAt(_i,_s);
				break;
			}
			if(_s.equals("End Sub")) {
				Msgboxes mb = new Msgboxes();
				mb.Show("Could not find Line " + Common.QUOTE +"Dim OutFileName As String" + Common.QUOTE + " in Process_Globals", "File parse error");
				return false;
		    }
			_i = _i + 1;
		}
		// Viewing and saving are allowed only after a successful run.
		_showbtn.setEnabled(true);
		_applybtn.setEnabled(true);
		_processlbl.setText("Process Complete");
		return true;
	}

	public static void initializeProcessGlobals() {
		if (!processGlobalsRun) {
			processGlobalsRun = true;
			try {
				_process_globals();
				utils._process_globals();
			} catch (Exception e) {
				// Checked exceptions become unchecked, so a failure here reaches the catch in
				// start and ends the program.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Creates a fresh empty object for each shared field; _utils is not assigned here.
	 */
	public static String _process_globals() throws Exception {
		_fx = new JFX();
		_mainform = new Form();
		_showform = new Form();
		_filebutton = new ButtonWrapper();
		_processbutton = new ButtonWrapper();
		_ovfilename = "";
		_initialfilepath = "";
		_savefilename = "";
		_savefilepath = "";
		_outfilename = "";
		_selectedfilepath = "";
		_prefs = new Prefs();
		_filelist = new List();
		_newfilelist = new List();
		_nameslist = new List();
		_objectstypelist = new List();
		_nomodules = 0;
		_errormessage = "";
		_classfiles = new List();
		_initialfilemessage = "";
		_showbtn = new ButtonWrapper();
		_processlbl = new LabelWrapper();
		_applybtn = new ButtonWrapper();
		_filenametxt = new TextInputControlWrapper.TextFieldWrapper();
		_showformtext = new TextInputControlWrapper.TextAreaWrapper();
		return "";
	}

	/**
	 * Text starting with "Click" is treated as no file chosen yet; _filebutton_action replaces it
	 * with the chosen path.
	 */
	public static String _processbutton_action() throws Exception {
		
		// process file
		
        if (_filenametxt.getText().startsWith("Click")) {
        	Msgboxes mb = new Msgboxes();
        	mb.Show("Please select a file", "Cannot Process");
        	return "";
        }
		
        if (Common.Not(_process())) {
        	
			// On failure the field gets its startup text back and processing is disabled, so a
			// file has to be chosen again.
			_processlbl.setText(_filenametxt.getText() + " " + "Process Failed ..."); 
			_filenametxt.setText(_initialfilemessage);
		        _processbutton.setEnabled(false);
	}
	else { 
			// The computed name is later offered as the initial file name in the save dialog.
			_outfilename = _utils._getfilename(_initialfilepath, _savefilename);
            _processlbl.setText("Ready to save to : " + _outfilename); 
	}
		return "";
	}

	public static String _showbtn_action() throws Exception {
		   // The old nodes are removed first, so showing the form again does not stack a second
		   // copy of layout "2".
		   _showform.getRootPane().RemoveAllNodes();
		   _showform.getRootPane().LoadLayout(ba, "2");     
		    _showform.setTitle("Showing processed file " + _savefilename);
	    	_showupdatetext();
	    	_showform.Show();
		return "";
	}

	public static String _showupdatetext() throws Exception {
		int _i = 0;
		String _s = "";
		int _j = 0;
		int _k = 0;
		_showformtext.setText("");
    	_j = 0;
    	_s = "";
    	_k = 0;
    	_i = 0;
    	// lines are numbered from the first #Region onwards
    	for (_i = 0; _i <= _newfilelist.getSize()-1; _i++) {
    	    _s = BA.ObjectToString(_newfilelist.Get(_i));
    	    if (_s.startsWith("#Region"))
    	    	_k = 1;
			if (_k == 1)
				_j = _j + 1;
    	    // Lines before the first #Region all show 000; after it they count up with three
    	    // digits, so the seventh shows as 007.
    	    _showformtext.setText(_showformtext.getText() + Common.NumberFormat(_j, 3, 0)+ " " +_s + "\n");
    	    
    	}
    	return "";
	}

}
