/*
 * Replaces the image of the single selected image box with a file the user picks, reusing the
 * chooser and image reader inherited from CreateImageCommand. The selection and the file are
 * checked before any transaction opens, so a cancelled or failed pick leaves the model untouched.
 * Only the image update runs inside the transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.io.File;

import unnamed.DiagramIcon;
import unnamed.FileChooser;

/**
* ボックスの画像変更クラスです。
*/

public class ChangeImageCommand extends CreateImageCommand {
    
    @Override
    public void execute() {
        try {
            EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
            ActiveViewFrame frame = AppContext.application.getActiveViewFrame();
            Object[] model = frame.getSelectedModels();
            // Exactly one selected model is required; zero or several selections end the command.
            if (model.length != 1) {
                return;
            }
            IUPresentation presentation = ((PresentationHolder) model[0]).getPresentation();
            if (presentation == null || !(presentation instanceof ImagePresentation)){
                return;
            }
            
            FileChooser chooser = createImageChooser();
            if (!chooser.showOpenDialog()){
                return;
            }
            File file = chooser.getSelectedFile();
            // The current directory is updated before the readability check, so it changes even
            // when this file then fails to open.
            AppContext.setCurrentDirectory(file.getParent());
            if (!file.canRead()) {
                MessageDialogs.showError("app", "tell_open_fail.message");
                return;
            }
            DiagramIcon image = readImage(file);
            // A null result from readImage is reported with the same open-failure message as an
            // unreadable file.
            if(image == null) {
            	 MessageDialogs.showError("app", "tell_open_fail.message");
                return;
            }
            try {
                doc.beginTransaction();
                ImagePresentation imageP = (ImagePresentation) presentation;
                EntityStore.markModified(imageP);
                imageP.setImage(image); 
                doc.endTransaction();
            } catch (BadTransactionException e) {
                MessageDialogs.showException(e);
                doc.abortTransaction();
            } catch (Exception e) {
                doc.abortTransaction();
                throw e;
            }
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
