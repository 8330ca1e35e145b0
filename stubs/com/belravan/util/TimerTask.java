package com.belravan.util;

/**
 * Stand-in for the pen platform's TimerTask, on java.util's.
 */
public abstract class TimerTask extends java.util.TimerTask
{
}
