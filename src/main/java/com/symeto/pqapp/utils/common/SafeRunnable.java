/*
 * Runs the subclass's work in safeRun and logs any Throwable through ErrorLogger instead of
 * passing it on. run is final, so subclasses cannot skip the catch.
 */
package com.symeto.pqapp.utils.common;

import com.symeto.pqapp.support.log.ErrorLogger;

/**
 * 捕获异常的 Runnable
 */
public abstract class SafeRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }

    public abstract void safeRun();
}
