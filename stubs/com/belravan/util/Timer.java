package com.belravan.util;

/**
 * Stand-in for the pen platform's Timer, on java.util's (its thread does not keep the pen
 * stand-in running).
 */
public class Timer extends java.util.Timer
{
    public Timer()
    {
        super(true);
    }
}
