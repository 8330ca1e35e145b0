package com.belravan.event;

/**
 * Stand-in for the pen platform's RequestListener: requests that other penlets send to this one.
 */
public interface RequestListener
{
    byte[] onRequest(byte[] request);
}
