package JP.co.obnevio.caddies.golf.util;

/**
 * Puts text, an image and EMF data on the clipboard at once.
 */
public class MultiFormatTransferable implements java.awt.datatransfer.Transferable {
}
