// Working replacement for the maker's helper library android.Wei, which can't be had.
package android.Wei;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationHelper {
	/**
	 * Posts a notification under the number id; a tap opens target with the String extras
	 * NotificationValue1..NotificationValue5.
	 */
	public static void show(Context context, int icon, String ticker, boolean ongoing, String id, String title, String text,
			Class<?> target, String v1, String v2, String v3, String v4, String v5, boolean sound) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, target);
		intent.putExtra("NotificationValue1", v1);
		intent.putExtra("NotificationValue2", v2);
		intent.putExtra("NotificationValue3", v3);
		intent.putExtra("NotificationValue4", v4);
		intent.putExtra("NotificationValue5", v5);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder builder = new Notification.Builder(context).setSmallIcon(icon).setTicker(ticker)
				.setContentTitle(title).setContentText(text).setOngoing(ongoing).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		if (sound)
			builder.setDefaults(Notification.DEFAULT_SOUND);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("Wei", "通知", NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("Wei");
		}
		manager.notify(ValueUtil.toInt(id), builder.build());
	}
}
