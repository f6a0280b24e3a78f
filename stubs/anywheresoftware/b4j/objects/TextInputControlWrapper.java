// Stand-in for the B4J runtime (served by no registry): TextField and TextArea views.
package anywheresoftware.b4j.objects;

import javafx.scene.control.TextInputControl;

public class TextInputControlWrapper extends NodeWrapper {
	public String getText() {
		return ((TextInputControl) node).getText();
	}

	public void setText(String text) {
		((TextInputControl) node).setText(text);
	}

	public static class TextFieldWrapper extends TextInputControlWrapper {
	}

	public static class TextAreaWrapper extends TextInputControlWrapper {
	}
}
