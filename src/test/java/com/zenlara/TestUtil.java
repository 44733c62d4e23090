package com.zenlara;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.tools.CustomDialog_Y;
import com.tools.DatePickerFragment;

import java.net.URI;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;

/** Shared steps of the tests: start the main shell, let the main looper run, wait for replies. */
public final class TestUtil {
    private TestUtil() {}

    /** MainActivity as the app opens it after a sign-in (the trial check refuses every sign-in here). */
    public static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        idle();
        return activity;
    }

    /** The stand-in server on the port that the app's setting (zenlara.server) names. */
    public static StandInServer server() throws Exception {
        return StandInServer.start(URI.create(System.getProperty("zenlara.server")).getPort());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (Volley replies arrive there), 30 s at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    public static void click(View v) {
        v.performClick();
        idle();
    }

    /** The fragment shown in MainActivity's content frame. */
    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Sets the date in the shown date picker and confirms it. */
    public static void pickDate(MainActivity a, int y, int m, int d) {
        DatePickerDialog dp = (DatePickerDialog) last(a, DatePickerFragment.class).getDialog();
        dp.updateDate(y, m, d);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Confirms the latest AlertDialog. */
    public static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Text of the latest message dialog (CustomDialog_Y). */
    public static String message(MainActivity a) {
        return ((TextView) last(a, CustomDialog_Y.class).requireView().findViewById(R.id.dialogMsg_Y)).getText().toString();
    }

    /** The latest dialog fragment of that class. */
    public static <T extends DialogFragment> T last(MainActivity a, Class<T> c) {
        List<Fragment> fs = a.getSupportFragmentManager().getFragments();
        for (int i = fs.size() - 1; i >= 0; i--) if (c.isInstance(fs.get(i))) return c.cast(fs.get(i));
        throw new AssertionError("no " + c.getSimpleName());
    }
}
