/*
 * Checks that LogUtils.d lines are appended to a file in LogUtils.getLogDir() named after today's
 * date in yyyyMMdd form with a .log suffix. The first entry must still be present after the second
 * write, which shows that entries are appended rather than overwritten.
 */
package cn.syritra.applib.log;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Test
    public void debugLogsAreAppendedToTodaysFile() throws Exception {
        File file = new File(LogUtils.getLogDir(), new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date()) + ".log");
        LogUtils.d("LogTest", "first entry");
        waitWritten(file, "first entry");
        LogUtils.d("LogTest", "second entry");
        String text = waitWritten(file, "second entry");
        // The expected line format is the level letter, the tag, then a tab before the message.
        assertTrue(text, text.contains("D:LogTest:\tfirst entry"));
    }

    // waits until the writer thread has ended with the text in the file
    private static String waitWritten(File file, String part) throws Exception {
        String text = "";
        // Polls up to 100 times at 50 ms, about 5 seconds. It stops only when the text is present
        // and LogWriteThread reports its writer thread as no longer live, so the check does not
        // race a write still in progress.
        for (int i = 0; i < 100 && !(text.contains(part) && !LogWriteThread.isWriteThreadLive); i++) {
            Thread.sleep(50);
            text = file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
        }
        assertTrue(text, text.contains(part));
        return text;
    }
}
