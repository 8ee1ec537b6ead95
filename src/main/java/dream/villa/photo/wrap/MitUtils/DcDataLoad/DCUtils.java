/*
 * Decrypts one image stored in the app's assets and decodes it into a Bitmap, keeping the last
 * call's context, name list, descriptor and streams in static fields that each call overwrites.
 */
package dream.villa.photo.wrap.MitUtils.DcDataLoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

@SuppressLint("StaticFieldLeak")
public class DCUtils {

    public static LinkedHashMap<String, Bitmap> hmImagelist = new LinkedHashMap<>();
    public static ArrayList<String> listImages;
    public static FileInputStream stream;
    public static Context ctx;
    public static AssetFileDescriptor fileDescriptor;
    public static CipherInputStream cis;

    // Decrypts an AES-encrypted image from the "frame" assets folder
    public static Bitmap DCDataInfoSingle(Context applicationContext, String _strImageName, String strKey) throws IOException, NoSuchAlgorithmException,
            NoSuchPaddingException, InvalidKeyException {
        ctx = applicationContext;
        AssetManager mngr = ctx.getAssets();
        // listImages is replaced by a one-element list holding just this name on every call.
        listImages = new ArrayList<>(Arrays.asList(_strImageName));
        // openFd works only for assets stored uncompressed in the package; a compressed or missing
        // asset throws IOException to the caller.
        fileDescriptor = mngr.openFd("frame/" + _strImageName);
        stream = fileDescriptor.createInputStream();
        // The key is the string's bytes in the platform default charset, and AES accepts only 16,
        // 24 or 32 bytes; any other length makes init throw InvalidKeyException.
        SecretKeySpec sks = new SecretKeySpec(strKey.getBytes(), "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        cis = new CipherInputStream(stream, cipher);
        // decodeStream returns null rather than throwing when the decrypted bytes are not a valid
        // image, and that null is passed back.
        Bitmap singleBitmap = BitmapFactory.decodeStream(cis, null, null);
        cis.close();
        return singleBitmap;
    }
}
