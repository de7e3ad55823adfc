// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

public class TextCodec {
	/**
	 * Makes text safe inside a single-quoted SQL literal: & and ' become entities, so decode gives
	 * the text back. null gives "".
	 */
	public static String encode(String text) {
		if (text == null)
			return "";
		return text.replace("&", "&amp;").replace("'", "&#39;");
	}

	// 还原 encode 的结果；没有编码的文字不变
	public static String decode(String text) {
		if (text == null)
			return null;
		return text.replace("&#39;", "'").replace("&amp;", "&");
	}
}
