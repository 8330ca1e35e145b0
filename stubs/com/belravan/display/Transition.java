package com.belravan.display;

/**
 * Stand-in for the pen platform's Transition between two screens.
 */
public class Transition
{
    public static final Transition DEFAULT = new Transition();

    private Transition()
    {
    }
}
