package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

/**
 * JSON representation of Location object of Event object on server side.
 */
public class JSONEventLocationItem extends JSONItem implements Parcelable {
    private JSONRegionItem region;
    private JSONPrecisionItem precision;

    private String address;
    private double latitude;
    private double longitude;

    private String zipCode;
    private JSONCountryItem country;
    private String city;

    /**
     * Compares this item with another JSON item.
     *
     * @param o Other object. If given object is not a JSONEventLocationItem, this method will return false.
     * @return True if object is equal.
     */
    @Override
    public boolean equals(Object o) {
        // The field comparison runs only when super.equals reports false and the other object is
        // also a JSONEventLocationItem. When super reports true, that result is returned without
        // looking at any field here.
        boolean result = super.equals(o);
        if (!result && o instanceof JSONEventLocationItem) {
            JSONEventLocationItem other = (JSONEventLocationItem) o;
            // A reference field matches when both sides are the same reference (including both
            // null) or equals() agrees. Coordinates use ==, so two items holding NaN coordinates
            // never match here.
            result = (region == other.region || region != null && region.equals(other.region)) &&
                    (address == other.address || address != null && address.equals(other.address)) &&
                    latitude == other.latitude && longitude == other.longitude &&
                    (zipCode == other.zipCode || zipCode != null && zipCode.equals(other.zipCode)) &&
                    (country == other.country || country != null && country.equals(other.country)) &&
                    (city == other.city || city != null && city.equals(other.city));
        }

        return result;
    }

    /**
     * Creates a new JSON event location item instance with data given in a JSON object.
     *
     * @param obj JSON representation of the data of this object. It will usually be a JSON object from
     *            server response.
     * @see JSONObject
     */
    public JSONEventLocationItem(JSONObject obj) {
        super(obj);
        if (obj != null) {
            region = JsonItemParser.parseRegionItem(obj, BON.getResString(R.string.json_Region));
            precision = JsonItemParser.parsePrecisionItem(obj, BON.getResString(R.string.json_Precision));

            // A key that is present but holds JSON null gives null. Calling optString directly
            // would give the text "null" instead.
            address = obj.has(BON.getResString(R.string.json_Address)) &&
                    !obj.isNull(BON.getResString(R.string.json_Address)) ?
                    obj.optString(BON.getResString(R.string.json_Address)) : null;
            // optDouble yields NaN when the key is missing or not numeric. This differs from
            // reset(), which uses Double.MAX_VALUE.
            latitude = obj.optDouble(BON.getResString(R.string.json_Latitude));
            longitude = obj.optDouble(BON.getResString(R.string.json_Longitude));

            zipCode = obj.has(BON.getResString(R.string.json_ZIPCode)) &&
                    !obj.isNull(BON.getResString(R.string.json_ZIPCode)) ?
                    obj.optString(BON.getResString(R.string.json_ZIPCode)) : null;
            country = JsonItemParser.parseCountryItem(obj, BON.getResString(R.string.json_Country));
            city = obj.has(BON.getResString(R.string.json_City)) &&
                    !obj.isNull(BON.getResString(R.string.json_City)) ?
                    obj.optString(BON.getResString(R.string.json_City)) : null;
        } else {
            // A null source leaves every location field at its reset default.
            reset();
        }
    }

    /**
     * Gets valid JSON representation of this location item.
     *
     * @return JSON object of this location item.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject result = super.toJSONObject();
        try {
            // JSONObject.put with a null value removes the key, so absent parts are left out
            // rather than written as JSON null.
            result.put(BON.getResString(R.string.json_Region), region == null ? null : region.toJSONObject());
            result.put(BON.getResString(R.string.json_Precision),
                    precision == null ? null : precision.toJSONObject());

            result.put(BON.getResString(R.string.json_Address), address);
            // put throws for NaN or infinite doubles, so coordinates parsed as NaN are left out.
            // Double.MAX_VALUE is finite and is written as is.
            result.put(BON.getResString(R.string.json_Latitude), Double.isNaN(latitude) ? null : latitude);
            result.put(BON.getResString(R.string.json_Longitude), Double.isNaN(longitude) ? null : longitude);

            result.put(BON.getResString(R.string.json_ZIPCode), zipCode);
            result.put(BON.getResString(R.string.json_Country), country == null ? null : country.toJSONObject());
            result.put(BON.getResString(R.string.json_City), city);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure every location field is dropped and only the base JSONItem fields are
            // returned.
            result = super.toJSONObject();
        }

        return result;
    }

    /**
     * Resets all location information data to their default values.
     */
    @Override
    protected void reset() {
        region = null;
        precision = null;

        address = null;
        // Double.MAX_VALUE lies outside every valid latitude and longitude range, so it can be
        // told apart from a real coordinate.
        latitude = Double.MAX_VALUE;
        longitude = Double.MAX_VALUE;

        zipCode = null;
        country = null;
        city = null;
    }

    /**
     * Gets region information of this location item.
     *
     * @return Region information
     * @see JSONRegionItem
     */
    public JSONRegionItem getRegion() {
        return region;
    }

    public JSONRegionItem getState() {
        return region;
    }

    /**
     * Gets address information of this location item.
     *
     * @return Address information
     */
    public String getAddress() {
        return address;
    }

    public String getStreet() {
        return address;
    }

    /**
     * Gets latitude of this location item.
     * <p>Note: After a reset the value is Double.MAX_VALUE.
     *
     * @return Latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * Gets longitude of this location item.
     * <p>Note: After a reset the value is Double.MAX_VALUE.
     *
     * @return Longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Gets ZIP code of this location item.
     *
     * @return ZIP code
     */
    public String getZipCode() {
        return zipCode;
    }

    public String getPostalCode() {
        return zipCode;
    }

    public String getZip() {
        return zipCode;
    }

    /**
     * Gets country information of this location item.
     *
     * @return Country information
     * @see JSONCountryItem
     */
    public JSONCountryItem getCountry() {
        return country;
    }

    /**
     * Gets city information of this location item.
     *
     * @return City information
     */
    public String getCity() {
        return city;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads values back by position, so it must read them in exactly the
     * order they are written here.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // JSONItem attributes are not written here.
        out.writeParcelable(region, flags);
        out.writeParcelable(precision, flags);

        out.writeString(address);
        out.writeDouble(latitude);
        out.writeDouble(longitude);

        out.writeString(zipCode);
        out.writeParcelable(country, flags);
        out.writeString(city);
    }

    /**
     * Android uses CREATOR to rebuild this item from a Parcel.
     */
    public static final Parcelable.Creator<JSONEventLocationItem> CREATOR = new EventLocationItemCreator();

    /**
     * Each nested item is read with its own class's loader so its CREATOR can be found.
     */
    public JSONEventLocationItem(Parcel in) {
        // JSONItem attributes are not contained here.
        region = in.readParcelable(JSONRegionItem.class.getClassLoader());
        precision = in.readParcelable(JSONPrecisionItem.class.getClassLoader());

        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();

        zipCode = in.readString();
        country = in.readParcelable(JSONCountryItem.class.getClassLoader());
        city = in.readString();
    }
}
