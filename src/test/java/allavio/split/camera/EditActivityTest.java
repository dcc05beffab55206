/*
 * Robolectric tests for the edit screen, drawn with native graphics so that pixels can be read.
 * Each test reaches the screen through real camera clicks, so image1 is a solid red shot and
 * image2 a solid blue one. The tests drag the split, toggle the blend and effect panels, apply a
 * filter from the thumbnails and save with done.
 */
package allavio.split.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    Allavio_EditActivity activity;

    /** From the main screen (filters) through the camera screen's two shots, red then blue. */
    @Before
    public void start() throws Exception {
        // Awaiting the main screen's tasks fills the static filter lists behind the 19 thumbnails
        // counted below.
        Robolectric.buildActivity(Allavio_MainActivity.class).setup();
        MainActivityTest.waitForTasks();
        Allavio_CameraActivity camera = Robolectric.buildActivity(Allavio_CameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // The camera never flips here, so both shots use picture.0, which is replaced before
            // each click.
            System.setProperty("cameraview.picture.0", CameraActivityTest.picture("shot", 300, 400, color, color).getPath());
            camera.capture.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MainActivityTest.waitForTasks();
        }
        // The intent the camera started after both shots carries what the edit screen needs.
        Intent edit = shadowOf(camera).getNextStartedActivity();
        activity = Robolectric.buildActivity(Allavio_EditActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void touch(int action, float x) {
        // obtain(downTime, eventTime, action, x, y, metaState): y stays at 10 and only x changes.
        activity.touch_lay.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    static int icon(ImageView view) {
        // Icons are compared by the resource id their drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void dragMovesTheSplitAndTheSeekBarSoftensIt() {
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_MOVE, 200);
        // A down at 100 and a move to 200 give a width of 200, the finger's x, not the 100 px
        // moved.
        assertEquals(200, activity.fade_lay.getLayoutParams().width);
        shadowOf(Looper.getMainLooper()).idle();

        activity.blend_seek.setProgress(40);
        Bitmap seam = Bitmap.createBitmap(activity.w, activity.w, Bitmap.Config.ARGB_8888);
        activity.touch_lay.draw(new Canvas(seam));
        // Row 10 is sampled at x=150 inside the left part, at x=198 two pixels before the split,
        // and at x=250 past it.
        int inside = seam.getPixel(150, 10), atSplit = seam.getPixel(198, 10), right = seam.getPixel(250, 10);
        assertTrue(Color.red(inside) > 200 && Color.blue(inside) < 50);
        // At 198 the left image has faded enough for blue to dominate, so the softening reaches at
        // least 2 px into it.
        assertTrue(Color.blue(atSplit) > 150 && Color.red(atSplit) < 100);
        assertTrue(Color.blue(right) > 200 && Color.red(right) < 50);
    }

    @Test
    public void blendAndEffectToggleTheirPanelsAndIcons() {
        // Each button toggles its own panel and pressed icon; opening effect also closes blend's
        // panel and unpresses blend's icon.
        activity.blend.performClick();
        assertEquals(View.VISIBLE, activity.seek_lay.getVisibility());
        assertEquals(R.drawable.soften_press, icon(activity.blend));
        activity.effect.performClick();
        assertEquals(View.GONE, activity.seek_lay.getVisibility());
        assertEquals(View.VISIBLE, activity.effect_list.getVisibility());
        assertEquals(R.drawable.soften_unpress, icon(activity.blend));
        assertEquals(R.drawable.filter_press, icon(activity.effect));
        activity.effect.performClick();
        assertEquals(View.GONE, activity.effect_list.getVisibility());
        assertEquals(R.drawable.filter_unpress, icon(activity.effect));
    }

    @Test
    public void aThumbnailTapAppliesItsFilterToBoth() throws Exception {
        activity.effect.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19, activity.effect_list.getAdapter().getItemCount());
        // A tap on the third thumbnail calls setEffect(2) through Effect_Adapter.
        activity.effect_list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Waits for any task the tap queued before both views are read.
        MainActivityTest.waitForTasks();
        Bitmap left = ((BitmapDrawable) activity.img1.getDrawable()).getBitmap();
        Bitmap right = ((BitmapDrawable) activity.img2.getDrawable()).getBitmap();
        // the stand-in renderer's render is a new copy of the full-size shot
        assertTrue(left != activity.image1 && left.sameAs(activity.image1));
        // One tap must change both halves.
        assertTrue(right != activity.image2 && right.sameAs(activity.image2));
    }

    @Test
    public void doneSavesTheSquareAndShowsIt() {
        // done saves into the app folder, registers the file with the media scanner, starts the
        // viewer with its path and finishes.
        activity.done.performClick();
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(Allavio_Save_Show.class.getName(), show.getComponent().getClassName());
        File saved = new File(show.getStringExtra("path"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Split Camera"), saved.getParentFile());
        // The My Work screen's reverse sort relies on this naming.
        assertTrue(saved.getName().matches("img_\\d+\\.jpg"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertTrue(activity.isFinishing());

        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(activity.w, image.getWidth());
        assertEquals(activity.w, image.getHeight());
        // Replaying the intent checks that the viewer decodes the same file at full width.
        ImageView shown = Robolectric.buildActivity(Allavio_Save_Show.class, show).setup().get().findViewById(R.id.show_img);
        assertEquals(activity.w, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }
}
