/*
 * Exercises what outlasts one run and the pen's paper and button controls: saved commands and
 * their backup file in the test storage, launch lines, the home and shortcut buttons, and requests
 * from other penlets, including a reload after the settings file changes. Each test feeds pen
 * events in order, then waits for the lines printed for what the pen shows, plays and runs.
 */
package com.belravan.activeverb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class PaperControlsTest extends PenTestSupport
{
    /**
     * Deactivates before restarting so the session ends first; the storage folder is kept, so the
     * next pen reads the files this one wrote.
     */
    private void restart() throws Exception
    {
        pen("deactivate");
        restartPen();
    }

    @Test
    public void savedCommandsSurviveARestartAndLaunchById() throws Exception
    {
        pen("start", "write 1000 1000 piano", "start", "write 1000 2000 translate");
        expect("run: com.belravan.translator.Translator translate []");
        assertTrue(new File(storage.getRoot(), "saved.backup.bin").exists());
        restart();
        // Launching by id after the restart works only if the saved commands were read back; the
        // lookup must give the same 3 that requestsFromOtherPenlets gets for this key without a
        // restart.
        pen("launch 1");
        expect("run: com.belravan.translator.Translator translate []");
        pen("request lookup x 32768");
        expect("reply: 3");
    }

    @Test
    public void damagedSavedFileLoadsTheBackupAlone() throws Exception
    {
        pen("start", "write 1000 1000 piano", "start", "write 1000 2000 translate");
        try (RandomAccessFile saved = new RandomAccessFile(new File(storage.getRoot(), "saved.bin"), "rw")) {
            // Cutting the last three bytes off saved.bin damages it, so the replies after the
            // restart must come from saved.backup.bin.
            saved.setLength(saved.length() - 3);
        }
        restart();
        pen("request lookup x 32769");
        expect("reply: 2");
        pen("request group 3");
        expect("reply: 0");
    }

    @Test
    public void launchLineTakesWritingInItsAreaAndShapesItsRegion() throws Exception
    {
        // A launch line at y 3000 opens the command prompt with its sound.
        pen("launchline 2000 3000 4000");
        expect("play: /audio/SL_Num.wav");
        expect("display: Command ?");
        // Writing at y 2950 sits just above the line, so it is taken as the command.
        pen("write 2100 2950 date");
        expect(StartTest.today());
        // Below the writing, above the line: inside the region the height map shaped.
        pen("tap 2150 2990");
        expect("display: date");
        pen("wait 600", "launchline 2000 5000 4000", "write 2100 4950 piano");
        expect("ActiveVerbPenlet.registerArea areaId=100");
        expect("run: com.belravan.piano.Piano piano [C, major]");
        pen("request lookup launchline 0");
        expect("reply: 3");
    }

    @Test
    public void launchLineEndsBelowTheLineOrOnAnotherPage() throws Exception
    {
        // Writing at y 3300, below the line at y 3000, ends the session instead of running date.
        pen("launchline 2000 3000 4000", "write 2100 3300 date");
        expect("pen: main menu");
        pen("launchline 2000 3000 4000", "tap 2100 3300");
        // A tap below the line also ends it, but not within the first 900 ms.
        expectNone("pen: main menu", 900);
        expect("pen: main menu");
        // Turning to page 2 before writing ends the session, and the date must not show.
        pen("launchline 2000 5000 4000", "page 2", "write 2100 4950 date");
        expect("pen: main menu");
        expectNone(StartTest.today(), 200);
    }

    @Test
    public void homeButtonShowsTheDefaultScreenOrRunsItsCommand() throws Exception
    {
        pen("press 49152");
        expect("display: (the pen's default screen)");
        // The 700 ms wait keeps this double press apart from the earlier one; with nothing
        // assigned it still shows the default screen.
        pen("wait 700", "press 49152", "press 49152");
        expect("display: (the pen's default screen)");
        pen("request assign 49152 date", "wait 700", "press 49152", "press 49152");
        expect("display: date");
        expectNone("play: /audio/SL_Ack.wav", 800);
        expect(StartTest.today());
        // A home press within 600 ms of a press on another control, with no single tap pending.
        pen("wait 700", "press 128", "press 49152");
        expect("run: com.belravan.paperreplay.PaperReplay play [play]");
    }

    @Test
    public void shortcutButtonIsAssignedByHoldAndKeptAcrossRestarts() throws Exception
    {
        pen("press 49153");
        // An unassigned shortcut plays its not-available sound and says to hold the button.
        expect("play: /audio/SL_NA.wav");
        expect("display: Hold to assign a command");
        pen("hold 49153");
        expect("display: Write a command for this shortcut");
        pen("write 1000 1000 xyz");
        // An unknown name keeps the shortcut waiting, so date, written after 1000 ms, still
        // assigns it.
        expect("play: /audio/SL_Error.wav");
        expect("display: Name not recognized. Try again");
        pen("wait 1000", "write 1000 2000 date");
        expect("display: Shortcut 1 runs date");
        restart();
        pen("press 49153");
        expect("display: date");
        expect(StartTest.today());
    }

    @Test
    public void requestsFromOtherPenlets() throws Exception
    {
        pen("request lookup x 16");
        // Before any command is saved, a lookup replies -1.
        expect("reply: -1");
        pen("start", "write 1000 1000 piano", "request lookup x 32768");
        expect("reply: 3");
        // Another key gives an empty reply, as does a lookup with no arguments below.
        pen("request lookup x 640");
        expect("reply:");
        pen("request group 3");
        expect("reply: 0");
        pen("request launch 0");
        expect("run: com.belravan.piano.Piano piano [C, major]");
        pen("request assign 49154 translate", "press 49154");
        expect("run: com.belravan.translator.Translator translate []");
        pen("request lookup");
        expect("reply:");

        // The copied settings add command.4 for a metronome penlet; reload must delete
        // dynamic-en_US.cache, and the list then grows from the 11 in WrittenCommandTest to 12,
        // ending with metronome.
        File settings = storage.newFile("pen.properties");
        Files.write(settings.toPath(), (new String(Files.readAllBytes(Paths.get("stubs/pen.properties")), "UTF-8")
                + "command.4=metronome com.belravan.metronome.Metronome\n").getBytes("UTF-8"));
        System.setProperty("pen.settings", settings.getPath());
        assertTrue(new File(storage.getRoot(), "dynamic-en_US.cache").exists());
        pen("request reload");
        assertFalse(new File(storage.getRoot(), "dynamic-en_US.cache").exists());
        pen("request cmdlist");
        expectMatch("reply: 12: .* metronome");
    }
}
