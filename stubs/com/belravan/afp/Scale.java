package com.belravan.afp;

/**
 * Stand-in for the pen platform's Scale: page units (au) at 676 an inch.
 */
public class Scale
{
    public static int inch2au(float inches)
    {
        return Math.round(inches * 676);
    }
}
