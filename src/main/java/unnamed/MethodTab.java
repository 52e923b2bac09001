package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * Base property tab of an operation (namespace, name, definition). The property view commands
 * create a new operation in the tab's base classifier, named with the text of the name field,
 * and then show it with {@link #setOperation(UOperation)}.
 */
public class MethodTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    /** The operation the tab shows. */
    public UModelElement getModelElement() {
        return model;
    }

    /** The classifier the operation belongs to (the element itself when it is a classifier). */
    public UClassifier getBaseClassifier() {
        if (model instanceof UFeature) {
            return ((UFeature) model).getOwner();
        }
        return model instanceof UClassifier ? (UClassifier) model : null;
    }

    /** Shows the operation. */
    public void setOperation(UOperation operation) {
        setModel(operation);
    }

    /** Stops showing the operation and empties the fields. */
    public void clearOperation() {
        remove();
        init();
        boolean old = isUpdating();
        setUpdating(false);
        namespaceLabel.setText("");
        nameField.setText("");
        setFieldText(definitionField, "");
        setUpdating(old);
    }

    /** The text of the name field (the name of an operation to create). */
    @Override
    public String getName() {
        return nameField == null || nameField.getText() == null ? "" : nameField.getText();
    }
}
