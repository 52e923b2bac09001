/*
 * Offers one copied selection to the clipboard in up to three flavors: plain text, a resource
 * string and model data. getTransferDataFlavors builds the offered list from whether model data is
 * present. isDataFlavorSupported checks a flavor against that same list, and getTransferData
 * returns the field that matches the flavor, but only after that check has passed.
 */
package JP.co.obnevio.caddies.golf.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

/**
 * Puts copied elements on the clipboard as text, as the description of where they come from
 * ({@link #RESOURCE_FLAVOR}) and as model data ({@link JomtUtilities#ASTAH_FLAVOR}, not offered
 * when empty).
 */
public class TextTransferable implements Transferable {

    /** The description of the copied elements' source. */
    public static final DataFlavor RESOURCE_FLAVOR = new DataFlavor(
            "application/x-astah-resource; class=java.lang.String", "astah resource");

    private final String text;

    private final String resource;

    private final String modelData;

    public TextTransferable(String text, String resource, String modelData) {
        this.text = text;
        this.resource = resource;
        this.modelData = modelData;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // With null or empty model data only two flavors are offered, so a paste target is never
        // handed an empty model payload.
        if (modelData == null || modelData.length() == 0) {
            return new DataFlavor[] {DataFlavor.stringFlavor, RESOURCE_FLAVOR};
        }
        return new DataFlavor[] {JomtUtilities.ASTAH_FLAVOR, DataFlavor.stringFlavor, RESOURCE_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flavors = getTransferDataFlavors();
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return text;
        }
        if (RESOURCE_FLAVOR.equals(flavor)) {
            return resource;
        }
        // Only the model-data flavor gets here, and the check above lets it through only when
        // model data is non-empty.
        return modelData;
    }
}
