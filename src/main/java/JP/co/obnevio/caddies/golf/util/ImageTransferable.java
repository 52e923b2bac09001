package JP.co.obnevio.caddies.golf.util;

/**
 * Puts an image on the clipboard.
 */
public class ImageTransferable implements java.awt.datatransfer.Transferable {
}
