package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;

/**
 * Clipboard contents holding an EMF image and, for targets that take only text, a message
 * telling the user why no image could be pasted.
 */
public class ErrorMessageWriter extends EmfTransferable {

    private String message = "";

    public ErrorMessageWriter(InputStream emf) {
        super(emf);
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {EMF_FLAVOR, DataFlavor.stringFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return super.isDataFlavorSupported(flavor) || DataFlavor.stringFlavor.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return message;
        }
        return super.getTransferData(flavor);
    }
}
