package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ResultRunnable;

import unnamed.FileChooserDialog;

/**
 * Asks for the XMI file to import, on the event thread. The result is the chosen file, or
 * null when the user cancels.
 */
class OpenXmiFileTask extends ResultRunnable {

    final ImportXMICommand command;

    private final String directory;

    OpenXmiFileTask(ImportXMICommand command, String directory) {
        this.command = command;
        this.directory = directory;
    }

    @Override
    public Object compute() {
        FileChooserDialog dialog = AppContext.ExternalTools.createFileChooser(directory, FileChooserDialog.OPEN);
        dialog.addFilter(new String[] { "xml", "xmi" }, "XMI Files ");
        if (!dialog.showOpenDialog()) {
            return null;
        }
        return dialog.getSelectedFile();
    }
}
