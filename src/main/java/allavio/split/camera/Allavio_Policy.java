/*
 * Shows the policy screen full-screen, with the title and the policy body set in one Roboto
 * typeface from assets; the back arrow acts like the system back key.
 */
package allavio.split.camera;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows the app's privacy policy.
 */
public class Allavio_Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allavio_activity_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Loaded once and shared by both text views, so the asset is not read twice.
        Typeface font = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        ((TextView) findViewById(R.id.title)).setTypeface(font);
        ((TextView) findViewById(R.id.policy_text)).setTypeface(font);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
