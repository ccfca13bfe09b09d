/*
 * Immutable location to send, made of coordinates, a place description and a map image URL. It is
 * Serializable, so an instance can travel whole through Java serialization, such as an Intent or
 * Bundle extra. All fields are set once in the constructor and only read afterwards.
 */
package om.smartdot.mobile.platform.wk.model;

import java.io.Serializable;

/**
 * 要发送的位置：经纬度、地点描述和静态地图图片地址
 */
public class LocationData implements Serializable {
    private double lat;
    private double lng;
    private String poi;
    private String imgUrl;

    public LocationData(double lat, double lng, String poi, String imgUrl) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
        this.imgUrl = imgUrl;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
