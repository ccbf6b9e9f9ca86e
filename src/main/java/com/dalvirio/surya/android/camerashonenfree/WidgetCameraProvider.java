/*
 * Builds each home-screen widget: its image shows the stored icon choice, and tapping it opens
 * WidgetActivity.
 */
package com.dalvirio.surya.android.camerashonenfree;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WidgetCameraProvider extends AppWidgetProvider {
    
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        
        // Each id handed in is updated on its own, with identical views.
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        
        Intent intent = new Intent();
        intent.setClass(context, WidgetActivity.class);
        PendingIntent pintent = PendingIntent.getActivity(context, 0, intent, 0);
        
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout);
        // A tap on the image view launches WidgetActivity through the pending intent.
        views.setOnClickPendingIntent(R.id.image_view, pintent);
        
        // アイコンセットの読み込み
        PreferenceAccess pref = new PreferenceAccess(context);
        // The stored appearance index picks the drawable from Config.mImageResId; it must stay
        // within that array's four slots, so 0 to 3.
        int resId = Config.mImageResId[pref.getAppearence()];
        views.setImageViewResource(R.id.image_view, resId);
        
        // WidgetProviderに通知
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

}
