package dream.villa.photo.wrap.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import dream.villa.photo.wrap.R;

import java.util.ArrayList;

/**
 * Shows each promoted app's name and its icon, loaded from app_icon through the app's request
 * queue, in the item layout it is given.
 */
public class AdsGridAdapter extends ArrayAdapter<AdsDataGetSet> {

    private Activity mContext;
    private int layoutResource;

    public AdsGridAdapter(Activity _context, int _layoutResource, ArrayList<AdsDataGetSet> arrAdData) {
        super(_context, _layoutResource, arrAdData);
        mContext = _context;
        layoutResource = _layoutResource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : mContext.getLayoutInflater().inflate(layoutResource, parent, false);
        AdsDataGetSet adData = getItem(position);
        TextView txtName = (TextView) view.findViewById(R.id.txt_app_name);
        txtName.setText(adData.getApp_name());
        final ImageView imgIcon = (ImageView) view.findViewById(R.id.img_app_icon);
        final String iconUrl = adData.getApp_icon();
        // The tag keeps a view from loading its icon again each time the list lays it out, and an
        // icon that arrives after the view was reused for another app from being shown.
        if (!iconUrl.equals(imgIcon.getTag())) {
            imgIcon.setTag(iconUrl);
            imgIcon.setImageBitmap(null);
            AppController.getInstance().addToRequestQueue(new ImageRequest(iconUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if (iconUrl.equals(imgIcon.getTag())) {
                                imgIcon.setImageBitmap(response);
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        }
        return view;
    }
}
