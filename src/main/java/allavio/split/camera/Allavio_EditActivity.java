/*
 * Shows two photos stacked in a square and lets the user drag a vertical split between them,
 * soften the split with a fade, apply one of the shared filters to both, and save the composite as
 * a JPEG. onCreate reads the screen size first because init, the touch handler and setLayout all
 * size views from w and h. The two image paths come from static fields of Allavio_Utils, and the
 * filter list and its thumbnails come from static lists filled by Allavio_MainActivity. Saving
 * captures whatever touch_lay draws, so the split, fade and filter shown on screen are what gets
 * written.
 */
package allavio.split.camera;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import allavio.split.camera.adapter.Effect_Adapter;
import allavio.split.camera.view.FadingEdgeLayout;

public class Allavio_EditActivity extends AppCompatActivity {

    /**
     * Folder under external storage named after the app; mkdirs creates it on the first save.
     */
    private String folder_path;

    Typeface font;
    /**
     * Full-size decodes of the two source images, kept unfiltered so each effect is applied to the
     * originals rather than stacked on the previous one.
     */
    Bitmap image1,image2;
    /**
     * Screen width and height in pixels; every size in setLayout scales a 1080 by 1920 reference
     * value by these.
     */
    int w = 0, h = 0;

    TextView title;
    ImageView back,done,blend,effect,img1,img2;
    SeekBar blend_seek;
    ProgressDialog progress;
    RecyclerView.LayoutManager lm;
    RelativeLayout touch_lay,seek_lay;
    RecyclerView effect_list;
    FadingEdgeLayout fade_lay;

    Effect_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_activity_edit);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        folder_path = Environment.getExternalStorageDirectory() + File.separator
                + getString(R.string.app_name);

        // init must run before Oprations and setLayout because both use the views it looks up.
        init();
        Oprations();
        setLayout();
    }

    void init() {
        font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");

        progress = new ProgressDialog(this);
        progress.setMessage("Applying...");
        progress.setCancelable(false);

        title = findViewById(R.id.title);
        title.setTypeface(font);

        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        blend = findViewById(R.id.blend);
        effect = findViewById(R.id.effect);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);

        blend_seek = findViewById(R.id.blend_seek);

        touch_lay = findViewById(R.id.touch_lay);
        seek_lay = findViewById(R.id.seek_lay);

        fade_lay = findViewById(R.id.fade_lay);

        effect_list = findViewById(R.id.effect_list);

        // Progress from 0 to 100 goes straight into the fourth fade size, so the seek bar starts
        // with no fade.
        blend_seek.setMax(100);
        blend_seek.setProgress(0);

        DisplayImageOptions options = new DisplayImageOptions.Builder().build();
        // These views show the files through the image loader, while image1 and image2 below are
        // separate decodes used only as filter input.
        ImageLoader.getInstance().displayImage("file:///" + Allavio_Utils.image1, img1, options);
        ImageLoader.getInstance().displayImage("file:///" + Allavio_Utils.image2, img2, options);

        image1 = BitmapFactory.decodeFile(Allavio_Utils.image1);
        image2 = BitmapFactory.decodeFile(Allavio_Utils.image2);

        // Only the fourth edge is set to fade, and with size 0 the split starts out hard.
        fade_lay.setFadeEdges(false,false,false,true);
        fade_lay.setFadeSizes(0,0,0,0);

        // Thumbnails come from the static list filled by GetEffect in Allavio_MainActivity. Any
        // exception is only printed, which leaves the list without an adapter.
        try {
            adapter = new Effect_Adapter(this, Allavio_MainActivity.bfilters);
            effect_list.setAdapter(adapter);

            lm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            effect_list.setLayoutManager(lm);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void Oprations(){
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touch_lay.postInvalidate();

                // Turning the cache off and on drops any earlier cached bitmap, so
                // buildDrawingCache captures the current split, fade and filter rather than an
                // older frame.
                touch_lay.setDrawingCacheEnabled(false);
                touch_lay.setDrawingCacheEnabled(true);
                touch_lay.buildDrawingCache();
                Bitmap bm = Bitmap.createBitmap(touch_lay.getDrawingCache());

                File myDir = new File(folder_path);
                myDir.mkdirs();
                // A millisecond timestamp keeps save names distinct; if a name did clash,
                // SaveImage deletes the old file first.
                String file_name = "img_" + System.currentTimeMillis() + ".jpg";
                File file = new File(myDir.getAbsolutePath(), file_name);

                SaveImage(bm,file);
            }
        });

        touch_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The finger's x becomes fade_lay's width, so fade_lay spans the square from its
                // left edge to the touch point, e.g. a touch at x=300 on a 720-wide screen gives a
                // 300 by 720 fade_lay. Height stays w to match the square touch_lay.
                int x = (int) event.getX();
                RelativeLayout.LayoutParams change = new RelativeLayout.LayoutParams(
                        x,
                        w
                );
                change.addRule(RelativeLayout.CENTER_VERTICAL);
                fade_lay.setLayoutParams(change);
                // Returning true consumes the down event, so move events keep arriving and the
                // split follows the drag.
                return true;
            }
        });

        blend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both icons are reset first and the pressed icon is set again only when the seek
                // panel opens; the effect list is hidden so the two panels never show together.
                unpress();
                effect_list.setVisibility(View.GONE);
                if(seek_lay.getVisibility()==View.GONE){
                    seek_lay.setVisibility(View.VISIBLE);
                    blend.setImageResource(R.drawable.soften_press);
                }else {
                    seek_lay.setVisibility(View.GONE);
                }
            }
        });
        effect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the blend handler: the filter list opens with a pressed icon and the
                // seek panel is closed.
                unpress();
                seek_lay.setVisibility(View.GONE);
                if(effect_list.getVisibility()==View.GONE){
                    effect_list.setVisibility(View.VISIBLE);
                    effect.setImageResource(R.drawable.filter_press);
                }else {
                    effect_list.setVisibility(View.GONE);
                }
            }
        });

        blend_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step of the seek bar moves the fourth fade size directly, from 0 up to 100.
                fade_lay.setFadeSizes(0,0,0,progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    void setLayout(){
        // touch_lay is a w by w square centred on screen, and both images below are sized to that
        // same square.
        RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(w, w);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        touch_lay.setLayoutParams(params);

        RelativeLayout.LayoutParams params1  = new RelativeLayout.LayoutParams(w, w);
        img2.setLayoutParams(params1);

        // fade_lay starts at half the width, so before any touch the split sits in the middle.
        RelativeLayout.LayoutParams params2  = new RelativeLayout.LayoutParams(w/2, w);
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        fade_lay.setLayoutParams(params2);

        FrameLayout.LayoutParams params3  = new FrameLayout.LayoutParams(w, w);
        // img1 keeps the full w by w size whatever width a touch gives fade_lay.
        img1.setLayoutParams(params3);

        // Sizes scale from a 1080 by 1920 design, e.g. on a 720 by 1280 screen the back button is
        // 720*63/1080 = 42 by 1280*63/1920 = 42 pixels.
        RelativeLayout.LayoutParams params4  = new RelativeLayout.LayoutParams(
                w * 63 / 1080,
                h * 63 / 1920
        );
        params4.addRule(RelativeLayout.CENTER_VERTICAL);
        params4.setMargins(
                w * 40 / 1080,
                0,
                0,
                0
        );
        back.setLayoutParams(params4);

        RelativeLayout.LayoutParams params5  = new RelativeLayout.LayoutParams(
                w * 104 / 1080,
                h * 105 / 1920
        );
        params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params5.addRule(RelativeLayout.CENTER_VERTICAL);
        params5.setMargins(
                0,
                0,
                w * 40 / 1080,
                0
        );
        done.setLayoutParams(params5);

        RelativeLayout.LayoutParams params6  = new RelativeLayout.LayoutParams(
                w * 408 / 1080,
                h * 174 / 1920
        );
        params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params6.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params6.setMargins(
                0,
                0,
                0,
                h * 35 / 1920
        );
        // effect and blend are given one shared LayoutParams instance with the same size and
        // rules.
        effect.setLayoutParams(params6);
        blend.setLayoutParams(params6);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources() , R.drawable.thumb);

        // The thumb is squared to its own height scaled by screen width, e.g. a 60-pixel-high
        // drawable on a 720-wide screen becomes 40 by 40.
        int size= w * bitmap.getHeight() / 1080;
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        blend_seek.setThumb(new BitmapDrawable(getResources(), bitmap));

    }

    /**
     * position indexes Allavio_MainActivity.filters. bfilters is built from filters in the same
     * order, so a thumbnail's position picks its own filter.
     */
    public void setEffect( int position) {
        // Each call starts a new task; AsyncTask.execute runs such tasks one after another on its
        // serial executor.
        new ApplyEffect(position).execute();
    }

    private class ApplyEffect extends AsyncTask<Void,String,String> {

        /**
         * Filtered results, made in the background and set on the views only back on the main
         * thread.
         */
        Bitmap bit1,bit2;
        int pos;

        private ApplyEffect(int pos) {
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            // The dialog can't be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progress.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Both images pass in turn through the same filter object on the shared GPUImage, each
            // starting from its unfiltered original.
            bit1 = Allavio_MainActivity.getBitmapWithFilterApplied(Allavio_EditActivity.this,image1,Allavio_MainActivity.filters.get(pos));
            bit2 = Allavio_MainActivity.getBitmapWithFilterApplied(Allavio_EditActivity.this, image2,Allavio_MainActivity.filters.get(pos));
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progress.dismiss();

            // These bitmaps replace what the image loader showed; the plain GPUImageFilter at
            // position 0 gives the images back without an effect.
            img1.setImageBitmap(bit1);
            img2.setImageBitmap(bit2);
            super.onPostExecute(s);
        }
    }

    /**
     * Replaces any file of the same name, writes JPEG at quality 100, and has the media scanner
     * index it. It then opens Allavio_Save_Show with the path and finishes. On any exception it logs
     * and shows a toast, and the screen stays open.
     */
    void SaveImage(Bitmap bitmap, File file) {
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                    new String[]{"image/jpeg"}, null);

            Intent intent = new Intent(getApplicationContext(), Allavio_Save_Show.class);
            intent.putExtra("path", file.getAbsolutePath());
            startActivity(intent);
            finish();

        } catch (Exception e) {
            Log.e("Save : ", "Failed");
            Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
        }
    }

    void unpress(){
        // Resets both toolbar icons to unpressed; the click handlers then mark the one whose panel
        // opened.
        blend.setImageResource(R.drawable.soften_unpress);
        effect.setImageResource(R.drawable.filter_unpress);
    }

}
