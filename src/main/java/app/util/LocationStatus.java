/*
 * Enumerates location states, each with a display label from getLabel; LocationHelper.getStatus
 * picks HARD_DISABLED, FINE, COARSE or UNSPECIFIED.
 */
package app.util;

/** The states of location in the application. */
public enum LocationStatus
{
    COARSE("Coarse"), 
    FINE("Fine"), 
    HARD_DISABLED("Hard Disabled"), 
    SOFT_DISABLED("Soft Disabled"), 
    UNSPECIFIED("Unspecified");
    
    private String strValue;
    
    LocationStatus(String value)
    {
        this.strValue = value;
    }
    
    public String getLabel()
    {
        return strValue;
    }
}
