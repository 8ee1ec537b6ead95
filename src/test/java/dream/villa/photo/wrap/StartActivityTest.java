/*
 * Checks the start screen's launch state and what each of its eight menu buttons does. Most tests
 * launch a StartActivity through Flow, tap a menu index and read the next started intent or toast
 * from the Robolectric shadows. AnswerProbe records the permission answers that reach the
 * activity. MediaStoreProvider answers the media store's calls in the camera test, where the
 * screen is rebuilt before the camera result arrives.
 */
package dream.villa.photo.wrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void launchShowsTheMenuOfEightButtonsInOrder() {
        StartActivity start = Flow.launch();

        assertTrue(start.getApplication() instanceof AppController);
        int flags = start.getWindow().getAttributes().flags;
        // The mask keeps only the two flags under test, so other window flags set at launch don't
        // change the result.
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                flags & (WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
        assertEquals(Typeface.createFromAsset(start.getAssets(), "font/chosen.otf"), Typeface.SERIF);
        // All three permissions are requested at launch, in this order, before any menu tap.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(start).getLastRequestedPermission().requestedPermissions));

        // This order fixes the indices tapped elsewhere: 0 Camera, 1 Gallery, 2 More Apps, 3 Rate
        // us, 4 Share, 5 Trending Apps, 6 Privacy Policy, 7 Exit.
        ViewGroup buttons = Flow.openMenu(start);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            texts.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("Camera", "Gallery", "More Apps", "Rate us", "Share", "Trending Apps",
                "Privacy Policy", "Exit"), texts);
    }

    /** A StartActivity that records the answer RuntimePermissionsActivity hands it. */
    public static class AnswerProbe extends StartActivity {
        /**
         * Each callback appends a word and a space, so the string records both the order and the
         * number of answers.
         */
        String answer = "";

        @Override
        public void onPermissionsGranted(int requestCode) {
            answer += "granted ";
        }

        @Override
        public void onPermissionsDenied(int requestCode) {
            answer += "denied ";
        }
    }

    @Test
    public void thePermissionAnswerReachesTheActivity() {
        AnswerProbe start = Robolectric.buildActivity(AnswerProbe.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        int granted = PackageManager.PERMISSION_GRANTED, denied = PackageManager.PERMISSION_DENIED;

        // Trace: three grants append "granted "; one denial among them appends "denied "; empty
        // permission and result arrays also give "denied ".
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {granted, granted, granted});
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {granted, denied, granted});
        start.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertEquals("granted denied denied ", start.answer);

        // Once the application holds all three permissions, startCameraCheck reports granted
        // itself, adding a fourth word with no permission result.
        shadowOf(start.getApplication()).grantPermissions(request.requestedPermissions);
        start.startCameraCheck();
        assertEquals("granted denied denied granted ", start.answer);
    }

    /** The device's media store as far as a camera intent asks it: a scanned file keeps its own URI. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The argument is taken as a file path, and that file's own file URI goes back under
            // EXTRA_STREAM.
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void cameraPhotoOpensTheEditor() throws Exception {
        // Registering under the media store authority sends this test's media store calls to
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // The controller is kept so the screen can be recreated below.
        ActivityController<StartActivity> screen = Flow.launching();
        Flow.tapMenu(screen.get(), 0);
        ShadowActivity.IntentForResult shoot = shadowOf(screen.get()).getNextStartedActivityForResult();
        Intent camera = shoot.intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The test writes a 40 by 30 blue JPEG to the path the camera intent names, as a camera
        // app would.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try {
            // The system rebuilds the screen while the camera is in front.
            StartActivity start = screen.recreate().get();
            // No result intent is passed, so the rebuilt activity has to find the photo by the
            // output path it chose before.
            start.onActivityResult(shoot.requestCode, Activity.RESULT_OK, null);
            Flow.next(start, Main2Activity.class);
            // Width 40 shows the photo reached the editor unscaled, and the config shows it was
            // decoded as RGB_565.
            assertEquals(40, StaticBmp.startBmp.getWidth());
            assertEquals(Bitmap.Config.RGB_565, StaticBmp.startBmp.getConfig());
        } finally {
            // Deleting in finally means a failed assertion doesn't leave the photo behind.
            photo.delete();
        }
    }

    @Test
    public void galleryPickOpensTheEditorAndACancelledPickNothing() {
        Main2Activity editor = Flow.openEditor();
        assertEquals(Flow.PHOTO_WIDTH, StaticBmp.startBmp.getWidth());
        // Flow.openEditor's photo arrives at Flow.PHOTO_WIDTH, and the editor's image holder
        // starts with a SandboxView.
        assertTrue(((ViewGroup) editor.findViewById(R.id.imageHolder)).getChildAt(0) instanceof SandboxView);

        StartActivity start = Flow.launch();
        Flow.tapMenu(start, 1);
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A cancelled pick must start no activity at all.
        shadowOf(start).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void storeRateAndShareButtonsSendTheirIntents() {
        StartActivity start = Flow.launch();
        Flow.tapMenu(start, 2);
        // Index 2 opens the developer page, 3 the app's store page through ACTION_VIEW, 4 a
        // plain-text share with the same link.
        assertEquals("https://play.google.com/store/apps/developer?id=dream.villa",
                shadowOf(start).getNextStartedActivity().getDataString());

        Flow.tapMenu(start, 3);
        Intent rate = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=dream.villa.photo.wrap", rate.getDataString());

        Flow.tapMenu(start, 4);
        Intent share = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Check out \"Photo Wrap Funny Face\" - https://play.google.com/store/apps/details?id=dream.villa.photo.wrap",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void privacyPolicyOpensOnlineAndToastsOffline() {
        StartActivity start = Flow.launch();
        Flow.tapMenu(start, 6);
        // Online, index 6 opens privacy_url; with the active network cleared it opens nothing and
        // shows a toast.
        assertEquals(start.getString(R.string.privacy_url), shadowOf(start).getNextStartedActivity().getDataString());

        ConnectivityManager connectivity = (ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Flow.tapMenu(start, 6);
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }
}
