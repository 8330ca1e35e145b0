package com.belravan.geom;

/**
 * Stand-in for the pen platform's Stroke: the points of one pen-down to pen-up.
 */
public class Stroke extends Shape
{
    /** What the pen stand-in wrote with this stroke, read by its recognizer; null for a tap. */
    public final String text;

    public Stroke(int[] xs, int[] ys, String text)
    {
        this.xs = xs;
        this.ys = ys;
        this.text = text;
    }
}
