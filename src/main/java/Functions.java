public class Functions {

	/**
	 * True when the path ends with one of the endings, ignoring case.
	 */
	public static boolean arrayContainsFileEnding(String[] endings, String path) {
		for (int i = 0; i < endings.length; i++) {
			if (path.toLowerCase().endsWith(endings[i].toLowerCase())) return true;
		}
		return false;
	}
}
