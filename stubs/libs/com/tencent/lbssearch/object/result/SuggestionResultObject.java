// Stand-in for the Tencent lbssearch SDK (it needs the Tencent web service): the places a suggestion query found.
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResultObject {

    public List<SuggestionData> data = new ArrayList<>();

    public static class SuggestionData {
        public String title;
        public String address;
        public String adcode;
        public String province;
        public String city;
        public String district;
        public LatLng latLng;
    }
}
