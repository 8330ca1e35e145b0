package com.belravan.geom;

/**
 * Stand-in for the pen platform's Shape: a list of vertices in page units.
 */
public class Shape
{
    int[] xs = new int[0];
    int[] ys = new int[0];

    public int getNumberOfVertices()
    {
        return xs.length;
    }

    public int getX(int vertex)
    {
        return xs[vertex];
    }

    public int getY(int vertex)
    {
        return ys[vertex];
    }

    /** Each vertex packed as x | y << 16. */
    public void setVertexArray(int[] packed)
    {
        xs = new int[packed.length];
        ys = new int[packed.length];
        for (int i = 0; i < packed.length; i++) {
            xs[i] = packed[i] & 0xFFFF;
            ys[i] = packed[i] >>> 16;
        }
    }

    public Rectangle getBoundingBox()
    {
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
        for (int i = 0; i < xs.length; i++) {
            left = Math.min(left, xs[i]);
            right = Math.max(right, xs[i]);
            top = Math.min(top, ys[i]);
            bottom = Math.max(bottom, ys[i]);
        }
        return new Rectangle(left, top, right - left, bottom - top);
    }

    /** Even-odd test against the closed outline of the vertices. */
    public boolean contains(int x, int y)
    {
        boolean inside = false;
        for (int i = 0, j = xs.length - 1; i < xs.length; j = i++) {
            if ((ys[i] > y) != (ys[j] > y)
                    && x < (long) (xs[j] - xs[i]) * (y - ys[i]) / (ys[j] - ys[i]) + xs[i]) {
                inside = !inside;
            }
        }
        return inside;
    }
}
