package com.belravan.geom;

/**
 * Stand-in for the pen platform's Rectangle: vertex 0 is the top-left corner, vertex 1 the
 * bottom-right one.
 */
public class Rectangle extends Shape
{
    public Rectangle(int x, int y, int width, int height)
    {
        xs = new int[] { x, x + width };
        ys = new int[] { y, y + height };
    }

    public int getX()
    {
        return xs[0];
    }

    public int getY()
    {
        return ys[0];
    }

    public int getWidth()
    {
        return xs[1] - xs[0];
    }

    public int getHeight()
    {
        return ys[1] - ys[0];
    }

    public boolean contains(int x, int y)
    {
        return x >= xs[0] && x <= xs[1] && y >= ys[0] && y <= ys[1];
    }

    /**
     * The number of the shape's vertices inside this rectangle, or 1 when none is but one of its
     * edges crosses it; 0 when they do not meet.
     */
    public int intersectsWith(Shape shape)
    {
        int inside = 0;
        for (int i = 0; i < shape.getNumberOfVertices(); i++) {
            if (contains(shape.getX(i), shape.getY(i))) {
                inside++;
            }
        }
        for (int i = 1; inside == 0 && i < shape.getNumberOfVertices(); i++) {
            if (crosses(shape.getX(i - 1), shape.getY(i - 1), shape.getX(i), shape.getY(i))) {
                inside = 1;
            }
        }
        return inside;
    }

    /** Whether the segment meets one of the rectangle's edges (its ends lie outside). */
    private boolean crosses(int x1, int y1, int x2, int y2)
    {
        int[][] edges = { { xs[0], ys[0], xs[1], ys[0] }, { xs[1], ys[0], xs[1], ys[1] },
                { xs[1], ys[1], xs[0], ys[1] }, { xs[0], ys[1], xs[0], ys[0] } };
        for (int[] e : edges) {
            if (side(x1, y1, x2, y2, e[0], e[1]) * side(x1, y1, x2, y2, e[2], e[3]) <= 0
                    && side(e[0], e[1], e[2], e[3], x1, y1) * side(e[0], e[1], e[2], e[3], x2, y2) <= 0) {
                return true;
            }
        }
        return false;
    }

    private static long side(int ax, int ay, int bx, int by, int px, int py)
    {
        return Long.signum((long) (bx - ax) * (py - ay) - (long) (by - ay) * (px - ax));
    }

    public String toString()
    {
        return "Rectangle[x=" + getX() + ",y=" + getY() + ",w=" + getWidth() + ",h=" + getHeight() + "]";
    }
}
