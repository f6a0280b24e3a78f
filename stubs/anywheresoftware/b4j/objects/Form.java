// Stand-in for the B4J runtime (served by no registry): a form over a JavaFX Stage.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

public class Form {
	Stage stage;
	private final PaneWrapper rootPane = new PaneWrapper();

	/** Makes the main form on the program's primary stage. */
	public void initWithStage(BA ba, Stage stage, double width, double height) {
		init(ba, stage, "MainForm", width, height);
	}

	public void Initialize(BA ba, String eventName, double width, double height) {
		init(ba, new Stage(), eventName, width, height);
	}

	/** Closing the form raises <eventName>_closed. */
	private void init(BA ba, Stage stage, String eventName, double width, double height) {
		this.stage = stage;
		AnchorPane pane = new AnchorPane();
		rootPane.node = pane;
		stage.setScene(new Scene(pane, width, height));
		stage.setOnHidden(e -> ba.raiseEvent(this, eventName + "_closed"));
	}

	public PaneWrapper getRootPane() {
		return rootPane;
	}

	public void Show() {
		stage.show();
	}

	public void setTitle(String title) {
		stage.setTitle(title);
	}
}
