package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ResultRunnable;

import java.io.File;

import unnamed.FileChooserDialog;

/**
 * Asks for the XMI file an export writes, on the event thread. The result is the chosen file
 * (with the ".xml" extension added when it has none) or null when the user cancels.
 */
class ChooseXmiFileTask extends ResultRunnable {

    private final ExportXMICommand command;

    ChooseXmiFileTask(ExportXMICommand command) {
        this.command = command;
    }

    @Override
    public Object compute() {
        FileChooserDialog dialog = command.createSaveDialog();
        if (!dialog.showSaveDialog()) {
            return null;
        }
        File file = dialog.getSelectedFile();
        if (file == null) {
            return null;
        }
        if (file.getParent() != null) {
            AppContext.setCurrentDirectory(file.getParent());
        }
        if (!file.getName().toLowerCase().endsWith(".xml")) {
            file = new File(file.getPath() + ".xml");
        }
        return file;
    }
}
