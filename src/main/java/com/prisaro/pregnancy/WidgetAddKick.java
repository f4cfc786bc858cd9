/*
 * Home-screen widget provider: on each update, every widget instance gets the widget_addkick
 * layout. Tapping its image opens TabActivityMain with the ADD_KICK_ACTION action set on the
 * intent.
 */
package com.prisaro.pregnancy;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetAddKick extends AppWidgetProvider {

    /**
     * Action string carried by the widget's launch intent, so the receiving activity can tell this
     * entry point apart from a plain launch.
     */
    public static final String ADD_KICK_ACTION =
            "com.prisaro.pregnancy.ADD_KICK_ACTION";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, TabActivityMain.class);
            intent.setAction(ADD_KICK_ACTION);
            // Request code 0 and an identical intent are used for every widget id, so all
            // instances share one equivalent PendingIntent. FLAG_IMMUTABLE keeps receivers from
            // altering the intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
            );
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.widget_addkick);
            remoteViews.setOnClickPendingIntent(R.id.imgWigdetAddKick, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
