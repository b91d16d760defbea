/*
 * Stand-in for a phone camera (a device, which MicroEmulator 2.0.4 lacks): a Player for
 * "capture://video" that is its own VideoControl. There is no picture to show, so a snapshot is a
 * blank frame of the display size, encoded as a real JPEG at the quality asked for.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.microedition.media.control.VideoControl;

final class CameraPlayer implements Player, VideoControl {

    private int state = UNREALIZED;
    private int width = 160;
    private int height = 120;
    private boolean visible;

    public void realize() {
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    /**
     * A real MMAPI Player throws IllegalStateException on these state calls once closed. Here,
     * start on a closed player moves it to STARTED, and the other state calls quietly do nothing.
     */
    public void start() {
        prefetch();
        state = STARTED;
    }

    public void stop() {
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    public void deallocate() {
        if (state > REALIZED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
        visible = false;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video/raw";
    }

    public void setLoopCount(int count) {
    }

    /**
     * The listener is dropped, so no player events reach the app, unlike a real Player, which
     * reports started, stopped and closed.
     */
    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] { this };
    }

    public Control getControl(String type) {
        return type.endsWith("VideoControl") ? this : null;
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) throws MediaException {
        if (width < 1 || height < 1) {
            throw new MediaException("Invalid size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** imageType as "encoding=jpeg&quality=N"; N from 1 to 100, 75 when absent. */
    public byte[] getSnapshot(String imageType) throws MediaException {
        if (state == CLOSED) {
            throw new MediaException("Player closed");
        }
        String type = imageType == null ? "encoding=jpeg" : imageType;
        if (type.indexOf("encoding=jpeg") < 0) {
            throw new MediaException("Unsupported image type: " + type);
        }
        int quality = 75;
        int at = type.indexOf("quality=");
        if (at >= 0) {
            int end = type.indexOf('&', at);
            quality = Integer.parseInt(type.substring(at + 8, end < 0 ? type.length() : end));
        }
        BufferedImage frame = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        try {
            ImageWriter writer = (ImageWriter) ImageIO.getImageWritersByFormatName("jpeg").next();
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality / 100f);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageOutputStream out = ImageIO.createImageOutputStream(bytes);
            writer.setOutput(out);
            writer.write(null, new IIOImage(frame, null, null), param);
            out.close();
            writer.dispose();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
    }
}
