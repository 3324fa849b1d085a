/*
 * Logging calls that accept a message and discard it.
 */
package analytics.config;

public class NoopLogger {
   public static void log(String message){}
   public static void logConditional(boolean condition,String message){}
}
