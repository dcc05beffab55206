/*
 * Runs a two-shot capture flow that saves two square photos and then opens Allavio_EditActivity.
 * Each shutter press picks a file name from the `first` flag and calls takePicture. The CameraView
 * callback then writes the raw bytes to a hidden .temp folder, and an ImageSave task rotates,
 * crops, scales, mirrors and overwrites that file. After the first saved shot the flag flips, so
 * the second shot goes to a separate file. Its path is stored in Allavio_Utils before the edit
 * screen starts and this activity finishes.
 */
package allavio.split.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.cameraview.CameraView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class Allavio_CameraActivity extends Activity {

    CameraView camera_surface;
    ImageView img1, img2, back, capture, flip, flash;
    TextView title;
    Typeface font;
    /**
     * False until the first shot has been processed and saved; it picks both the file name and
     * which path Allavio_Utils receives.
     */
    boolean first;
    /**
     * id is the lens facing value passed to CameraView.setFacing and toggled between 0 and 1; w
     * and h are the screen size in pixels, used both for layout and as the target edge of saved
     * images.
     */
    int id, w, h;
    /**
     * file_name is chosen on each shutter press and read later when the picture callback writes
     * the bytes, so the two must stay in step for one capture at a time.
     */
    String file_name, folder_path;
    private ImageLoader imageLoader;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_activity_camera);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        folder_path = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        // init must run before oprations, because the listeners registered there are attached to
        // the views that init looks up.
        init();
        oprations();
        // The ImageLoader singleton is configured here with memory and disc caching before
        // ImageSave.onPostExecute calls displayImage on it.
        initImageLoader();
        setLayout();
    }

    void init() {
        font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        progress = new ProgressDialog(this);
        progress.setCancelable(false);
        title = findViewById(R.id.title);
        title.setTypeface(font);
        back = findViewById(R.id.back);
        capture = findViewById(R.id.capture);
        flip = findViewById(R.id.flip);
        flash = findViewById(R.id.flash);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        camera_surface = findViewById(R.id.camera_surface);
        camera_surface.setFlash(CameraView.FLASH_OFF);
        camera_surface.setAutoFocus(true);
        first = false;
        id = 0;
    }

    void oprations() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        flip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (id == 0)
                    id = 1;
                else
                    id = 0;
                flash.setImageResource(R.drawable.flash_off);
                // Facing 1 is also what SaveImage checks to mirror the picture, so front-camera
                // shots are saved flipped left to right.
                camera_surface.setFacing(id);
            }
        });
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.setMessage("Capturing...");
                progress.show();
                // The name is fixed before takePicture so the asynchronous callback writes to the
                // right slot: image1.jpg for the first shot and image2.jpg once the first one is
                // saved.
                if (first)
                    file_name = "image2.jpg";
                else
                    file_name = "image1.jpg";
                camera_surface.takePicture();
            }
        });
        flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flash cycles off, auto, on, then back to off. Any other value reported by the
                // camera also falls through to off.
                int curr = camera_surface.getFlash();
                if (curr == CameraView.FLASH_OFF)
                    camera_surface.setFlash(CameraView.FLASH_AUTO);
                else if (CameraView.FLASH_AUTO == curr)
                    camera_surface.setFlash(CameraView.FLASH_ON);
                else
                    camera_surface.setFlash(CameraView.FLASH_OFF);
                // The icon is chosen from the value read back from the camera, not from the value
                // just requested, so it shows what the camera actually reports.
                curr = camera_surface.getFlash();
                if (curr == CameraView.FLASH_OFF)
                    flash.setImageResource(R.drawable.flash_off);
                else if (CameraView.FLASH_AUTO == curr)
                    flash.setImageResource(R.drawable.flash_auto);
                else
                    flash.setImageResource(R.drawable.flash_on);
            }
        });
        camera_surface.addCallback(mCallback);
    }

    @Override
    public void onPause() {
        camera_surface.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progress.setMessage("Loading...");
        progress.show();
        // The camera is started 100 ms after resuming while a non-cancelable progress dialog is
        // shown. onPause stops it again so the camera is held only while the screen is active.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                camera_surface.start();
                progress.dismiss();
            }
        }, 100);
    }

    private CameraView.Callback mCallback
            = new CameraView.Callback() {

        @Override
        public void onCameraOpened(CameraView cameraView) {
            Log.d("Camera", "onCameraOpened");
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            Log.d("Camera", "onCameraClosed");
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            Log.d("Camera", "onPictureTaken " + data.length);
            Toast.makeText(cameraView.getContext(), "Captured", Toast.LENGTH_SHORT).show();
            // The file write is posted to a Handler created here. On success the progress dialog
            // stays up until ImageSave finishes; only a write failure dismisses it here.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    File myDir = new File(folder_path + "/.temp");
                    myDir.mkdirs();
                    File file = new File(myDir.getAbsolutePath(), file_name);
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(file);
                        os.write(data);
                        os.close();
                        new ImageSave(file).execute();
                    } catch (Exception e) {
                        Log.w("Camera", "Cannot write to " + file, e);
                        progress.dismiss();
                    } finally {
                        // This closes the stream only when the write threw before the close in the
                        // try block ran.
                        if (os != null) {
                            try {
                                os.close();
                            } catch (Exception ex) {
                                ex.toString();
                            }
                        }
                    }
                }
            });
        }

    };

    /**
     * Copies the top-left edge-by-edge square. The callers first rotate landscape images so width
     * is at most height, which lets a square of the width's size fit, e.g. 3000x4000 gives
     * 3000x3000.
     */
    public static Bitmap cropIt(Bitmap map, int edge) {
        return Bitmap.createBitmap(map, 0, 0, edge, edge);
    }

    /**
     * Mirrors front-camera shots, then replaces d with a quality-100 JPEG. It returns false on any
     * exception, and ImageSave then stops without advancing to the next shot.
     */
    boolean SaveImage(Bitmap finalBitmap, File d) {
        if (camera_surface.getFacing() == 1)
            finalBitmap = LRBitmap(finalBitmap);
        if (d.exists()) {
            d.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(d);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            Log.e("Save : ", "Failed");
            return false;
        }
    }

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(displayOptions)
                .build();
        imageLoader.init(config);
    }

    /**
     * Scales to fit a w-by-w box while keeping the aspect ratio. With w=1080 and a 3000x3000
     * square, the first branch gives 1080x1080. A 3000x4000 image would take the else branch:
     * height 1080, width 1080*3000/4000=810.
     */
    public Bitmap bitmapResize(Bitmap ogImage) {
        int large_w = w;
        int large_h = w;
        int actual_width = ogImage.getWidth();
        int actual_height = ogImage.getHeight();
        int new_width, new_height;
        if (actual_width >= actual_height) {
            new_width = large_w;
            new_height = (new_width * actual_height) / actual_width;
            if (new_height > large_h) {
                // When the scaled height still exceeds the box, width is shrunk by the same ratio
                // and height is clamped to the box edge.
                new_width = (large_h * new_width) / new_height;
                new_height = large_h;
            }
        } else {
            new_height = large_h;
            new_width = (new_height * actual_width) / actual_height;
            if (new_width > large_w) {
                new_height = (new_height * large_w) / new_width;
                new_width = large_w;
            }
        }
        return Bitmap.createScaledBitmap(ogImage, new_width, new_height, true);
    }

    /**
     * preScale(-1, 1) flips the image horizontally, and createBitmap applies that matrix to the
     * whole source.
     */
    public static Bitmap LRBitmap(Bitmap source) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
    }

    void setLayout() {
        // The preview is a centered w-by-w square, and img1 and img2 split the same area into left
        // and right halves of w/2 by w.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, w);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        camera_surface.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(w / 2, w);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        img1.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(w / 2, w);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        img2.setLayoutParams(params);

        // Button sizes scale from a 1080x1920 reference screen. On a 720x1280 screen the capture
        // button, for example, becomes 170*720/1080=113 by 170*1280/1920=113 pixels.
        params = new RelativeLayout.LayoutParams(63 * w / 1080, 63 * h / 1920);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.setMargins(40 * w / 1080, 0, 0, 0);
        back.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(170 * w / 1080, 170 * h / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        capture.setLayoutParams(params);

        params = new RelativeLayout.LayoutParams(124 * w / 1080, 85 * h / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        flip.setLayoutParams(params);
        // flip and flash share one LayoutParams object, so both get the same size and centering.
        flash.setLayoutParams(params);
    }

    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        // A 90-degree rotation swaps the dimensions, so a 4000x3000 image becomes 3000x4000.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Processes one saved capture file in the background and then shows the result in img1.
     */
    class ImageSave extends AsyncTask<String, String, String> {

        File file;

        ImageSave(File d) {
            file = d;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String feed) {
            progress.dismiss();
            img2.setVisibility(View.GONE);
            DisplayImageOptions options1 = new DisplayImageOptions.Builder().build();
            ImageLoader.getInstance().displayImage("file:///" + file.getAbsolutePath(), img1, options1);
            super.onPostExecute(feed);
        }

        @Override
        protected String doInBackground(String... args) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Both branches process the image the same way: rotate if landscape, crop to a square,
            // scale to w, then save. They differ only in which Allavio_Utils path they set and
            // what follows.
            if (first) {
                Allavio_Utils.image2 = file.getAbsolutePath();
                if (bitmap.getWidth() > bitmap.getHeight())
                    bitmap = RotateBitmap(bitmap, 90);
                bitmap = cropIt(bitmap, bitmap.getWidth());
                bitmap = bitmapResize(bitmap);
                if (!SaveImage(bitmap, file))
                    return null;
                // The edit screen is started only after the second image has been saved, so both
                // stored paths point at processed files when it opens.
                startActivity(new Intent(getApplicationContext(), Allavio_EditActivity.class));
                finish();
            } else {
                Allavio_Utils.image1 = file.getAbsolutePath();
                if (bitmap.getWidth() > bitmap.getHeight())
                    bitmap = RotateBitmap(bitmap, 90);
                bitmap = cropIt(bitmap, bitmap.getWidth());
                bitmap = bitmapResize(bitmap);
                if (!SaveImage(bitmap, file))
                    return null;
                // Set only after a successful save, so a failed first shot is retaken under
                // image1.jpg on the next press.
                first = true;
            }
            return null;
        }

    }

}
