/*
 * Builds the My Work grid. It lists the folder named after the app on external storage, keeps the
 * .jpg names in reverse name order, turns each one into an absolute path and gives that list to
 * Work_Adapter, which decodes the thumbnails and opens a tapped one.
 */
package allavio.split.camera;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import allavio.split.camera.adapter.Work_Adapter;

/**
 * Lists the images saved in the app folder, newest first. A tap opens one in Allavio_Save_Show.
 */
public class Allavio_MyWork extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_activity_mywork);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((TextView) findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The edit screen names its files img_<millis>.jpg, so a reversed name order is newest first.
        ArrayList<String> paths = new ArrayList<>();
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        // list() gives null when the folder is missing or can't be read, and the grid is then just
        // empty.
        String[] names = folder.list();
        if (names != null) {
            // Reverse lexical order: img_200.jpg comes before img_100.jpg.
            Arrays.sort(names, Collections.reverseOrder());
            for (String name : names) {
                // Any name not ending in .jpg is skipped, and the sorted order is kept.
                if (name.endsWith(".jpg"))
                    paths.add(new File(folder, name).getAbsolutePath());
            }
        }

        RecyclerView work_list = findViewById(R.id.work_list);
        // Three thumbnails per row.
        work_list.setLayoutManager(new GridLayoutManager(this, 3));
        work_list.setAdapter(new Work_Adapter(this, paths));
    }
}
