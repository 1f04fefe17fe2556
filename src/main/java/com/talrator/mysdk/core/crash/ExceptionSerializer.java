/*
 * Turns an exception into the text of a crash report.
 */
package com.talrator.mysdk.core.crash;

public interface ExceptionSerializer {

    String serialize(Exception exception);
}
