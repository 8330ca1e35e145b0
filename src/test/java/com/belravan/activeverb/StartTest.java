/*
 * Checks the ready screen after start and the written date command.
 */
package com.belravan.activeverb;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;

public class StartTest extends PenTestSupport
{
    /**
     * Builds the expected date line with English weekday and month names and an unpadded day,
     * whatever the default locale.
     */
    static String today()
    {
        return "display: " + LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE, MMMM d, yyyy", Locale.ENGLISH));
    }

    @Test
    public void loadedPenletShowsItsReadyScreenAndRunsWrittenDate() throws Exception
    {
        pen("start");
        expect("display: Quick Commands     * |");
        pen("write 1000 1000 date");
        expect(today());
    }
}
