package me.getscreen.agent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import kr.getscreen.agent.R;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void starts() {
        System.out.println("ANDROID_ID=" + Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("bound=" + a.bound + " status=" + a.viewModel.status.getValue());
        new agent.UiThreadTask(0, a).run();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("bound=" + a.bound + " status=" + a.viewModel.status.getValue() + " domain=" + ((TextView) a.findViewById(R.id.domain_text)).getText());
    }
}
