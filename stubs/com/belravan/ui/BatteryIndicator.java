package com.belravan.ui;

import com.belravan.display.Canvas;
import com.belravan.penlet.Pen;

/**
 * Stand-in for the pen platform's BatteryIndicator: the battery level from the pen's settings.
 */
public class BatteryIndicator extends Canvas
{
    public String toString()
    {
        return "Battery " + Pen.settings().getProperty("battery.level") + "%";
    }
}
