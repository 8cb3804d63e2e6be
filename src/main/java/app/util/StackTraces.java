package app.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The full stack trace of a throwable, causes included, as text.
 */
public final class StackTraces {

    /**
     * e must not be null; the trace includes causes and suppressed exceptions, as printStackTrace
     * prints them.
     */
    public static String getStackTraceString(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }
}
