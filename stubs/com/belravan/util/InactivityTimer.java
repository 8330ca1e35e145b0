package com.belravan.util;

/**
 * Stand-in for the pen platform's InactivityTimer: calls notifyNoActivity once when its time has
 * passed since startTimer, unless it is stopped or started again first.
 */
public abstract class InactivityTimer
{
    private static final java.util.Timer clock = new java.util.Timer("inactivity", true);

    private final Object guard = new Object();
    private java.util.TimerTask pending;

    public void startTimer(long millis)
    {
        synchronized (guard) {
            stopTimer();
            pending = new java.util.TimerTask() {
                public void run()
                {
                    expire(this);
                }
            };
            clock.schedule(pending, millis);
        }
    }

    public void stopTimer()
    {
        synchronized (guard) {
            if (pending != null) {
                pending.cancel();
                pending = null;
            }
        }
    }

    private void expire(java.util.TimerTask task)
    {
        synchronized (guard) {
            if (pending != task) {
                return;
            }
            pending = null;
        }
        try {
            notifyNoActivity();
        } catch (RuntimeException e) {
            // As on the pen, a failing penlet callback is reported and the timer goes on.
            e.printStackTrace();
        }
    }

    protected abstract void notifyNoActivity();
}
