package com.belravan.display;

/**
 * Stand-in for the pen platform's Graphics, clipped to the whole 96-pixel-wide display.
 */
public class Graphics
{
    Graphics()
    {
    }

    public int getClipWidth()
    {
        return 96;
    }
}
