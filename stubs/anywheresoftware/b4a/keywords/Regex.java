// Stand-in for the B4J runtime (served by no registry): Regex over java.util.regex.
package anywheresoftware.b4a.keywords;

import java.util.regex.Pattern;

public class Regex {
	public MatcherWrapper Matcher(String pattern, String text) {
		return new MatcherWrapper(Pattern.compile(pattern).matcher(text));
	}

	public String[] Split(String pattern, String text) {
		return Pattern.compile(pattern).split(text);
	}

	/**
	 * Only Find and Match; B4J's Matcher also offers Group and GroupCount.
	 */
	public static class MatcherWrapper {
		private final java.util.regex.Matcher matcher;

		MatcherWrapper(java.util.regex.Matcher matcher) {
			this.matcher = matcher;
		}

		public boolean Find() {
			return matcher.find();
		}

		public String getMatch() {
			return matcher.group();
		}
	}
}
