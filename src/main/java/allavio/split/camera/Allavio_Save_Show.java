/*
 * Shows one saved image full-screen: it decodes the file named by the "path" extra at full size
 * into show_img, and the back arrow acts like the system back key. The My Work grid and the edit
 * screen's done button start it with that extra, and a file that can't be decoded gives null and
 * an empty view.
 */
package allavio.split.camera;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the saved image whose file the extra "path" names.
 */
public class Allavio_Save_Show extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_activity_save_show);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((TextView) findViewById(R.id.title)).setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));
        ((ImageView) findViewById(R.id.show_img)).setImageBitmap(
                BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
