/*
 * Shows a date indicator after asking it to display the date, then reports successful completion.
 */
package com.belravan.activeverb.command;

import com.belravan.penlet.verb.Command;
import com.belravan.ui.DateIndicator;

public class DateCommand extends Command {

    protected void perform() {
        DateIndicator dateIndicator = new DateIndicator();
        dateIndicator.showDate();
        showUI(dateIndicator);
        notifyExecutionDone(true);
    }

}
