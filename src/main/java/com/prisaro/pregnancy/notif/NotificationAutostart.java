/*
 * Rebuilds both the daily job and the per-event reminder jobs from the default shared preferences
 * after the device boots. The receiver acts only when the intent action is ACTION_BOOT_COMPLETED
 * and ignores any other broadcast.
 */
package com.prisaro.pregnancy.notif;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import timber.log.Timber;

public class NotificationAutostart extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    Timber.d("NotificationAutostart BOOT_COMPLETED broadcast received. Executing starter service.");
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
    {
      final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
      DailyNotificationJob.schedule(settings);
      SingleNotificationJob.scheduleAll(context);
    }
  }
}
