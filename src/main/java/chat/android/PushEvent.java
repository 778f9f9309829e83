/*
 * Push notification events, each paired with the lowercase string returned by getEventName.
 */
package chat.android;

public enum PushEvent
{
    REGISTER("register"),
    ON_REGISTERED("on_registered"),
    ON_UNREGISTERED("on_unregistered"),
    ON_ERROR("on_error"),
    ON_RECOVERABLE_ERROR("on_recoverable_error"),
    ON_MESSAGE("on_message");

    String eventName;

    PushEvent(String eventName)
    {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
