package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The layout of the forms of the property tabs and dialogs: rows of a label column and a field
 * that takes the rest of the width. Each component is given the number of columns it spans (the
 * label 1, a field 2, a check box on its own row 3) and whether it ends its row; the columns after
 * the first share the extra width.
 */
public class FormLayout extends GridBagLayout {

    private static final long serialVersionUID = 1L;

    /** Columns of a full row (label + field). */
    public static final int COLUMNS = 3;

    private static final Insets INSETS = new Insets(2, 4, 2, 4);

    /**
     * Places the component: it spans the given number of columns and, with endOfRow, is the last
     * of its row.
     */
    public void setConstraints(Component component, int columns, boolean endOfRow) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = endOfRow ? GridBagConstraints.REMAINDER : Math.max(1, columns);
        c.weightx = columns > 1 ? 1.0 : 0.0;
        c.fill = columns > 1 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = INSETS;
        setConstraints(component, c);
    }

    /** Adds a row of a label and a field (the label alone fills the row when the field is null). */
    public void addRow(JPanel panel, JLabel label, JComponent field) {
        if (field == null) {
            setConstraints(label, COLUMNS, true);
            panel.add(label);
            return;
        }
        setConstraints(label, 1, false);
        panel.add(label);
        setConstraints(field, COLUMNS - 1, true);
        panel.add(field);
    }

    /**
     * Adds a row of components: the last ends the row; a single component spans the whole row.
     */
    public void addRow(JPanel panel, JComponent[] components) {
        if (components == null || components.length == 0) {
            return;
        }
        if (components.length == 1) {
            setConstraints(components[0], COLUMNS, true);
            panel.add(components[0]);
            return;
        }
        for (int i = 0; i < components.length; i++) {
            boolean last = i == components.length - 1;
            setConstraints(components[i], last ? Math.max(1, COLUMNS - i) : 1, last);
            panel.add(components[i]);
        }
    }
}
