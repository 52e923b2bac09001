package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Clipboard contents holding an image as an Enhanced Metafile (EMF) stream.
 */
public class EmfTransferable implements Transferable {

    /** The EMF flavor: data of MIME type image/x-emf, read as a stream. */
    public static final DataFlavor EMF_FLAVOR =
        new DataFlavor("image/x-emf; class=java.io.InputStream", "Enhanced Metafile");

    private final byte[] data;

    /** Reads the whole EMF stream. */
    public EmfTransferable(InputStream emf) {
        this.data = readAll(emf);
    }

    private static byte[] readAll(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return new byte[0];
        }
        try (InputStream is = in) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // What was read so far is kept.
        }
        return out.toByteArray();
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {EMF_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return EMF_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return new ByteArrayInputStream(data);
    }
}
