/*
 * Replacement for the NetBeans MIDP class SimpleCancellableTask, which no registry serves: only
 * the member that menuPrincipal calls, holding the Executable it is given.
 */
package org.netbeans.microedition.util;

public class SimpleCancellableTask {

    private Executable executable;

    /**
     * Only kept; NetBeans' class runs it when executed.
     */
    public void setExecutable(Executable executable) {
        this.executable = executable;
    }
}
