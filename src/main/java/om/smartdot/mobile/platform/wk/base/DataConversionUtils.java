/*
 * Converts location data between AMap SDK types: it turns a device location fix or a
 * reverse-geocode result into a PoiItem, and turns a PoiItem back into an AMapLocation. The
 * methods do not depend on each other and share no state. Each one returns null when its input is
 * null, and also when any exception is thrown while copying fields, after printing the stack
 * trace, so callers must check for null.
 */
package om.smartdot.mobile.platform.wk.base;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;

public class DataConversionUtils {
    /**
     * The title falls back from description to POI name to street, and if all three are empty the
     * item uses the fixed label "[我的位置]"; for example, an empty description and a POI name "Gate
     * 3" give the title "Gate 3". The building id becomes the item id, and the street doubles as
     * the business area.
     */
    public static PoiItem changeToPoiItem(AMapLocation aMapLocation) {
        try {
            if (aMapLocation != null) {
                // 依次取描述、POI名、街道作为标题，都为空时使用默认文字
                String title = aMapLocation.getDescription();
                if (TextUtils.isEmpty(title)) {
                    title = aMapLocation.getPoiName();
                }
                if (TextUtils.isEmpty(title)) {
                    title = aMapLocation.getStreet();
                }
                PoiItem poiItem = new PoiItem(aMapLocation.getBuildingId(), new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                        TextUtils.isEmpty(title) ? "[我的位置]" : title, aMapLocation.getAddress());
                poiItem.setAdCode(aMapLocation.getAdCode());
                poiItem.setAdName(aMapLocation.getDistrict());
                poiItem.setBusinessArea(aMapLocation.getStreet());
                poiItem.setCityCode(aMapLocation.getCityCode());
                poiItem.setCityName(aMapLocation.getCity());
                poiItem.setProvinceName(aMapLocation.getProvince());
                return poiItem;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AMapLocation changeToAMapLocation(PoiItem poiItem) {
        try {
            if (poiItem != null) {
                // The result carries the provider string "lbs"; if the point has no LatLonPoint,
                // the coordinate reads below throw and the catch turns the result into null.
                AMapLocation aMapLocation = new AMapLocation("lbs");
                aMapLocation.setAdCode(poiItem.getAdCode());
                // The address joins the four parts with no separators, and string concatenation
                // turns any null part into the text "null".
                aMapLocation.setAddress(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
                aMapLocation.setCity(poiItem.getCityName());
                aMapLocation.setCityCode(poiItem.getCityCode());
                aMapLocation.setDistrict(poiItem.getAdName());
                aMapLocation.setLatitude(poiItem.getLatLonPoint().getLatitude());
                aMapLocation.setLongitude(poiItem.getLatLonPoint().getLongitude());
                aMapLocation.setPoiName(poiItem.getTitle());
                aMapLocation.setProvince(poiItem.getProvinceName());
                aMapLocation.setStreet(poiItem.getBusinessArea());
                return aMapLocation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The place name falls back from building to neighborhood to township; if all three are empty
     * the method returns null instead of producing a nameless item. Coordinates come from the
     * original query point, not from the returned address.
     */
    public static PoiItem changeToPoiItem(RegeocodeResult regeocodeResult) {
        try {
            if (regeocodeResult != null) {
                String placeName = regeocodeResult.getRegeocodeAddress().getBuilding();
                if (TextUtils.isEmpty(placeName)) {
                    placeName = regeocodeResult.getRegeocodeAddress().getNeighborhood();
                }
                if (TextUtils.isEmpty(placeName)) {
                    placeName = regeocodeResult.getRegeocodeAddress().getTownship();
                }

                if (TextUtils.isEmpty(placeName)) {
                   return null;
                } else {
                    PoiItem poiItem = new PoiItem(
                            regeocodeResult.getRegeocodeAddress().getBuilding(),
                            regeocodeResult.getRegeocodeQuery().getPoint(),
                            placeName,
                            regeocodeResult.getRegeocodeAddress().getFormatAddress());

                    poiItem.setAdCode(regeocodeResult.getRegeocodeAddress().getAdCode());
                    poiItem.setAdName(regeocodeResult.getRegeocodeAddress().getDistrict());
                    // Only the first business area is used; the isEmpty check avoids an index
                    // error on an empty list, while a null list would throw and the catch would
                    // make the whole method return null.
                    if (!regeocodeResult.getRegeocodeAddress().getBusinessAreas().isEmpty()) {
                        poiItem.setBusinessArea(regeocodeResult.getRegeocodeAddress().getBusinessAreas().get(0).getName());
                    }
                    poiItem.setCityCode(regeocodeResult.getRegeocodeAddress().getCityCode());
                    poiItem.setCityName(regeocodeResult.getRegeocodeAddress().getCity());
                    poiItem.setProvinceName(regeocodeResult.getRegeocodeAddress().getProvince());
                    return poiItem;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
