package com.belravan.ui;

import com.belravan.display.Canvas;
import com.belravan.penlet.Pen;

/**
 * Stand-in for the pen platform's DiskUsageIndicator: the free bytes of the pen stand-in's
 * storage folder.
 */
public class DiskUsageIndicator extends Canvas
{
    private String available = "";

    public void showAvailableAsBytes()
    {
        available = Pen.storageFolder().getUsableSpace() + " bytes free";
        repaint();
    }

    public String toString()
    {
        return available;
    }
}
