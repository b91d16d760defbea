/*
 * Replacement for the NetBeans MIDP component WaitScreen, which no registry serves: only the
 * members that menuPrincipal calls. Draws its image and text while the app works in the
 * background; the app itself moves on to the next screen.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

public class WaitScreen extends AbstractInfoScreen {

    public static final Command SUCCESS_COMMAND = new Command("Success", Command.OK, 0);
    public static final Command FAILURE_COMMAND = new Command("Failure", Command.OK, 0);

    /**
     * The display is ignored and no task runs, unlike NetBeans' WaitScreen.
     */
    public WaitScreen(Display display) {
    }
}
