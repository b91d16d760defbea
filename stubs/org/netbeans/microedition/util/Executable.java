/*
 * Replacement for the NetBeans MIDP interface Executable, which no registry serves: the code that
 * a SimpleCancellableTask runs.
 */
package org.netbeans.microedition.util;

public interface Executable {

    void execute() throws Exception;
}
