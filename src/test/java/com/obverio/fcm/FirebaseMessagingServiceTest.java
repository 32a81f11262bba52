/*
 * Passes push messages straight to the messaging service and checks the notifications it posts and
 * the screens their taps open. receive records the notifications already posted, delivers a
 * message built by message, waits until one more is posted and returns that one. opened reads the
 * intent saved in a notification's content pending intent. The content server starts before each
 * test, so the pictures and lists that the service and the opened screens fetch get answers.
 */
package com.obverio.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.google.firebase.messaging.RemoteMessage;
import com.obverio.R;
import com.obverio.activities.GalleryImagesActivity;
import com.obverio.activities.LiveNewsActivity;
import com.obverio.activities.NotifictionVideosActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import contentserver.ContentServer;

import static com.obverio.RoboHelper.row;
import static com.obverio.RoboHelper.text;
import static com.obverio.RoboHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMessagingServiceTest {

    private static final String PICTURE = "http://media-server.example/Notifications/festival.png";
    private ShadowNotificationManager notifications;
    /** One service takes every message, as the push host keeps it. */
    private FirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        // setupService creates the service and runs its onCreate, as the system would before
        // delivering any message.
        service = Robolectric.setupService(FirebaseMessagingService.class);
    }

    @Test
    public void anImageMessageNotifiesWithItsPictureAndOpensTheGalleryImages() {
        Notification notification = receive("image", PICTURE);

        // The notification's title and text come from the message's "title" and "message" fields.
        assertEquals("Festival gallery", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("New pictures are in", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A big picture is set because the image at img_url was downloaded.
        assertNotNull(notification.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(GalleryImagesActivity.class.getName(), opened.getComponent().getClassName());

        // The opened gallery fills its grid from the content server, and nine entries is what this
        // message's data leads it to show.
        final GridView grid = (GridView) Robolectric.buildActivity(GalleryImagesActivity.class, opened).setup().get()
                .findViewById(R.id.grid);
        waitFor(() -> grid.getAdapter().getCount() == 9);
    }

    @Test
    public void aMessageOfAnotherTypeOpensTheNotifiedVideoWithItsActions() {
        // The "video" type, which is neither image nor news, opens the notified-videos screen.
        Intent video = opened(receive("video", PICTURE));
        assertEquals(NotifictionVideosActivity.class.getName(), video.getComponent().getClassName());
        NotifictionVideosActivity screen = Robolectric.buildActivity(NotifictionVideosActivity.class, video).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        View shown = row(list, 0);
        // The list holds only the notified item, titled from the message.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Festival gallery", text(shown, R.id.tvCatTitle));
        // The favourite, download and share actions all show on the notified row.
        for (int action : new int[]{R.id.iv_video_fav, R.id.iv_download, R.id.iv_share}) {
            assertEquals(View.VISIBLE, shown.findViewById(action).getVisibility());
        }
    }

    @Test
    public void aMessageWhosePictureFailsIsNotifiedWithoutTheLastPictureAndNewsOpensLiveNews() {
        // An earlier picture notification is posted first, so a bitmap left over from it would
        // show up in the next one.
        receive("image", PICTURE);
        Notification news = receive("news", "http://media-server.example/Notifications/missing.png");
        // The missing picture fails to load, so the news notification must carry no picture at
        // all.
        assertNull(news.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(LiveNewsActivity.class.getName(), opened(news).getComponent().getClassName());
    }

    /** Hands the message to the service as the push host would, and waits for its notification. */
    private Notification receive(String type, String picture) {
        // Copied, because the shadow's list changes as new notifications are posted.
        final List<Notification> shown = new ArrayList<>(notifications.getAllNotifications());
        service.onMessageReceived(message(type, picture));
        // The notification is posted only after the picture fetch finishes, so the looper is run
        // until the count goes up.
        waitFor(() -> notifications.size() > shown.size());
        List<Notification> added = new ArrayList<>(notifications.getAllNotifications());
        // Removing the earlier notifications leaves only those added by this message; the first of
        // them is returned.
        added.removeAll(shown);
        return added.get(0);
    }

    private static Intent opened(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Every field is filled and only n_type and img_url vary, so differences between tests come
     * from those two alone.
     */
    private static RemoteMessage message(String type, String picture) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Festival gallery");
        data.put("id", "1");
        data.put("n_type", type);
        data.put("img_url", picture);
        data.put("message", "New pictures are in");
        data.put("folder", "Gods/");
        return new RemoteMessage(data);
    }
}
