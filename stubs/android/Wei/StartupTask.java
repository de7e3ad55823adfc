// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

public class StartupTask {
	// 浏览界面启动时记下时间，同 FeedsShow 的 TimeRecorder.mark()
	public static void run() {
		TimeRecorder.mark();
	}
}
