// Stand-in for the B4J runtime (served by no registry): List over java.util.ArrayList.
package anywheresoftware.b4a.objects.collections;

import java.util.ArrayList;

/**
 * B4J's List also has Set, Clear and Sort, which are absent here.
 */
public class List {
	private java.util.List<Object> list;

	public void Initialize() {
		list = new ArrayList<>();
	}

	public int getSize() {
		return list.size();
	}

	public Object Get(int index) {
		return list.get(index);
	}

	public void Add(Object item) {
		list.add(item);
	}

	public void AddAll(List other) {
		list.addAll(other.list);
	}

	public int IndexOf(Object item) {
		return list.indexOf(item);
	}

	public void RemoveAt(int index) {
		list.remove(index);
	}

	public void InsertAt(int index, Object item) {
		list.add(index, item);
	}
}
