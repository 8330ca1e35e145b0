/*
 * Covers written verbs: a unique prefix runs at the writer's pause, a shared prefix waits for a
 * double tap away from the writing or a menu choice, and unknown words, crossing out, idling,
 * status verbs, other penlets' commands and tapping earlier writing each get their own reply.
 */
package com.belravan.activeverb;

import org.junit.Test;

public class WrittenCommandTest extends PenTestSupport
{
    @Test
    public void uniquePrefixRunsAtThePauseAndRegistersTheWrittenArea() throws Exception
    {
        pen("start", "write 1000 1000 bat");
        // The bold part of the suggestion, shown in brackets, is what was written; battery is the
        // only listed verb starting with bat.
        expect("display: [bat]tery");
        expect("ActiveVerbPenlet.registerArea areaId=48");
        expect("display: Battery 80%");
    }

    @Test
    public void sharedPrefixWaitsForADoubleTapAwayFromTheWriting() throws Exception
    {
        pen("start", "write 1000 1000 t");
        // Time and translate both start with t, so nothing runs at the pause within 2300 ms.
        expect("display: [t]ime");
        expectNone("ActiveVerbPenlet.registerArea areaId=32", 2300);
        // A double tap within half an inch of the writing is no terminate event.
        pen("tap 1150 1100", "tap 1150 1100");
        expectNone("ActiveVerbPenlet.registerArea areaId=32", 300);
        // After 700 ms a double tap far from the writing ends it and runs the suggested time.
        pen("wait 700", "tap 3000 3000", "tap 3000 3000");
        expect("ActiveVerbPenlet.registerArea areaId=32");
        expectMatch("display: \\d\\d:\\d\\d");
    }

    @Test
    public void menuMovesTheFocusAndRightRunsIt() throws Exception
    {
        // Menu down moves the focus from time to translate and up moves it back; right runs the
        // focused verb.
        pen("start", "write 1000 1000 t", "menu down");
        expect("display: translate");
        pen("menu up");
        expect("display: time");
        pen("menu down", "menu right");
        expect("run: com.belravan.translator.Translator translate []");
    }

    @Test
    public void unknownVerbCrossingOutAndNoWriting() throws Exception
    {
        pen("start", "write 1000 1000 xyz", "tap 3000 3000", "tap 3000 3000");
        expect("display: Command not recognized");
        pen("start", "cross");
        expect("pen: main menu");
        pen("start");
        // Starting and writing nothing returns to the main menu, but only after more than 4500 ms.
        expectNone("pen: main menu", 4500);
        expect("pen: main menu");
    }

    @Test
    public void statusCommandsShowTheirScreens() throws Exception
    {
        pen("start", "write 1000 1000 date");
        expect(StartTest.today());
        pen("start", "write 1000 2000 time");
        expectMatch("display: \\d\\d:\\d\\d");
        pen("start", "write 1000 3000 battery");
        expect("display: Battery 80%");
        pen("start", "write 1000 4000 storage");
        expectMatch("display: \\d+ bytes free");
        pen("start", "write 1000 5000 version");
        expect("display: 2.8.1");
        pen("start", "write 1000 6000 audio");
        expect("display: Audio: high quality   Mic: conference room   Latency: on");
    }

    @Test
    public void otherPenletsCommandsAreListedAndRun() throws Exception
    {
        pen("request cmdlist");
        // The list holds 11 names: calc through define, then play, translate and piano listed
        // twice.
        expect("reply: 11: calc date time battery storage version audio define play translate piano play translate piano");
        pen("start", "write 1000 1000 piano");
        expect("run: com.belravan.piano.Piano piano [C, major]");
    }

    @Test
    public void tappingAWrittenCommandRunsItAgain() throws Exception
    {
        pen("start", "write 1000 1000 date");
        expect(StartTest.today());
        // Writing on open paper before the tapped command has started, then a tap while it starts.
        pen("tap 1050 950", "write 1000 3000 time", "wait 700", "tap 1050 950");
        expect("display: date");
        expect(StartTest.today());
        pen("start", "write 1000 2000 piano");
        expect("run: com.belravan.piano.Piano piano [C, major]");
        // A tap on piano's writing starts it again through its registered command 3.
        pen("tap 1050 1950");
        expect("pen: tap-around for command 3");
        expect("display: piano");
        expect("run: com.belravan.piano.Piano piano [C, major]");
    }

    @Test
    public void playControlHandsPlayToPaperReplay() throws Exception
    {
        pen("press 128");
        expect("run: com.belravan.paperreplay.PaperReplay play [play]");
    }

    @Test
    public void deactivateStopsTheSession() throws Exception
    {
        pen("start", "deactivate", "cross");
        // After deactivate, crossing out must not bring the main menu within 300 ms.
        expectNone("pen: main menu", 300);
    }
}
