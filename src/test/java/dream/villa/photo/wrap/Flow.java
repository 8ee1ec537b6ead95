package dream.villa.photo.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The steps a user takes from the launcher, shared by the tests of each screen. */
final class Flow {

    /** The photo the gallery hands back: a red picture wider than high. */
    static final int PHOTO_WIDTH = 300, PHOTO_HEIGHT = 200;

    static StartActivity launch() {
        return launching().get();
    }

    static ActivityController<StartActivity> launching() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("dream.villa.photo.wrap");
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        shadowOf(start.get()).getNextStartedActivity(); // the permission request
        return start;
    }

    /** Opens the boom menu and returns the list of its buttons. */
    static ViewGroup openMenu(StartActivity start) {
        start.findViewById(R.id.bmb).performClick();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    static void tapMenu(StartActivity start, int index) {
        openMenu(start).getChildAt(index).performClick();
    }

    /** Picks the red photo from the gallery and opens the editor with it. */
    static Main2Activity openEditor() {
        StartActivity start = launch();
        tapMenu(start, 1);
        Intent pick = shadowOf(start).getNextStartedActivity();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        Bitmap photo = Bitmap.createBitmap(PHOTO_WIDTH, PHOTO_HEIGHT, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(start.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        return next(start, Main2Activity.class);
    }

    /** Opens the editor, positions the photo, warps it once and goes on to the animation screen. */
    static SecondActivity openAnimation() {
        return openingAnimation().get();
    }

    static ActivityController<SecondActivity> openingAnimation() {
        Main2Activity editor = openEditor();
        editor.findViewById(R.id.doneBtn).performClick();
        editor.findViewById(R.id.grow).performClick();
        View mesh = ((ViewGroup) editor.findViewById(R.id.imageHolder)).getChildAt(0);
        touch(mesh, MotionEvent.ACTION_DOWN, 100, 100);
        touch(mesh, MotionEvent.ACTION_UP, 100, 100);
        editor.findViewById(R.id.dn).performClick();
        return opening(editor, SecondActivity.class);
    }

    /** Builds the Activity that the given one started last, from the very intent it sent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return opening(from, type).get();
    }

    static <T extends Activity> ActivityController<T> opening(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static Button button(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    /** Taps a button of the dialog shown last, a framework or an appcompat one. */
    static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
