package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Editor of a type combo box: a model element is shown by its name, and the element stays the
 * item as long as that name is not edited; an edited text is the item otherwise.
 */
public class TypeComboBoxEditor extends BasicComboBoxEditor {

    private UModelElement element;

    @Override
    public void setItem(Object item) {
        if (item instanceof UModelElement) {
            element = (UModelElement) item;
            super.setItem(element.getNameString());
        } else {
            element = null;
            super.setItem(item);
        }
    }

    @Override
    public Object getItem() {
        Object text = super.getItem();
        if (element != null && text != null && text.equals(element.getNameString())) {
            return element;
        }
        return text;
    }
}
