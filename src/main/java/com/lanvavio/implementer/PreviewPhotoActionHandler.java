/*
 * Handles "previewPhoto" by parsing the JSON parameter with Gson into PreviewPhotoData. Each URL
 * becomes an ImageSliderBaseData sharing the one title, and KpiImageSliderActivity opens with the
 * given index. The slide list travels through the static KpiImageSliderActivity.imageUrls list
 * rather than the intent, so it is filled before startActivity. The success callback follows the
 * launch.
 */
package com.lanvavio.implementer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welletix.activity.widget.KpiImageSliderActivity;
import com.welletix.jkysbase.GsonUtil;
import com.welletix.model.ImageSliderBaseData;
import com.welletix.sailerxwalkview.action.LanvavioActionHandler;
import com.welletix.sailerxwalkview.util.LanvavioManagerHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PreviewPhotoActionHandler extends LanvavioActionHandler {
    @Override
    public boolean handlerUrl(String scheme, String param, Activity activity, View currentXWalkView, String callId) throws JSONException {
        if ("previewPhoto".equals(scheme)) {
            try {
                Intent intent = new Intent(activity, KpiImageSliderActivity.class);
                PreviewPhotoData previewPhotoData = GsonUtil.getCommonGson().fromJson(param, PreviewPhotoData.class);

                // With no URLs nothing opens and no callback is sent, yet the action still counts
                // as handled.
                if (previewPhotoData.getUrls() != null && previewPhotoData.getUrls().size() > 0) {
                    ArrayList<ImageSliderBaseData> imageSliderDatas = new ArrayList<>();
                    for (String imageUrls : previewPhotoData.getUrls()) {
                        ImageSliderBaseData imageSliderData = new ImageSliderBaseData();
                        imageSliderData.setTitle(previewPhotoData.title);
                        imageSliderData.setUrl(imageUrls);
                        imageSliderDatas.add(imageSliderData);
                    }
                    // The shared list is only refilled when it already exists; if it is null, the
                    // built slides are not handed over.
                    if (KpiImageSliderActivity.imageUrls != null) {
                        KpiImageSliderActivity.imageUrls.clear();
                        KpiImageSliderActivity.imageUrls.addAll(imageSliderDatas);
                    }
                    // index goes through unchanged as the "index" extra; a missing key leaves
                    // Gson's default of 0.
                    intent.putExtra("index", previewPhotoData.index);
                    activity.startActivity(intent);
                    LanvavioManagerHelper.getInstance().getLanvavioProxyHelper().jsOnSuccessCallBack(callId, activity, currentXWalkView);
                }
            } catch (Exception e) {
                // Any parse or launch failure is only printed. The page then gets no callback, but
                // true is still returned below.
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * Gson target whose fields match the JSON keys index, title and urls.
     */
    class PreviewPhotoData {
        private int index;
        private String title;
        private List<String> urls;

        public int getIndex() {
            return index;
        }

        public String getTitle() {
            return title;
        }

        public List<String> getUrls() {
            return urls;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }
}
