/*
 * Lets the user position a picked bitmap in a SandboxView and then warp a snapshot of it through a
 * touch-driven mesh. The done button captures the image holder into a bitmap and swaps in a
 * SampleView that bends a 91-by-121 grid of vertices under the finger. The tool comes from static
 * MODE, which setMode sets from the tapped view's id, and the brush size from static radius, which
 * the seek bar sets; warp reads both on every pass. The original and warped grids sit in static
 * arrays that utilMode hands to SecondActivity. Ads load only when the isAdVisible resource flag
 * is true.
 */
package dream.villa.photo.wrap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Main2Activity extends Activity {
	SandboxView imgPick;
	View img;
	LinearLayout linearbottom;
	RelativeLayout relativeseekbar;
	LinearLayout topbtnHolder;
	SeekBar radiusBar;
	float density = 1.5f; //hdpi
	/**
	 * Holds the view id of the selected tool, not an index; warp compares it against the six tool
	 * ids.
	 */
	static int MODE = 0;
	/**
	 * Starts at 66 pixels and is replaced in onCreate by a value scaled to the screen density.
	 */
	static int radius = 44 * 3 / 2;
	ImageButton done, done1, ic_zoomin, ic_zoomout;
	FrameLayout imageHolder;
	ImageView move, erase, rotcw, rotccw, zoom, zoomout,btnBack,btnBack1;
	TextView txtTitle,txtTitle1;
	LinearLayout buttonHolder;
	Animation moveLeft, moveRight, moveUpBack, moveDownBack;
	/**
	 * Becomes true once done has been pressed and false again after a reset; onBackPressed asks
	 * for confirmation only while it is true.
	 */
	boolean editMode;
	ImageView editBtn;
	ImageView face;
	
	AdRequest adRequest;
	AdView adView;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		
		adView = (AdView) findViewById(R.id.adsview);
		adRequest = new AdRequest.Builder().build();
		setLoadAds();
		
		imageHolder = (FrameLayout)findViewById(R.id.imageHolder);
		done = (ImageButton)findViewById(R.id.doneBtn);
		done1 = (ImageButton)findViewById(R.id.dn);
		ic_zoomin = (ImageButton)findViewById(R.id.zoomin);
		ic_zoomout = (ImageButton)findViewById(R.id.zoomout);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtTitle1 = (TextView)findViewById(R.id.txtTitle1);
		
		
		// Index 0 places the view beneath the holder's other children.
		imgPick = new SandboxView(Main2Activity.this,StaticBmp.startBmp);
		imageHolder.addView(imgPick, 0);
		
		linearbottom=(LinearLayout)findViewById(R.id.linearbottom);
		relativeseekbar=(RelativeLayout)findViewById(R.id.relativeseekbar);
		radiusBar = (SeekBar)findViewById(R.id.radiusBar);
		radiusBar.setProgress(1);


		// to adjust a radius for current screen density
		density = getResources().getDisplayMetrics().density;
		// Equals the seek bar formula at progress 1, (33 + 33) * density, so the radius agrees
		// with the bar's start position; at density 2.0 it is 132 pixels.
		radius = (int) (density * 66.0f);

		move = (ImageView) findViewById(R.id.move);
		erase = (ImageView) findViewById(R.id.remove);
		rotcw = (ImageView) findViewById(R.id.twirl);
		rotccw = (ImageView) findViewById(R.id.twirlcw);
		zoom = (ImageView) findViewById(R.id.grow);
		zoomout = (ImageView) findViewById(R.id.shrink);
		btnBack=(ImageView)findViewById(R.id.btnBack);
		btnBack1=(ImageView)findViewById(R.id.btnBack1);
		

		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btnBack1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showInterstitial();
				onBackPressed();
			}
		});
		
		
		
		//default mode -- drag
		MODE = R.id.move;

		moveLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.moveleft);
		moveRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.moveright);
		moveUpBack = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.moveupback);
		moveDownBack = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movedownback);

		done.setOnClickListener(new View.OnClickListener() {
			//add Sample view over choosen image and remove imagePick from frame layout
			public void onClick(View arg0) {
				setImageVisibilities();

				// The drawing cache holds what the holder shows right now, including the
				// SandboxView's placement, so the snapshot is taken before the cache is switched
				// off.
				imageHolder.setDrawingCacheEnabled(true);
				Bitmap b = Bitmap.createBitmap(imageHolder.getDrawingCache());
				// Building a SampleView starts its warp thread and rebuilds both mesh arrays from
				// this bitmap's size.
				img = new SampleView(getApplicationContext(), b);
				imageHolder.setDrawingCacheEnabled(false);
				StaticBmp.endBmp=b;
				
				imageHolder.removeAllViews();
				imageHolder.addView(img, 0);
				visibleMainPage();
				editMode = true;

			}
		});

		radiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			//sets the value/radius of circle for drag,twirl
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {
				// Each step adds 33 density-scaled pixels: progress 0 gives 33 * density, and
				// progress 2 at density 2.0 gives 99 * 2 = 198.
				radius = (int) ((33 + (progress * 33)) * density);
				Log.v("radius=", String.valueOf(radius));
			}
		});
	}


	/**
	 * Everything runs inside one try, so any exception is printed and the ads stay unloaded. The
	 * banner is hidden when it fails to load and shown when it loads.
	 */
	private void setLoadAds() {
		if (getResources().getBoolean(R.bool.isAdVisible)) {
			try {
				adView.loadAd(adRequest);
			    adView.setAdListener(new AdListener() {
			        @Override
			        public void onAdFailedToLoad(int errorCode) {
			            super.onAdFailedToLoad(errorCode);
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
					public void onAdFailedToLoad(int arg0) {
						super.onAdFailedToLoad(arg0);
						
					}
				});

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Relies on mInterstitialAd having been created in setLoadAds, and shows the ad only once it
	 * has loaded.
	 */
	public void showInterstitial() {
		if (getResources().getBoolean(R.bool.isAdVisible)) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}

		super.onPause();
	}

	/**
	 * Shows the editing controls: the second back button, the title, the done button, the tool bar
	 * and the radius bar.
	 */
	private void visibleMainPage() {
		btnBack1.setVisibility(View.VISIBLE);
		txtTitle1.setVisibility(View.VISIBLE);
		done1.setVisibility(View.VISIBLE);
		linearbottom.setVisibility(LinearLayout.VISIBLE);
		relativeseekbar.setVisibility(RelativeLayout.VISIBLE);

	}

	/**
	 * Hides the placement controls and shows the editing ones; resetImageVisibilities reverses
	 * each of these changes.
	 */
	private void setImageVisibilities() {
		done.setVisibility(View.GONE);
		btnBack.setVisibility(View.GONE);
		txtTitle.setVisibility(View.GONE);
		ic_zoomin.setVisibility(View.GONE);
		ic_zoomout.setVisibility(View.GONE);
		
		

		txtTitle1.setVisibility(View.VISIBLE);
		btnBack1.setVisibility(View.VISIBLE);
		done1.setVisibility(View.VISIBLE);
		linearbottom.setVisibility(LinearLayout.VISIBLE);
		relativeseekbar.setVisibility(RelativeLayout.VISIBLE);
	}

	private void resetImageVisibilities() {
		done.setVisibility(View.VISIBLE);
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setVisibility(View.VISIBLE);
		ic_zoomin.setVisibility(View.VISIBLE);
		ic_zoomout.setVisibility(View.VISIBLE);
		
		btnBack1.setVisibility(View.GONE);
		done1.setVisibility(View.GONE);
		linearbottom.setVisibility(LinearLayout.GONE);
		relativeseekbar.setVisibility(RelativeLayout.GONE);
		txtTitle1.setVisibility(View.GONE);
	}

	

	/**
	 * The first switch sets the icon for the tool that MODE held before the tap, the second for
	 * the tapped view. Ids outside the six tools change no icon but still become MODE.
	 */
	public void setMode(View v) {
		//sets the mode for current used action

		switch (MODE) {
		case R.id.grow:
			zoom.setImageResource(R.drawable.ic_zoomselected);
			break;
		case R.id.shrink:
			zoomout.setImageResource(R.drawable.ic_zoomoutselected);
			break;
		case R.id.move:
			move.setImageResource(R.drawable.ic_move);
			break;
		case R.id.twirl:
			rotcw.setImageResource(R.drawable.ic_rotateright);
			break;
		case R.id.twirlcw:
			rotccw.setImageResource(R.drawable.ic_rotateleft);
			break;
		case R.id.remove:
			erase.setImageResource(R.drawable.ic_eraser);
			break;
		default:
			break;
		}
		switch (v.getId()) {
		case R.id.grow:
			zoom.setImageResource(R.drawable.ic_zoomselected);
			break;
		case R.id.shrink:
			zoomout.setImageResource(R.drawable.ic_zoomoutselected);
			break;
		case R.id.move:
			move.setImageResource(R.drawable.ic_move);
			break;
		case R.id.twirl:
			rotcw.setImageResource(R.drawable.ic_rotateright);
			break;
		case R.id.twirlcw:
			rotccw.setImageResource(R.drawable.ic_rotateleft);
			break;
		case R.id.remove:
			erase.setImageResource(R.drawable.ic_eraser);
			break;
		default:
			break;
		}
		MODE = v.getId();
	}

	private static final int WIDTH = 90 ;
	private static final int HEIGHT = 120 ;
	/**
	 * Makes 90 by 120 cells, so 91 * 121 = 11011 vertices, each stored as an x,y pair in 22022
	 * floats.
	 */
	private static final int COUNT = (WIDTH + 1) * (HEIGHT + 1);
	private static final float[] mOrig = new float[COUNT * 2];
	/**
	 * Being static, both grids are shared by every SampleView and are still readable by utilMode
	 * after the view has gone.
	 */
	private static final float[] mVerts = new float[COUNT * 2];


	private class SampleView extends View {
		private final Bitmap mBitmap;
		/**
		 * Updated on each ACTION_DOWN and ACTION_MOVE; move mode measures the finger's step from
		 * this point.
		 */
		private float mLastWarpX = -9999;
		private float mLastWarpY;
		private float x, y;
		/**
		 * Set and cleared by touch down and up in every mode but move; the warp thread reads it to
		 * decide whether to warp.
		 */
		private boolean fxActive;
		Paint paint = new Paint();

		public SampleView(Context context,Bitmap bmp) {
			super(context);
			setFocusable(true);
			setBackgroundColor(Color.TRANSPARENT);
			mBitmap =bmp;


			paint.setColor(Color.RED);

			//start the looper to periodically trigger fx
			warpThread.start();
			
			// Lays the vertices out row by row at index y * (WIDTH + 1) + x. For a 900 by 1200
			// bitmap the step is 10 pixels, so index 92 (row 1, column 1) sits at (10, 10). Both
			// arrays are reset, so each new view starts unwarped.
			float w = mBitmap.getWidth();
			float h = mBitmap.getHeight();

			int index = 0;
			for (int y = 0; y <= HEIGHT; y++) {
				float fy = h * y / HEIGHT;
				for (int x = 0; x <= WIDTH; x++) {
					float fx = w * x / WIDTH;
					setXY(mVerts, index, fx, fy);
					setXY(mOrig, index, fx, fy);
					index += 1;
				}
			}

		}
		
		//keeps warping at the touch point while the finger is down
		Runnable warpTask = new Runnable() {
			public void run() {
				// Every 80 ms while the finger is down, warps at the last touch point and redraws
				// through postInvalidate, since this runs off the UI thread. An interrupt during
				// sleep returns and ends the thread.
				for (;;) {
					try {
						if(fxActive) {
							warp(x, y);
							postInvalidate();
						}
						Thread.sleep(80);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};

		private Thread warpThread = new Thread(warpTask);

		@Override
		protected void onDetachedFromWindow() {
			// Reset or the activity's end takes this view out of its window, so its thread ends.
			warpThread.interrupt();
			super.onDetachedFromWindow();
		}
		
		/**
		 * Stores vertex index as the pair at positions 2 * index and 2 * index + 1.
		 */
		private void setXY(float[] array, int index, float x, float y) {
			array[index*2 + 0] = x;
			array[index*2 + 1] = y;

		}

		@Override
		protected synchronized void onDraw(Canvas canvas) {
			// Reads (WIDTH + 1) * (HEIGHT + 1) vertex pairs from mVerts, drawn in the row-major
			// order set up in the constructor.
			canvas.drawBitmapMesh(mBitmap, WIDTH, HEIGHT, mVerts, 0, null, 0, null);
			
		}

		// The warp thread and the UI thread both warp, so warp and onDraw take turns on the mesh.
		private synchronized void warp(float cx, float cy) {
			// A touch to the right of or below the bitmap leaves the mesh unchanged.
			if(cx >mBitmap.getWidth()||cy>mBitmap.getHeight()){
				return;
			}
			final float WARP_DISTANCE =  radius;
			float[] src = mOrig;
			float[] dst = mVerts;

			// Distances are measured to each vertex's current, already warped position, so
			// repeated passes keep building on earlier ones.
			for (int i = 0; i < COUNT*2; i += 2) {
				float x = dst[i+0];
				float y = dst[i+1];
				float dx = cx - x;
				float dy = cy - y;
				float dd = dx * dx + dy * dy;
				float d = (float) Math.sqrt(dd);
				float pull = 0.0f;

				if (MODE == R.id.twirl|| MODE == R.id.twirlcw) {
					if (d < WARP_DISTANCE) {
						// Falls in a straight line from sqrt(R) / 72 at the centre to 0 at
						// distance R. With R = 99 the centre turns by about 9.95 / 72, roughly
						// 0.14 radians per pass.
						pull = (float) (Math.sqrt( WARP_DISTANCE ) - (d / Math.sqrt(WARP_DISTANCE) )) / 8 / 9;
						if(pull < 0) {
							pull = 0;
						}
					}
				}
				else {
					// A Gaussian falloff that is 0.1 at the centre, about 0.037 at half the radius
					// and about 0.002 at the radius.
					pull = (float) Math.pow(Math.E, -Math.pow(2.0 * d / WARP_DISTANCE, 2.0)) / 10;
				}
				// A pull of 1 or more snaps the vertex onto the touch point, or in remove mode
				// back to its original place.
				if (pull >= 1.0f) {

					dst[i+0] = cx;
					dst[i+1] = cy;
					if(MODE == R.id.remove) {
						dst[i+0] = src[i+0];
						dst[i+1] = src[i+1];
					}


				} else {
					if(MODE == R.id.grow) {
						// Moves the vertex away from the centre by the fraction pull, which
						// magnifies the area. With R = 99, a vertex 20 pixels out gets a pull of
						// about 0.085 and moves about 1.7 pixels outward.
						dst[i+0] = x - dx * pull;
						dst[i+1] = y - dy * pull;
					}
					else if (MODE == R.id.twirl) {
						// Finds the vertex's angle around the touch point and turns it by pull
						// radians while keeping its distance d; twirlcw subtracts the angle
						// instead.
						float sd = (float) Math.atan2(-dy, -dx); 
						dst[i+0] = (float) (cx + (d * Math.cos(sd + pull)));
						dst[i+1] = (float) (cy + (d * Math.sin(sd + pull)));

					}
					else if (MODE == R.id.twirlcw) {
						float sd = (float) Math.atan2(-dy, -dx);
						dst[i+0] = (float) (cx + (d * Math.cos(sd - pull)));
						dst[i+1] = (float) (cy + (d * Math.sin(sd - pull)));

					}
					else if (MODE == R.id.remove) {
						// Moves the vertex toward its original place by pull * 20 of the gap. At
						// half the radius that is about 0.74 of the gap.
						dst[i+0] += (src[i+0]-dst[i+0]) * pull * 20.0f;
						dst[i+1] += (src[i+1]-dst[i+1]) * pull * 20.0f;
					}

					else if(MODE == R.id.move) {
						float ddx = cx - mLastWarpX;
						float ddy = cy - mLastWarpY;
						// Only an event with no motion since the last one moves nothing.
						if(ddy!= 0 || ddx != 0) {
							// Rebuilds the finger's step from its angle and length and moves the
							// vertex by pull * 5 of it. At the centre a 10-pixel step moves the
							// vertex 5 pixels.
							float sd = (float) Math.atan2(ddy, ddx);
							float dd1 = (float) Math.sqrt(ddx*ddx + ddy*ddy);
							dst[i+0] = (float) (x + (dd1 * Math.cos(sd)*pull*5.0));
							dst[i+1] = (float) (y + (dd1 * Math.sin(sd)*pull*5.0));
						}
					}
					else {

						// Used for shrink and for any other id: pulls the vertex toward the touch
						// point by the fraction pull.
						dst[i+0] = (dx * pull) + x;
						dst[i+1] = (dy * pull) + y;

					}


				}
			}
			// Called while still holding the lock, so onDraw never sees a pass whose border has
			// not been put back.
			dstFix();
		}
		//check warp does not go beyond borders of image -- keep border at border
		public void dstFix() {
			// Runs after every warp so the mesh edge stays on the image edge. The first loop puts
			// back entry i of the top and bottom rows, the second the first and last vertex of
			// each of the HEIGHT+1 rows.
			for (int i = 0; i <= WIDTH; i++) {
				mVerts[i*2] = mOrig[i*2];
				mVerts[i*2+1] = mOrig[i*2+1];
				mVerts[i*2+HEIGHT*(WIDTH+1)*2] = mOrig[i*2+HEIGHT*(WIDTH+1)*2];
				mVerts[i*2+HEIGHT*(WIDTH+1)*2+1] = mOrig[i*2+HEIGHT*(WIDTH+1)*2+1];
			}
			for (int i = 0; i <= HEIGHT; i++) {
				mVerts[i*(WIDTH+1)*2] = mOrig[i*(WIDTH+1)*2];
				mVerts[i*(WIDTH+1)*2+1] = mOrig[i*(WIDTH+1)*2+1];
				mVerts[(i+1)*(WIDTH+1)*2-2] = mOrig[(i+1)*(WIDTH+1)*2-2];
				mVerts[(i+1)*(WIDTH+1)*2-1] = mOrig[(i+1)*(WIDTH+1)*2-1];

			}
		}


		@Override
		public boolean onTouchEvent(MotionEvent event) {

			// Saved to fields so the warp thread uses the latest finger position.
			x = event.getX();
			y = event.getY();
			// In move mode the thread stays idle, and warping happens only on the touch events
			// below, from the step since the last event.
			if(MODE != R.id.move) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					fxActive = true;
					break;
				case MotionEvent.ACTION_UP:
					fxActive = false;
					break;
				default:
					break;
				}
			}
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				mLastWarpX = x;
				mLastWarpY = y;
				break;

			case MotionEvent.ACTION_UP:
				// Applies one last warp at the point of release.
				warp(x, y);

				break;

			case MotionEvent.ACTION_MOVE:
				warp(x, y);
				// Updated only after warping, so the next move measures its step from this event.
				mLastWarpX = x;
				mLastWarpY = y;
				break;
			default:
				break;
			}

			invalidate();
			return true;
		}
	}




	//done button opens the next screen, setting button asks to reset the edit
	public void utilMode(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.dn:
			intent = new Intent(this, SecondActivity.class);
			intent.putExtra("src", mOrig);
			intent.putExtra("dst", mVerts);

			startActivity(intent);

			

			break;

		case R.id.setting:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to reset?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					resetImageVisibilities();
					editMode = false;
					imageHolder.removeAllViews();
					imageHolder.addView(imgPick, 0);
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setCancelable(true)
			.create()
			.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Tries the interstitial on every back press. In edit mode, only Yes runs the default back
	 * handling, through Main2Activity.super because the call sits inside an anonymous class.
	 */
	public void onBackPressed() {
		//if user tries to press back button while editing -- request confirmation
		showInterstitial();
		if(editMode) {
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to go back?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Main2Activity.super.onBackPressed();				}
			})
			.setNegativeButton("No",new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).setCancelable(true).create().show();
		}
		else
			super.onBackPressed();
	}
}
