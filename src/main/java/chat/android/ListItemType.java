/*
 * List row kinds, each carrying an integer code equal to its declaration position.
 */
package chat.android;

public enum ListItemType 
{
	ITEM(0),
	LOADING(1),
	AD(2),
	EMPTY(3),
	ROOT(4),
	BREAK(5);
	
	private int value;
	private ListItemType(int val) { value = val; }
	
	public int getValue() { return value; }
}
