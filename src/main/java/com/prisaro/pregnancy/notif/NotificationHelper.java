/*
 * Builds and posts one notification on NotificationTask.CHANNEL_ID; tapping it opens
 * ActivityPassword with the notification id as an extra. When the POST_NOTIFICATIONS permission is
 * not granted, it returns before doing anything. notyId is reused as the notification id, so a
 * later call with the same id replaces the earlier notification rather than adding a second one.
 */
package com.prisaro.pregnancy.notif;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.prisaro.pregnancy.ActivityPassword;
import com.prisaro.pregnancy.R;
import com.prisaro.pregnancy.util.Util;

import timber.log.Timber;

public class NotificationHelper {

  /**
   * Launcher bitmap decoded on first use and then kept for the life of the process, shared by
   * every call.
   */
  private static Bitmap sLargeIcon;
  
	@SuppressLint("NewApi") public static void doNotify(String ticker, String title, String message, int notyId, String image, Context context)
	{
		if (ActivityCompat.checkSelfPermission(context, permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

            Timber.d("Notify ommited. Permission not granted");
            return;
		}
		final NotificationManager noty = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		final Intent intent = new Intent(context, ActivityPassword.class);
		intent.putExtra("notyId", notyId);
		
	    // notyId is the request code too, so each kind of notification gets its own PendingIntent.
	    final PendingIntent pendingIntent = PendingIntent.getActivity(context, notyId, 
	    		intent, Build.VERSION.SDK_INT>22?PendingIntent.FLAG_IMMUTABLE:0);
	    // FLAG_IMMUTABLE exists only from API 23, hence the version check on the PendingIntent
	    // flags just above.
	    final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationTask.CHANNEL_ID);
	    builder
	    		.setContentIntent(pendingIntent)
	    		.setSmallIcon(R.drawable.ic_notification)
	    		.setTicker(ticker)
	    		.setWhen(System.currentTimeMillis())
	    		.setContentTitle(title)
	    		.setContentText(message)
	    		.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		    	
	    // With an asset path the notification expands to show that picture, with the message
	    // repeated as its summary. A null image keeps the plain text style.
	    if (image != null)
	    {
		    final Bitmap bitmap = Util.getBitmapFromAsset(context, image);
		    final NotificationCompat.BigPictureStyle bp =
		    	new NotificationCompat.BigPictureStyle()
		    	.bigPicture(bitmap);
		    		 
		    bp.setSummaryText(message);
		    builder.setStyle(bp);
		}
	    
	    if (sLargeIcon == null) {

            sLargeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }

        builder.setLargeIcon(sLargeIcon);
        noty.notify(notyId, builder.build()); 		
	}
}
