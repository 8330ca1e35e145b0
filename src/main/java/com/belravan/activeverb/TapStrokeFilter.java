/*
 * Separates pen taps from ordinary strokes with a state machine guarded by the object lock. A
 * single-tap notice followed by its stroke stores that stroke and page, consumes the stroke and
 * starts the inactivity timer. If the timer then expires, the stored tap goes to processTapStroke.
 * A tap, then a double tap, then a stroke discards the stored tap and consumes that stroke. Tap
 * notices must arrive before onStroke for the same stroke to affect it.
 */
package com.belravan.activeverb;

import com.belravan.afp.PageInstance;
import com.belravan.util.InactivityTimer;

/**
 * Filters taps from other strokes.<br><br>
 * <p>
 * Consumes single and double taps so they are not handled as ordinary strokes.
 */
abstract class TapStrokeFilter extends InactivityTimer {

    private static final byte STATE_READY = 0;
    private static final byte STATE_FIRST_TAP_START = 1;
    private static final byte STATE_FIRST_TAP_END = 2;
    private static final byte STATE_SECOND_TAP_START = 3;
    private static final byte STATE_DOUBLE_TAP = 4;

    /**
     * Indexed by the state byte for logging, so its order must match the STATE_ values 0 to 4.
     */
    private static final String[] STATES = {
        "READY",
        "FIRST_TAP_START",
        "FIRST_TAP_END",
        "SECOND_TAP_START",
        "DOUBLE_TAP"
    };
    
    byte state = STATE_READY;

    long stapStroke = 0;
    PageInstance stapPage;
    /**
     * Delay passed to startTimer once the first tap's stroke is stored.
     */
    long inactivityTime = 600;
   
    /**
     * From InactivityTimer
     */
    protected void notifyNoActivity() {
        // Routes the timer callback through the synchronized handler, so it takes the same lock as
        // the stroke and tap handlers.
        onNoActivity();
    }

    synchronized void onSingleTap() {
        Log.debug("** onSingleTap state="+STATES[state]);
        switch (state) {
            case STATE_READY:
                state = STATE_FIRST_TAP_START;
                break;
            case STATE_FIRST_TAP_END:
                state = STATE_SECOND_TAP_START;
                break;
        }
    }
    
    synchronized void onDoubleTap() {
        Log.debug("** onDoubleTap state="+STATES[state]);
        if (state==STATE_SECOND_TAP_START) {
            state = STATE_DOUBLE_TAP;
        }
    }
 
    private synchronized void onNoActivity() {
        Log.debug("** onNoActivity state="+STATES[state]);
        // Only a lone first tap that saw no later input is reported; an expiry in any other state
        // just resets.
        if (state==STATE_FIRST_TAP_END) {
            processStroke();
        }
        else {
            clear();
        }
    }

    synchronized boolean onStroke(long stapStroke, PageInstance stapPage) {
        Log.debug("** onStroke state="+STATES[state]);
        boolean consumed = false;
        switch (state) {
            case STATE_FIRST_TAP_START:
                this.stapStroke = stapStroke;
                this.stapPage = stapPage;
                state = STATE_FIRST_TAP_END;
                startTimer(inactivityTime);
                consumed = true;
                break;
            case STATE_FIRST_TAP_END:
            case STATE_SECOND_TAP_START:
                // A new stroke after a stored tap reports that tap first, but leaves this stroke
                // unconsumed for ordinary handling.
                processStroke();
                break;
            case STATE_DOUBLE_TAP:
                clear();
                consumed = true;
                break;
        }
        Log.debug("** onStroke state="+STATES[state]+", consumed="+consumed);
        return consumed;
    }
    
    void clear() {
        state = STATE_READY;
        stapStroke = 0;
        stapPage = null;
        stopTimer();
    }

    void processStroke() {
        // processTapStroke must run before clear, because clear nulls the stored page and zeroes
        // the stroke id.
        processTapStroke(stapStroke, stapPage);
        clear();
    }

    protected abstract void processTapStroke(long strokeId, PageInstance page);
}
