/*
 * Shows a countdown beside accept and decline buttons. A Timer posts a UiThreadTask every second.
 * sendResult is reached from the buttons' listeners; it cancels that timer, passes the answer code
 * with requestId to the agent and closes the activity.
 */
package me.getscreen.agent.request;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Timer;

import agent.UiThreadTask;

import app.permissions.dialog.ConfirmClickListener;

import kr.getscreen.agent.R;

import me.getscreen.agent.GetscreenJNI;

/**
 * Asks whether a viewer may connect; accept sends 2, decline or the end of the countdown 3.
 */
public class ConfirmRequestActivity extends AppCompatActivity {

    /**
     * Read from the "request" extra, 0 when the starter gave none, and passed back unchanged with
     * the answer.
     */
    public int requestId;
    /**
     * Shown in timer_text when the activity is created; the first tick runs one second after
     * onCreate and then one runs every second.
     */
    public int remaining = 30;
    public Timer timer;

    /**
     * Static and given the activity, so a listener needs only the reference. Cancelling first
     * keeps a tick from running after the answer has gone out.
     */
    public static void sendResult(ConfirmRequestActivity activity, int code) {
        activity.timer.cancel();
        GetscreenJNI.confirmResponse(activity.requestId, code);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_request);
        requestId = getIntent().getIntExtra("request", 0);
        ((TextView) findViewById(R.id.timer_text)).setText(String.valueOf(remaining));
        findViewById(R.id.accept_button).setOnClickListener(new ConfirmClickListener(this, 0));
        findViewById(R.id.decline_button).setOnClickListener(new ConfirmClickListener(this, 1));
        timer = new Timer();
        timer.schedule(new UiThreadTask(1, this), 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Also cancelled here, so the ticks stop when the activity is destroyed without an answer;
        // Timer.cancel may be called more than once.
        timer.cancel();
        super.onDestroy();
    }
}
