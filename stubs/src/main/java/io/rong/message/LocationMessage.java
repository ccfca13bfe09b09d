/* Stand-in for the IM client SDK (io.rong.*), which no registry serves: a place, with its map picture. */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "RC:LBSMsg", flag = MessageTag.PERSISTED | MessageTag.COUNTED)
public class LocationMessage extends MessageContent {
    private double lat;
    private double lng;
    private String poi;
    private Uri imgUri;
    private String extra;

    private LocationMessage(double lat, double lng, String poi, Uri imgUri) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
        this.imgUri = imgUri;
    }

    public LocationMessage(byte[] data) {
        JSONObject json = Json.parse(data);
        lat = json.optDouble("lat");
        lng = json.optDouble("lng");
        poi = Json.text(json, "poi");
        imgUri = Json.uri(json, "imgUri");
        extra = Json.text(json, "extra");
        Json.readCommon(this, json);
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        return new LocationMessage(lat, lng, poi, imgUri);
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        // The keys here are lat, lng and imgUri, unlike the IM SDK, whose RC:LBSMsg JSON uses
        // latitude and longitude and carries the map picture as Base64 in content.
        return Json.bytes(this, "lat", lat, "lng", lng, "poi", poi, "imgUri", imgUri, "extra", extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Json.write(dest, this);
    }

    public static final Creator<LocationMessage> CREATOR = Json.creator(LocationMessage::new, LocationMessage[]::new);
}
