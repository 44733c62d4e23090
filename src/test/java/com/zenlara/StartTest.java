/*
 * Starts the activity that the manifest declares as launcher for com.zenlara, with the
 * StandInServer from TestUtil.server() running, and checks its first screen. The window is drawn
 * into a bitmap saved as start.png. Every visible text or hint is collected into start.txt. Both
 * files go to the folder named by the screenshotDir system property, or to "target" if it is
 * unset. The test passes when the collected text contains "Connexion", and the server is stopped
 * in finally even on failure.
 */
package com.zenlara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubs.StandInServer;

/** The README's start: the manifest's launcher activity, with the stand-in server running. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void startsTheLauncherActivity() throws Exception {
        StandInServer server = TestUtil.server();
        try {
            // The launch intent comes from the package manager and its class is resolved by
            // reflection, so the test follows the manifest rather than a hard-coded class.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.zenlara");
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // setup() takes the activity through create, start and resume. Idling the main looper
            // then runs any posted work before the window is drawn.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
            shadowOf(Looper.getMainLooper()).idle();
            View root = controller.get().getWindow().getDecorView();
            // The decor view must already be laid out with a non-zero size, because createBitmap
            // rejects zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File(System.getProperty("screenshotDir", "target"));
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first line names the launched class, so the text file shows which activity was
            // captured.
            StringBuilder texts = new StringBuilder(cls.getName() + "\n");
            collect(root, texts);
            Files.writeString(new File(dir, "start.txt").toPath(), texts);
            // The collected text serves as the assertion message, so a failure shows what the
            // screen held.
            assertTrue(texts.toString(), texts.toString().contains("Connexion"));
            controller.close();
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the tree depth-first in child order and skips any view that is not VISIBLE, together
     * with its whole subtree. A TextView with text adds that text on its own line. One with empty
     * text adds its hint in brackets instead, or nothing if there is no hint.
     */
    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence h = ((TextView) v).getHint();
            if (t.length() > 0) texts.append(t).append('\n');
            else if (h != null) texts.append('[').append(h).append("]\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
