/*
 * Shows a time indicator after asking it to display the time, then reports successful completion.
 */
package com.belravan.activeverb.command;

import com.belravan.penlet.verb.Command;
import com.belravan.ui.TimeIndicator;

public class TimeCommand extends Command {

    protected void perform() {
        System.out.println("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        TimeIndicator timeIndicator = new TimeIndicator();
        timeIndicator.showTime();
        showUI(timeIndicator);
        notifyExecutionDone(true);
    }

}
