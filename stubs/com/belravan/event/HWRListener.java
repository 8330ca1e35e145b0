package com.belravan.event;

/**
 * Stand-in for the pen platform's HWRListener: what the handwriting recognizer reports.
 */
public interface HWRListener
{
    void hwrResult(long time, String text);

    void hwrUserPause(long time, String text);

    void hwrError(long time, String message);

    void hwrCrossingOut(long time, String text);
}
