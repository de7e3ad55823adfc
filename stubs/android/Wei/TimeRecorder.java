// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

public class TimeRecorder {
	private static long markedTime = 0;

	public static void mark() {
		markedTime = System.currentTimeMillis();
	}

	// 上次 mark() 的时间（毫秒）
	public static long markedTime() {
		return markedTime;
	}
}
