/*
 * Robolectric tests of the animation screen, reached through Flow after one grow warp in the
 * editor. Play runs a thread that moves ani between the src and dst meshes and pause freezes it.
 * The seek bar scrubs, and Save, Share and Wallpaper act on the shown frame. A quick replay or
 * closing the screen must leave no play thread running.
 */
package dream.villa.photo.wrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {

    /**
     * Compares constant states rather than Drawable objects, since two loads of one resource give
     * distinct objects that share a constant state.
     */
    private static boolean shows(SecondActivity second, int icon) {
        return second.findViewById(R.id.btnPlay).getBackground().getConstantState()
                == second.getDrawable(icon).getConstantState();
    }

    @Test
    public void playAnimatesPauseStopsAndTheSeekBarScrubsWhileStopped() throws Exception {
        SecondActivity second = Flow.openAnimation();
        second.findViewById(R.id.startBtn).performClick();
        assertTrue(shows(second, R.drawable.ic_pause));
        // Gives the play thread time to move ani away from both end meshes.
        Thread.sleep(300);
        assertFalse(Arrays.equals(second.src, second.ani));
        assertFalse(Arrays.equals(second.dst, second.ani));

        second.findViewById(R.id.startBtn).performClick();
        assertTrue(shows(second, R.drawable.ic_play));
        Thread.sleep(150);
        // ani is sampled twice, 150 ms apart, after the pause; equal arrays mean the thread has
        // stopped writing.
        float[] stopped = second.ani.clone();
        Thread.sleep(150);
        assertArrayEquals(stopped, second.ani, 0);

        SeekBar bar = second.findViewById(R.id.animSeekbar);
        // Calls the listener as a user drag would. Progress 25 must put every vertex at the
        // midpoint of src and dst, within 0.01; for example, src 10 and dst 30 give 20.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 25, true);
        for (int i = 0; i < second.ani.length; i++) {
            assertEquals((second.src[i] + second.dst[i]) / 2, second.ani[i], 0.01);
        }
    }

    @Test
    public void aQuickReplayOrClosingTheScreenLeavesNoPlayThreadBehind() throws Exception {
        ActivityController<SecondActivity> screen = Flow.openingAnimation();
        SecondActivity second = screen.get();
        View play = second.findViewById(R.id.startBtn);
        play.performClick();
        // The first thread is kept because later clicks may replace second.t.
        Thread first = second.t;
        // Waits until the loop is really running, so the next click pauses a live thread.
        Flow.idleUntil(() -> second.isRunning);
        // Pause and then play at once; the paused thread must still end within two seconds.
        play.performClick();
        play.performClick();
        first.join(2000);
        assertFalse("the paused thread ends", first.isAlive());

        // Closing the screen must also end the thread that the replay started.
        screen.pause().stop().destroy();
        second.t.join(2000);
        assertFalse("the closed screen's thread ends", second.t.isAlive());
    }

    @Test
    public void saveWritesTheShownFrameToAnImageFile() {
        SecondActivity second = Flow.openAnimation();
        Flow.button(second, "Save").performClick();
        Flow.answer(DialogInterface.BUTTON_POSITIVE);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Photo Wrap Funny Face").listFiles();
        // The app's folder under the public Pictures directory must hold exactly one file after
        // the save dialog is confirmed, and that file must decode as an image.
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void shareSendsTheShownFrame() {
        SecondActivity second = Flow.openAnimation();
        Flow.button(second, "Share").performClick();
        Intent share = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The stream extra is a file Uri whose path must decode to a bitmap.
        assertNotNull(BitmapFactory.decodeFile(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=dream.villa.photo.wrap"));
    }

    @Test
    public void wallpaperSetsTheShownFrame() {
        SecondActivity second = Flow.openAnimation();
        Flow.button(second, "Wallpaper").performClick();
        Flow.answer(DialogInterface.BUTTON_POSITIVE);
        // The shadow keeps the bitmap that was set as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(second)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void theBannerHidesWithNoAdAndBackFinishes() {
        SecondActivity second = Flow.openAnimation();
        // Runs the main looper's pending tasks; with no ad loaded, the banner must then be GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, second.findViewById(R.id.adsview).getVisibility());
        second.findViewById(R.id.btnBack).performClick();
        assertTrue(second.isFinishing());
    }
}
