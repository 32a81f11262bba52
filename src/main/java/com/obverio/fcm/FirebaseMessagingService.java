/*
 * Turns an incoming push data message into a system notification. onMessageReceived copies the
 * payload values into fields, then a background task downloads the image named by img_url. When
 * the task finishes on the main thread, the notification is built from those fields and the
 * fetched picture. Its tap action opens one of three screens, chosen by n_type.
 */
package com.obverio.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.obverio.R;
import com.obverio.activities.GalleryImagesActivity;
import com.obverio.activities.LiveNewsActivity;
import com.obverio.activities.NotifictionVideosActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Random;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Written by onMessageReceived and read later when the image task completes, so they hold the
     * most recent message's values.
     */
    String title, id, n_type, description, mImgUrl, folder, deal_url, mMessage;
    Bitmap bitmap;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A key missing from the payload leaves its field null.
        title = remoteMessage.getData().get("title");
        id = remoteMessage.getData().get("id");
        n_type = remoteMessage.getData().get("n_type");
        mImgUrl = remoteMessage.getData().get("img_url");
        description = remoteMessage.getData().get("message");
        folder = remoteMessage.getData().get("folder");
        // The same "message" value also goes into description. Here it becomes mMessage, the
        // notification text.
        showNotification(remoteMessage.getData().get("message"));
    }

    private void showNotification(String message) {
        mMessage = message;
        // The download runs off the main thread in doInBackground. onPostExecute then runs on the
        // main thread to post the notification.
        new LoadImage().execute(mImgUrl);
    }

    private class LoadImage extends AsyncTask<String, String, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... args) {
            // Cleared first, so a failed fetch or a null URL, caught here, leaves no picture rather
            // than the previous message's.
            bitmap = null;
            // try-with-resources closes the image stream whether or not decoding works.
            try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // A message without a loadable image is shown too, without a picture.
            showNotification(image);
        }
    }

    private void showNotification(Bitmap bitmap) {
        Intent intent;
        int icon = R.mipmap.ic_launcher;
        // Compared ignoring case, so "IMAGE" or "image" opens the gallery and "news" opens live
        // news. Any other value opens the videos screen.
        if (n_type.equalsIgnoreCase("image")) {
            intent = new Intent(this, GalleryImagesActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            intent.putExtra("from", "notification");
            // The gallery URL is built by placing folder between the server base and
            // "/Json/gallery-images-".
            intent.putExtra("url", "http://media-server.example/" + folder + "/Json/gallery-images-");
            intent.putExtra("folder", folder);
            intent.putExtra("server", "http://media-server.example/");
        } else if (n_type.equalsIgnoreCase("news")) {
            intent = new Intent(this, LiveNewsActivity.class);
            intent.putExtra("from", "notification");
        } else {
            intent = new Intent(this, NotifictionVideosActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            intent.putExtra("from", "notification");
            // The videos screen gets empty url, folder and server extras. It is only given title
            // and id.
            intent.putExtra("url", "");
            intent.putExtra("folder", "");
            intent.putExtra("server", "");
        }
        // A request code of its own, so FLAG_CANCEL_CURRENT leaves the older notifications' intents.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText("asdasdasd ads assd asd assd asd assd asdd asasd assd assd asd asd asd asdasd assd asdasdas assd asd assd as asdsad asd assda asd ad asda sd assdasd assd asds asdsa sd assd asdsad asd assd assd message adas asdass  ass asdasd asdasd as ");
        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.bigPicture(bitmap);
        bigPicStyle.setBigContentTitle(title);
        // In the expanded view, the message shows as summary text under the picture.
        bigPicStyle.setSummaryText(mMessage);
        android.support.v7.app.NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(this);

        // The builder keeps the last value set, so the second setTicker and the
        // getNotificationIcon small icon replace the earlier ones. setAutoCancel removes the
        // notification once it is tapped.
        Notification notification = mBuilder.setSmallIcon(icon).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(title)
                .setTicker("Priz Winner").setSmallIcon(getNotificationIcon())
                .setStyle(bigPicStyle)
                .setContentIntent(resultPendingIntent)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentText(mMessage).build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids fall in 0 to 999. Posting with an id that is still showing replaces that
        // notification instead of adding another.
        int mNotificationId = new Random().nextInt(1000);
        notificationManager.notify(mNotificationId, notification);
    }

    /**
     * Both branches return R.drawable.ic_notify, whatever the SDK level.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notify : R.drawable.ic_notify;
    }
}
