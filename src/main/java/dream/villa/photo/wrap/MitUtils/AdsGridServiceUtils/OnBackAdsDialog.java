package dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import dream.villa.photo.wrap.R;

/**
 * The exit dialog: the promoted apps as in the trending dialog, an exit button that closes the
 * app, and the close icon that keeps it open.
 */
public class OnBackAdsDialog extends OnTrendingAdsDialog {

    public OnBackAdsDialog(Activity _context) {
        super(_context);
    }

    @Override
    protected View inflateDialogView(final Dialog adsDialog) {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_onbackdialog, null);
        dialogView.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
                mContext.finish();
            }
        });
        return dialogView;
    }
}
