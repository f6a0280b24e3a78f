// Stand-in for the B4J runtime (served by no registry): FileChooser over javafx.stage.FileChooser.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.objects.collections.List;

import java.io.File;
import java.util.ArrayList;

import javafx.stage.FileChooser;

/**
 * B4J's FileChooser also has ShowOpenMultiple, which is absent here.
 */
public class FileChooserWrapper {
	private FileChooser chooser;

	public void Initialize() {
		chooser = new FileChooser();
	}

	public void setTitle(String title) {
		chooser.setTitle(title);
	}

	public void setInitialDirectory(String dir) {
		chooser.setInitialDirectory(new File(dir));
	}

	public void setInitialFileName(String name) {
		chooser.setInitialFileName(name);
	}

	public void SetExtensionFilter(String name, List extensions) {
		java.util.List<String> patterns = new ArrayList<>();
		for (int i = 0; i < extensions.getSize(); i++)
			patterns.add(String.valueOf(extensions.Get(i)));
		chooser.getExtensionFilters().setAll(new FileChooser.ExtensionFilter(name, patterns));
	}

	/** Gives the full path chosen, or "" on cancel. */
	public String ShowOpen(Form owner) {
		return path(chooser.showOpenDialog(owner.stage));
	}

	public String ShowSave(Form owner) {
		return path(chooser.showSaveDialog(owner.stage));
	}

	private static String path(File chosen) {
		return chosen == null ? "" : chosen.getPath();
	}
}
