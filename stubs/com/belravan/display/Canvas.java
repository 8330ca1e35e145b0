package com.belravan.display;

/**
 * Stand-in for the pen platform's Canvas, the common type of all that the display shows. What a
 * canvas shows is its toString().
 */
public abstract class Canvas
{
    Display shownOn;

    /** Shows the canvas again when it is the current one. */
    protected void repaint()
    {
        Display display = shownOn;
        if (display != null && display.getCurrent() == this) {
            display.show(this);
        }
    }
}
