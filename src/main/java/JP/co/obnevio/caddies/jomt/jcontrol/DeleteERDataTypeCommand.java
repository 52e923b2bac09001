/*
 * Removes an ER data type, the classifier given through setClassifier, from the current project's
 * model. If the project model's default ER data type tag names that classifier's id, the tag is
 * first reset to the id of ModelAccess's default ER data type. Every begin, end and abort of the
 * transaction is skipped when the inherited useTransaction flag is false. Semantic errors appear
 * as a uml error message, and other errors are shown as exceptions.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import unnamed.AbstractCommand;

public class DeleteERDataTypeCommand extends AbstractCommand {
    /**
     * Classifier to delete; it must be set through setClassifier before execute runs.
     */
    private UClassifier classifier = null;
    public DeleteERDataTypeCommand() {
        super();
    }
    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        // Without a project store there is nothing to delete.
        if(doc == null){
            return;
        }
        try {
            if(useTransaction){
                doc.beginTransaction();
            }
            SimpleUmlUtil.setEntityStore(doc);
            UModel model = ModelAccess.getProjectModel();
            SimpleModel sModel = new SimpleModel(doc, model);
            // The default type is stored as a tagged value whose body is a classifier id. When the
            // tag is missing, the check is skipped.
            UTaggedValue taggedValue = sModel.getTaggedValue("jude.er.default.data.type");
            // the deleted type was the default: fall back to the standard default type
            if(taggedValue != null){
                if(taggedValue.getValue().getBody().equals(classifier.getId())){
                    sModel.removeTaggedValue("jude.er.default.data.type");
                    sModel.setTaggedValue("jude.er.default.data.type", ModelAccess.getDefaultERDataType().getId());
                }
            }
            // The cast assumes that the wrapper for a classifier is a SimpleClassifier.
            SimpleClassifier sClassifier = (SimpleClassifier)SimpleUmlUtil.getSimpleUml(classifier);
            sClassifier.remove();
            if(useTransaction){
                doc.endTransaction();
            }
        } catch (UMLSemanticsException ex) {
            // Semantic errors are rolled back and shown to the user.
            if(useTransaction){
                doc.abortTransaction();
            }
            MessageDialogs.showError("uml", ex.getMessage());
        } catch (BadTransactionException ex) {
            MessageDialogs.showException(ex);
            if(useTransaction){
                doc.abortTransaction();
            }
        } catch (Exception ex) {
            if(useTransaction){
                doc.abortTransaction();
            }
            MessageDialogs.showException(ex);
        } 

    }
    /**
     * Sets the classifier that the next execute removes.
     */
    public void setClassifier(UClassifier classifier) {
        this.classifier = classifier;
    }
}
