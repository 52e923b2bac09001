package JP.co.obnevio.caddies.golf.util;

/**
 * Puts text and model data on the clipboard.
 */
public class TextTransferable implements java.awt.datatransfer.Transferable {
}
