/*
 * Shows a full-width dialog that the user cannot cancel, listing apps fetched from a remote ad
 * service, and reports installs and clicks back to that service. showOnBackAdsDialog builds the
 * window and, only when ConnectivityReceiver reports a connection, starts setAdsGridContent, which
 * may post a one-time download count and then requests the ad list. The reply arrives later in
 * setGridAdsResponse, which fills arrAdData and calls showAd to attach an AdsGridAdapter to the
 * list view inflated earlier. Tapping a row posts a click count through updateCounter and opens
 * the store page for that package. Every service call is a POST form request to a script name
 * appended to APP_URL, queued through AppController.
 */
package dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import dream.villa.photo.wrap.MitUtils.ConnectivityReceiver;
import dream.villa.photo.wrap.MitUtils.LoadMakSekure;
import dream.villa.photo.wrap.MitUtils.PlayStoreGo;
import dream.villa.photo.wrap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnTrendingAdsDialog {
    protected Activity mContext;
    private String result = "";
    protected ArrayList<AdsDataGetSet> arrAdData;
    private int success = 0;
    protected ListView listViewAds;
    private static String INSTALL_PREF = "install_pref";
    /**
     * Base address returned by LoadMakSekure; each request appends a script name such as
     * "getad.php" directly, so it must end with a path separator.
     */
    private String APP_URL = "";
    LoadMakSekure loadMakSekure;

    public OnTrendingAdsDialog(Activity _context) {
        mContext = _context;
        loadMakSekure = new LoadMakSekure(mContext);
        APP_URL = loadMakSekure.EpochAdsService();
    }

    /**
     * The back key and outside touches are disabled, so only the close icon dismisses the dialog;
     * with no connection no request is made and the list is never filled.
     */
    public void showOnBackAdsDialog() {
        final Dialog adsDialog = new Dialog(mContext);
        adsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = inflateDialogView(adsDialog);
        ImageView btnClose = dialogView.findViewById(R.id.img_close_trending_dlg);
        listViewAds = (ListView) dialogView.findViewById(R.id.list_adsview_backdialog);
        adsDialog.setContentView(dialogView);
        adsDialog.setCancelable(false);
        adsDialog.setCanceledOnTouchOutside(false);
        adsDialog.show();
        // The window's attributes are read after show, then the dialog is widened to the screen
        // width with its height fitted to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = adsDialog.getWindow();
        assert window != null;
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // A fresh list on each show keeps rows from an earlier dialog out of this one;
        // setGridAdsResponse appends to it.
        arrAdData = new ArrayList<>();
        if (ConnectivityReceiver.isConnected()) {
            setAdsGridContent();
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsDialog.dismiss();
            }
        });
    }

    /**
     * The dialog's view: a list with the id list_adsview_backdialog and a close icon with the id
     * img_close_trending_dlg.
     */
    protected View inflateDialogView(Dialog adsDialog) {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_ontrendingdialog, null);
    }

    private void setAdsGridContent() {
        if (!checkNewInstall()) {
            updateDownloadCounter();
        }
        getAdData();
    }

    /**
     * Returns the stored flag as it was before the call and sets it to true. Trace: the first call
     * reads false, writes true and returns false, so setAdsGridContent posts the download count;
     * later calls return true and skip it, even if that first post failed. The flag lives in a
     * preferences file named after the package.
     */
    private boolean checkNewInstall() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        boolean install_pref = sharedPreferences.getBoolean(INSTALL_PREF, false);
        if (!install_pref) {
            sharedPreferences.edit().putBoolean(INSTALL_PREF, true).apply();
        }
        return install_pref;
    }

    /**
     * Posts packagename and adtype "6" to getad.php. A network or server error is only logged, so
     * showAd is not called and the list gets no adapter for this dialog.
     */
    protected void getAdData() {
        try {
            String URL = APP_URL + "getad.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    setGridAdsResponse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", mContext.getPackageName());
                    params.put("adtype", "6");
                    return params;
                }

            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with an int "success" and, when it is 1, a "data" array of objects holding
     * app_name, package_name and app_icon strings. A JSONException stops at the bad entry, keeping
     * entries already added, and showAd still runs; if "success" is missing or not numeric, the
     * field keeps its earlier value.
     */
    private void setGridAdsResponse(String _response) {
        try {
            JSONObject jsonObject = new JSONObject(_response);
            success = jsonObject.getInt("success");
            if (success == 1) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    String app_name = jsonObject2.getString("app_name");
                    String package_name = jsonObject2.getString("package_name");
                    String app_icon = jsonObject2.getString("app_icon");

                    AdsDataGetSet adData = new AdsDataGetSet();
                    adData.setApp_name(app_name);
                    adData.setPackage_name(package_name);
                    adData.setApp_icon(app_icon);
                    arrAdData.add(adData);
                    // The same list goes to AdsDataGetSet's static setter after each entry, so
                    // that class sees the list this dialog keeps filling.
                    AdsDataGetSet.setArrAdData(arrAdData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showAd();
    }

    /**
     * Rows are bound only when hasAds is true and the list view exists; otherwise the list keeps
     * the state the layout gave it. Clicks look up arrAdData by position, relying on the adapter
     * showing entries in list order.
     */
    protected void showAd() {
        boolean isAdVisible = hasAds();

        if (isAdVisible && listViewAds != null) {
            listViewAds.setVisibility(View.VISIBLE);
            AdsGridAdapter gridViewAdapter = new AdsGridAdapter(mContext, R.layout.ads_listitem_backdialog, arrAdData);
            listViewAds.setAdapter(gridViewAdapter);
            listViewAds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    String strPackageName = arrAdData.get(position).getPackage_name();
                    updateCounter(strPackageName);
                    PlayStoreGo.onClickToGoPlayStore(mContext, strPackageName);
                }
            });
        }
    }

    /** True when the reply had success 1 and at least one app was parsed. */
    protected boolean hasAds() {
        return success == 1 && arrAdData.size() > 0;
    }

    /**
     * Posts only this app's package name to updatedownloadcount.php; the reply goes to result and
     * errors are ignored, with no retry.
     */
    private void updateDownloadCounter() {
        try {
            String URL = APP_URL + "updatedownloadcount.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", mContext.getPackageName());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateCounter(String clickedPackageName) {
        // getParams runs when the queue sends the request, after later clicks maybe, so it reads
        // this call's own parameter.
        try {
            // Sends this app as frompackagename and the tapped app as clickedpackagename; errors
            // are dropped without logging.
            String URL = APP_URL  + "updatecount.php";
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result = response;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("frompackagename", mContext.getPackageName());
                    params.put("clickedpackagename", clickedPackageName);
                    return params;
                }
            };

            AppController.getInstance().addToRequestQueue(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
