/*
 * Screen that shows an HTML page bundled in the app's assets inside a WebView, with an image
 * button that closes the screen.
 */
package cah.phto.bodyretoucheditor;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class RetouchPolicyActivity extends AppCompatActivity {
    ImageView backButton;
    WebView policyWebView;

    @Override
    public void onBackPressed() {
        // Back ends the activity directly with finish, and the on-screen back button is routed
        // here too.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retouch_policy);
        this.backButton = (ImageView) findViewById(R.id.settingback);
        this.policyWebView = (WebView) findViewById(R.id.webViewprivacy);
        this.policyWebView.getSettings().setJavaScriptEnabled(true);
        this.policyWebView.loadUrl("file:///android_asset/privacyoption.html");
        this.backButton.setOnClickListener(new RetouchPolicyBackListener(this));
    }
}
