/*
 * Robolectric tests for the launch screen: its buttons, the permission requests, the static
 * filters and bfilters lists, bitmapResize, and the rate, share and policy items of its popup. It
 * also provides waitForTasks, which the camera and edit tests call after any click that queues
 * background work.
 */
package allavio.split.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import allavio.split.camera.filter.IF1977Filter;
import allavio.split.camera.filter.IFXprollFilter;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    Allavio_MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Allavio_MainActivity.class).setup().get();
    }

    /** Waits for the AsyncTasks queued so far: execute() runs them one at a time. */
    static void waitForTasks() throws Exception {
        // An empty task is queued behind the others. get returns only after it runs, so every
        // earlier task is done, and it fails after 60 s instead of hanging.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }
        }.execute().get(60, TimeUnit.SECONDS);
        // Idling then delivers the onPostExecute calls that those tasks posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithButtonsAndAsksForPermissionsAgainWhenRefused() {
        // Setup alone shows the three buttons and asks for storage, then camera.
        assertTrue(activity.camera.isShown() && activity.creation.isShown() && activity.share_more.isShown());
        ShadowActivity shadow = shadowOf(activity);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        assertArrayEquals(asked, shadow.getLastRequestedPermission().requestedPermissions);

        // Kept so that later requests can be compared by identity.
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        activity.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With both granted there is no new request, and the last one is still the same object.
        assertSame(first, shadow.getLastRequestedPermission());
        // refused with "don't ask again": no rationale, no new request
        activity.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertSame(first, shadow.getLastRequestedPermission());
        // With a rationale allowed for CAMERA, the same denial asks again, with request code 100.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        activity.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNotSame(first, shadow.getLastRequestedPermission());
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
    }

    @Test
    public void getEffectBuildsNineteenFiltersAndPreviews() throws Exception {
        // The lists are static and filled by work started at creation, so the test waits first.
        waitForTasks();
        assertEquals(19, Allavio_MainActivity.filters.size());
        // Index 0 is the plain filter, 1 is IF1977, 17 is IFXproll and 18 is sepia.
        assertEquals(GPUImageFilter.class, Allavio_MainActivity.filters.get(0).getClass());
        assertEquals(IF1977Filter.class, Allavio_MainActivity.filters.get(1).getClass());
        assertEquals(IFXprollFilter.class, Allavio_MainActivity.filters.get(17).getClass());
        assertEquals(GPUImageSepiaFilter.class, Allavio_MainActivity.filters.get(18).getClass());
        assertEquals(19, Allavio_MainActivity.bfilters.size());
        // sample_img is 300x200
        for (Bitmap b : Allavio_MainActivity.bfilters) {
            // 300x200 scaled by 200/300 gives 200 by 133, the height cut down from 133.3.
            assertEquals(200, b.getWidth());
            assertEquals(133, b.getHeight());
        }
    }

    @Test
    public void bitmapResizeFitsInto200() {
        Bitmap landscape = activity.bitmapResize(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        Bitmap portrait = activity.bitmapResize(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888));
        // The longer side becomes 200 and the other side keeps the ratio: 400x300 gives 200x150,
        // and 300x600 gives 100x200.
        assertEquals(200, landscape.getWidth());
        assertEquals(150, landscape.getHeight());
        assertEquals(100, portrait.getWidth());
        assertEquals(200, portrait.getHeight());
    }

    @Test
    public void buttonsOpenCameraAndMyWork() {
        // camera opens the camera screen, and creation opens My Work.
        activity.camera.performClick();
        assertEquals(Allavio_CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.creation.performClick();
        assertEquals(Allavio_MyWork.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensTheStoreAndFallsBackToTheWebPage() {
        // With checkActivities on, startActivity throws when nothing resolves the intent, which is
        // what sends the rate item to its fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri market = Uri.parse("market://details?id=allavio.split.camera");
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=allavio.split.camera");
        // share_more shows the popup with the rate, share and policy items.
        activity.share_more.performClick();
        assertTrue(activity.mypopupWindow.isShowing());

        // no store app: the web page
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        // Only the web URL resolves, so it is the one opened, and the click also dismisses the
        // popup.
        activity.mypopupWindow.getContentView().findViewById(R.id.rate).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(!activity.mypopupWindow.isShowing());

        // Once the market link resolves, it is opened in preference.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        activity.mypopupWindow.getContentView().findViewById(R.id.rate).performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void shareSendsTheStoreLinkAndPolicyOpensThePolicy() {
        // The popup's items are clicked without showing it first, since its content view already
        // exists after setup.
        activity.mypopupWindow.getContentView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share wraps a plain-text ACTION_SEND carrying the web store URL in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://play.google.com/store/apps/details?id=allavio.split.camera",
                send.getStringExtra(Intent.EXTRA_TEXT));

        activity.mypopupWindow.getContentView().findViewById(R.id.policy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Allavio_Policy.class.getName(), policy.getComponent().getClassName());
        // The policy intent is replayed to check that the screen shows the policy string in a
        // visible view.
        Allavio_Policy screen = Robolectric.buildActivity(Allavio_Policy.class, policy).setup().get();
        TextView text = screen.findViewById(R.id.policy_text);
        assertEquals(screen.getString(R.string.policy_text), text.getText().toString());
        assertTrue(text.isShown());
    }
}
