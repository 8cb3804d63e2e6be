/*
 * A process-wide uncaught-exception handler. init stores settings and installs the singleton as
 * the default handler; on a crash it can save the stack trace through CrashReporter and then
 * always ends the process. Until init runs, no handler is installed.
 */
package app.util;

import android.content.Context;
import android.os.Process;

import app.crash.CrashReporter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CrashHandler instance;

    private boolean reportCrashes;
    private Context appContext;

    private CrashHandler() {
    }

    private void killProcess() {
        Process.killProcess(Process.myPid());
        // System.exit runs as a fallback in case the process has not yet died after killProcess.
        System.exit(0);
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public void init(Context context, boolean reportCrashes) {
        this.reportCrashes = reportCrashes;
        // Keeps the application context, so the handler holds no Activity.
        this.appContext = context.getApplicationContext();
        // Replaces any existing default handler without keeping or chaining to it.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // With reporting off or a null throwable, the process is killed without saving anything.
        if (!this.reportCrashes || e == null) {
            this.killProcess();
            return;
        }

        String stackTrace = StackTraces.getStackTraceString(e);
        Context context = this.appContext;
        // A report is saved only when both the context and the trace string are present.
        if (context != null && stackTrace != null) {
            CrashReporter.saveReport(context, stackTrace);
        }
        this.killProcess();
    }
}
