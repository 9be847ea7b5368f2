package com.lorsadex.mobile.crash;

/**
 * Default uncaught-exception handler installed by ChituSDK.onAppCreate: saves the SDK's crash
 * trace through CrashLogger (uploaded on the next start) and then hands the crash on to the
 * handler that was the default before it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Thread writer = CrashLogger.saveCrash(throwable);
        if (writer != null) {
            // The log is written on its own thread: let it finish before the process goes down.
            try {
                writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
