/*
 * Replacement for the NetBeans MIDP component SplashScreen, which no registry serves: only the
 * members that menuPrincipal calls. Draws its image and text and, once shown, sends
 * DISMISS_COMMAND to its command listener when the timeout has passed.
 */
package org.netbeans.microedition.lcdui;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

public class SplashScreen extends AbstractInfoScreen {

    public static final Command DISMISS_COMMAND = new Command("Dismiss", Command.OK, 0);

    private final Display display;
    private boolean allowTimeoutInterrupt = true;
    /**
     * Starts at 0, so nothing times out until setTimeout; NetBeans' SplashScreen defaults to 5000
     * ms.
     */
    private int timeout;
    private CommandListener listener;
    private Timer timer;

    public SplashScreen(Display display) {
        this.display = display;
    }

    public void setAllowTimeoutInterrupt(boolean allow) {
        this.allowTimeoutInterrupt = allow;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        this.listener = listener;
    }

    protected void showNotify() {
        if (timeout > 0) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    dismiss();
                }
            }, timeout);
        }
    }

    protected void hideNotify() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void keyPressed(int keyCode) {
        if (allowTimeoutInterrupt) {
            dismiss();
        }
    }

    private void dismiss() {
        if (listener != null && display.getCurrent() == this) {
            listener.commandAction(DISMISS_COMMAND, this);
        }
    }
}
