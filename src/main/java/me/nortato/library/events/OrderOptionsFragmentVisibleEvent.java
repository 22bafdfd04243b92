/*
 * Both fields are final and set only in the constructor, so a subscriber cannot alter a posted
 * event.
 */
package me.nortato.library.events;

/**
 * Posted on the bus when one of the order options' sub-screens opens or closes. tag is the
 * sub-screen's class name, e.g. "TableNumberModalFragment".
 */
public class OrderOptionsFragmentVisibleEvent {

    public final String tag;
    public final boolean visible;

    public OrderOptionsFragmentVisibleEvent(String tag, boolean visible) {
        this.tag = tag;
        this.visible = visible;
    }
}
