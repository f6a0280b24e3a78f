// Stand-in for the B4J runtime (served by no registry): a Label view.
package anywheresoftware.b4j.objects;

import javafx.scene.control.Label;

public class LabelWrapper extends NodeWrapper {
	public void setText(String text) {
		((Label) node).setText(text);
	}
}
