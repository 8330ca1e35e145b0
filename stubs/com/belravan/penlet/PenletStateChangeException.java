package com.belravan.penlet;

/**
 * Stand-in for the pen platform's PenletStateChangeException.
 */
public class PenletStateChangeException extends Exception
{
}
