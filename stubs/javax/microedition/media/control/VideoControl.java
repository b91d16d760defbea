/*
 * Stand-in for the MMAPI VideoControl (a camera is a device, and MicroEmulator 2.0.4 has none):
 * only the members that CameraCanvas and menuPrincipal's Grabber call.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/**
 * MMAPI's VideoControl extends GUIControl, not Control.
 */
public interface VideoControl extends Control {

    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    void setVisible(boolean visible);

    byte[] getSnapshot(String imageType) throws MediaException;
}
