// Stand-in for the B4J runtime (served by no registry): a Button view.
package anywheresoftware.b4j.objects;

public class ButtonWrapper extends NodeWrapper {
	public void setEnabled(boolean enabled) {
		node.setDisable(!enabled);
	}
}
