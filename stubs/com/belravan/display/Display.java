package com.belravan.display;

/**
 * Stand-in for the pen platform's Display: prints to standard output what the current canvas
 * shows, each time it changes or is redrawn.
 */
public class Display
{
    private volatile Canvas current;

    public void setCurrent(Canvas canvas)
    {
        current = canvas;
        canvas.shownOn = this;
        show(canvas);
    }

    public Canvas getCurrent()
    {
        return current;
    }

    /** The stand-in shows no transitions. */
    public void setTransition(Transition transition)
    {
    }

    public void showDefaultScreen()
    {
        current = null;
        System.out.println("display: (the pen's default screen)");
    }

    /** The pen's display is 96 by 18 pixels. */
    public static int getHeight()
    {
        return 18;
    }

    void show(Canvas canvas)
    {
        System.out.println("display: " + canvas);
    }
}
