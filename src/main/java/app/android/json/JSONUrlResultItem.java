/*
 * Reads a success flag, a url and a url type from a result JSON object, using false and nulls for
 * a null source via reset, and writes the three back with toJSONObject.
 */
package app.android.json;

import chat.android.BON;
import chat.android.R;

import org.json.JSONObject;

public class JSONUrlResultItem extends JSONItem
{
    private boolean success;
    private String url;
    private String urlType;

    public JSONUrlResultItem(JSONObject i_results)
    {
        super(i_results);
        if (i_results != null)
        {
            // optBoolean without a fallback gives false when the key is missing.
            success = i_results.optBoolean(BON.getResString(R.string.json_success));
            // Null when the key is absent or JSON null; otherwise the value as text.
            url = i_results.has(BON.getResString(R.string.json_url)) && !i_results.isNull(BON.getResString(R.string.json_url))
                    ? i_results.optString(BON.getResString(R.string.json_url))
                    : null;
            urlType = i_results.has(BON.getResString(R.string.json_urlType)) && !i_results.isNull(BON.getResString(R.string.json_urlType))
                    ? i_results.optString(BON.getResString(R.string.json_urlType))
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
        success = false;
        url = null;
        urlType = null;
    }

    @Override
    public JSONObject toJSONObject()
    {
        JSONObject obj = super.toJSONObject();
        try
        {
           // put drops a key whose value is null, so a missing url or type is left out of the
           // output.
           obj.put(BON.getResString(R.string.json_success), success);
           obj.put(BON.getResString(R.string.json_url), url);
           obj.put(BON.getResString(R.string.json_urlType), urlType);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            obj = super.toJSONObject();
        }
        return obj;
    }

    public String getUrl() {return url;}

    public String getUrlType()
    {
        return urlType;
    }
}
