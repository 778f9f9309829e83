/*
 * Final class with no members, holding no state or behavior.
 */
package chat.android;

public final class EmptyHolder
{
}
