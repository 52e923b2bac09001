/*
 * Asks the user for a file to open, using the native AWT dialog or a Swing chooser depending on a
 * resource setting. The folder of each chosen file is stored as the application's current
 * directory, where the next dialog starts. askForFile keeps showing the dialog after an unreadable
 * pick, until the user cancels or picks a readable file. setExtension must be called before
 * asking, because the filters and the extension check both read it.
 */
package unnamed;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

public class FileOpenDialog {

    private String extension;
    private String description;

    /**
     * Returns null only on cancel; otherwise a readable file whose name ends with the configured
     * extension.
     */
    public File askForFile() {
        while (true) {
            File file = showDialogAndRemember();
            if (file == null) {
                return null;
            }
            if (file.canRead()) {
                return file;
            }
            JP.co.obnevio.caddies.jomt.jview.MessageDialogs.showMessage("app", "tell_open_fail.message");
        }
    }

    private File showDialogAndRemember() {
        String path = JP.co.obnevio.caddies.jomt.jsystem.AppContext.getCurrentDirectory();
        File file;
        if (JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.useNativeFileDialog()) {
            file = showAwtDialog(path);
        } else {
            file = showSwingDialog(path);
        }
        // The folder is stored even when the file then proves unreadable, so the repeated dialog
        // opens in the same place.
        if (file != null) {
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.setCurrentDirectory(file.getParent());
        }
        return file;
    }

    private File showAwtDialog(String path) {
        FrameProvider provider = (FrameProvider) JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getMainView().getComponent();
        Frame frame = (Frame) provider.getComponent();
        FileDialog dialog = new FileDialog(frame);
        dialog.setMode(FileDialog.LOAD);
        dialog.setFilenameFilter(new ExtensionFilenameFilter(extension));
        dialog.setDirectory(path);
        dialog.setVisible(true);
        if (dialog.getFile() == null) {
            return null;
        }
        File file = new File(dialog.getDirectory() + dialog.getFile());
        return ensureExtension(file);
    }

    private File showSwingDialog(String path) {
        FileChooser fileDialog = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ExternalTools.createFileChooser(path, "Open Dialog");
        // substring(1) drops the extension's first character, so an extension such as '.abc'
        // registers the filter 'abc'.
        fileDialog.addFilter(extension.substring(1), description);
        if (!fileDialog.showOpenDialog()) {
            return null;
        }
        File file = fileDialog.getSelectedFile();
        return ensureExtension(file);
    }

    private File ensureExtension(File file) {
        // A name without the extension gets it appended, so 'notes' becomes 'notes.abc' in the
        // same folder, while 'notes.abc' is kept as it is.
        if (!file.getName().endsWith(extension)) {
            file = new File(file.getParent(), file.getName() + extension);
        }
        return file;
    }

    public void setExtension(String string) {
        extension = string;
    }

    public void setDescription(String string) {
        description = string;
    }
}
