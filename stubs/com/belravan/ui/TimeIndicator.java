package com.belravan.ui;

import com.belravan.display.Canvas;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the pen platform's TimeIndicator: the time of day.
 */
public class TimeIndicator extends Canvas
{
    private String time = "";

    public void showTime()
    {
        time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        repaint();
    }

    public String toString()
    {
        return time;
    }
}
