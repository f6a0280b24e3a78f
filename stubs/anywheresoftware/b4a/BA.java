// Stand-in for the B4J runtime (served by no registry): the members that src/ calls, over java.lang.reflect.
package anywheresoftware.b4a;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class BA {
	public final String packageName;
	public final String className;
	private final HashMap<String, Method> htSubs = new HashMap<>();

	public BA(String packageName, String className) {
		this.packageName = packageName;
		this.className = className;
	}

	@Retention(RetentionPolicy.RUNTIME)
	public @interface ShortName { String value(); }

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Author { String value(); }

	@Retention(RetentionPolicy.RUNTIME)
	public @interface Version { float value(); }

	/** Records each static sub _xxx of the module under xxx. */
	public void loadHtSubs(Class<?> module) {
		for (Method m : module.getDeclaredMethods())
			if (Modifier.isStatic(m.getModifiers()) && m.getName().startsWith("_"))
				htSubs.put(m.getName().substring(1), m);
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/** Calls the sub recorded for the event, if any, and returns its result. */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		Method m = htSubs.get(event.toLowerCase());
		if (m == null)
			return null;
		try {
			return m.invoke(null, params);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void Log(String message) {
		System.out.println(message);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static String NumberToString(int value) {
		return String.valueOf(value);
	}

	public static void printException(Throwable e, boolean fullTrace) {
		e.printStackTrace();
	}
}
