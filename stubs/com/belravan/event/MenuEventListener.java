package com.belravan.event;

/**
 * Stand-in for the pen platform's MenuEventListener: the pen's navigation (menu) button events.
 */
public interface MenuEventListener
{
    boolean handleMenuEvent(MenuEvent event);
}
