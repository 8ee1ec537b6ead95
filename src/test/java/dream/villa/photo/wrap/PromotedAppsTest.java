/*
 * Runs the Trending Apps dialog, the exit dialog and the start screen's grid against a local
 * AdService on the app's configured port, and checks both what the views show and which forms
 * reach the server. Each test launches its own StartActivity. A test drives the menu, waits on
 * view or server state, then asserts on the dialog, on the next started intent or on
 * AdService.requests. The @After step waits until Volley's queue has nothing in flight before it
 * stops the server.
 */
package dream.villa.photo.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils.AppController;
import dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils.OnTrendingAdsDialog;
import dream.villa.photo.wrap.MitUtils.iboxconst;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.adservice.AdService;

/** Trending Apps, the exit dialog and the start screen's grid, against the ad-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PromotedAppsTest {

    private HttpServer adService;

    @Before
    public void startAdService() throws Exception {
        // The port comes from the app's own ad_service_url resource, so the server listens where
        // the app sends its forms.
        Uri url = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ad_service_url));
        adService = AdService.start(url.getPort(), Paths.get("stubs/adservice/apps.json"));
    }

    /** Lets every request, icons included, finish here, so that no answer reaches the next test. */
    @After
    public void stopAdServiceOnceTheQueueIsEmpty() throws Exception {
        // Reflection reaches the AppController singleton's private Volley queue and that queue's
        // set of in-flight requests; the live set is kept, so the wait below sees requests finish.
        Field queue = AppController.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Set<?> pending = (Set<?>) current.get(queue.get(AppController.getInstance()));
        Flow.idleUntil(() -> {
            // Volley's RequestQueue changes this set while holding its lock, so the check takes
            // the same lock.
            synchronized (pending) {
                return pending.isEmpty();
            }
        });
        // Stopping with no delay frees the port for the next test's server, which binds the same
        // one.
        adService.stop(0);
    }

    private static long posted(String script) {
        // AdService logs each request as method, path and fields separated by spaces; the space
        // after the script name keeps a longer script name that starts with it from being counted.
        return AdService.requests.stream().filter(request -> request.startsWith("POST /" + script + " ")).count();
    }

    private static ListView appList(Dialog dialog) throws InterruptedException {
        ListView list = dialog.findViewById(R.id.list_adsview_backdialog);
        // The list is checked only once the dialog has set its adapter, then must be shown with
        // three apps.
        Flow.idleUntil(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        return list;
    }

    @Test
    public void startScreenGridShowsTheAppsAndATapOpensItsStorePage() throws Exception {
        StartActivity start = Flow.launch();
        GridView grid = start.findViewById(R.id.ads_gridview);
        Flow.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        // The fields read adtype before packagename because AdService keeps them in a TreeMap,
        // which sorts by key.
        assertTrue(AdService.requests.contains("POST /getad.php {adtype=6, packagename=dream.villa.photo.wrap}"));

        grid.performItemClick(null, 1, 1);
        assertEquals(iboxconst.RATE_APP_LINK + "com.example.facemorph", shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void trendingAppsCountsTheFirstRunOnceAndReportsATap() throws Exception {
        StartActivity start = Flow.launch();
        // The baseline is taken after launch, so only posts caused by the dialog are counted.
        long downloads = posted("updatedownloadcount.php");
        // Menu index 5 is Trending Apps.
        Flow.tapMenu(start, 5);
        Dialog first = ShadowDialog.getLatestDialog();
        appList(first);
        // The first showing of the list reports one download, then the close icon must dismiss the
        // dialog.
        Flow.idleUntil(() -> posted("updatedownloadcount.php") == downloads + 1);
        first.findViewById(R.id.img_close_trending_dlg).performClick();
        assertFalse(first.isShowing());

        Flow.tapMenu(start, 5);
        // On the second opening, position 2 is tapped; the click is posted with the tapped and the
        // sending package before the store page opens.
        appList(ShadowDialog.getLatestDialog()).performItemClick(null, 2, 2);
        Flow.idleUntil(() -> AdService.requests.contains(
                "POST /updatecount.php {clickedpackagename=com.example.photoframes, frompackagename=dream.villa.photo.wrap}"));
        assertEquals(iboxconst.RATE_APP_LINK + "com.example.photoframes", shadowOf(start).getNextStartedActivity().getDataString());
        // The second opening leaves the download count where the first one put it.
        assertEquals(downloads + 1, posted("updatedownloadcount.php"));
    }

    @Test
    public void onlyASuccessfulReplyShowsTheListAndABrokenItemKeepsTheOnesBefore() throws Exception {
        StartActivity start = Flow.launch();
        ConnectivityManager connectivity = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the list is left to the replies this test passes straight to the
        // dialog's private reply handler.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Flow.tapMenu(start, 5);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_adsview_backdialog);
        Method reply = OnTrendingAdsDialog.class.getDeclaredMethod("setGridAdsResponse", String.class);
        reply.setAccessible(true);
        String app = "{\"app_name\":\"A\",\"package_name\":\"com.example.a\",\"app_icon\":\"http://127.0.0.1:1/a.png\"}";

        // Trace: success 0 hides the list even with an app present; a body that is not JSON hides
        // it too; success 1 with one complete app and one lacking package and icon shows one
        // entry, the app before the broken item.
        reply.invoke(start.onTrendingAdsDialog, "{\"success\":0,\"data\":[" + app + "]}");
        assertEquals(View.GONE, list.getVisibility());
        reply.invoke(start.onTrendingAdsDialog, "<html>busy</html>");
        assertEquals(View.GONE, list.getVisibility());
        reply.invoke(start.onTrendingAdsDialog, "{\"success\":1,\"data\":[" + app + ",{\"app_name\":\"B\"}]}");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void exitAndBackOpenTheExitDialogThatClosesOrKeepsTheApp() throws Exception {
        StartActivity start = Flow.launch();
        // Index 7 is Exit; the close icon only dismisses the dialog, while the back key shows it
        // again and its exit button finishes the activity.
        Flow.tapMenu(start, 7);
        Dialog exit = ShadowDialog.getLatestDialog();
        appList(exit);
        exit.findViewById(R.id.img_close_trending_dlg).performClick();
        assertFalse(exit.isShowing());
        assertFalse(start.isFinishing());

        start.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        again.findViewById(R.id.btn_exit).performClick();
        assertTrue(start.isFinishing());
    }
}
