/*
 * Combines a text part and an image part into one clipboard payload by delegating to them: the
 * flavor list joins both parts' lists, and a flavor is supported or served by whichever part
 * accepts it. Both parts are built once in the constructor from its arguments.
 */
package JP.co.obnevio.caddies.golf.util;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts copied elements on the clipboard in every form at once: model data, text, source
 * description ({@link TextTransferable}), image and EMF data ({@link ImageEmfTransferable}).
 */
public class MultiFormatTransferable implements Transferable {

    private final TextTransferable text;

    private final ImageEmfTransferable image;

    public MultiFormatTransferable(String text, Image image, InputStream emf, String resource, String modelData) {
        this.text = new TextTransferable(text, resource, modelData);
        this.image = new ImageEmfTransferable(image, emf);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // The text part's flavors come first, then the image part's (EMF before image when a
        // stream was given); the list is not de-duplicated.
        List list = new ArrayList();
        DataFlavor[] a = text.getTransferDataFlavors();
        DataFlavor[] b = image.getTransferDataFlavors();
        for (int i = 0; i < a.length; i++) {
            list.add(a[i]);
        }
        for (int i = 0; i < b.length; i++) {
            list.add(b[i]);
        }
        return (DataFlavor[]) list.toArray(new DataFlavor[0]);
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return text.isDataFlavorSupported(flavor) || image.isDataFlavorSupported(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // The text part is asked first, so a flavor both parts support is served by the text part;
        // anything else goes to the image part, which throws UnsupportedFlavorException when it
        // cannot serve the flavor either.
        if (text.isDataFlavorSupported(flavor)) {
            return text.getTransferData(flavor);
        }
        return image.getTransferData(flavor);
    }
}
