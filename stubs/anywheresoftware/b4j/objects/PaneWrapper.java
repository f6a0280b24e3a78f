// Stand-in for the B4J runtime (served by no registry): a form's root pane, which loads the FXML layouts in
// the Files folder of the class path.
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.BA;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.layout.Pane;

public class PaneWrapper extends NodeWrapper {
	public void RemoveAllNodes() {
		((Pane) node).getChildren().clear();
	}

	/**
	 * Adds the views of Files/<layoutFile>.fxml to this pane, sets each static field _<fx:id lower-cased> of the
	 * module to a wrapper of its view, and makes each button raise <fx:id lower-cased>_action.
	 */
	public void LoadLayout(BA ba, String layoutFile) throws Exception {
		FXMLLoader loader = new FXMLLoader(PaneWrapper.class.getResource("/Files/" + layoutFile + ".fxml"));
		Parent layout = loader.load();
		((Pane) node).getChildren().addAll(new ArrayList<>(layout.getChildrenUnmodifiable()));
		Class<?> module = Class.forName(ba.className);
		for (Map.Entry<String, Object> view : loader.getNamespace().entrySet()) {
			if (!(view.getValue() instanceof Node))
				continue;
			String name = view.getKey().toLowerCase();
			Field field = module.getField("_" + name);
			NodeWrapper wrapper = (NodeWrapper) field.getType().getDeclaredConstructor().newInstance();
			wrapper.node = (Node) view.getValue();
			field.set(null, wrapper);
			if (wrapper.node instanceof ButtonBase button)
				button.setOnAction(e -> ba.raiseEvent(wrapper, name + "_action"));
		}
	}
}
