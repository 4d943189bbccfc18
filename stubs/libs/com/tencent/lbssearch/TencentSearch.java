// Stand-in for the Tencent lbssearch SDK (it needs the Tencent web service): suggestions come from a dozen made-up places in Xiamen, around the default h5.location.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/**
 * A suggestion lists the places whose title or address contains the keyword, answered on the
 * main looper with status 200. All places lie in one city, so the region changes nothing.
 */
public class TencentSearch {

    /** title, address, adcode, district, latitude, longitude; all in 福建省厦门市. */
    private static final String[][] PLACES = {
            {"鹭江辅料城", "福建省厦门市思明区中山路88号", "350203", "思明区", "24.4565", "118.0812"},
            {"思明拉链商行", "福建省厦门市思明区厦禾路210号", "350203", "思明区", "24.4720", "118.0960"},
            {"海湾织带厂", "福建省厦门市思明区湖滨南路66号", "350203", "思明区", "24.4790", "118.1000"},
            {"筼筜花边工作室", "福建省厦门市思明区湖滨北路18号", "350203", "思明区", "24.4880", "118.1050"},
            {"嘉禾衬布仓库", "福建省厦门市思明区嘉禾路300号", "350203", "思明区", "24.4900", "118.1150"},
            {"莲坂包装材料店", "福建省厦门市思明区莲前西路45号", "350203", "思明区", "24.4810", "118.1180"},
            {"鹭岛线业", "福建省厦门市思明区思明南路150号", "350203", "思明区", "24.4530", "118.0930"},
            {"厦门纽扣批发市场", "福建省厦门市湖里区湖里大道33号", "350206", "湖里区", "24.5110", "118.1030"},
            {"湖里服装辅料中心", "福建省厦门市湖里区枋湖路120号", "350206", "湖里区", "24.5050", "118.1320"},
            {"鹭岛商标印刷", "福建省厦门市湖里区江头北路57号", "350206", "湖里区", "24.5000", "118.1200"},
            {"东渡纺织品仓", "福建省厦门市湖里区东渡路9号", "350206", "湖里区", "24.4980", "118.0800"},
            {"仙岳五金辅料", "福建省厦门市湖里区仙岳路260号", "350206", "湖里区", "24.5010", "118.1100"},
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
    }

    public void suggestion(SuggestionParam param, final HttpResponseListener<SuggestionResultObject> listener) {
        String keyword = param.getKeyword();
        final SuggestionResultObject result = new SuggestionResultObject();
        for (String[] place : PLACES) {
            if (place[0].contains(keyword) || place[1].contains(keyword)) {
                SuggestionResultObject.SuggestionData data = new SuggestionResultObject.SuggestionData();
                data.title = place[0];
                data.address = place[1];
                data.adcode = place[2];
                data.province = "福建省";
                data.city = "厦门市";
                data.district = place[3];
                data.latLng = new LatLng(Double.parseDouble(place[4]), Double.parseDouble(place[5]));
                result.data.add(data);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, result);
            }
        });
    }
}
