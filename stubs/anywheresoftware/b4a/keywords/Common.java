// Stand-in for the B4J runtime (served by no registry): the keywords that src/ calls.
package anywheresoftware.b4a.keywords;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
	public static final String QUOTE = "\"";
	public static float Density = 1;
	public static final File File = new File();
	public static final Regex Regex = new Regex();

	public static boolean Not(boolean value) {
		return !value;
	}

	public static List ArrayToList(Object[] array) {
		List list = new List();
		list.Initialize();
		for (Object o : array)
			list.Add(o);
		return list;
	}

	/** At least minimumIntegers digits and at most maximumFractions decimals: (7, 3, 0) gives "007". */
	public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
		java.text.NumberFormat f = java.text.NumberFormat.getInstance();
		f.setMinimumIntegerDigits(minimumIntegers);
		f.setMaximumFractionDigits(maximumFractions);
		return f.format(number);
	}

	public static void Log(String message) {
		BA.Log(message);
	}
}
