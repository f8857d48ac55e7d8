/*
 * Opens the system consent screen as soon as it is created and shows nothing of its own. When that
 * screen returns, a granted result is sent to MainService as the "capture" extra of a service
 * start. The activity closes in every case.
 */
package me.getscreen.agent.request;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import me.getscreen.agent.MainService;

/**
 * Asks the system for the screen-capture consent and hands a granted one to MainService, which
 * initializes its ScreenCaptureController with it.
 */
public class CaptureRequestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = getSystemService(MediaProjectionManager.class);
        startActivityForResult(manager.createScreenCaptureIntent(), 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is forwarded; a refusal or a back press just closes.
        // requestCode is not compared, so any result that reaches this method is handled the same
        // way.
        if (resultCode == RESULT_OK && data != null) {
            startService(new Intent(this, MainService.class).putExtra("capture", data));
        }
        finish();
    }
}
