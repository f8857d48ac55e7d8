/*
 * Renders the app's start screen under Robolectric and reports it two ways. After freshProcess and
 * launch, the decor view is laid out and each visible non-empty text is printed. The whole tree is
 * then drawn into a bitmap and written as a PNG.
 */
package me.getscreen.agent;

import static me.getscreen.agent.AppHost.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, where Robolectric is the device: MainActivity launched as a launcher
 * would, the service bound and the agent (its stand-in) online; prints the screen's visible
 * texts and saves it as target/start-screen.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * NATIVE graphics mode on the class lets draw produce real pixels. The bitmap is a fixed 480
     * by 800 whatever the window size, and the target folder must already exist for the file to
     * open.
     */
    @Test public void start() throws Exception {
        freshProcess();
        MainActivity activity = launch();
        View screen = activity.getWindow().getDecorView();
        layout(screen);
        System.out.println("Screen of " + activity.getTitle() + ":");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }

    /**
     * Walks the tree depth-first; a view that is not shown returns at once, so its whole subtree
     * is skipped.
     */
    static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
