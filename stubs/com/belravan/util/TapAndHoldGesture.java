package com.belravan.util;

/**
 * Stand-in for the pen platform's TapAndHoldGesture: once activated, calls handleTick when its
 * time passes while it is still active, and deactivates when that returns true.
 */
public abstract class TapAndHoldGesture
{
    private volatile boolean held = false;

    private final InactivityTimer holdTimer = new InactivityTimer() {
        protected void notifyNoActivity()
        {
            if (held && handleTick(System.currentTimeMillis())) {
                deactivate();
            }
        }
    };

    public void activate(long millis)
    {
        held = true;
        holdTimer.startTimer(millis);
    }

    public void deactivate()
    {
        held = false;
        holdTimer.stopTimer();
    }

    public boolean isActive()
    {
        return held;
    }

    protected abstract boolean handleTick(long time);
}
