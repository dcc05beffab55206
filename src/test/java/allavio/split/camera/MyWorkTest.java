/*
 * Robolectric tests of the saved-work screen: they place two JPEGs in the external-storage "Split
 * Camera" folder and check that the list shows both, that a tap starts the show screen with that
 * file's path, and that the list is empty when no images exist.
 */
package allavio.split.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    Allavio_MyWork work;

    RecyclerView open() {
        work = Robolectric.buildActivity(Allavio_MyWork.class).setup().get();
        // Runs the tasks queued on the main looper during setup, so the list is read after they
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        return work.findViewById(R.id.work_list);
    }

    @Test
    public void listsTheSavedImagesAndATapShowsOne() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Split Camera");
        // The .temp subfolder is also created, yet two items are expected, so it must not be
        // listed.
        new File(folder, ".temp").mkdirs();
        File older = new File(folder, "img_1000.jpg"), newer = new File(folder, "img_2000.jpg");
        Files.move(CameraActivityTest.picture("old", 60, 60, Color.RED, Color.RED).toPath(), older.toPath());
        Files.move(CameraActivityTest.picture("new", 60, 60, Color.BLUE, Color.BLUE).toPath(), newer.toPath());

        RecyclerView list = open();
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is expected to hold img_1000, so the newer file comes first.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent show = shadowOf(work).getNextStartedActivity();
        assertEquals(Allavio_Save_Show.class.getName(), show.getComponent().getClassName());
        assertEquals(older.getPath(), show.getStringExtra("path"));
    }

    @Test
    public void opensEmptyWithNoFolder() {
        // This test creates no files, so the list has nothing to show.
        assertEquals(0, open().getAdapter().getItemCount());
    }
}
