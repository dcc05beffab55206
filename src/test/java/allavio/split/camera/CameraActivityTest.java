/*
 * Robolectric tests for the camera screen. Each test builds Allavio_CameraActivity, lets delayed
 * main-thread work run, then clicks its views. Shots come from JPEGs made by picture, whose paths
 * go into the system properties cameraview.picture.0 and cameraview.picture.1. Files, views and
 * started activities are checked only after shoot has drained the main looper and the queued
 * tasks.
 */
package allavio.split.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.android.cameraview.CameraView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    Allavio_CameraActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Allavio_CameraActivity.class).setup().get();
        // Advancing 100 ms runs the work posted with a delay during setup before any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A JPEG whose left half is left and right half is right. */
    static File picture(String name, int w, int h, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        // eraseColor fills the whole bitmap with left, then the columns from w/2 on get right: for
        // w=300, that is columns 150 to 299.
        for (int x = w / 2; x < w; x++)
            for (int y = 0; y < h; y++) bitmap.setPixel(x, y, right);
        File file = File.createTempFile(name, ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps both halves close to their pure colours after decoding.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * Clicks capture, idles, then waits for the queued tasks and idles again, so each shot is
     * fully stored before the next step.
     */
    void shoot() throws Exception {
        activity.capture.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityTest.waitForTasks();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoShotsAreSavedAsSquaresAndOpenTheEditScreen() throws Exception {
        // Back shot: 400x300, all red. Front shot: 300x500, red on the left and blue on the right.
        System.setProperty("cameraview.picture.0", picture("back", 400, 300, Color.RED, Color.RED).getPath());
        System.setProperty("cameraview.picture.1", picture("front", 300, 500, Color.RED, Color.BLUE).getPath());
        // a folder in the way: the shot can't be written, and the dialog still closes
        File blocked = new File(Environment.getExternalStorageDirectory(), "Split Camera/.temp/image1.jpg");
        blocked.mkdirs();
        shoot();
        assertTrue(!activity.progress.isShowing());
        // Removing the directory lets the next shot write image1.jpg.
        blocked.delete();
        shoot();
        assertEquals(View.GONE, activity.img2.getVisibility());
        // Flip before the second shot; the mirror check below depends on it.
        activity.flip.performClick();
        shoot();

        File temp = new File(Environment.getExternalStorageDirectory(), "Split Camera/.temp");
        assertEquals(new File(temp, "image1.jpg").getPath(), Allavio_Utils.image1);
        assertEquals(new File(temp, "image2.jpg").getPath(), Allavio_Utils.image2);
        Bitmap first = BitmapFactory.decodeFile(Allavio_Utils.image1);
        Bitmap second = BitmapFactory.decodeFile(Allavio_Utils.image2);
        // Both shots end up w by w, although one was wide and one was tall.
        assertEquals(activity.w, first.getWidth());
        assertEquals(activity.w, first.getHeight());
        assertEquals(activity.w, second.getWidth());
        assertEquals(activity.w, second.getHeight());
        // the front camera's shot is mirrored: blue on the left
        int left = second.getPixel(10, 10);
        assertTrue(Color.blue(left) > 200 && Color.red(left) < 50);
        // The second stored shot opens the edit screen and closes this one.
        assertEquals(Allavio_EditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flashCyclesOffAutoOnWithItsIconsAndFlipResetsIt() {
        // The flash starts off, so three clicks step through auto, on and off.
        int[] modes = {CameraView.FLASH_AUTO, CameraView.FLASH_ON, CameraView.FLASH_OFF};
        int[] icons = {R.drawable.flash_auto, R.drawable.flash_on, R.drawable.flash_off};
        for (int i = 0; i < 3; i++) {
            activity.flash.performClick();
            assertEquals(modes[i], activity.camera_surface.getFlash());
            assertEquals(icons[i], shadowOf(activity.flash.getDrawable()).getCreatedFromResId());
        }
        // One more click sets auto; flip must then show flash_off again and switch facing to 1,
        // and a second flip returns it to 0.
        activity.flash.performClick();
        activity.flip.performClick();
        assertEquals(1, activity.camera_surface.getFacing());
        assertEquals(R.drawable.flash_off, shadowOf(activity.flash.getDrawable()).getCreatedFromResId());
        activity.flip.performClick();
        assertEquals(0, activity.camera_surface.getFacing());
    }
}
