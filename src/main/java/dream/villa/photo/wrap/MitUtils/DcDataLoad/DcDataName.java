/*
 * Maps a zero-based frame position to its encrypted asset name and loads it through DCUtils with
 * the key from LoadMakSekure.
 */
package dream.villa.photo.wrap.MitUtils.DcDataLoad;

import android.content.Context;
import android.graphics.Bitmap;

import dream.villa.photo.wrap.MitUtils.LoadMakSekure;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class DcDataName {

    Context mContext;
    LoadMakSekure loadMakSekure;

    public DcDataName(Context _mContext) {
        mContext = _mContext;
        loadMakSekure = new LoadMakSekure(mContext);
    }

    /**
     * Position 0 becomes "f1.png" and position 4 becomes "f5.png". Any caught failure is printed
     * and null is returned, as is a null from decoding.
     */
    public Bitmap setDcFrameBgSingle(int bgPosition) {
        Bitmap bitmapFinalBg = null;
        int posIncreBg = bgPosition + 1;
        try {
            String strSetBgName = "f"+posIncreBg+".png";
            bitmapFinalBg = DCUtils.DCDataInfoSingle(mContext, strSetBgName, loadMakSekure.getFrameKey());
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return bitmapFinalBg;
    }
}
