/*
 * Resets the ER data type model of the current project to its defaults inside one store
 * transaction. Each classifier the model owns is checked by name. A built-in type is rewritten
 * with the values the current template gives for it, and any other type is deleted. The edit and
 * delete sub-commands run with their own transactions switched off, so the whole reset commits at
 * endTransaction or is rolled back together when anything throws.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERDataTypeProperty;
import JP.co.obnevio.caddies.er.util.ERUtilities;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import unnamed.AbstractCommand;

public class RestoreDefaultERDataTypeCommand extends AbstractCommand {

    public void execute() {
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;

        // With no store there is nothing to reset, and no transaction is begun.
        if (store == null) {
            return;
        }

        try {
            store.beginTransaction();
            SimpleUmlUtil.setEntityStore(store);

            // The loop walks a snapshot array, so types deleted inside it do not disturb the
            // iteration. Every owned element is cast to UClassifier; an element of any other kind
            // fails the cast, lands in the catch below and aborts the reset.
            Object[] elements = ModelAccess.getERDatatypeModel().getAllOwnedElements().toArray();

            for (int i = 0; i < elements.length; i++) {
                UClassifier classifier = (UClassifier) elements[i];

                if (ERUtilities.isBuiltInDataType(classifier.getNameString())) {
                    editBuiltInDataType(classifier);
                } else {
                    deleteDataType(classifier);
                }

            }

            store.endTransaction();

        } catch (BadTransactionException e) {

            MessageDialogs.showException(e);
            store.abortTransaction();
        } catch (Exception e) {

            store.abortTransaction();
            MessageDialogs.showException(e);

        }

    }

    /**
     * Finds the template item whose label equals the classifier's name and passes its values in
     * the order name, length, precision, default length, explanation. The first match wins; with
     * no match the classifier is left unchanged.
     */
    private void editBuiltInDataType(UClassifier classifier) {
        ERDataTypeProperty prop = ERDataTypeProperty.getInstance();

        String labels[] = prop.getDataTypeItems(prop.getTemplateName());

        for (int i = 0; i < labels.length; i++) {
            String logicalName = prop.getLabel(labels[i]);

            if (classifier.getNameString().equals(logicalName)) {
                String values[] = { logicalName,
                        prop.getLength(labels[i]),
                        prop.getPrecision(labels[i]),
                        prop.getDefaultLength(labels[i]),
                        prop.getExplanation(labels[i])
                };

                editDataType(classifier, values);

                return;
            }
        }

    }

    private void editDataType(UClassifier classifier, String[] values) {
        EditERDataTypeCommand command = new EditERDataTypeCommand();
        command.setClassifier(classifier);
        command.setValues(values);
        // Off, so the edit joins the transaction opened by execute.
        command.setUseTransaction(false);
        command.start();

    }

    private void deleteDataType(UClassifier classifier) {
        DeleteERDataTypeCommand command = new DeleteERDataTypeCommand();

        command.setClassifier(classifier);
        command.setUseTransaction(false);

        command.start();
    }

}
