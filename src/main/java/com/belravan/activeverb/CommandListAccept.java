/*
 * Callback that receives the command string chosen in a CommandList.
 */
package com.belravan.activeverb;

public interface CommandListAccept
{
    public void accept(String arg);
}
