/*
 * Asks the user to confirm setting a wallpaper in a dialog built from native_dialoglayout and
 * reports a SET press to a listener. The constructor uses the host Activity when it implements
 * OnWallpaperNativeDialogClick, and the public setListener can replace it later. Each call to
 * setWallpaperNativeDialog builds and shows a new dialog.
 */
package dream.villa.photo.wrap.MitUtils.NativeAdsDialogUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import dream.villa.photo.wrap.R;

public class WallpaperNativeDialogUtils {

    Activity mContext;
    private OnWallpaperNativeDialogClick interOnWallpaperNativeDialog;

    public WallpaperNativeDialogUtils(Activity _context) {
        mContext = _context;
        setListener(interOnWallpaperNativeDialog);
        // SET needs a listener: either the Activity implements the interface or setListener is
        // called before SET is pressed.
        if (mContext instanceof OnWallpaperNativeDialogClick) {
            interOnWallpaperNativeDialog = (OnWallpaperNativeDialogClick) mContext;
        }
    }

    public void setWallpaperNativeDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext,R.style.AlertStyle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.native_dialoglayout, null);
        TextView txtTitle = dialogView.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = dialogView.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_wallpapermessage);

        alertbox.setView(dialogView);
        // The back key cannot close the dialog; only SET or CANCEL dismisses it.
        alertbox.setCancelable(false);
        alertbox.setPositiveButton("SET", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The field is read at click time, so a later setListener call takes effect;
                // dismissal follows the callback.
                interOnWallpaperNativeDialog.onWallpaperOkNativeDialogClick();
                dialog.dismiss();
            }
        });
        alertbox.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertbox.show();
    }

    public void setListener(OnWallpaperNativeDialogClick onButtonClick) {
        interOnWallpaperNativeDialog = onButtonClick;
    }

    public interface OnWallpaperNativeDialogClick {
        void onWallpaperOkNativeDialogClick();
    }
}
