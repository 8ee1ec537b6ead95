/*
 * Plays a warp of one bitmap between two mesh poses and lets the user save, share or set the
 * current frame as wallpaper. The start and end vertex arrays arrive as intent extras, the bitmap
 * comes from StaticBmp.endBmp, and ani holds the vertices actually drawn. While stopped, the seek
 * bar blends ani linearly between the two poses. The play button starts a background thread (run)
 * that steps ani forward and back and posts redraws. The save, wallpaper and share paths capture
 * the view holder's drawing cache and hand it to ImageSet with a code for the chosen action, and
 * ads load only when the isAdVisible resource flag is true.
 */
package dream.villa.photo.wrap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.imagetasklib.utils.ImageSet;

import dream.villa.photo.wrap.MitUtils.NativeAdsDialogUtils.SaveNativeDialogUtils;
import dream.villa.photo.wrap.MitUtils.NativeAdsDialogUtils.WallpaperNativeDialogUtils;

import java.util.Calendar;

public class SecondActivity extends Activity implements Runnable,
        View.OnClickListener, SaveNativeDialogUtils.OnSaveNativeDialogClick,
        WallpaperNativeDialogUtils.OnWallpaperNativeDialogClick {


    ImageButton btnBack;
    LinearLayout animViewHolder;

    /**
     * src and dst are the start and end vertex arrays from the intent, and ani is the array drawn;
     * all three must have one length, since every blend indexes them together.
     */
    float src[], dst[], ani[];
    Bitmap bmp;

    /**
     * Mesh columns and rows for drawBitmapMesh, which then reads (90+1)*(120+1) vertex pairs, that
     * is 22022 floats, from ani.
     */
    private static final int WIDTH = 90;
    private static final int HEIGHT = 120;
    RelativeLayout layout;

    View animateView;

    /**
     * Milliseconds the play thread sleeps after each pass of its loop.
     */
    final int DELAY = 50;
    /**
     * Steps per leg of the animation, and also the seek bar's maximum, so one bar unit is one
     * step.
     */
    final int MAX_FRAMES = 50;

    SeekBar animBar;
    Thread t;
    /**
     * Shared with the play thread: setting it false ends the loop at its next check.
     */
    boolean isRunning = false;
    /**
     * Play loop counter: 1 to 49 step forward, 50 holds on dst, 51 to 99 step back, and 100 holds
     * on src and resets the counter.
     */
    int numFrames = 0;
    ImageView btnPlay;
    Bitmap icon;
    ImageSet imageSet;
    Activity mContext;
    LinearLayout startBtn;

    SaveNativeDialogUtils saveNativeDialogUtils;
    WallpaperNativeDialogUtils wallpaperNativeDialogUtils;
    AdView adView;
    InterstitialAd mInterstitialAd;
    AdRequest adRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the layout; its constructor takes the bitmap from StaticBmp.endBmp, so that
        // field must be set before this screen starts.
        animateView = new AnimateView(this);
        setContentView(R.layout.animate_lay);
        btnBack = (ImageButton) findViewById(R.id.btnBack);


        adView = (AdView) findViewById(R.id.adsview);
        adRequest = new AdRequest.Builder().build();
        setLoadAds();


        Intent i = getIntent();

        // Both extras are required: a missing dst leaves the field null and the clone below
        // throws.
        src = i.getFloatArrayExtra("src");
        dst = i.getFloatArrayExtra("dst");

        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        // Starting from a copy of dst shows the finished warp first, which matches the bar being
        // set to full further down.
        ani = dst.clone();
        startBtn = (LinearLayout) findViewById(R.id.startBtn);

        mContext = this;
        String creditText = "Created via - https://play.google.com/store/apps/details?id=dream.villa.photo.wrap";
        imageSet = new ImageSet(this, "Photo Wrap Funny Face", creditText);

        saveNativeDialogUtils = new SaveNativeDialogUtils(mContext);
        wallpaperNativeDialogUtils = new WallpaperNativeDialogUtils(mContext);
        animBar = (SeekBar) findViewById(R.id.animSeekbar);
        animBar.setMax(MAX_FRAMES);

        layout = (RelativeLayout) findViewById(R.id.animLayout);
        animViewHolder = (LinearLayout) findViewById(R.id.animViewHolder);
        animBar.setProgress(MAX_FRAMES);

        // Index 0 places the mesh view before any other child of the holder.
        animViewHolder.addView(animateView, 0);

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showInterstitial();
                onBackPressed();
            }
        });

        animBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Don't care
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // Don't care
            }

            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags move the mesh, and only while playback is stopped, so run's own
                // setProgress calls never feed back here. The blend is linear: at progress 25 each
                // vertex is src + (dst - src) * 0.5, halfway between the poses.
                if (fromUser) {
                    if (!isRunning) {
                        for (int i = 0; i < ani.length; i++) {
                            ani[i] = src[i] + (dst[i] - src[i])
                                    * (progress / (float) MAX_FRAMES);
                            animateView.invalidate();
                        }
                    }
                }
            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Pausing clears the flag and interrupts the thread, so it ends at once and a
                // quick Play starts no second thread beside it.
                if (isRunning) {

                    isRunning = false;
                    t.interrupt();
                    btnPlay.setImageResource(0);
                    btnPlay.setBackgroundResource(R.drawable.ic_play);


                } else {
                    startThread();
                    btnPlay.setImageResource(0);
                    btnPlay.setBackgroundResource(R.drawable.ic_pause);

                }


            }

        });


    }

    /**
     * Loads the banner and the interstitial with one shared request; a banner that fails is hidden
     * and one that loads is shown. Any exception during setup is printed, and the screen goes on
     * without ads.
     */
    private void setLoadAds() {
        if (this.getResources().getBoolean(R.bool.isAdVisible)) {
            try {
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        adView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();

                        adView.setVisibility(View.VISIBLE);
                    }
                });

                mInterstitialAd = new InterstitialAd(this);
                mInterstitialAd.setAdUnitId(getString(R.string.INTERSTIAL_ID));
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The interstitial is created only when this same flag was true in setLoadAds, and it is shown
     * only once loaded; otherwise nothing happens.
     */
    public void showInterstitial() {
        if (this.getResources().getBoolean(R.bool.isAdVisible)) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }


    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

    }

    public void onPause() {
        // The ad view is paused before the activity's own pause runs.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }


    private void startThread() {
        // Each Play starts a new thread. ani and the counter are reset first, so playback always
        // starts from the src pose. The flag is raised here, so a second tap already pauses.
        t = new Thread(this);
        ani = src.clone();
        numFrames = 0;
        isRunning = true;
        t.start();
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Offers the interstitial, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        showInterstitial();
        finish();
    }

    @Override
    protected void onDestroy() {
        // The play thread would loop on after the screen is gone.
        isRunning = false;
        if (t != null) {
            t.interrupt();
        }
        super.onDestroy();
    }

    class AnimateView extends View {

        public AnimateView(Context context) {
            super(context);

            // Writes the outer bmp field, which onDraw then warps through ani.
            bmp = StaticBmp.endBmp;

        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // No colors or vertex offsets are passed, so the bitmap is placed by ani alone, which
            // must hold at least 22022 floats.
            canvas.drawBitmapMesh(bmp, WIDTH, HEIGHT, ani, 0, null, 0, null);
        }
    }

    // Plays the mesh forward, holds, plays it back, holds, and repeats until stopped.
    public void run() {
        try {
            // Because of the post-increment, the body sees 1 on the first pass. The counter is
            // reset at 100, so in effect the loop ends only when isRunning turns false or a sleep
            // is interrupted.
            while (numFrames++ < MAX_FRAMES * 2 + 1 && isRunning) {
                if (numFrames < MAX_FRAMES) {
                    animBar.setProgress(numFrames);
                    for (int j = 0; j < ani.length; j++) {
                        // Each of the 49 steps adds one fiftieth of the path; the snap to dst at
                        // frame 50 covers the last fiftieth and any float rounding.
                        ani[j] += (dst[j] - src[j]) / MAX_FRAMES;
                    }
                    animateView.postInvalidate();
                } else if (numFrames > MAX_FRAMES && numFrames < MAX_FRAMES * 2) {
                    for (int j = 0; j < ani.length; j++) {
                        ani[j] += (src[j] - dst[j]) / MAX_FRAMES;
                    }
                    animateView.postInvalidate();

                    // The bar runs back from 49 at frame 51 to 1 at frame 99.
                    animBar.setProgress(MAX_FRAMES - (numFrames - MAX_FRAMES));

                } else if (numFrames == MAX_FRAMES) {
                    // Replaces ani with an exact copy of dst, so the held pose is the true end
                    // pose whatever rounding the steps built up.
                    ani = dst.clone();
                    animateView.postInvalidate();
                    Thread.sleep(1000);
                } else if (numFrames == MAX_FRAMES * 2) {
                    ani = src.clone();
                    animateView.postInvalidate();
                    // pause for a sec after rewinding
                    Thread.sleep(1000);
                    // The loop test increments this 0 straight back to 1, so the next pass starts
                    // forward again.
                    numFrames = 0;
                }
                Thread.sleep(DELAY);
            }

        } catch (InterruptedException e) {
            // A pause or onDestroy interrupt lands here while the thread sleeps and ends the
            // thread.
            e.printStackTrace();
        }
    }

    /**
     * Opens the wallpaper dialog; its OK button comes back through onWallpaperOkNativeDialogClick.
     */
    public void rateImg(View view) {
        wallpaperNativeDialogUtils.setWallpaperNativeDialog();
    }


    @SuppressLint("SdCardPath")
    public void saveImg(View view) {
        // Opens the save dialog; its OK button comes back through onSaveOkNativeDialogClick.
        saveNativeDialogUtils.setSaveNativeDialog();
    }


    @Override
    public void onSaveOkNativeDialogClick() {
        // The save OK passes code "1", wallpaper OK passes "3" and shareImg passes "2"; ImageSet
        // receives the code with the bitmap.
        imageTaskOptions("1");
    }

    @Override
    public void onWallpaperOkNativeDialogClick() {
        imageTaskOptions("3");
    }

    /**
     * Captures the holder, including the mesh as currently drawn, through its drawing cache and
     * hands a copy to ImageSet with the action code. Errors, such as a holder with zero size
     * before layout, are printed and nothing is handed on.
     */
    private void imageTaskOptions(String source) {
        try {
            animViewHolder.setDrawingCacheEnabled(true);
            animViewHolder.refreshDrawableState();
            animViewHolder.buildDrawingCache();
            icon = Bitmap.createBitmap(animViewHolder.getWidth(), animViewHolder.getHeight(),
                    Bitmap.Config.RGB_565);
            icon = Bitmap.createBitmap(animViewHolder.getDrawingCache());

            if (icon != null) {
                imageSet.imageSetTask(icon, source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getDateString() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Adds the six calendar fields into one number and returns it as decimal text.
        return String.valueOf(year + month + day + hour + minute + second);
    }


    @SuppressLint("SdCardPath")
    public void shareImg(View view) {
        animViewHolder.setDrawingCacheEnabled(true);
        animViewHolder.refreshDrawableState();
        animViewHolder.buildDrawingCache();
        icon = Bitmap.createBitmap(animViewHolder.getWidth(), animViewHolder.getHeight(),
                Bitmap.Config.RGB_565);
        icon = Bitmap.createBitmap(animViewHolder.getDrawingCache());

        if (icon != null) {
            imageSet.imageSetTask(icon, "2");
        }
    }


}
