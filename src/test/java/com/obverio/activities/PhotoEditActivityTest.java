/*
 * Drives the frame editor from the frames tab and reads pixels drawn from the canvas view to tell
 * which frame and photo show. openEditor waits for the chosen grid to load, taps an entry and
 * builds the editor from the intent that tap started. pickPhoto waits for the frame, answers the
 * pick request with a solid magenta picture, then waits for the photo to show. pixel renders the
 * canvas into a new bitmap on every call. Native graphics mode is what lets drawing and PNG
 * decoding produce real colours.
 */
package com.obverio.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;

import com.obverio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static com.obverio.RoboHelper.nextStarted;
import static com.obverio.RoboHelper.startMain;
import static com.obverio.RoboHelper.waitFor;
import static com.obverio.fragment.OnlineFragmentTest.framesTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {

    /**
     * PHOTO fills the picked picture. GREEN is the corner colour of the portrait entry that the
     * first test opens.
     */
    private static final int PHOTO = Color.MAGENTA, GREEN = Color.rgb(0, 160, 0);

    @Test
    public void tappedFrameShowsOverThePickedPhotoAndPagesThroughItsShape() throws Exception {
        PhotoEditActivity edit = openEditor(R.id.gvPortrait, 1);
        pickPhoto(edit, GREEN);
        View canvas = edit.findViewById(R.id.flCanvas);
        int yellow = Color.rgb(255, 200, 0);
        // Each click is paired with the corner colour expected after it. The pages run blue,
        // green, yellow, and the tapped entry starts on green. A second Next and a third Previous
        // leave the colour as it was, so paging stops at both ends and does not wrap.
        int[] clicks = {R.id.btnNext, R.id.btnNext, R.id.btnPrevious, R.id.btnPrevious, R.id.btnPrevious};
        int[] frames = {yellow, yellow, GREEN, Color.BLUE, Color.BLUE};
        for (int i = 0; i < clicks.length; i++) {
            edit.findViewById(clicks[i]).performClick();
            // The frame loads asynchronously, so the test waits for each new colour instead of
            // reading it once.
            waitForFrame(canvas, frames[i]);
        }
    }

    @Test
    public void saveAsksForAPhotoThenWritesOnePngWithBoth() throws Exception {
        PhotoEditActivity edit = openEditor(R.id.gvSquare, 0);
        // Saving before a photo is picked only shows a toast and writes nothing, which the
        // single-file count below relies on.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Pick a photo first", ShadowToast.getTextOfLatestToast());

        int red = Color.rgb(200, 0, 0);
        pickPhoto(edit, red);
        edit.findViewById(R.id.btnSave).performClick();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Frames").listFiles();
        assertEquals(1, saved.length);
        // The file name is sq_ followed by digits, and it comes from the square grid.
        assertTrue(saved[0].getName().matches("sq_\\d+\\.png"));
        assertEquals("Saved to " + saved[0].getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        // After the save, the editor reports RESULT_OK to whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        Bitmap png = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The corner keeps the frame's colour and the centre keeps the photo's, so the written PNG
        // has the frame drawn over the photo.
        assertEquals(red, png.getPixel(1, 1));
        assertEquals(PHOTO, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
    }

    private static PhotoEditActivity openEditor(int grid, int position) {
        final GridView gv = (GridView) framesTab(startMain()).getView().findViewById(grid);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // A count above one means the list has arrived and the entries at positions 0 and
                // 1 exist to be tapped.
                return gv.getAdapter().getCount() > 1;
            }
        });
        // No view is passed, and the position also serves as the item id.
        gv.performItemClick(null, position, position);
        return Robolectric.buildActivity(PhotoEditActivity.class, nextStarted()).setup().get();
    }

    /** Once the frame shows, answers the photo request with a plain photo. */
    private static void pickPhoto(PhotoEditActivity edit, int frame) throws Exception {
        final View canvas = edit.findViewById(R.id.flCanvas);
        waitForFrame(canvas, frame);
        edit.findViewById(R.id.btnPick).performClick();
        // Taking the pending start-for-result request is what lets receiveResult answer it below.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The 60 by 60 picture is filled with one colour, so any pixel of the photo sampled on the
        // canvas reads PHOTO.
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        File file = new File(edit.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers the file's URI to the editor's result handler, as a picker app returning a
        // choice would.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return pixel(canvas, canvas.getWidth() / 2, canvas.getHeight() / 2) == PHOTO;
            }
        });
    }

    private static void waitForFrame(final View canvas, final int color) {
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The pixel at (1, 1) sits in the corner, where the frame's own colour shows.
                return pixel(canvas, 1, 1) == color;
            }
        });
    }

    private static int pixel(View view, int x, int y) {
        // The bitmap is created at the view's current size, so the view must already be laid out;
        // a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
