/*
 * Stores the chosen classifier's id as a tagged value under a fixed key on the project model,
 * marking it as the default ER data type. setClassifier must be called before execute. The write
 * goes through a SimpleModel wrapper over the current project's entity store, inside a transaction
 * only when useTransaction is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import unnamed.AbstractCommand;

public class SetERDefaultDataTypeCommand extends AbstractCommand {

    private UClassifier classifier = null;

    @Override
    public void execute() {

        EntityStore store =
            AppContext.ProjectHolder.getCurrentProject().doc;
        // With no open project document there is nothing to write to, so the command ends
        // silently.
        if (store == null) {
            return;
        }

        try {

            // When useTransaction is false, no transaction is begun, ended or aborted anywhere in
            // this method.
            if (useTransaction) {
                store.beginTransaction();
            }
            
            UModel model = ModelAccess.getProjectModel();
            
            SimpleModel simpleModel = new SimpleModel(store, model);
            
            simpleModel.setTaggedValue(
                "jude.er.default.data.type",
                classifier.getId());

            if (useTransaction) {
                store.endTransaction();
            }
        } catch (UMLSemanticsException ex) {
            // A UMLSemanticsException is rolled back, if begun here, without showing a dialog.
            if (useTransaction) {
                store.abortTransaction();
            }
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            if (useTransaction) {
                store.abortTransaction();
            }
        } catch (Exception ex) {
            // Any other failure, including a classifier that was never set, aborts first and then
            // reports the error in a dialog.
            if (useTransaction) {
                store.abortTransaction();
            }
            MessageDialogs.showException(ex);
        }
        
    }

    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }
}
