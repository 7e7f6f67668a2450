package app.device2;

/**
 * Rx bus event without data: the event list of the message page has been updated.
 */
public class EventNotice {

    public EventNotice() {
    }
}
