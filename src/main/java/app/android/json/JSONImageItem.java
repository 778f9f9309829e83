/*
 * Represents an image by a numeric id and two addresses, a default one and a relative one. The
 * JSON constructor accepts either a wrapping picture object or the bare fields, and toJSONObject
 * writes the fields flat. The copy constructor, equals and the Parcelable methods all work on the
 * same three fields. Each address getter falls back to the other address, so either getter returns
 * a value whenever at least one address is set.
 */
package app.android.json;

import android.os.Parcel;
import android.os.Parcelable;

import chat.android.BON;
import chat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONImageItem extends JSONItem implements Parcelable {

    private int id;
    private String defaultUrl;
    private String defaultRelativeUrl;

    public JSONImageItem(JSONObject json) {
        super(json);
        if (json != null) {
            // If the picture key exists but holds no object, optJSONObject returns null and an
            // empty object is used instead. Then id becomes -1 and both addresses become null,
            // rather than being read from top-level fields.
            JSONObject picObject = json.has(BON.getResString(R.string.json_picture))
                    ? json.optJSONObject(BON.getResString(R.string.json_picture)) : json;
            if (picObject == null) {
                picObject = new JSONObject();
            }
            id = picObject.optInt(BON.getResString(R.string.json_id), -1);
            // A key that is absent or holds explicit JSON null gives null, not the text "null".
            defaultUrl = picObject.has(BON.getResString(R.string.json_Default))
                    && !picObject.isNull(BON.getResString(R.string.json_Default))
                    ? picObject.optString(BON.getResString(R.string.json_Default), null) : null;
            defaultRelativeUrl = picObject.has(BON.getResString(R.string.json_DefaultRelative))
                    && !picObject.isNull(BON.getResString(R.string.json_DefaultRelative))
                    ? picObject.optString(BON.getResString(R.string.json_DefaultRelative), null) : null;
        } else {
            reset();
        }
    }

    public JSONImageItem(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public JSONImageItem(JSONImageItem other) {
        super(other);
        id = other.id;
        defaultUrl = other.defaultUrl;
        defaultRelativeUrl = other.defaultRelativeUrl;
    }


    @Override
    public boolean equals(Object obj) {
        // A true result from the base comparison stands; otherwise two images match when their ids
        // are equal and each address is either null in both or equal by String.equals.
        boolean result = super.equals(obj);
        if (!result && obj instanceof JSONImageItem) {
            JSONImageItem other = (JSONImageItem) obj;
            result = id == other.id
                    && (defaultUrl == other.defaultUrl || (defaultUrl != null && defaultUrl.equals(other.defaultUrl)))
                    && (defaultRelativeUrl == other.defaultRelativeUrl || (defaultRelativeUrl != null && defaultRelativeUrl.equals(other.defaultRelativeUrl)));
        }
        return result;
    }

    @Override
    protected void reset() {
        id = -1;
        defaultUrl = null;
        defaultRelativeUrl = null;
    }

    public JSONImageItem copy() {
        return new JSONImageItem(this);
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        // Prefers the default address; with defaultUrl null and defaultRelativeUrl set, the
        // relative one is returned.
        return defaultUrl == null ? defaultRelativeUrl : defaultUrl;
    }

    public String getRelativeUrl() {
        // Mirror of getUrl: prefers the relative address and falls back to the default one.
        return defaultRelativeUrl == null ? defaultUrl : defaultRelativeUrl;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject o = super.toJSONObject();
        try {
            o.put(BON.getResString(R.string.json_id), id);
            o.put(BON.getResString(R.string.json_Default), defaultUrl);
            o.put(BON.getResString(R.string.json_DefaultRelative), defaultRelativeUrl);
        } catch (Exception e) {
            o = super.toJSONObject();
        }
        return o;
    }

    /*
    * Parcelable interface
    * */
    public static final Creator<JSONImageItem> CREATOR = new JSONImageItemCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads: id, default, relative.
        dest.writeInt(id);
        dest.writeString(defaultUrl);
        dest.writeString(defaultRelativeUrl);
    }

    public JSONImageItem(Parcel in) {
        id = in.readInt();
        defaultUrl = in.readString();
        defaultRelativeUrl = in.readString();
    }
}
