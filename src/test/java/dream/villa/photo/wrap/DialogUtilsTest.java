/*
 * Checks the two yes/no dialogs. Each must show the shared confirmation title and its own message,
 * and only a positive answer calls back into the hosting Activity, which records every call in
 * order.
 */
package dream.villa.photo.wrap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import dream.villa.photo.wrap.MitUtils.NativeAdsDialogUtils.ConfirmationNativeDialogUtils;
import dream.villa.photo.wrap.MitUtils.NativeAdsDialogUtils.DeleteNativeDialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    /** Any Activity that takes the two callbacks. */
    public static class Host extends Activity implements ConfirmationNativeDialogUtils.OnConfirmNativeDialogClick,
            DeleteNativeDialogUtils.OnDeleteNativeDialogClick {
        /**
         * Each callback appends a word, so the final string shows which callbacks ran and in what
         * order.
         */
        String clicks = "";

        @Override
        public void onConfirmOkNativeDialogClick() {
            clicks += "confirm ";
        }

        @Override
        public void onDeleteOkNativeDialogClick() {
            clicks += "delete ";
        }
    }

    /**
     * Reads the title and message views of the dialog shown last.
     */
    private static void assertShows(Activity host, int message) {
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.txt_titleAlert);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.txt_titleMessage);
        assertEquals(host.getString(R.string.native_confirmationtitle), title.getText().toString());
        assertEquals(host.getString(message), text.getText().toString());
    }

    @Test
    public void yesAndDeleteReachTheActivityAndCancelDoesNot() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ConfirmationNativeDialogUtils confirmation = new ConfirmationNativeDialogUtils(host);
        confirmation.setConfirmNativeDialog();
        assertShows(host, R.string.native_confirmmessage);
        // The negative answer must add nothing. The same dialog is then shown again for the
        // positive answer.
        Flow.answer(DialogInterface.BUTTON_NEGATIVE);
        confirmation.setConfirmNativeDialog();
        Flow.answer(DialogInterface.BUTTON_POSITIVE);

        new DeleteNativeDialogUtils(host).setDeleteNativeDialog();
        assertShows(host, R.string.native_deletemessage);
        Flow.answer(DialogInterface.BUTTON_POSITIVE);
        // Exactly one confirm and then one delete, so cancel left no trace.
        assertEquals("confirm delete ", host.clicks);
    }
}
