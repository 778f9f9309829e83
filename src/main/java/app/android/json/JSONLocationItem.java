/*
 * Carries a postal location: region, precision and country as nested items, plus address,
 * coordinates, ZIP code and city. JSON input is read under resource-named keys, with the nested
 * parts handed to the parser. toJSONObject writes the fields back, with nested parts as objects.
 * The Parcelable pair moves the eight fields in one fixed order. The copy constructor, equals and
 * the setters work on the same fields, and some getters are aliases that return the same field
 * under another name.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONLocationItem extends JSONItem implements Parcelable {

    private JSONRegionItem region;
    private JSONPrecisionItem precision;
    private String address;
    private double latitude;
    private double longitude;
    private String zipCode;
    private JSONCountryItem country;
    private String city;

    public JSONLocationItem(JSONObject o) {
        super(o);
        if (o != null) {
            region = JsonItemParser.parseRegionItem(o, BON.getResString(R.string.json_Region));
            precision = JsonItemParser.parsePrecisionItem(o, BON.getResString(R.string.json_Precision));
            // An absent key and explicit JSON null both leave address null rather than the text
            // "null"; the same pattern is used for ZIP code and city.
            address = o.has(BON.getResString(R.string.json_Address))
                    && !o.isNull(BON.getResString(R.string.json_Address))
                    ? o.optString(BON.getResString(R.string.json_Address), null) : null;
            // optDouble gives -1 when a coordinate is missing or not numeric, but reset() uses
            // Double.MAX_VALUE, so an unknown coordinate has two markers depending on whether the
            // input object was null.
            latitude = o.optDouble(BON.getResString(R.string.json_Latitude), -1);
            longitude = o.optDouble(BON.getResString(R.string.json_Longitude), -1);
            zipCode = o.has(BON.getResString(R.string.json_ZIPCode))
                    && !o.isNull(BON.getResString(R.string.json_ZIPCode))
                    ? o.optString(BON.getResString(R.string.json_ZIPCode), null) : null;
            country = JsonItemParser.parseCountryItem(o, BON.getResString(R.string.json_Country));
            city = o.has(BON.getResString(R.string.json_City))
                    && !o.isNull(BON.getResString(R.string.json_City))
                    ? o.optString(BON.getResString(R.string.json_City), null) : null;
        } else {
            reset();
        }
    }

    public JSONLocationItem(JSONLocationItem other) {
        super(other);
        // Nested items are passed through their own copy() methods when present, while strings and
        // doubles are assigned directly since String is immutable.
        region = other.getRegion() == null ? null : other.getRegion().copy();
        precision = other.getPrecision() == null ? null : other.getPrecision().copy();
        address = other.getAddress();
        latitude = other.getLatitude();
        longitude = other.getLongitude();
        zipCode = other.getZipCode();
        country = other.getCountry() == null ? null : other.getCountry().copy();
        city = other.getCity();
    }

    @Override
    public boolean equals(Object obj) {
        // A true base comparison stands; otherwise every field must match, using null-aware equals
        // for objects and == for coordinates, so NaN coordinates never match and 0.0 equals -0.0.
        boolean result = super.equals(obj);
        if (!result && obj instanceof JSONLocationItem) {
            JSONLocationItem other = (JSONLocationItem) obj;
            result = (region == other.region || (region != null && region.equals(other.region)))
                    && (precision == other.precision || (precision != null && precision.equals(other.precision)))
                    && (address == other.address || (address != null && address.equals(other.address)))
                    && latitude == other.latitude
                    && longitude == other.longitude
                    && (zipCode == other.zipCode || (zipCode != null && zipCode.equals(other.zipCode)))
                    && (country == other.country || (country != null && country.equals(other.country)))
                    && (city == other.city || (city != null && city.equals(other.city)));
        }
        return result;
    }

    @Override
    protected void reset() {
        region = null;
        precision = null;
        address = null;
        // MAX_VALUE is finite, so toJSONObject can still write these values.
        latitude = Double.MAX_VALUE;
        longitude = Double.MAX_VALUE;
        zipCode = null;
        country = null;
        city = null;
    }

    public JSONLocationItem copy() {
        return new JSONLocationItem(this);
    }

    public JSONRegionItem getRegion() {
        return region;
    }

    /**
     * Returns the same region object as getRegion under a second name.
     */
    public JSONRegionItem getState() {
        return region;
    }

    public JSONPrecisionItem getPrecision() {
        return precision;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * Alias of getZipCode, returning the same field.
     */
    public String getPostalCode() {
        return zipCode;
    }

    public JSONCountryItem getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public void setRegion(JSONRegionItem region) {
        this.region = region;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setCountry(JSONCountryItem country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = super.toJSONObject();
        try {
            // Null nested items are passed as null values, and org.json put removes the key for a
            // null value, so absent parts are omitted rather than written as JSON null.
            o.put(BON.getResString(R.string.json_Region), region == null ? null : region.toJSONObject());
            o.put(BON.getResString(R.string.json_Precision), precision == null ? null : precision.toJSONObject());
            o.put(BON.getResString(R.string.json_Address), address);
            // put throws JSONException for NaN or infinite doubles; the catch then drops every
            // location field and returns only the base object.
            o.put(BON.getResString(R.string.json_Latitude), latitude);
            o.put(BON.getResString(R.string.json_Longitude), longitude);
            o.put(BON.getResString(R.string.json_ZIPCode), zipCode);
            o.put(BON.getResString(R.string.json_Country), country == null ? null : country.toJSONObject());
            o.put(BON.getResString(R.string.json_City), city);
        } catch (Exception e) {
            o = super.toJSONObject();
        }
        return o;
    }

    /*
    * Parcelable interface
    * */
    public static final Creator<JSONLocationItem> CREATOR = new JSONLocationItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested item's class so the constructor can rebuild it with
        // the matching class loader; the write order must stay identical to the read order.
        dest.writeParcelable(region, flags);
        dest.writeParcelable(precision, flags);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(zipCode);
        dest.writeParcelable(country, flags);
        dest.writeString(city);
    }

    /**
     * Reads in the exact order writeToParcel wrote, alternating nested items, strings and doubles.
     */
    public JSONLocationItem(Parcel in) {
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
