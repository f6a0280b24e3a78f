// Stand-in for the message-box library (served by no registry): a modal JavaFX Alert.
package anywheresoftware.b4a.agraham.jmsgboxes;

import javafx.scene.control.Alert;

public class Msgboxes {
	private Alert.AlertType type = Alert.AlertType.INFORMATION;

	/** A type name such as "ERROR". */
	public void setDialogType(String dialogType) {
		type = Alert.AlertType.valueOf(dialogType);
	}

	/** Shows the box and waits until it is closed. */
	public void Show(String message, String title) {
		Alert alert = new Alert(type, message);
		alert.setTitle(title);
		alert.setHeaderText(title);
		alert.showAndWait();
	}
}
