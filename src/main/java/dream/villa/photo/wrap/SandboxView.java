package dream.villa.photo.wrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picked photo, fitted to the view at first. One finger moves it and two fingers scale
 * it, so the user can place the face before the snapshot is taken.
 */
public class SandboxView extends View {
	private final Bitmap bitmap;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float lastX, lastY, lastSpacing;

	public SandboxView(Context context, Bitmap bmp) {
		super(context);
		bitmap = bmp;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
		} else if (action == MotionEvent.ACTION_MOVE && lastSpacing > 0) {
			float scale = spacing(event) / lastSpacing;
			matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
		}
		// Each event is the start of the next step. When a finger lifts, the one that stays is
		// followed, and scaling waits for a second finger again.
		boolean firstLifts = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0;
		lastX = event.getX(firstLifts ? 1 : 0);
		lastY = event.getY(firstLifts ? 1 : 0);
		lastSpacing = event.getPointerCount() > 1 && action != MotionEvent.ACTION_POINTER_UP ? spacing(event) : 0;
		invalidate();
		return true;
	}

	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
