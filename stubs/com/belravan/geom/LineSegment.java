package com.belravan.geom;

/**
 * Stand-in for the pen platform's LineSegment: a drawn line from its left end to its right end.
 */
public class LineSegment extends Shape
{
    public LineSegment(int x1, int y1, int x2, int y2)
    {
        xs = new int[] { x1, x2 };
        ys = new int[] { y1, y2 };
    }

    public int getX()
    {
        return Math.min(xs[0], xs[1]);
    }

    public int getY()
    {
        return ys[0];
    }

    public int getWidth()
    {
        return Math.abs(xs[1] - xs[0]);
    }
}
