/*
 * Drives the running program through its main form in a fixed order, as a user would. start copies
 * the example project into a temporary folder, stores two folder preferences, launches main.main
 * and waits for the form. Each ordered test then clicks buttons, closes modal boxes and types into
 * native file dialogs with xdotool. The tests share the program's static fields (_filelist,
 * _newfilelist, _classfiles), the file last chosen and the temporary folders, so each test builds
 * on those before it: Process in order 4 needs the file chosen in order 3. Every read or click of
 * a view goes to the JavaFX thread through fx or later.
 */
package com.cydatix.OutputViews;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the main form, in the order a user takes them, on the program as main.main starts it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class mainTest {
	/**
	 * Static, so the folders last for the whole class. The tests rely on them being distinct: test
	 * 6 checks that a save into saves does not show up in project.
	 */
	@TempDir
	static Path project, other, saves;
	/**
	 * The node whose InitFilePath and SaveFilePath start sets before launch. Tests 3 and 6 read
	 * them back to see which folders the program stored.
	 */
	static final Preferences stored = Preferences.userRoot().node("com.cydatix.OutputViews");
	/**
	 * The text of Example.b4a, read once so that tests 7 and 8 can build their variants by string
	 * replacement.
	 */
	static String example;

	/**
	 * The whole rebuilt Main module after one Process of Example.b4a. It is compared with
	 * _newfilelist joined by "\n" plus one final newline, so every line must match exactly,
	 * including blank lines and the lines commented out with a quote.
	 */
	static final String EXPECTED = """
			Build1=Default,b4a.example
			File1=Main.bal
			NumberOfModules=2
			Module1=MyView
			ModuleVisible1=1
			Module2=OutputViews
			ModuleVisible2=1
			Version=12.8
			@EndOfDesignText@
			#Region  Project Attributes
			\t#ApplicationLabel: Example
			#End Region

			Sub Process_Globals
			\tDim OutFileName As String = "Main.csv"
			End Sub

			Sub Globals
			\tDim Button1 As Button
			\tDim MyView1 As MyView

			\tDim NamesMap,ObjectsMap As Map

			End Sub
			Sub Activity_Create(FirstTime As Boolean)
			\tActivity.LoadLayout("Main")

			\tNamesMap.Initialize
			\tObjectsMap.Initialize

			\tNamesMap.Put(Button1,"Button1")
			\tNamesMap.Put(MyView1,"MyView1")
			\tObjectsMap.Put("Button1","Button")
			\tObjectsMap.Put("MyView1","MyView")
			\t'The following are variables from MyView
			\tNamesMap.Put(MyView1.Btn,"MyView1.Btn")
			\tObjectsMap.Put("MyView1.Btn","Button")
			\t'The following are Private variables in MyView they will appear in the report without names
			'\tNamesMap.Put(MyView1.Lbl,"MyView1.Lbl")
			'\tObjectsMap.Put("MyView1.Lbl","Label")

			\tOutputViews.Process(Activity, NamesMap, ObjectsMap, OutFileName)
			End Sub
			""";

	@BeforeAll
	static void start() throws Exception {
		for (String name : new String[] { "Example.b4a", "MyView.bas" })
			Files.copy(mainTest.class.getResourceAsStream("/example/" + name), project.resolve(name));
		example = Files.readString(project.resolve("Example.b4a"));
		// Set before launch, so the program starts with these folders; test 1 checks this.
		stored.put("InitFilePath", project.toString());
		stored.put("SaveFilePath", saves.toString());
		// Runs the program on its own thread so that start can return while the program runs. The
		// thread is a daemon so it does not keep the JVM alive after the tests.
		Thread launcher = new Thread(() -> main.main(new String[0]));
		launcher.setDaemon(true);
		launcher.start();
		// Polls every 100 ms, with no time limit, until the form exists and its layout holds
		// FileButton. The && skips the call to the FX thread while _mainform is still null.
		while (main._mainform == null || fx(() -> node("FileButton")) == null)
			Thread.sleep(100);
	}

	@Test
	@Order(1)
	void startShowsLayoutOneWithStoredFolders() throws Exception {
		assertEquals("Click File to choose a B4a file", main._filenametxt.getText());
		assertEquals(project.toString(), main._initialfilepath);
		assertEquals(saves.toString(), main._savefilepath);
		// Show and Apply stay disabled until a file has been processed.
		assertTrue(fx(() -> node("ShowBtn").isDisabled() && node("ApplyBtn").isDisabled()));
	}

	@Test
	@Order(2)
	void processWithoutAFileAsksForOne() throws Exception {
		CompletableFuture<Object> action = click("ProcessButton");
		assertEquals("Cannot Process: Please select a file", closeBox());
		// closeBox runs before action.get because the click's future completes only when the
		// button handler returns, and here that happens after the box is closed.
		action.get(20, TimeUnit.SECONDS);
	}

	@Test
	@Order(3)
	void chooserOpensInStoredFolderAndReopensUntilAValidProject() throws Exception {
		// Decoy files, each of which must be refused with a box before the chooser opens again.
		Files.writeString(project.resolve("x.txt"), "");
		// Claims ten modules but names only Module1 (nine times, as Options) and Module10 (Plain).
		// Plain.bas is StaticCode, and the expected box names Plain.
		Files.writeString(project.resolve("Ten.b4a"), "NumberOfModules=10\n"
				+ "Module1=Options\nModuleVisible1=1\n".repeat(9) + "Module10=Plain\nModuleVisible10=1\n");
		Files.writeString(project.resolve("Plain.bas"), "Type=StaticCode\n");
		Files.writeString(project.resolve("Zero.b4a"), "NumberOfModules=0\n");
		CompletableFuture<Object> action = click("FileButton");
		// Names without a folder are found only in the folder the chooser opened in.
		type("Choose a B4a file", "ctrl+l", "x.txt");
		// The chooser comes back after each box, and type waits for it by its title.
		assertEquals("Choose a B4a File: Not a valid B4a file", closeBox());
		type("Choose a B4a file", "ctrl+l", "Ten.b4a");
		assertEquals("Choose an OutputViews Template File: Module Plain is not a valid CustomView Class file", closeBox());
		type("Choose a B4a file", "ctrl+l", "Zero.b4a");
		assertEquals("Choose an OutputViews Template File: No modules Found", closeBox());
		type("Choose a B4a file", "ctrl+l", "Example.b4a");
		action.get(20, TimeUnit.SECONDS);

		assertEquals(project.resolve("Example.b4a").toString(), main._filenametxt.getText());
		// Only the custom view module MyView is listed; Module2, OutputViews, is not.
		assertEquals("[MyView]", list(main._classfiles).toString());
		assertTrue(fx(() -> !node("ProcessButton").isDisabled() && node("ShowBtn").isDisabled() && node("ApplyBtn").isDisabled()));
		// The folder of the chosen file becomes the stored InitFilePath.
		assertEquals(project.toString(), stored.get("InitFilePath", ""));
	}

	@Test
	@Order(4)
	void processRebuildsMainOnceOnly() throws Exception {
		click("ProcessButton").get(20, TimeUnit.SECONDS);
		assertEquals(EXPECTED, String.join("\n", list(main._newfilelist)) + "\n");
		// Main001.b4a is the first free numbered name, as in utilsTest.
		assertEquals("Ready to save to : Main001.b4a", fx(() -> ((Label) node("ProcessLbl")).getText()));
		assertTrue(fx(() -> !node("ShowBtn").isDisabled() && !node("ApplyBtn").isDisabled()));

		// Processing the rebuilt file again declares the maps once and writes each map line once.
		main._filelist.Initialize();
		main._filelist.AddAll(main._newfilelist);
		// A code line after a map line is kept.
		main._filelist.InsertAt(main._filelist.IndexOf("\tNamesMap.Initialize") + 1, "\tLog(1)");
		assertTrue(fx(main::_process));
		String again = String.join("\n", list(main._newfilelist));
		assertTrue(again.contains("\tActivity.LoadLayout(\"Main\")\n\tLog(1)\n"));
		// Counts matches as pieces minus one; the limit -1 keeps trailing empty pieces. For
		// example, "aXb".split("X", -1) gives 2 pieces, so 1 match.
		assertEquals(1, again.split("Dim NamesMap,ObjectsMap As Map", -1).length - 1);
		// split takes a regex, so the parenthesis is escaped.
		assertEquals(1, again.split("\tNamesMap.Put\\(MyView1.Btn,", -1).length - 1);
	}

	@Test
	@Order(5)
	void showNumbersTheLinesFromTheFirstRegion() throws Exception {
		click("ShowBtn").get(20, TimeUnit.SECONDS);
		String shown = fx(() -> {
			Stage form = (Stage) node("ShowFormText").getScene().getWindow();
			assertEquals("Showing processed file Main.b4a", form.getTitle());
			String text = ((TextArea) node("ShowFormText")).getText();
			// Hidden so that node() lookups in later tests do not find this form's views.
			form.hide();
			return text;
		});
		assertTrue(shown.startsWith("000 Build1=Default,b4a.example\n"));
		// Every line up to and including @EndOfDesignText@ is numbered 000. Counting starts at 001
		// with the next line, #Region, and the line after it is 002, all padded to three digits.
		assertTrue(shown.contains("\n000 @EndOfDesignText@\n001 #Region  Project Attributes\n002 \t#Applic"));
		// One shown line for each list line.
		assertEquals(list(main._newfilelist).size(), shown.split("\n").length);
	}

	@Test
	@Order(6)
	void saveWritesToTheFolderChosen() throws Exception {
		CompletableFuture<Object> action = click("ApplyBtn");
		// ctrl+a selects the name field, which is replaced with a full path in saves and no
		// extension. The check below expects the program to add .b4a.
		type("Save the B4a file", "ctrl+a", saves.resolve("Saved").toString());
		action.get(20, TimeUnit.SECONDS);
		Path saved = saves.resolve("Saved.b4a");
		assertEquals(String.join("\n", list(main._newfilelist)) + "\n", Files.readString(saved));
		// The file is written where the dialog pointed, not beside the source file.
		assertFalse(Files.exists(project.resolve("Saved.b4a")));
		assertEquals("File " + saved + " saved", fx(() -> ((Label) node("ProcessLbl")).getText()));
		assertEquals(saves.toString(), stored.get("SaveFilePath", ""));
	}

	@Test
	@Order(7)
	void secondChoiceKeepsOnlyItsOwnCustomViews() throws Exception {
		// "=OutputViews" matches only the Module2= line, so the module is renamed Helper while the
		// OutputViews.Process call stays as it is.
		Files.writeString(other.resolve("Other.b4a"), example.replace("MyView", "OtherView").replace("=OutputViews", "=Helper"));
		Files.copy(project.resolve("MyView.bas"), other.resolve("OtherView.bas"));
		// DesignerCreateView before Initialize: not a custom view.
		Files.writeString(other.resolve("Helper.bas"), "Type=Class\nSub DesignerCreateView\nEnd Sub\nPublic Sub Initialize\nEnd Sub\n");
		CompletableFuture<Object> action = click("FileButton");
		// A full path is typed because other is not the folder the chooser opens in.
		type("Choose a B4a file", "ctrl+l", other.resolve("Other.b4a").toString());
		action.get(20, TimeUnit.SECONDS);
		// MyView from the first choice is gone, and Helper, with DesignerCreateView before
		// Initialize, is refused.
		assertEquals("[OtherView]", list(main._classfiles).toString());

		click("ProcessButton").get(20, TimeUnit.SECONDS);
		String out = String.join("\n", list(main._newfilelist));
		assertFalse(out.contains("MyView"));
		assertEquals(1, out.split("\tNamesMap.Put\\(OtherView1.Btn,", -1).length - 1);
	}

	@Test
	@Order(8)
	void eachParseErrorFailsTheRun() throws Exception {
		// Each pair holds the text removed from example and the message expected after "File parse
		// error: ". Only the layout message names the file.
		String[][] cases = {
				{ "Sub Globals\n", "Could not find Sub Globals in file" },
				{ "\tDim Button1 As Button\n\tDim MyView1 As MyView\n", "Could not find Dim statements in Sub Globals" },
				{ "\tOutputViews.Process(Activity, NamesMap, ObjectsMap, OutFileName)\n", "Could not find Line \"OutputViews.Process\" in file" },
				{ "\tActivity.LoadLayout(\"Main\")\n", "You don't appear to have loaded a layout in file " + project.resolve("Bad.b4a") },
				{ "\tDim OutFileName As String\n", "Could not find Line \"Dim OutFileName As String\" in Process_Globals" } };
		for (String[] c : cases) {
			// Bad.b4a is overwritten on each pass. The file must be chosen again each time because
			// a failed Process clears the choice, as the last three checks show.
			Files.writeString(project.resolve("Bad.b4a"), example.replace(c[0], ""));
			CompletableFuture<Object> choice = click("FileButton");
			type("Choose a B4a file", "ctrl+l", project.resolve("Bad.b4a").toString());
			choice.get(20, TimeUnit.SECONDS);
			CompletableFuture<Object> action = click("ProcessButton");
			assertEquals("File parse error: " + c[1], closeBox());
			action.get(20, TimeUnit.SECONDS);
			assertEquals(project.resolve("Bad.b4a") + " Process Failed ...", fx(() -> ((Label) node("ProcessLbl")).getText()));
			assertEquals("Click File to choose a B4a file", main._filenametxt.getText());
			assertTrue(fx(() -> node("ProcessButton").isDisabled()));
		}
	}

	@Test
	@Order(9)
	void closingFlushesThePreferences() throws Exception {
		fx(() -> {
			// The test expects that hiding the main window writes both stored folders to disk.
			node("FileButton").getScene().getWindow().hide();
			return null;
		});
		// Reads the folder named by the java.util.prefs.userRoot system property, which must be
		// set for the run because Path.of fails on null.
		try (Stream<Path> files = Files.walk(Path.of(System.getProperty("java.util.prefs.userRoot")))) {
			assertTrue(files.filter(f -> f.endsWith("prefs.xml")).anyMatch(f -> {
				try {
					String xml = Files.readString(f);
					return xml.contains(project.toString()) && xml.contains(saves.toString());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}));
		}
	}

	/**
	 * Copies the program's list into a Java list. Each item is cast to String, so an item of
	 * another type throws ClassCastException.
	 */
	static java.util.List<String> list(anywheresoftware.b4a.objects.collections.List items) {
		java.util.List<String> result = new java.util.ArrayList<>();
		for (int i = 0; i < items.getSize(); i++)
			result.add((String) items.Get(i));
		return result;
	}

	static <T> T fx(Callable<T> call) throws Exception {
		// Waits up to 20 seconds. A failure inside the call comes back wrapped in an
		// ExecutionException, and a timeout comes back as a TimeoutException.
		return later(call).get(20, TimeUnit.SECONDS);
	}

	/**
	 * Returns without waiting. Any Throwable, assertion errors included, completes the future
	 * exceptionally, so an assertion made on the FX thread fails the test through fx.
	 */
	static <T> CompletableFuture<T> later(Callable<T> call) {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result;
	}

	/** The view with that fx:id on any showing form; on the FX thread. */
	static Node node(String id) {
		// Window.getWindows lists only showing windows, and the first window holding the id wins.
		for (Window w : Window.getWindows()) {
			Node n = w.getScene().lookup("#" + id);
			if (n != null)
				return n;
		}
		return null;
	}

	static CompletableFuture<Object> click(String id) {
		return later(() -> {
			((Button) node(id)).fire();
			return null;
		});
	}

	/** Waits for the modal box, closes it and gives its title and message. */
	static String closeBox() throws Exception {
		// Up to 200 tries, 100 ms apart, so about 20 seconds.
		for (int i = 0; i < 200; i++) {
			String box = fx(() -> {
				for (Window w : Window.getWindows())
					if (w.getScene().getRoot() instanceof DialogPane pane) {
						((Button) pane.lookupButton(ButtonType.OK)).fire();
						// Pressing OK closes the box; the result reads, for example, "Choose a B4a
						// File: Not a valid B4a file".
						return ((Stage) w).getTitle() + ": " + pane.getContentText();
					}
				return null;
			});
			if (box != null)
				return box;
			Thread.sleep(100);
		}
		throw new AssertionError("no message box");
	}

	/** Types the path into the native file dialog of that title, as a user would. */
	static void type(String title, String key, String path) throws Exception {
		// --sync waits until a visible window with that title exists, then focuses it before
		// sending the key.
		xdotool("search", "--sync", "--onlyvisible", "--name", title, "windowfocus", "--sync", "key", key);
		// Waits 20 ms between keystrokes.
		xdotool("type", "--delay", "20", path);
		xdotool("key", "Return");
	}

	static void xdotool(String... args) throws Exception {
		java.util.List<String> command = new java.util.ArrayList<>(java.util.List.of(args));
		command.add(0, "xdotool");
		// Asserts only that xdotool finishes within 30 seconds; waitFor returns false on timeout.
		assertTrue(new ProcessBuilder(command).inheritIO().start().waitFor(30, TimeUnit.SECONDS));
	}
}
