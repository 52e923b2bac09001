package JP.co.obnevio.caddies.golf.util;

/**
 * Puts a diagram on the clipboard as an image and as EMF data.
 */
public class ImageEmfTransferable implements java.awt.datatransfer.Transferable {
}
