/*
 * Renders a CompletionItem into one reused, opaque JLabel, which is needed for the background
 * colour to show. Colours follow the selection, and the text is the item's display text except in
 * one primitive-type case. The icon comes from the element when that element is a UElement.
 */
package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.java.JUPrimitive;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

import JP.co.obnevio.caddies.jomt.view.Icons;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

class CompletionCellRenderer implements ListCellRenderer {

    private JLabel label = new JLabel();

    CompletionCellRenderer() {
        label.setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {

        label.setForeground((isSelected ? Color.WHITE : Color.BLACK));
        label.setBackground((isSelected ? ColorScheme.selectionBackground : ColorScheme.background));

        // A value of any other type fails here with a ClassCastException.
        CompletionItem item = (CompletionItem) value;

        String text = item.getDisplayText();
        // A primitive type expression whose name is empty or only spaces shows the localized
        // constructor label instead of its own text.
        if (item.getElement() instanceof TypeExpression
                && ((TypeExpression) item.getElement()).getClassifier() instanceof JUPrimitive
                && "".equals(item.getName().trim())) {
            text = MessageDialogs.getString("app",
                    "content_assist_class_constructor");
        }

        label.setText(text);

        if (item.getElement() instanceof UElement) {
            label.setIcon(Icons.getElementIcon((UElement) item.getElement()));
        } else {
            // The icon must be cleared because the same label paints every row and would otherwise
            // keep the previous row's icon.
            label.setIcon(null);
        }

        label.setSize(label.getWidth(), 20);
        label.setBorder(new EmptyBorder(2, 2, 2, 2));

        return label;
    }
}
