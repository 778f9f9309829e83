/*
 * Holds a fixed array of three identifier strings, filled once when the class loads.
 */
package mpp.util.ids;

public class DeviceIdList
{
    public static final String[] deviceIds;

    static
    {
        deviceIds = new String[] { "790B47CFFD86C549F8C54048D709EAC2", "CF95DC53F383F9A836FD749F3EF439CD",
                "F644DB97D5DA3E360C296CD3F6AE5BAE" };
    }
}
