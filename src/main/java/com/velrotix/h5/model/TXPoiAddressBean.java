/*
 * Holds one map point of interest: a Tencent Maps LatLng, the title, adcode, province, city,
 * district and address strings, and an isCheck flag. The fields are public, so getters and direct
 * access read the same values.
 */
package com.velrotix.h5.model;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.io.Serializable;

public class TXPoiAddressBean implements Serializable {

    public String title;
    public String adcode;
    public String province;
    public String city;
    public String district;
    public String address;
    public boolean isCheck;

    public LatLng latLng;

    /**
     * Sets every field except isCheck, which stays false. Arguments come in the order latLng, then
     * title, which differs from the field order.
     */
    public TXPoiAddressBean(LatLng latLng, String title, String adcode, String province, String city, String district, String address) {
        this.title = title;
        this.latLng = latLng;
        this.adcode = adcode;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public String getAdcode() {
        return adcode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * The only setter in the class; other fields change by direct assignment.
     */
    public void setLatLng(LatLng value) {
        latLng = value;
    }
}
