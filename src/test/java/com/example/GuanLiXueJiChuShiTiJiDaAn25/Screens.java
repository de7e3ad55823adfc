/*
 * Helpers for driving app screens under Robolectric. intent and open build an activity from its
 * class plus key/value String extras and run it through setup, and follow launches whatever a
 * screen last started. text, shown and click act on views by id, grantStorage gives the test
 * application both storage permissions, and exits reports whether an action calls System.exit.
 */
package com.example.GuanLiXueJiChuShiTiJiDaAn25;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

/**
 * Test helpers: opens screens as the app does, reads what they show and what they start.
 */
public class Screens {
	public static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	public static Intent intent(Class<?> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come in key, value pairs, so intent(X.class, "a", "1", "b", "2") puts a=1 and
		// b=2.
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	public static <T extends Activity> T open(Class<T> cls, String... extras) {
		return Robolectric.buildActivity(cls, intent(cls, extras)).setup().get();
	}

	// 打开界面启动的下一个界面
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		// Takes the intent the shadow recorded from the screen's startActivity calls, then builds
		// its target class by name.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(cls, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	// 运行 action，拦下其中的 System.exit，返回是否调用了它
	@SuppressWarnings("removal")
	public static boolean exits(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		// A one-element array, so the anonymous manager can set the flag.
		final boolean[] exited = { false };
		// The empty checkPermission lets every other check pass, including the setSecurityManager
		// call that later puts the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				// Throwing stops the exit, and the catch below swallows the exception.
				throw new SecurityException("exit");
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
		} finally {
			System.setSecurityManager(old);
		}
		return exited[0];
	}
}
