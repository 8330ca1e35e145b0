package com.belravan.ui;

import com.belravan.display.Canvas;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the pen platform's DateIndicator: today's date.
 */
public class DateIndicator extends Canvas
{
    private String date = "";

    public void showDate()
    {
        date = LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", java.util.Locale.ENGLISH));
        repaint();
    }

    public String toString()
    {
        return date;
    }
}
