/*
 * Holds a geocoder reply as nested beans: status and message at the top, then under result a list
 * of points of interest, each with a title, an address, a latitude and longitude pair and an
 * isCheck flag. Callers reach the points through getData().getPois(), since getData returns the
 * result field.
 */
package com.velrotix.h5.model;

import java.util.List;

/**
 * The geocoder's answer; its JSON key for the data is "result".
 */
public class AddressListInfo {
    public int status;
    public String message;
    private ResultBean result;

    public ResultBean getData() {
        return result;
    }

    public static class ResultBean {
        private List<PoisBean> pois;

        public List<PoisBean> getPois() {
            return pois;
        }

        public static class PoisBean {
            private String title;
            private String address;
            private LocationBean location;
            /**
             * Public and without a getter, unlike the other fields, so a screen can set it on each
             * point directly.
             */
            public boolean isCheck;

            public String getTitle() {
                return title;
            }

            public String getAddress() {
                return address;
            }

            public LocationBean getLocation() {
                return location;
            }
        }

        public static class LocationBean {
            private double lat;
            private double lng;

            public double getLat() {
                return lat;
            }

            public double getLng() {
                return lng;
            }
        }
    }
}
