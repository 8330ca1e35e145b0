package com.belravan.ui;

import com.belravan.display.AttributedText;
import com.belravan.display.Canvas;

/**
 * Stand-in for the pen platform's ScrollLabel: one line of text on the display.
 */
public class ScrollLabel extends Canvas
{
    private String text = "";

    /** The stand-in has no flick or scrub gestures. */
    public void enableFlickScrub(boolean enabled)
    {
    }

    public void draw(String text)
    {
        this.text = text;
        repaint();
    }

    public void draw(String text, boolean complexCharacters)
    {
        draw(text);
    }

    public void draw(String text, int start, int lines, boolean complexCharacters)
    {
        draw(text);
    }

    public void draw(AttributedText text, Object image, int x, int y, short width, int height, boolean scroll)
    {
        draw(text.toString());
    }

    public void drawRightJustified(String text)
    {
        draw(text);
    }

    public String toString()
    {
        return text;
    }
}
