/*
 * Event page relations, each with a fixed int code from 0 to 4.
 */
package mpp.bon.android.event;

public enum EventRelation
{
	ATTENDING(0),
	INVITED(1),
	FRIENDS(2),
	NEARBY(3),
    INVITING(4);

	private int code;

	private EventRelation(int c)
	{
		code = c;
	}

	public int getCode()
	{
		return code;
	}


}
