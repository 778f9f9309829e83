/*
 * Holds the filters of an advanced user search as plain ints and booleans, filled from the search
 * form's views, from a JSON object or from a Parcel. Spinner fields keep the selected position,
 * while country and region also keep a database id looked up from the selected name. The value
 * getters turn a position back into a label from a string array resource and map known labels to
 * "true" or "false". writeToParcel and the Parcel constructor must move the twelve fields in the
 * same order.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;
import mpp.bon.android.search.user.AdvancedSearchViews;

import org.json.JSONObject;

public class JSONUserSearchResultsItem$SearchParams implements Parcelable{

    private int ageMin;
    private int ageMax;
    /**
     * The no-argument constructor never sets this, so there it stays 0 while the other int fields
     * start at -1.
     */
    private int countryId;
    private int zipCode;
    private int relationship;
    private int sex;

    private boolean backseat;
    private boolean friends;

    /**
     * Spinner indexes; position 0 makes the derived country or region id -1 in the views
     * constructor.
     */
    private int countryPosition;
    private int regionId;

    private int radiusPosition;
    private int regionPosition;

    /**
     * Every field but countryId starts as -1 or false.
     */
    public JSONUserSearchResultsItem$SearchParams(){
        relationship = -1;
        sex = -1;
        ageMin = -1;
        ageMax = -1;
        backseat = false;
        countryPosition = -1;
        zipCode = -1;
        radiusPosition = -1;
        regionPosition = -1;
        regionId = -1;
        friends = false;
    }

    public JSONUserSearchResultsItem$SearchParams(AdvancedSearchViews viewsParsed){
        relationship = -1;
        sex = -1;
        ageMin = -1;
        ageMax = -1;
        backseat = false;
        countryPosition = -1;
        zipCode = -1;
        radiusPosition = -1;
        regionPosition = -1;
        regionId = -1;
        friends = false;

        // Spinner positions are copied as they are, so the first entry gives 0, not -1.
        relationship = viewsParsed.relationSpinner.getSelectedItemPosition();
        sex = viewsParsed.sexSpinner.getSelectedItemPosition();
        try {
            //might throws a NumberFormatException if contains letters!
            ageMin = Integer.parseInt(viewsParsed.ageMinEdit.getText().toString());
        } catch (Exception e) {
            // Empty or non-numeric text falls back to 18; e.g. "abc" gives 18 and "25" gives 25.
            ageMin = 18;
        }
        try {
            //might throws a NumberFormatException if contains letters!
            ageMax = Integer.parseInt(viewsParsed.ageMaxEdit.getText().toString());
        } catch (Exception e) {
            // Same rule as ageMin, with 60 as the fallback.
            ageMax = 60;
        }
        backseat = viewsParsed.backseatCheckBox.isChecked();
        countryPosition = viewsParsed.countrySpinner.getSelectedItemPosition();
        // Position 0 gives -1 even if a name is selected; otherwise a null selected item gives
        // 221, and a selected name is looked up as a country id through the country/region helper.
        countryId = (countryPosition == 0 ? -1 : (viewsParsed.countrySpinner.getSelectedItem() == null ? 221 : BON.getCountryRegionDbHelper().getCountryId(viewsParsed.countrySpinner.getSelectedItem().toString())));
        try {
            //might throws a NumberFormatException if contains letters!
            zipCode = Integer.parseInt(viewsParsed.zipEdit.getText().toString());
        } catch (Exception e) {
            // An empty zip field gives -1, which getRadiusLabel treats as no zip because it needs
            // a value above 0.
            zipCode = -1;
        }
        radiusPosition = viewsParsed.radiusSpinner.getSelectedItemPosition();
        regionPosition = viewsParsed.stateSpinner.getSelectedItemPosition();
        // The null check runs before toString, so the region lookup happens only for a selected
        // entry at position 1 or later; position 0 or no selection gives -1.
        regionId = (viewsParsed.stateSpinner.getSelectedItem() == null || regionPosition == 0) ? -1 : BON.getCountryRegionDbHelper().getRegionId(viewsParsed.stateSpinner.getSelectedItem().toString());
        friends = viewsParsed.friendsCheckBox.isChecked();
    }


    public JSONUserSearchResultsItem$SearchParams(JSONObject json){
        relationship = -1;
        sex = -1;
        ageMin = -1;
        ageMax = -1;
        backseat = false;
        countryPosition = -1;
        zipCode = -1;
        radiusPosition = -1;
        regionPosition = -1;
        regionId = -1;
        friends = false;

        // Keys come from string resources; a missing key gives 0 for the relationship, sex,
        // country and radius positions but -1 for the region position and the other ints, unlike
        // the views constructor.
        relationship = json.optInt(BON.getResString(R.string.json_posRelat),0);
        sex = json.optInt(BON.getResString(R.string.json_posSex),0);
        ageMin = json.optInt(BON.getResString(R.string.json_ageMin),-1);
        ageMax = json.optInt(BON.getResString(R.string.json_ageMax),-1);
        backseat = json.optBoolean(BON.getResString(R.string.json_backseat),false);
        countryPosition = json.optInt(BON.getResString(R.string.json_posCountry),0);
        countryId = json.optInt(BON.getResString(R.string.json_countryId),-1);
        zipCode = json.optInt(BON.getResString(R.string.json_ZIPCode),-1);
        radiusPosition = json.optInt(BON.getResString(R.string.json_posRadius),0);
        regionPosition = json.optInt(BON.getResString(R.string.json_posRegion),-1);
        regionId = json.optInt(BON.getResString(R.string.json_regionId),-1);
        friends = json.optBoolean(BON.getResString(R.string.json_friends),false);
    }

    public int getRelationship() {
        return relationship;
    }

    public int getSex() {
        return sex;
    }

    public int getAgeMin() {
        return ageMin;
    }

    public int getAgeMax() {
        return ageMax;
    }

    public boolean isBackseat() {
        return backseat;
    }

    public int getCountryPosition() {
        return countryPosition;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getZipCode() {
        return zipCode;
    }

    public int getRadiusPosition() {
        return radiusPosition;
    }

    public int getRegionPosition() {
        return regionPosition;
    }

    public int getRegionId() {
        return regionId;
    }

    public boolean isFriends() {
        return friends;
    }


    /**
     * Reads the label at index sex in the sex array: "Men" gives "true", "Women" gives "false",
     * any other label or a negative index gives null. A non-negative sex must be below the array
     * length.
     */
    public String getSexValue(){
        String sexString = null;
        if (sex >= 0) {
            if (BON.getStringArrayRes(R.array.search_user_advanced_sex)[sex].equals("Men")) {
                sexString = "true";
            } else if (BON.getStringArrayRes(R.array.search_user_advanced_sex)[sex].equals("Women")) {
                sexString = "false";
            }
        }
        return sexString;
    }

    /**
     * Same mapping as getSexValue: "Single" gives "true", "Not Single" gives "false", anything
     * else null.
     */
    public String getRelationshipValue(){
        String relat = null;
        if (relationship >= 0) {
            if (BON.getStringArrayRes(R.array.search_user_advanced_relat)[relationship].equals("Single")) {
                relat = "true";
            } else if (BON.getStringArrayRes(R.array.search_user_advanced_relat)[relationship].equals("Not Single")) {
                relat = "false";
            }
        }
        return relat;
    }

    public String getRadiusLabel(String latitude, String longitude){
        // Needs a radius position and some location: zip above 0 or a non-null latitude or longitude.
        // E.g. radiusPosition 2, zipCode -1, both null gives null.
        return ((radiusPosition >= 0) && (zipCode > 0 || (latitude != null) || (longitude != null))) ? BON.getStringArrayRes(R.array.search_user_advanced_radius)[radiusPosition] : null;
    }

    public void setAgeMin(int ageMin) {
        this.ageMin = ageMin;
    }

    public void setAgeMax(int ageMax) {
        this.ageMax = ageMax;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setZipCode(int zipCode) {
        this.zipCode = zipCode;
    }


    //Parcable part
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes twelve ints, with booleans as 1 or 0; the Parcel constructor reads them back in
        // exactly this order, so adding or moving a field must change both.
        out.writeInt(relationship);
        out.writeInt(sex);
        out.writeInt(ageMin);
        out.writeInt(ageMax);
        out.writeInt((backseat ? 1 : 0));
        out.writeInt(countryPosition);
        out.writeInt(countryId);
        out.writeInt(zipCode);
        out.writeInt(radiusPosition);
        out.writeInt(regionPosition);
        out.writeInt(regionId);
        out.writeInt((friends ? 1 : 0));
    }

    public JSONUserSearchResultsItem$SearchParams(Parcel in){
        relationship = -1;
        sex = -1;
        ageMin = -1;
        ageMax = -1;
        backseat = false;
        countryPosition = -1;
        zipCode = -1;
        radiusPosition = -1;
        regionPosition = -1;
        regionId = -1;
        friends = false;

        relationship = in.readInt();
        sex = in.readInt();
        ageMin = in.readInt();
        ageMax = in.readInt();
        // Only 1 reads back as true; any other int gives false.
        backseat = in.readInt() ==1 ?true :false;
        countryPosition = in.readInt();
        countryId = in.readInt();
        zipCode = in.readInt();
        radiusPosition = in.readInt();
        regionPosition = in.readInt();
        regionId = in.readInt();
        friends = in.readInt() ==1 ?true :false;
    }

    /**
     * Android uses this Creator to rebuild instances from a Parcel, as when
     * JSONUserSearchResultsItem reads its params.
     */
    public static final Parcelable.Creator<JSONUserSearchResultsItem$SearchParams> CREATOR = new JSONUserSearchParamsCreator();
}
