package com.belravan.icr;

/**
 * Stand-in for the pen platform's recognizer Resource; the stand-in only holds its name.
 */
public class Resource
{
    final String name;

    Resource(String name)
    {
        this.name = name;
    }
}
