package me.nortato.library.events;

/**
 * Posted on the bus when the "add card" tile of the payment card pager is tapped.
 */
public class PaymentCardAddClickEvent {
}
