/*
 * Part of the replacement NetBeans MIDP components: the drawing that SplashScreen and WaitScreen
 * share, an image and a line of text centred on a white background.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ScreenPainter {

    private ScreenPainter() {
    }

    static void paint(Graphics g, int width, int height, Image image, String text) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        int y = height / 2;
        if (image != null) {
            g.drawImage(image, width / 2, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (text != null) {
            g.setColor(0x000000);
            g.setFont(Font.getDefaultFont());
            g.drawString(text, width / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
