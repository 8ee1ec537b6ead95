/*
 * Asks the user to confirm saving in a dialog built from native_dialoglayout and reports a SAVE
 * press to a listener. The constructor uses the host Activity when it implements
 * OnSaveNativeDialogClick, and the public setListener can replace it. Each call to
 * setSaveNativeDialog builds and shows a new dialog.
 */
package dream.villa.photo.wrap.MitUtils.NativeAdsDialogUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import dream.villa.photo.wrap.R;

public class SaveNativeDialogUtils {

    Activity mContext;
    private OnSaveNativeDialogClick interOnSaveNativeDialog;

    public SaveNativeDialogUtils(Activity _context) {
        mContext = _context;
        setListener(interOnSaveNativeDialog);
        // SAVE needs a listener: either the Activity implements the interface or setListener is
        // called before SAVE is pressed.
        if (mContext instanceof OnSaveNativeDialogClick) {
            interOnSaveNativeDialog = (OnSaveNativeDialogClick) mContext;
        }
    }

    public void setSaveNativeDialog() {
        AlertDialog.Builder alertSaveBox = new AlertDialog.Builder(mContext,R.style.AlertStyle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.native_dialoglayout, null);
        TextView txtTitle = dialogView.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = dialogView.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_savemessage);

        alertSaveBox.setView(dialogView);
        // Back presses are ignored, so only SAVE or CANCEL closes the dialog.
        alertSaveBox.setCancelable(false);
        alertSaveBox.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The listener field is read when SAVE is tapped, and the dialog is dismissed only
                // after the callback returns.
                interOnSaveNativeDialog.onSaveOkNativeDialogClick();
                dialog.dismiss();
            }
        });
        alertSaveBox.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertSaveBox.show();
    }

    public void setListener(OnSaveNativeDialogClick onButtonClick) {
        interOnSaveNativeDialog = onButtonClick;
    }

    public interface OnSaveNativeDialogClick {
        void onSaveOkNativeDialogClick();
    }
}
