package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;

import unnamed.PopupPositioner;

/**
 * Helpers for drops of files on the program.
 */
public class DropSupport {

    private DropSupport() {
    }

    /** Accepts the drop as a copy and returns its data in the flavor (a list of files). */
    public static List getTransferData(DropTargetDropEvent dtde, DataFlavor flavor)
            throws UnsupportedFlavorException, IOException {
        dtde.acceptDrop(DnDConstants.ACTION_COPY);
        return (List) dtde.getTransferable().getTransferData(flavor);
    }

    /** Completes the drop and opens the dropped project file. */
    public static void openProjectFile(DropTargetDropEvent dtde, File file) {
        dtde.dropComplete(true);
        openProjectFile(file);
    }

    /** Opens the project file (the current project is closed first, with the usual questions). */
    public static void openProjectFile(File file) {
        OpenPrjSeqCommand command = new OpenPrjSeqCommand();
        command.setArgumentString(file.getAbsolutePath());
        PopupPositioner.getInstance().execute(command);
    }
}
