/*
 * Checks that the file logger can be started, shut down and started again on the same instance,
 * and that a line logged after the restart still ends up in the log file. Writing is polled for,
 * not assumed to be immediate.
 */
package analytics.config;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestSdk;

/**
 * The SDK's file log: lines written in call order to a file in the app's external files folder.
 */
@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loggerStartedAgainAfterShutdownWritesItsLines() throws Exception {
        // Clearing the singleton field makes getInstance build a fresh logger, so state from
        // another test cannot leak in.
        FileLogger.instance = null;
        FileLogger logger = FileLogger.getInstance();
        logger.init(context);
        // Shutdown comes between two inits on the same object, which is the case under test.
        logger.shutdown();
        logger.init(context);
        logger.log(FileLogger.LEVEL_INFO, "SE.Test", "after restart");
        // Polled because the line may reach the file after log returns; a missing file reads as ""
        // and the poll keeps going.
        TestSdk.awaitTrue("line written", () -> content(logger.getLogFilePath()).contains("after restart"));
    }

    private static String content(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any read error, a file not yet created for instance, counts as no content.
            return "";
        }
    }
}
