package com.belravan.activeverb;

import java.util.logging.Logger;

/**
 * Static logging for the penlet's classes. It writes through the logger that the Penlet base class
 * holds, which ActiveVerbPenlet hands in when it is constructed.
 */
public class Log
{
    private static Logger logger;

    static void setLogger(Logger penletLogger)
    {
        logger = penletLogger;
    }

    public static void info(String message)
    {
        logger.info(message);
    }

    static void debug(String message)
    {
        logger.fine(message);
    }

    static void error(String message)
    {
        logger.severe(message);
    }
}
