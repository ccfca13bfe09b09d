/*
 * Plain holder for one punch-in place: an address, its longitude and latitude, and the allowed
 * punch range, all as Strings behind getters and setters. SiteScope carries a list of these.
 */
package om.smartdot.mobile.platform.wk.office.entry;

/**
 * @Description: 打卡地点实体类
 */
public class ClockEnclosure {

    /**
     * punchLocation : 打卡地址
     * locationLongitude : 对应打卡的经度
     * locationLatitude : 对应打卡的维度
     * punchScope : 打卡范围
     */
    private String punchLocation;
    /**
     * Longitude and latitude are Strings, so any distance check must parse them first and handle
     * null or malformed values.
     */
    private String locationLongitude;
    private String locationLatitude;
    /**
     * The range is also a String, and this class fixes no unit for it.
     */
    private String punchScope;

    public String getPunchLocation() {
        return punchLocation;
    }

    public void setPunchLocation(String punchLocation) {
        this.punchLocation = punchLocation;
    }

    public String getLocationLongitude() {
        return locationLongitude;
    }

    public void setLocationLongitude(String locationLongitude) {
        this.locationLongitude = locationLongitude;
    }

    public String getLocationLatitude() {
        return locationLatitude;
    }

    public void setLocationLatitude(String locationLatitude) {
        this.locationLatitude = locationLatitude;
    }

    public String getPunchScope() {
        return punchScope;
    }

    public void setPunchScope(String punchScope) {
        this.punchScope = punchScope;
    }

    /**
     * Each value is wrapped in single quotes, and an unset field prints as null.
     */
    @Override
    public String toString() {
        return "ClockEnclosure{" +
                "punchLocation='" + punchLocation + '\'' +
                ", locationLongitude='" + locationLongitude + '\'' +
                ", locationLatitude='" + locationLatitude + '\'' +
                ", punchScope='" + punchScope + '\'' +
                '}';
    }
}
