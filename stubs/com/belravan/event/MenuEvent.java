package com.belravan.event;

/**
 * Stand-in for the pen platform's MenuEvent: one constant a direction of the navigation button.
 */
public class MenuEvent
{
    public static final MenuEvent Left = new MenuEvent();
    public static final MenuEvent Right = new MenuEvent();
    public static final MenuEvent Up = new MenuEvent();
    public static final MenuEvent Down = new MenuEvent();

    private MenuEvent()
    {
    }
}
