/*
 * Holds one geographic place read from a JSON object: a numeric id, latitude and longitude, and
 * name, country and first-level admin strings. The constructor fills each field with a sentinel or
 * null when its key is missing, reset applies sentinels for a null source, and toJSONObject writes
 * the fields back. getDisplayName joins the name with either the admin code or the country name.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONGeoNameItem extends JSONItem
{
    private int geonameId;
    private double lat;
    private double lng;
    private String name;
    private String toponymName;
    private String[] altNames;
    private String countryCode;
    private String countryName;
    private String adminName1;
    private String adminCode1;

    public JSONGeoNameItem(JSONObject pGeoName)
    {
        super(pGeoName);

        if (pGeoName != null)
        {
            // Absent or non-numeric keys give -1 for the id and Double.MAX_VALUE for lat and lng.
            geonameId = pGeoName.optInt(BON.getResString(R.string.json_geonameId), -1);
            lat = pGeoName.optDouble(BON.getResString(R.string.json_lat), Double.MAX_VALUE);
            lng = pGeoName.optDouble(BON.getResString(R.string.json_lng), Double.MAX_VALUE);
            // Each string field is null when its key is missing or holds JSON null; any other
            // value is read as text through optString.
            name = pGeoName.has(BON.getResString(R.string.json_name)) && !pGeoName.isNull(BON.getResString(R.string.json_name))
                    ? pGeoName.optString(BON.getResString(R.string.json_name), null)
                    : null;
            toponymName = pGeoName.has(BON.getResString(R.string.json_toponymName)) && !pGeoName.isNull(BON.getResString(R.string.json_toponymName))
                    ? pGeoName.optString(BON.getResString(R.string.json_toponymName), null)
                    : null;
            countryCode = pGeoName.has(BON.getResString(R.string.json_countryCode)) && !pGeoName.isNull(BON.getResString(R.string.json_countryCode))
                    ? pGeoName.optString(BON.getResString(R.string.json_countryCode), null)
                    : null;
            countryName = pGeoName.has(BON.getResString(R.string.json_countryName)) && !pGeoName.isNull(BON.getResString(R.string.json_countryName))
                    ? pGeoName.optString(BON.getResString(R.string.json_countryName), null)
                    : null;
            adminCode1 = pGeoName.has(BON.getResString(R.string.json_adminCode1)) && !pGeoName.isNull(BON.getResString(R.string.json_adminCode1))
                    ? pGeoName.optString(BON.getResString(R.string.json_adminCode1), null)
                    : null;
            adminName1 = pGeoName.has(BON.getResString(R.string.json_adminName1)) && !pGeoName.isNull(BON.getResString(R.string.json_adminName1))
                    ? pGeoName.optString(BON.getResString(R.string.json_adminName1), null)
                    : null;
        }
        else
        {
            this.reset();
        }
    }

    @Override
    protected void reset()
    {
        // Uses the same sentinels as the constructor, so a null source and a source with every key
        // missing give the same id and coordinates.
        geonameId = -1;
        lat = Double.MAX_VALUE;
        lng = Double.MAX_VALUE;
        name = null;
        toponymName = null;
        altNames = null;
        countryCode = null;
        adminName1 = null;
        adminCode1 = null;
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject obj = super.toJSONObject();
        try
        {
            obj.put(BON.getResString(R.string.json_geonameId), geonameId);
            // Double.MAX_VALUE is finite, so put accepts the unset sentinel; NaN or an infinity
            // would throw and trigger the fallback below.
            obj.put(BON.getResString(R.string.json_lat), lat);
            obj.put(BON.getResString(R.string.json_lng), lng);
            // put with a null value removes the key, so unset strings are left out of the output
            // rather than written as JSON null.
            obj.put(BON.getResString(R.string.json_name), name);
            obj.put(BON.getResString(R.string.json_toponymName), toponymName);
            obj.put(BON.getResString(R.string.json_countryCode), countryCode);
            obj.put(BON.getResString(R.string.json_countryName), countryName);
            obj.put(BON.getResString(R.string.json_adminCode1), adminCode1);
            obj.put(BON.getResString(R.string.json_adminName1), adminName1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On any failure the partly filled object is dropped and a fresh superclass object is
            // returned.
            obj = super.toJSONObject();
        }
        return obj;
    }

    public String getName() {return name;}

    public String getCountryCode() {return countryCode;}

    public String getCountryName() {return countryName;}

    public String getAdminCode1() {return adminCode1;}

    public String getAdminName1() {return adminName1;}

    // US places show their state code, all others their country name
    public String getDisplayName()
    {
        // Example: Austin with country code US and admin code TX gives Austin, TX; Paris with code
        // FR and country name France gives Paris, France. A null name adds nothing, leaving a
        // leading comma such as , TX, and a null suffix part adds nothing either.
        return (getName() != null ? getName() : "") + ("US".equals(getCountryCode()) ? (getAdminCode1() != null ? ", " + getAdminCode1() : "") : (getCountryName() != null ? ", " + getCountryName() : ""));
    }

}
