/*
 * Holds the user's map search filter as a serializable set of fields. BaiduMarkerRequest.getUrl
 * reads it to build the query string for both marker and room searches. Several defaults mean "not
 * set", and getUrl checks for them: zero for range, offset, people counts and minimum price, and
 * 2^31 for the maximum price. Limit defaults to Integer.MAX_VALUE, which is nonzero and so is
 * sent. setType also looks up typeID in the static room type list in MainMapFragment, so that list
 * must be filled before setType is called, or typeID is not set.
 */
package cn.norvero.bdlsspace.modules.main.model;

import cn.norvero.bdlsspace.modules.main.fragment.MainMapFragment;
import cn.norvero.bdlsspace.modules.rooms.models.RoomTypeModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilterResultModel implements Serializable {
    /**
     * These are type names a caller can pass to setType. setType itself compares against names in
     * the room type list, not against these constants.
     */
    public final static String TYPE_DESK = "desk";
    public final static String TYPE_MEETING = "meeting";
    public final static String TYPE_OTHERS = "others";
    public final static String TYPE_OFFICE = "office";

    private double lat;
    private double lng;
    private String query;
    private String type;
    /**
     * Sent as the range parameter only when not zero.
     */
    private float range;
    /**
     * rangeMin and rangeMax are set to 0 and 100 by the constructor, and getUrl does not send
     * them.
     */
    private float rangeMin;
    private float rangeMax;
    private Date selectDate;
    /**
     * getUrl sends any nonzero value as district_level=1 and zero as 0, so only zero versus
     * nonzero matters to the request.
     */
    private int districtLevel;
    private String netTag;

    public int getRentResTime() {
        return rentResTime;
    }

    public void setRentResTime(int rentResTime) {
        this.rentResTime = rentResTime;
    }

    private int rentResTime;

    private int rentResDate;
    private int city;
    private String start;
    private String end;
    /**
     * The four selection lists start empty rather than null because getUrl loops over each one
     * directly. Passing null to a setter would make that loop throw.
     */
    private List<MutiTagModel> buildingServiceList = new ArrayList<MutiTagModel>();
    private List<MutiTagModel> buildingTagSelectList = new ArrayList<>();
    private List<MutiTagModel> buildingTypeSelectList = new ArrayList<>();
    /**
     * The default Integer.MAX_VALUE is nonzero, so getUrl sends limit=2147483647 until a caller
     * sets another value. Setting 0 drops the parameter.
     */
    private int limit = Integer.MAX_VALUE;
    private int offset = 0;
    private int useCount;
    /**
     * 2^31 (2147483648) is exact in float, so getUrl's comparison with Math.pow(2, 31) matches the
     * untouched default and leaves max_base_price out. Any other value, even a larger one, is
     * sent.
     */
    private float maxBasePrice = (float) Math.pow(2, 31);
    private float minBasePrice = 0;
    private int minAllowedPeople;
    private int maxAllowedPeople;
    private int typeID;
    /**
     * When true, getUrl adds unit=day.
     */
    private boolean isDeskDaily;
    /**
     * getUrl always sends this, as is_favorite=1 or 0.
     */
    private boolean isFavorite;

    public int getRentDeskResTime() {
        return rentDeskResTime;
    }

    public void setRentDeskResTime(int rentDeskResTime) {
        this.rentDeskResTime = rentDeskResTime;
    }

    private int rentDeskResTime;

    private List<MutiTagModel> propertySelectList = new ArrayList<>();

    public float getRangeMin() {
        return rangeMin;
    }

    public void setRangeMin(float rangeMin) {
        this.rangeMin = rangeMin;
    }

    public float getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(float rangeMax) {
        this.rangeMax = rangeMax;
    }

    public FilterResultModel() {
        rangeMin = 0;
        rangeMax = 100;
    }

    public Date getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(Date selectDate) {
        this.selectDate = selectDate;
    }

    public int getRentResDate() {
        return rentResDate;
    }

    public void setRentResDate(int rentResDate) {
        this.rentResDate = rentResDate;
    }


    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }


    public int getTypeID() {
        return typeID;
    }

    public void setTypeID(int typeID) {
        this.typeID = typeID;
    }

    public boolean isDeskDaily() {
        return isDeskDaily;
    }

    public void setDeskDaily(boolean deskDaily) {
        isDeskDaily = deskDaily;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the type, then walks MainMapFragment.roomTypeModelList and copies the id of the first
     * entry whose name equals type into typeID. If no entry matches, or the list is empty, typeID
     * keeps its previous value. type must be non-null whenever the list has entries, because
     * equals is called on it.
     */
    public void setType(String type) {
        this.type = type;

        for (RoomTypeModel roomTypeModel : MainMapFragment.roomTypeModelList) {
            if (type.equals(roomTypeModel.getName()) || type.equals(roomTypeModel.getName())) {
                setTypeID(roomTypeModel.getId());
                break;
            } else if (type.equals(roomTypeModel.getName())) {
                setTypeID(roomTypeModel.getId());
                break;
            } else if (type.equals(roomTypeModel.getName())) {
                setTypeID(roomTypeModel.getId());
                break;
            }
        }
    }

    public int getDistrictLevel() {
        return districtLevel;
    }

    public void setDistrictLevel(int districtLevel) {
        this.districtLevel = districtLevel;
    }

    public String getNetTag() {
        return netTag;
    }

    public void setNetTag(String netTag) {
        this.netTag = netTag;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public float getRange() {
        return range;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public int getMinAllowedPeople() {
        return minAllowedPeople;
    }

    public void setMinAllowedPeople(int minAllowedPeople) {
        this.minAllowedPeople = minAllowedPeople;
    }

    public int getMaxAllowedPeople() {
        return maxAllowedPeople;
    }

    public void setMaxAllowedPeople(int maxAllowedPeople) {
        this.maxAllowedPeople = maxAllowedPeople;
    }

    public float getMinBasePrice() {
        return minBasePrice;
    }

    public void setMinBasePrice(float minBasePrice) {
        this.minBasePrice = minBasePrice;
    }

    public float getMaxBasePrice() {
        return maxBasePrice;
    }

    /**
     * Setting exactly 2147483648 again makes getUrl treat the price cap as unset.
     */
    public void setMaxBasePrice(float maxBasePrice) {
        this.maxBasePrice = maxBasePrice;
    }

    public List<MutiTagModel> getBuildingTagSelectList() {
        return buildingTagSelectList;
    }

    public void setBuildingTagSelectList(List<MutiTagModel> buildingTagSelectList) {
        this.buildingTagSelectList = buildingTagSelectList;
    }

    public List<MutiTagModel> getBuildingServiceList() {
        return buildingServiceList;
    }

    public void setBuildingServiceList(List<MutiTagModel> buildingServiceList) {
        this.buildingServiceList = buildingServiceList;
    }

    public List<MutiTagModel> getBuildingTypeSelectList() {
        return buildingTypeSelectList;
    }

    public void setBuildingTypeSelectList(List<MutiTagModel> buildingTypeSelectList) {
        this.buildingTypeSelectList = buildingTypeSelectList;
    }

    public List<MutiTagModel> getPropertySelectList() {
        return propertySelectList;
    }

    public void setPropertySelectList(List<MutiTagModel> propertySelectList) {
        this.propertySelectList = propertySelectList;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
