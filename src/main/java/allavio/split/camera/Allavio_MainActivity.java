/*
 * Serves as the start screen: buttons open the camera and saved-work screens, and an overflow
 * button drops down a menu to rate, share or read the policy. On creation it asks for storage and
 * camera permissions and starts GetEffect, which rebuilds the static filters list and a matching
 * list of preview thumbnails in the background. Allavio_EditActivity reads both lists and uses a
 * thumbnail's index to pick the filter with the same index. All filtering goes through
 * getBitmapWithFilterApplied and its single lazily created GPUImage, which is set to a filter and
 * then rendered.
 */
package allavio.split.camera;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

import allavio.split.camera.filter.IF1977Filter;
import allavio.split.camera.filter.IFAmaroFilter;
import allavio.split.camera.filter.IFBrannanFilter;
import allavio.split.camera.filter.IFEarlybirdFilter;
import allavio.split.camera.filter.IFHefeFilter;
import allavio.split.camera.filter.IFHudsonFilter;
import allavio.split.camera.filter.IFInkwellFilter;
import allavio.split.camera.filter.IFLomoFilter;
import allavio.split.camera.filter.IFLordKelvinFilter;
import allavio.split.camera.filter.IFNashvilleFilter;
import allavio.split.camera.filter.IFRiseFilter;
import allavio.split.camera.filter.IFSierraFilter;
import allavio.split.camera.filter.IFSutroFilter;
import allavio.split.camera.filter.IFToasterFilter;
import allavio.split.camera.filter.IFValenciaFilter;
import allavio.split.camera.filter.IFWaldenFilter;
import allavio.split.camera.filter.IFXprollFilter;

public class Allavio_MainActivity extends AppCompatActivity {

    /**
     * Screen size in pixels, read in onCreate before setLayout uses it.
     */
    int w=0,h=0;
    Typeface font1;

    ImageView camera,creation,share_more;
    /**
     * One GPUImage shared by every caller of getBitmapWithFilterApplied, built from the
     * application context.
     */
    public static GPUImage mImage;

    PopupWindow mypopupWindow;

    /**
     * Filters in display order; bfilters holds one preview per filter at the same index, and both
     * are cleared and refilled each time GetEffect runs.
     */
    public static ArrayList<GPUImageFilter> filters = new ArrayList<>();
    public static ArrayList<Bitmap> bfilters = new ArrayList<>();

    /**
     * Requested as a pair; onRequestPermissionsResult reads grant results by these indexes, 0 for
     * storage write and 1 for camera.
     */
    String[] permission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_activity_main);

        font1 = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w = this.getResources().getDisplayMetrics().widthPixels;
        h = this.getResources().getDisplayMetrics().heightPixels;

        camera = findViewById(R.id.camera);
        creation = findViewById(R.id.creation);
        share_more = findViewById(R.id.share_more);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),Allavio_CameraActivity.class));
            }
        });

        creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(),Allavio_MyWork.class));
            }
        });

        share_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the popup just below the tapped button with no offset.
                mypopupWindow.showAsDropDown(view,0,0);
            }
        });

        // setPopUpWindow builds the popup before any tap can show it, and setLayout needs the w
        // and h read above.
        setPopUpWindow();
        AllowPermission();
        setLayout();

        new GetEffect().execute();

    }

    void AllowPermission() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read, camera and write are all checked, and any one missing triggers the request;
            // below API level M nothing is asked because these are granted at install.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    ||
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    ) {
                // The answer arrives in onRequestPermissionsResult, which repeats this request
                // while the user can still be asked.
                requestPermissions(permission,
                        100);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                             @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,
                permissions,
                grantResults);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // grantResults is empty when the permission request was interrupted. A refusal with
            // "don't ask again" shows no rationale and is not asked again; one request covers both.
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                    && shouldShowRequestPermissionRationale(permission[0])) {
                requestPermissions(permission,
                        100);
            } else if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED
                    && shouldShowRequestPermissionRationale(permission[1])) {
                requestPermissions(permission,
                        100);
            }
        }

    }

    /**
     * Scales a bitmap to fit within 200 by 200 keeping its aspect ratio, the longer side becoming
     * 200. E.g. 1000 by 600 gives 200 by 200*600/1000 = 120, and 600 by 900 gives 200*600/900 =
     * 133 by 200, since integer division rounds down.
     */
    public Bitmap bitmapResize(Bitmap bit) {
        int layoutwidth = 200;
        int layoutheight = 200;

        int imagewidth = bit.getWidth();
        int imageheight = bit.getHeight();

        int newwidth, newheight;
        if (imagewidth >= imageheight) {
            newwidth = layoutwidth;
            newheight = (layoutwidth * imageheight) / imagewidth;
            if (newheight > layoutheight) {
                newwidth = (layoutheight * layoutwidth) / newheight;
                newheight = layoutheight;
            }
        } else {
            newheight = layoutheight;
            newwidth = (layoutheight * imagewidth) / imageheight;
            if (newwidth > layoutwidth) {
                newheight = (layoutwidth * layoutheight) / newwidth;
                newwidth = layoutwidth;
            }
        }
        return Bitmap.createScaledBitmap(bit, newwidth, newheight,
                true);
    }

    /**
     * The filter set here stays on the shared GPUImage until the next call replaces it, and the
     * result is the input rendered with that filter into a new bitmap.
     */
    public static Bitmap getBitmapWithFilterApplied(Context context, Bitmap bitmap,GPUImageFilter filter) {
        // Created on first use from the application context, so the static field keeps no activity
        // alive.
        if (mImage == null) {
            mImage = new GPUImage(context.getApplicationContext());
        }
        mImage.setFilter(filter);
        return mImage.getBitmapWithFilterApplied(bitmap);
    }

    private class GetEffect extends AsyncTask<Void,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The lists are static, so clearing first stops them growing each time the activity is
            // created again.
            filters.clear();

            // A plain GPUImageFilter draws the image unchanged, so index 0 is the no-effect
            // choice; 19 filters are added in all, ending with sepia.
            filters.add(new GPUImageFilter());
            filters.add(new IF1977Filter(Allavio_MainActivity.this));
            filters.add(new IFAmaroFilter(Allavio_MainActivity.this));
            filters.add(new IFBrannanFilter(Allavio_MainActivity.this));
            filters.add(new IFEarlybirdFilter(Allavio_MainActivity.this));
            filters.add(new IFHefeFilter(Allavio_MainActivity.this));
            filters.add(new IFHudsonFilter(Allavio_MainActivity.this));
            filters.add(new IFInkwellFilter(Allavio_MainActivity.this));
            filters.add(new IFLomoFilter(Allavio_MainActivity.this));
            filters.add(new IFLordKelvinFilter(Allavio_MainActivity.this));
            filters.add(new IFNashvilleFilter(Allavio_MainActivity.this));
            filters.add(new IFRiseFilter(Allavio_MainActivity.this));
            filters.add(new IFSierraFilter(Allavio_MainActivity.this));
            filters.add(new IFSutroFilter(Allavio_MainActivity.this));
            filters.add(new IFToasterFilter(Allavio_MainActivity.this));
            filters.add(new IFValenciaFilter(Allavio_MainActivity.this));
            filters.add(new IFWaldenFilter(Allavio_MainActivity.this));
            filters.add(new IFXprollFilter(Allavio_MainActivity.this));
            filters.add(new GPUImageSepiaFilter());

            // The sample drawable is shrunk to at most 200 by 200 so the 19 previews are cheap to
            // render and keep in memory.
            Bitmap b = bitmapResize(BitmapFactory.decodeResource(getResources(), R.drawable.sample_img));

            bfilters.clear();

            // One thumbnail per filter in the same order, so bfilters.get(i) previews
            // filters.get(i).
            for (int i = 0; i < filters.size(); i++) {
                bfilters.add(getBitmapWithFilterApplied(Allavio_MainActivity.this,b, filters.get(i)));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    void setLayout(){
        // Camera and creation buttons share one centred size scaled from a 1080 by 1920 design,
        // e.g. a 720 by 1280 screen gives 682*720/1080 = 454 by 1280*192/1920 = 128.
        RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(
                682 * w / 1080,
                h * 192 / 1920
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        camera.setLayoutParams(params);
        creation.setLayoutParams(params);

        // The overflow button sits in the bottom-right corner, 75 reference pixels square with a
        // 20-pixel right margin, e.g. 50 by 50 with a 13-pixel margin on a 720 by 1280 screen.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                w * 75 / 1080 ,
                h * 75 / 1920
        );
        params1.setMargins(
                0,
                0,
                w * 20 / 1080,
                0
        );
        params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        share_more.setLayoutParams(params1);
    }

    private void setPopUpWindow() {
        final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent view, since the PopupWindow created below hosts it.
        final View layout = inflater.inflate(R.layout.allavio_popup_manu, null);

        LinearLayout mainlay = layout.findViewById(R.id.mainlay);
        // The menu panel is 386 by 416 on the 1080 by 1920 reference with a 50-pixel right margin,
        // scaled straight from the display metrics.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(386 * getResources().getDisplayMetrics().widthPixels / 1080,416 * getResources().getDisplayMetrics().heightPixels / 1920);
        params.setMargins(0,0,50 * getResources().getDisplayMetrics().widthPixels/1080,0);
        mainlay.setLayoutParams(params);

        TextView rate = layout.findViewById(R.id.rate);
        TextView share = layout.findViewById(R.id.share);
        TextView policy = layout.findViewById(R.id.policy);

        rate.setTypeface(font1);
        share.setTypeface(font1);
        policy.setTypeface(font1);

        // Focusable, so the popup takes focus while open; each menu action below dismisses it
        // after starting its intent.
        mypopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens the store page for this package in a store app; if no app handles the
                    // market scheme, the ActivityNotFoundException branch opens the same page on
                    // the web.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                            + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "https://play.google.com/store/apps/details?id="
                                    + getPackageName())));
                }
                mypopupWindow.dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getPackageName();
                String shareBody = "https://play.google.com/store/apps/details?id=" + appPackageName;
                // Shares the store link as plain text through the system chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                mypopupWindow.dismiss();
            }
        });
        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(),Allavio_Policy.class);
                startActivity(intent);
                mypopupWindow.dismiss();
            }
        });
    }

}
