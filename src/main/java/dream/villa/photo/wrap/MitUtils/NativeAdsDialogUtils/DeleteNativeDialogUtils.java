/*
 * Asks the user to confirm a deletion in a dialog built from native_dialoglayout and reports a
 * DELETE press to the host Activity. Because setListener is private, the listener can only come
 * from the Activity implementing OnDeleteNativeDialogClick. Each call to setDeleteNativeDialog
 * builds and shows a new dialog.
 */
package dream.villa.photo.wrap.MitUtils.NativeAdsDialogUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import dream.villa.photo.wrap.R;

public class DeleteNativeDialogUtils {

    Activity mContext;
    private OnDeleteNativeDialogClick interOnDeleteNativeDialog;

    public DeleteNativeDialogUtils(Activity _context) {
        mContext = _context;
        setListener(interOnDeleteNativeDialog);
        // This is the only route that attaches a listener, so the host Activity must implement
        // OnDeleteNativeDialogClick for DELETE to have a callback to call.
        if (mContext instanceof OnDeleteNativeDialogClick) {
            interOnDeleteNativeDialog = (OnDeleteNativeDialogClick) mContext;
        }
    }

    public void setDeleteNativeDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(mContext,R.style.AlertStyle);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.native_dialoglayout, null);
        TextView txtTitle = dialogView.findViewById(R.id.txt_titleAlert);
        TextView txtMessage = dialogView.findViewById(R.id.txt_titleMessage);
        txtTitle.setText(R.string.native_confirmationtitle);
        txtMessage.setText(R.string.native_deletemessage);

        alertbox.setView(dialogView);
        // With cancel disabled, the back key does nothing and only DELETE or CANCEL closes the
        // dialog.
        alertbox.setCancelable(false);
        alertbox.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The callback runs first and the dialog is dismissed after it returns.
                interOnDeleteNativeDialog.onDeleteOkNativeDialogClick();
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

    private void setListener(OnDeleteNativeDialogClick onButtonClick) {
        interOnDeleteNativeDialog = onButtonClick;
    }

    public interface OnDeleteNativeDialogClick {
        void onDeleteOkNativeDialogClick();
    }
}
