/*
 * Parses a user profile from a JSON object, which may be wrapped in a json_result member, into a
 * nested user, a nested interested-in value, and a set of free-text and numeric fields, and writes
 * it back as a flat JSON object. Text fields are null when absent or JSON null, and the three
 * numeric fields use -1 for absent. A null input runs reset, which sets those same kinds of
 * defaults. Serialisation builds the whole object or, on any exception, returns an empty one. Only
 * the introduction and looking-for fields can be changed after construction.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONUserProfileItem2 extends JSONItem {
    private String aboutMe;
    private String activities;
    private String books;
    /**
     * drinks, lookingFor and politics are plain ints in which -1 marks a value that was missing or
     * not numeric.
     */
    private int drinks;
    private String idealPartner;
    /**
     * Parsed by JsonItemParser.parseValueItem from the json_InterestedIn member and written back
     * through its own toJSONObject.
     */
    private JSONValueItem interestedIn;
    private String interests;
    private String introduction;
    private int lookingFor;
    private String music;
    private String quotes;
    private String religion;
    private int politics;
    private String turnOffs;
    private String turnOns;
    private String tvShows;
    private JSONUserItem user;

    public JSONUserProfileItem2(JSONObject jsonObj) {
        super(jsonObj);

        if (jsonObj != null) {
            // Unwraps a non-null json_result member, so a response envelope and a bare profile
            // object are read the same way; every later lookup uses the inner object.
            if (jsonObj.has(BON.getResString(R.string.json_result)) && !jsonObj.isNull(BON.getResString(R.string.json_result))) {
                jsonObj = jsonObj.optJSONObject(BON.getResString(R.string.json_result));
            }
            // The nested user is built by JsonItemParser.parseUserItem from the json_User key of
            // the possibly unwrapped object.
            this.user = JsonItemParser.parseUserItem(jsonObj, BON.getResString(R.string.json_User));
            // Each text field follows this pattern. An absent key or a JSON null gives null, not
            // the string "null" or an empty string. Any other value comes back as text, so the
            // number 42 becomes "42".
            this.aboutMe = (!jsonObj.has(BON.getResString(R.string.json_AboutMe)) || jsonObj.isNull(BON.getResString(R.string.json_AboutMe))) ? null : jsonObj.optString(BON.getResString(R.string.json_AboutMe), null);
            this.activities = (!jsonObj.has(BON.getResString(R.string.json_Activities)) || jsonObj.isNull(BON.getResString(R.string.json_Activities))) ? null : jsonObj.optString(BON.getResString(R.string.json_Activities), null);
            this.books = (!jsonObj.has(BON.getResString(R.string.json_Books)) || jsonObj.isNull(BON.getResString(R.string.json_Books))) ? null : jsonObj.optString(BON.getResString(R.string.json_Books), null);
            // optInt parses numeric strings and truncates decimals, so "2" gives 2 and 2.9 gives
            // 2; a missing or non-numeric value gives -1.
            this.drinks = jsonObj.optInt(BON.getResString(R.string.json_Drinks), -1);
            this.idealPartner = (!jsonObj.has(BON.getResString(R.string.json_IdealPartner)) || jsonObj.isNull(BON.getResString(R.string.json_IdealPartner))) ? null : jsonObj.optString(BON.getResString(R.string.json_IdealPartner), null);
            this.interestedIn = JsonItemParser.parseValueItem(jsonObj, BON.getResString(R.string.json_InterestedIn));
            this.interests = (!jsonObj.has(BON.getResString(R.string.json_Interests)) || jsonObj.isNull(BON.getResString(R.string.json_Interests))) ? null : jsonObj.optString(BON.getResString(R.string.json_Interests), null);
            this.introduction = (!jsonObj.has(BON.getResString(R.string.json_Introduction)) || jsonObj.isNull(BON.getResString(R.string.json_Introduction))) ? null : jsonObj.optString(BON.getResString(R.string.json_Introduction), null);
            this.politics = jsonObj.optInt(BON.getResString(R.string.json_Politics), -1);
            this.lookingFor = jsonObj.optInt(BON.getResString(R.string.json_LookingFor), -1);
            this.quotes = (!jsonObj.has(BON.getResString(R.string.json_Quotes)) || jsonObj.isNull(BON.getResString(R.string.json_Quotes))) ? null : jsonObj.optString(BON.getResString(R.string.json_Quotes), null);
            this.religion = (!jsonObj.has(BON.getResString(R.string.json_Religion)) || jsonObj.isNull(BON.getResString(R.string.json_Religion))) ? null : jsonObj.optString(BON.getResString(R.string.json_Religion), null);
            this.music = (!jsonObj.has(BON.getResString(R.string.json_Music)) || jsonObj.isNull(BON.getResString(R.string.json_Music))) ? null : jsonObj.optString(BON.getResString(R.string.json_Music), null);
            this.turnOffs = (!jsonObj.has(BON.getResString(R.string.json_TurnOffs)) || jsonObj.isNull(BON.getResString(R.string.json_TurnOffs))) ? null : jsonObj.optString(BON.getResString(R.string.json_TurnOffs), null);
            this.turnOns = (!jsonObj.has(BON.getResString(R.string.json_TurnOns)) || jsonObj.isNull(BON.getResString(R.string.json_TurnOns))) ? null : jsonObj.optString(BON.getResString(R.string.json_TurnOns), null);
            this.tvShows = (!jsonObj.has(BON.getResString(R.string.json_TvShows)) || jsonObj.isNull(BON.getResString(R.string.json_TvShows))) ? null : jsonObj.optString(BON.getResString(R.string.json_TvShows), null);
        } else {
            // Reached only for null input; sets every field to null or -1.
            this.reset();
        }
    }

    @Override
    protected void reset() {
        this.user = null;
        this.aboutMe = null;
        this.activities = null;
        this.books = null;
        this.drinks = -1;
        this.idealPartner = null;
        this.interestedIn = null;
        this.interests = null;
        this.introduction = null;
        this.politics = -1;
        this.lookingFor = -1;
        this.quotes = null;
        this.religion = null;
        this.music = null;
        this.turnOffs = null;
        this.turnOns = null;
        this.tvShows = null;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = super.toJSONObject();
        try {
            // A null user or interestedIn makes put remove that key, and the same holds for each
            // null text field below. Absent data is therefore left out rather than written as JSON
            // null.
            obj.put(BON.getResString(R.string.json_User), this.user == null ? null : this.user.toJSONObject());
            obj.put(BON.getResString(R.string.json_AboutMe), this.aboutMe);
            obj.put(BON.getResString(R.string.json_Activities), this.activities);
            obj.put(BON.getResString(R.string.json_Books), this.books);
            // Numeric fields are always written, including -1, so a missing value comes back as -1
            // rather than as an absent key.
            obj.put(BON.getResString(R.string.json_Drinks), this.drinks);
            obj.put(BON.getResString(R.string.json_IdealPartner), this.idealPartner);
            obj.put(BON.getResString(R.string.json_InterestedIn), this.interestedIn == null ? null : this.interestedIn.toJSONObject());
            obj.put(BON.getResString(R.string.json_Interests), this.interests);
            obj.put(BON.getResString(R.string.json_Introduction), this.introduction);
            obj.put(BON.getResString(R.string.json_Politics), this.politics);
            obj.put(BON.getResString(R.string.json_LookingFor), this.lookingFor);
            obj.put(BON.getResString(R.string.json_Quotes), this.quotes);
            obj.put(BON.getResString(R.string.json_Religion), this.religion);
            obj.put(BON.getResString(R.string.json_Music), this.music);
            obj.put(BON.getResString(R.string.json_TurnOffs), this.turnOffs);
            obj.put(BON.getResString(R.string.json_TurnOns), this.turnOns);
            obj.put(BON.getResString(R.string.json_TvShows), this.tvShows);
        } catch (Exception ex) {
            // Any failure drops the fields already put and returns an empty object instead of a
            // partial one.
            obj = super.toJSONObject();
        }
        return obj;
    }

    public JSONUserItem getUser() {
        return this.user;
    }

    public String getAboutMe() {
        return this.aboutMe;
    }

    public String getActivities() {
        return this.activities;
    }

    public String getBooks() {
        return this.books;
    }

    public int getDrinks() {
        return this.drinks;
    }

    public String getIdealPartner() {
        return this.idealPartner;
    }

    public JSONValueItem getInterestedIn() {
        return this.interestedIn;
    }

    public String getInterests() {
        return this.interests;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public int getPolitics() {
        return this.politics;
    }

    public int getLookingFor() {
        return this.lookingFor;
    }

    public String getQuotes() {
        return this.quotes;
    }

    public String getReligion() {
        return this.religion;
    }

    public String getMusic() {
        return this.music;
    }

    public String getTurnOffs() {
        return this.turnOffs;
    }

    public String getTurnOns() {
        return this.turnOns;
    }

    public String getTvShows() {
        return this.tvShows;
    }

    /**
     * The setters change only the in-memory fields; the change shows up in the next toJSONObject
     * call.
     */
    public void setIntroduction(String str) {
        this.introduction = str;
    }

    public void setLookingFor(int lookingFor) {
        this.lookingFor = lookingFor;
    }
}
