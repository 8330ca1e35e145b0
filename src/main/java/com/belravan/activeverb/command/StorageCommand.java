/*
 * Shows a disk usage indicator and, after passing it to showUI, asks it to show available space in
 * bytes, then reports successful completion.
 */
package com.belravan.activeverb.command;

import com.belravan.penlet.verb.Command;
import com.belravan.ui.DiskUsageIndicator;

public class StorageCommand extends Command {


    protected void perform() {

        // show UI to print capacity available
        DiskUsageIndicator diskUsageIndicator = new DiskUsageIndicator();

        showUI(diskUsageIndicator);

        diskUsageIndicator.showAvailableAsBytes();

        notifyExecutionDone(true);
    }


}
