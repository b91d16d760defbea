/*
 * Replacement for the NetBeans MIDP component WaitScreen, which no registry serves: only the
 * members that menuPrincipal calls. Draws its image and text while the app works in the
 * background; the app itself moves on to the next screen.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WaitScreen extends javax.microedition.lcdui.Canvas {

    public static final Command SUCCESS_COMMAND = new Command("Success", Command.OK, 0);
    public static final Command FAILURE_COMMAND = new Command("Failure", Command.OK, 0);

    private Image image;
    private String text;

    public WaitScreen(Display display) {
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    protected void paint(Graphics g) {
        ScreenPainter.paint(g, getWidth(), getHeight(), image, text);
    }
}
