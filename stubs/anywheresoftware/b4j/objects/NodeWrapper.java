// Stand-in for the B4J runtime (served by no registry): the base of the view wrappers, holding the JavaFX node
// that PaneWrapper.LoadLayout binds.
package anywheresoftware.b4j.objects;

import javafx.scene.Node;

public class NodeWrapper {
	Node node;
}
