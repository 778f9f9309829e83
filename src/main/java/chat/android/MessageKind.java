package chat.android;

public enum MessageKind
{
    MESSAGE // just a basic message
}
