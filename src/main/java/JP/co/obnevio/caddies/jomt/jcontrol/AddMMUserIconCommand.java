/*
 * Lets the user pick an image file and registers it as a new mind-map user icon inside a model
 * transaction. execute opens a chooser built by createFileDialog and remembers the chosen folder.
 * It rejects files it cannot read and files that checkImageFile cannot load as an icon. It then
 * creates a UserIcon with a fresh id, adds it to the manager's system icon list, points it at the
 * file path and writes the project's icon info into the document. On a failure inside the
 * transaction it aborts and takes the icon back off the system list.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.IdGenerator;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.mindmap.UserIcon;

import java.io.File;

import unnamed.AbstractCommand;
import unnamed.DiagramIcon;
import unnamed.FileChooserDialog;

/**
 * マインドマップのユーザーアイコンを追加するコマンドです。
 *
 */
public class AddMMUserIconCommand extends AbstractCommand {
    /**
     * Set inside the transaction so the catches can take this same icon
     * back off the system list.
     */
    private UserIcon userIcon;

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {

        try {
        	// The store is fetched first so that the same document later receives begin, end and
        	// abort.
        	EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            FileChooserDialog jfc = createFileDialog();
            if (!jfc.showDialog()) {
                return;
            }
            File file = jfc.getSelectedFile();
            // The folder is remembered before the readability check, so the next chooser reopens
            // there even when this file is rejected.
            AppContext.setCurrentDirectory(file.getParent());
            if (!file.canRead()) {
                MessageDialogs.showError("app", "tell_open_fail.message");
                return;
            }

            // The loaded icon only serves as a validity check; the user icon itself keeps the file
            // path set below.
            final DiagramIcon orgIcon = checkImageFile(file);
            if (orgIcon == null) {
            	MessageDialogs.showError("app", "tell_open_fail.message");
            	return;
            }
            
            this.userIcon = null;
            try {
                doc.beginTransaction();
                this.userIcon = new UserIcon(IdGenerator.generateId());
				
				// The icon joins the system list before the project info is written, so
				// writeProjectUserIconInfo includes it; this is also why the catches below remove
				// it again.
				MMUserIconManager.instance().getSystemUserIconInfo().addUserIcon(this.userIcon);
				String path = file.getAbsolutePath();
				this.userIcon.setIcon(path);

				MMUserIconManager.instance().writeProjectUserIconInfo(doc);
                ModifyHistoryManager.getManager().addHistory(ModelAccess.getProjectModel(), 1);
                doc.endTransaction();
            } catch (BadTransactionException ex) {
                MessageDialogs.showException(ex);
                doc.abortTransaction();
                if (this.userIcon != null) {
                    MMUserIconManager.instance().getSystemUserIconInfo().removeUserIcon(this.userIcon);
                }
            } catch (IllegalArgumentException ex) {
                doc.abortTransaction();
				MMUserIconManager.instance().getSystemUserIconInfo().removeUserIcon(this.userIcon);
                MessageDialogs.showError("app", "could_not_open_by_java_bug.message");
            } catch (Exception ex) {
                doc.abortTransaction();
                if (this.userIcon != null) {
                    MMUserIconManager.instance().getSystemUserIconInfo().removeUserIcon(this.userIcon);
                }
                // Rethrown after the abort and removal so the outer catch reports it.
                throw ex;
	        }
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
    
    /**
     * Returns the loaded icon only when the lower-cased absolute path ends with jpg, jpeg, gif or
     * png, otherwise null; for example "C:/img/Logo.PNG" becomes "c:/img/logo.png", matches "png",
     * and is loaded from its original-case path.
     */
    private DiagramIcon checkImageFile(File file) {
        DiagramIcon icon = null;
        String fileName = file.getAbsolutePath().toLowerCase();
        if (fileName.endsWith("jpg") ||
            fileName.endsWith("jpeg") ||
            fileName.endsWith("gif") ||
            fileName.endsWith("png")
           ) {
            icon = AppContext.ExternalTools.loadIcon(file.getAbsolutePath());
        }
        return icon;
    }

    /**
     * The chooser starts at the remembered folder and offers one filter per format plus a combined
     * filter with the same four suffixes that checkImageFile accepts.
     */
    private FileChooserDialog createFileDialog() {
        String dir = AppContext.getCurrentDirectory();
        FileChooserDialog dialog = AppContext.ExternalTools.createFileChooser(
            dir,
            "Open Dialog");
        dialog.setFilter(
            new String[]{"jpg", "jpeg"},
            "JPEG Compressed Image Files");
        dialog.addFilter("gif", "GIF Image Files");
        dialog.addFilter("png", "PNG Image Files");
        dialog.addFilter(
            new String[] {"jpg",
                          "jpeg",
                          "gif",
                          "png",
            },
            "Supported Image Files");
        return dialog;
    }
}
