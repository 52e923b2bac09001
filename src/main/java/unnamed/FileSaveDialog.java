/*
 * Asks the user where to save, with the same choice of native or Swing dialog and the same
 * current-directory memory as the open dialog. It then checks the pick before returning it.
 * askForSaveFile loops until it has a legal, writable target or the user cancels. An illegal name,
 * or a read-only file or folder, shows a message and shows the dialog again. An existing file
 * needs an overwrite answer. Calling loadDefaultName first fills the name that both dialogs show
 * in advance, taken from the project model's name.
 */
package unnamed;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

public class FileSaveDialog {

    private String extension;
    private String description;
    private String defaultName;

    public File askForSaveFile() {
        while (true) {
            File file = showDialogAndRemember();
            if (file == null) {
                return null;
            }
            if (!JomtUtilities.isLegalFileName(file.getName())) {
                JP.co.obnevio.caddies.jomt.jview.MessageDialogs.showErrorMessage("app", "tell_save_fail_illegal_file_name.message");
                continue;
            }

            // The path is normalized to NFC before the checks, so the file that is tested and
            // returned uses the composed form of any accented characters.
            file = new File(JomtUtilities.normalizeToNFC(file.getAbsolutePath()));
            if (file.exists() && !file.canWrite()) {
                JP.co.obnevio.caddies.jomt.jview.MessageDialogs.showMessage("app", "read_only.message");
                continue;
            }
            // A file that does not exist yet can't be tested itself, so its parent folder must be
            // writable instead.
            if (!file.exists() && !file.getParentFile().canWrite()) {
                JP.co.obnevio.caddies.jomt.jview.MessageDialogs.showMessage("app", "read_only.message");
                continue;
            }

            if (!file.exists()) {
                return file;
            }
            // Answer 0 keeps the file, 1 shows the dialog again to choose another, and 2 abandons
            // the whole save with null; any other code is treated like 0.
            switch (JP.co.obnevio.caddies.jomt.jview.MessageDialogs.askYesNoCancel("app", "ask_overwrite_file.message")) {
                case 0:
                    return file;
                case 1:
                    continue;
                case 2:
                    return null;
                default:
                    return file;
            }
        }
    }

    public void loadDefaultName() {
        String modelName = JP.co.obnevio.caddies.jomt.jmodel.ModelAccess.getProjectModel().getNameString();
        // A model still named 'no_title' leaves defaultName as it was, so with no earlier value
        // the dialog opens with no name filled in.
        if (!"no_title".equals(modelName)) {
            defaultName = JomtUtilities.getLegalFileName(modelName);
        }
    }

    public String getDefaultName() {
        return defaultName;
    }

    private File showDialogAndRemember() {
        String path = JP.co.obnevio.caddies.jomt.jsystem.AppContext.getCurrentDirectory();
        File file;
        if (JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.useNativeFileDialog()) {
            file = showAwtDialog(path);
        } else {
            file = showSwingDialog(path);
        }
        if (file != null) {
            JP.co.obnevio.caddies.jomt.jsystem.AppContext.setCurrentDirectory(file.getParent());
        }
        return file;
    }

    private File showAwtDialog(String path) {
        FrameProvider provider = (FrameProvider) JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getMainView().getComponent();
        Frame frame = (Frame) provider.getComponent();
        FileDialog dialog = new FileDialog(frame);
        dialog.setMode(FileDialog.SAVE);
        dialog.setFilenameFilter(new ExtensionFilenameFilter(extension));
        dialog.setDirectory(path);
        String name = getDefaultName();
        if (name != null) {
            dialog.setFile(name);
        }
        dialog.setVisible(true);
        if (dialog.getFile() == null) {
            return null;
        }

        File file = new File(dialog.getDirectory() + dialog.getFile());
        return ensureExtension(file);

    }

    private File showSwingDialog(String path) {
        FileChooser fileDialog = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ExternalTools.createFileChooser(path, "Save Dialog");
        fileDialog.addFilter(extension.substring(1), description);
        String name = getDefaultName();
        if (name != null) {
            // The Swing chooser takes a full File in the current folder, while the AWT dialog
            // takes only the name; either way the extension is added after the dialog closes.
            fileDialog.setSelectedFile(new File(path, name));
        }
        if (!fileDialog.showSaveDialog()) {
            return null;
        }
        File file = fileDialog.getSelectedFile();
        return ensureExtension(file);
    }

    private File ensureExtension(File file) {
        // Same rule as for opening: 'plan' becomes 'plan.abc', and a name that already ends with
        // the extension is kept.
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
