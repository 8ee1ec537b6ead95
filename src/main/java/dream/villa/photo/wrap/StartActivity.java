/*
 * Start screen that gets a photo from the camera or the gallery and hands it to the editing
 * screen. An eight-button boom menu drives camera capture, gallery pick, store links, app sharing,
 * the trending and exit dialogs, and the privacy page. Both photo paths end in onActivityResult,
 * which decodes the image and, if that works, stores it in StaticBmp.startBmp before starting
 * Main2Activity. The camera path keeps its target file in imgUri and carries it through
 * onSaveInstanceState, so the result can still find the file after a rebuild. A grid of promoted
 * apps is filled through onMitGridLoading, the MitGridAds.OnMitAdsLoad callback.
 */
package dream.villa.photo.wrap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nightonke.boommenu.Animation.BoomEnum;
import com.nightonke.boommenu.BoomButtons.ButtonPlaceEnum;
import com.nightonke.boommenu.BoomButtons.OnBMClickListener;
import com.nightonke.boommenu.BoomButtons.TextInsideCircleButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.ButtonEnum;
import com.nightonke.boommenu.Piece.PiecePlaceEnum;

import dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils.AdsDataGetSet;
import dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils.MitGridAds;
import dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils.OnBackAdsDialog;
import dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils.OnTrendingAdsDialog;
import dream.villa.photo.wrap.MitUtils.ConnectivityReceiver;
import dream.villa.photo.wrap.MitUtils.PlayStoreGo;
import dream.villa.photo.wrap.MitUtils.iboxconst;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StartActivity extends RuntimePermissionsActivity implements MitGridAds.OnMitAdsLoad {


    Bitmap bmp;
    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera shot.
     */
    private static final int RESULT_LOAD_IMAGE = 101;
    private static final int CAMERA_REQUEST = 202;
    /**
     * File Uri the camera app is told to write to, read back when the shot returns.
     */
    Uri imgUri;
    GridView adsGridView;
    private BoomMenuButton bmb;
    MitGridAds mitGridAds;
    OnBackAdsDialog onBackAdsDialog;
    OnTrendingAdsDialog onTrendingAdsDialog;

    Activity mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and makes the window full screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.start_layout);
        // The system may rebuild this screen while the camera app is in front.
        if (savedInstanceState != null) {
            imgUri = savedInstanceState.getParcelable("imgUri");
        }


        adsGridView = (GridView) findViewById(R.id.ads_gridview);

        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "font/chosen.otf");

        startCameraCheck();

        bmbButton();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it, a rebuilt activity would have a null
        // imgUri when the camera returns.
        outState.putParcelable("imgUri", imgUri);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    /**
     * Builders are added in order, so their menu positions are 0 to 7, and each listener acts only
     * when the reported index equals its own position. Also creates the ad grid and the two
     * dialogs used by other handlers.
     */
    private void bmbButton() {
        bmb = (BoomMenuButton) findViewById(R.id.bmb);

        assert bmb != null;

        bmb.setButtonEnum(ButtonEnum.TextInsideCircle);
        bmb.setPiecePlaceEnum(PiecePlaceEnum.DOT_8_1);
        bmb.setButtonPlaceEnum(ButtonPlaceEnum.SC_8_2);
        mContext = this;
        // mContext is first set here, so the listeners and onMitGridLoading depend on bmbButton
        // having run in onCreate.
        mitGridAds = new MitGridAds(mContext);
        onBackAdsDialog = new OnBackAdsDialog(mContext);
        onTrendingAdsDialog = new OnTrendingAdsDialog(mContext);


        bmb.setBoomEnum(BoomEnum.values()[7]);
        TextInsideCircleButton.Builder builder1 = new TextInsideCircleButton.Builder();
        TextInsideCircleButton.Builder builder2 = new TextInsideCircleButton.Builder();
        TextInsideCircleButton.Builder builder3 = new TextInsideCircleButton.Builder();
        TextInsideCircleButton.Builder builder4 = new TextInsideCircleButton.Builder();
        TextInsideCircleButton.Builder builder5 = new TextInsideCircleButton.Builder();
        TextInsideCircleButton.Builder builder6 = new TextInsideCircleButton.Builder();
        TextInsideCircleButton.Builder builder7 = new TextInsideCircleButton.Builder();
        TextInsideCircleButton.Builder builder8 = new TextInsideCircleButton.Builder();




        // The order of these addBuilder calls fixes the indexes the listeners below compare
        // against.
        builder1.normalImageRes(R.drawable.btn_camera).normalText("Camera");
        bmb.addBuilder(builder1);
        builder2.normalImageRes(R.drawable.btn_gallery).normalText("Gallery");
        bmb.addBuilder(builder2);
        builder3.normalImageRes(R.drawable.btn_moreapp).normalText("More Apps");
        bmb.addBuilder(builder3);
        builder4.normalImageRes(R.drawable.btn_rateus).normalText("Rate us");
        bmb.addBuilder(builder4);
        builder5.normalImageRes(R.drawable.btn_shareapp).normalText("Share");
        bmb.addBuilder(builder5);
        builder6.normalImageRes(R.drawable.btn_trendingapps).normalText("Trending Apps");
        bmb.addBuilder(builder6);
        builder7.normalImageRes(R.drawable.btn_privacypolicy).normalText("Privacy Policy");
        bmb.addBuilder(builder7);

        builder8.normalImageRes(R.drawable.btn_exit).normalText("Exit");
        bmb.addBuilder(builder8);


        for (int i = 0; i < bmb.getPiecePlaceEnum().pieceNumber(); i++) {
            builder1.listener(new OnBMClickListener() {
                @Override
                public void onBoomButtonClick(int index) {
                    if (index == 0) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);

                        // Makes sure the folder exists before the camera app tries to write into
                        // it.
                        new File("/sdcard/Pictures/").mkdirs();
                        File photo = new File("/sdcard/Pictures/img" + new SimpleDateFormat("ddMMyyyy-hhmmss").format(new Date())
                                + ".jpg");
                        imgUri = Uri.fromFile(photo);
                        // With EXTRA_OUTPUT the camera writes the full image to that file, which
                        // is why the result is read from imgUri and not from the returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        startActivityForResult(intent, CAMERA_REQUEST);
                    }
                }
            });
            builder2.listener(new OnBMClickListener() {
                @Override
                public void onBoomButtonClick(int index) {
                    if (index == 1) {
                        // Picks from the shared image store; the chosen item's Uri comes back as
                        // the result's data.
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, RESULT_LOAD_IMAGE);
                    }
                }
            });
            builder3.listener(new OnBMClickListener() {
                @Override
                public void onBoomButtonClick(int index) {
                    if (index == 2) {
                        PlayStoreGo.onClickMoreApps(mContext);
                    }
                }
            });
            builder4.listener(new OnBMClickListener() {
                @Override
                public void onBoomButtonClick(int index) {
                    final String APP_PACKAGE_NAME = mContext.getPackageName();
                    if (index == 3) {
                        // The store link is RATE_APP_LINK followed by this app's package name.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(iboxconst.RATE_APP_LINK + APP_PACKAGE_NAME)));
                    }
                }
            });
            builder5.listener(new OnBMClickListener() {
                @Override
                public void onBoomButtonClick(int index) {
                    final String APP_PACKAGE_NAME = mContext.getPackageName();
                    if (index == 4) {
                        String appName = StartActivity.this.getResources().getString(R.string.app_name);
                        // Wraps the same store link as Rate us in a short message and shares it as
                        // plain text to any app that takes ACTION_SEND.
                        String shareBody = "Check out \"" + appName + "\" - " + iboxconst.RATE_APP_LINK + APP_PACKAGE_NAME;
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                    }

                }
            });

            builder6.listener(new OnBMClickListener() {
                @Override
                public void onBoomButtonClick(int index) {
                    if (index == 5) {
                        if (onTrendingAdsDialog != null) {
                            onTrendingAdsDialog.showOnBackAdsDialog();
                        }
                    }
                }
            });
            builder7.listener(new OnBMClickListener() {
                @Override
                public void onBoomButtonClick(int index) {
                    if (index == 6) {
                        // The page opens only when ConnectivityReceiver reports a connection;
                        // otherwise a short toast is shown.
                        if (ConnectivityReceiver.isConnected()) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_url)));
                            startActivity(browserIntent);
                        } else {
                            Toast.makeText(mContext, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            builder8.listener(new OnBMClickListener() {
                @Override
                public void onBoomButtonClick(int index) {
                    if (index == 7) {
                        if (onBackAdsDialog != null) {
                            // Exit goes through the same dialog as the back key instead of
                            // finishing directly.
                            onBackAdsDialog.showOnBackAdsDialog();
                        }
                    }
                }
            });


        }


    }

    @Override
    public void onBackPressed() {
        // Back never calls super, so the key alone does not close the screen; it only shows the
        // exit dialog, and only once that dialog exists.
        if (onBackAdsDialog != null) {
            onBackAdsDialog.showOnBackAdsDialog();
        }
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel against four for ARGB_8888, halving memory but dropping
        // alpha and some color depth.
        options.inPreferredConfig = Bitmap.Config.RGB_565;


        // A gallery result needs data, since its Uri names the picked image; a cancel or a null
        // intent changes nothing.
        if (req == RESULT_LOAD_IMAGE && res == RESULT_OK && data != null) {
            // A pick that can't be read leaves bmp null rather than the photo picked before.
            bmp = null;
            // try-with-resources closes the stream even when decoding fails; an unreadable Uri is
            // printed and bmp stays null.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bmp = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bmp != null) {
                Intent i = new Intent(this, Main2Activity.class);
                // The bitmap passes through the static field rather than the intent, so it must be
                // set before the next screen starts.
                StaticBmp.startBmp = bmp;
                startActivity(i);
            }
        } else if (req == CAMERA_REQUEST && res == RESULT_OK) {
            // Uses the path of the Uri saved before the camera started; decodeFile returns null
            // when the file is missing or can't be decoded, and then no screen starts.
            bmp = BitmapFactory.decodeFile(imgUri.getPath(), options);
            if (bmp != null) {
                Intent i = new Intent(this, Main2Activity.class);
                StaticBmp.startBmp = bmp;
                startActivity(i);
            }
        }
    }

    public void onResume() {
        super.onResume();

    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void onMitGridLoading(ArrayList<AdsDataGetSet> arrayList) {
        // A null list leaves the grid as it was; a list makes it visible with one cell per entry.
        if (arrayList != null) {
            adsGridView.setVisibility(View.VISIBLE);
            AdsGridAdapter gridViewAdapter = new AdsGridAdapter(mContext, R.layout.ads_griditem, arrayList);
            adsGridView.setAdapter(gridViewAdapter);
            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes the same list given to the adapter, so the tapped
                    // cell's package opens in the store.
                    String strPackageName = arrayList.get(position).getPackage_name();
                    PlayStoreGo.onClickToGoPlayStore(mContext, strPackageName);
                }
            });
        }
    }

}
