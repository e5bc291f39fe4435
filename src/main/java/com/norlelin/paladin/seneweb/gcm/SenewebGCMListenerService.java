/*
 * Turns each incoming GCM downstream message into a system notification that opens the article
 * details screen. onMessageReceived reads the title, image URL, article id, category and content
 * from the data bundle into instance fields. It packs the id and category into an intent, wraps it
 * with the activity's parent back stack, and builds a notification with a large icon and a
 * big-picture image fetched through Picasso. A failed image download is only printed, and the
 * notification is still posted without that image.
 */
package com.norlelin.paladin.seneweb.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.norlelin.paladin.seneweb.R;
import com.norlelin.paladin.seneweb.ui.ArticleDetailsActivity;
import com.norlelin.paladin.seneweb.utils.LogUtils;
import com.google.android.gms.gcm.GcmListenerService;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class SenewebGCMListenerService extends GcmListenerService {
    private static final String TAG = LogUtils.makeLogTag(SenewebGCMListenerService.class);

    @Override
    public void onMessageReceived(final String from, Bundle data) {
        final String message = data.getString("message");
        LogUtils.LOGD(TAG, "data: " + data.toString());
        LogUtils.LOGD(TAG, "From: " + from);
        LogUtils.LOGD(TAG, "Message: " + message);
        // Senders starting with "/topic/" get no notification. Any other sender takes the
        // notification path below.
        if (from.startsWith("/topic/")) {
            // message received from some topic
        } else {
            // normal downstream message.
            title = data.getString("titre");
            image = data.getString("image");
            data.getString("comments");
            data.getString("auteur");
            data.getString("view_count");
            id = data.getString("id");
            category = data.getString("categorie_name");
            data.getString("age_post");
            content = data.getString("content");

            // Creates an Intent for the Activity
            final Intent intent = new Intent(this, ArticleDetailsActivity.class);

            // These extras are how the details screen learns which article to load. If the bundle
            // had no "id" or "categorie_name" key, the value passed is null.
            intent.putExtra("EXTRA_ARTICLE_ID", id);
            intent.putExtra("CATEGORY_ID", category);
            intent.putExtra("EXTRA_A_LA_UNE", true);
            intent.putExtra("IS_NOTIF", true);

            // Adds the back stack for the Intent, then the Intent itself
            final TaskStackBuilder stackBuilder = TaskStackBuilder.create(this)
                    .addParentStack(ArticleDetailsActivity.class)
                    .addNextIntent(intent);

            final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

            builder.setTicker("Seneweb: " + content);
            builder.setContentTitle(title);
            builder.setContentText(content);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every message.
            // A newer message overwrites its extras, so the notification always opens the latest
            // article.
            builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
            builder.setAutoCancel(true);
            builder.setDefaults(NotificationCompat.DEFAULT_ALL);

            // The size comes from a dimension resource, so each device density gets a matching
            // square bitmap, cropped from its centre.
            int bigWidth = getResources().getDimensionPixelSize(R.dimen.notif_icon_text);

            try {
                // Picasso's get() downloads on the calling thread and blocks until the bitmap is
                // ready. This works because GcmListenerService delivers messages off the main
                // thread.
                builder.setLargeIcon(Picasso.with(this)
                        .load(image)
                        .resize(bigWidth, bigWidth)
                        .centerCrop()
                        .get()
                );
            } catch (IOException e) {
                e.printStackTrace();
            }
            builder.setSmallIcon(R.drawable.ic_launcher);
            int width = getResources().getDimensionPixelSize(R.dimen.big_notification_height);

            // The same image is fetched a second time at a larger square size for the expanded
            // view, which also shows the title and the content as summary text.
            try {
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(Picasso.with(this).load(image).resize(width, width).centerCrop().get())
                        .setBigContentTitle(title)
                        .setSummaryText(content));
            } catch (IOException e) {
                e.printStackTrace();
            }

            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 100 makes each new message replace the notification already shown,
            // rather than stacking alongside it.
            notificationManager.notify(100, builder.build());
        }
    }

    /**
     * These fields are rewritten on every message and only read within the same call.
     */
    private String title;
    private String image;
    private String id;
    private String category;
    private String content;
}
