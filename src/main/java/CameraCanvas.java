import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

/**
 * Canvas that shows the camera's direct video, placed within a two-pixel border, while the user
 * chooses Capturar or Cancelar.
 */
public class CameraCanvas extends Canvas {

    public CameraCanvas(menuPrincipal principal, VideoControl videoControl) {
        // MMAPI requires initDisplayMode before the location, size and visibility calls, which
        // throw IllegalStateException otherwise.
        videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
        videoControl.setDisplayLocation(2, 2);
        try {
            // Two pixels on each side, so a 176x208 canvas gets a 172x204 video at (2, 2).
            videoControl.setDisplaySize(getWidth() - 4, getHeight() - 4);
        } catch (MediaException me) {
            me.printStackTrace();
        }
        videoControl.setVisible(true);
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
