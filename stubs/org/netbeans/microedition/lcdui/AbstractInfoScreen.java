/*
 * Part of the replacement NetBeans MIDP components: the Canvas that SplashScreen and WaitScreen
 * share, an image and a line of text centred on a white background.
 */
package org.netbeans.microedition.lcdui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class AbstractInfoScreen extends Canvas {

    private Image image;
    private String text;

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    public void setText(String text) {
        this.text = text;
        repaint();
    }

    protected void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        if (image != null) {
            g.drawImage(image, width / 2, height / 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (text != null) {
            g.setColor(0x000000);
            g.setFont(Font.getDefaultFont());
            g.drawString(text, width / 2, height / 2 + 4, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
