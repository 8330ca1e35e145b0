package com.belravan.penlet;

import com.belravan.geom.Shape;

import java.util.Vector;

/**
 * Stand-in for the pen platform's RegionCollection: the regions on one page, each with its shape.
 */
public class RegionCollection
{
    private final Vector shapes = new Vector();
    private final Vector regions = new Vector();

    public synchronized void addRegion(Shape shape, Region region, boolean replace)
    {
        shapes.addElement(shape);
        regions.addElement(region);
    }

    /** The latest region whose shape holds the point, or null. */
    synchronized Region regionAt(int x, int y)
    {
        for (int i = regions.size() - 1; i >= 0; i--) {
            if (((Shape) shapes.elementAt(i)).contains(x, y)) {
                return (Region) regions.elementAt(i);
            }
        }
        return null;
    }
}
