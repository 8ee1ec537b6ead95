/*
 * startBmp holds the picked photo; endBmp is what SecondActivity warps.
 */
package dream.villa.photo.wrap;

import android.graphics.Bitmap;

public class StaticBmp {

	public static Bitmap startBmp;
	public static Bitmap endBmp;

}
