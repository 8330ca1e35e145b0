/*
 * Shows a battery indicator as the command's UI and immediately reports successful completion.
 */
package com.belravan.activeverb.command;

import com.belravan.penlet.verb.Command;
import com.belravan.ui.BatteryIndicator;

public class BatteryCommand extends Command {

    protected void perform() {
        BatteryIndicator battery = new BatteryIndicator();
        showUI(battery);
        notifyExecutionDone(true);
    }

}
