// Stand-in for the B4J runtime (served by no registry): JavaObject over java.lang.reflect, static calls only.
package anywheresoftware.b4j.object;

import java.lang.reflect.Method;

public class JavaObject {
	private Class<?> type;

	public void InitializeStatic(String className) throws ClassNotFoundException {
		type = Class.forName(className);
	}

	/** Calls the public method of that name that takes that many parameters. */
	public Object RunMethod(String name, Object[] params) throws Exception {
		for (Method m : type.getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == params.length)
				return m.invoke(null, params);
		throw new NoSuchMethodException(name);
	}
}
