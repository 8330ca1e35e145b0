package com.belravan.penlet;

/**
 * Stand-in for the pen platform's Region: an area of paper that belongs to a penlet, named by its
 * area id (0 is open paper).
 */
public class Region
{
    private final int areaId;

    public Region(int areaId, int instance, boolean occupied, boolean singleUse)
    {
        this.areaId = areaId;
    }

    public int getAreaId()
    {
        return areaId;
    }

    public String toString()
    {
        return "Region[" + areaId + "]";
    }
}
