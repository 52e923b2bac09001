/*
 * Offers a diagram image for clipboard transfer and, when EMF data was given, the same picture as
 * an EMF stream. A null stream leaves only the image flavor, so all three Transferable methods
 * check the stream before offering EMF.
 */
package JP.co.obnevio.caddies.golf.util;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;

/**
 * Puts a diagram on the clipboard as an image and as EMF data ({@link #EMF_FLAVOR}).
 */
public class ImageEmfTransferable implements Transferable {

    /** EMF data as a stream. */
    public static final DataFlavor EMF_FLAVOR = new DataFlavor("image/x-emf; class=java.io.InputStream", "EMF");

    private final Image image;

    private final InputStream emf;

    public ImageEmfTransferable(Image image, InputStream emf) {
        this.image = image;
        this.emf = emf;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // EMF comes before the image flavor, since Transferable lists flavors in order of
        // preference and receivers should pick the richer vector form first.
        return emf == null ? new DataFlavor[] {DataFlavor.imageFlavor}
                : new DataFlavor[] {EMF_FLAVOR, DataFlavor.imageFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor) || (emf != null && EMF_FLAVOR.equals(flavor));
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (DataFlavor.imageFlavor.equals(flavor)) {
            return image;
        }
        if (emf != null && EMF_FLAVOR.equals(flavor)) {
            return emf;
        }
        // Any other flavor, or EMF requested when no stream was given, is refused as the
        // Transferable contract requires.
        throw new UnsupportedFlavorException(flavor);
    }
}
