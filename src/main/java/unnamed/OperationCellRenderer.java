/*
 * Renders operation completion items into one reused ScopedSignatureLabel. It marks the label as
 * scoped only for a UOperation whose owner scope is CLASSIFIER, then sets selection colours, text,
 * icon, a 20-pixel height and 2-pixel padding.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UScopeKind;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

import JP.co.obnevio.caddies.jomt.view.Icons;

class OperationCellRenderer implements ListCellRenderer {

    private ScopedSignatureLabel label = new ScopedSignatureLabel(this);

    OperationCellRenderer() {

        label.setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

        CompletionItem item = (CompletionItem) value;
        // The element must be a UModelElement or null; anything else throws ClassCastException.
        UModelElement me = (UModelElement) item.getElement();
        if (me instanceof UOperation) {
            UOperation op = (UOperation) me;
            // The flag is set again in every branch because the label is shared across rows, and a
            // stale true would underline a row that is not classifier-scoped.
            if (UScopeKind.CLASSIFIER.equals(op.getOwnerScope())) {
                label.setScoped(true);
            } else {
                label.setScoped(false);
            }
        } else {
            label.setScoped(false);
        }

        label.setForeground(isSelected ? Color.WHITE : Color.BLACK);
        label.setBackground(isSelected ? ColorScheme.selectionBackground : ColorScheme.background);

        label.setText(item.getDisplayText());
        if (item.getElement() instanceof UModelElement) {
            label.setIcon(Icons.getElementIcon((UModelElement) item.getElement()));
        } else {
            // A null icon clears whatever the previous row left on the shared label.
            label.setIcon(null);
        }

        label.setSize(label.getWidth(), 20);
        label.setBorder(new EmptyBorder(2, 2, 2, 2));

        return label;
    }
}
