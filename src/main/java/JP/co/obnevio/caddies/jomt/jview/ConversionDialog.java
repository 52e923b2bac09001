/*
 * A modal dialog listing the given elements in a two-column table: a check box, checked at first,
 * and the element's name. Row i of the table model corresponds to entry i of elements, and
 * getSelectedObjects relies on that. actionPerformed commits any pending cell edit, records 1 for
 * OK and 0 for anything else, then hides the dialog. The static helpers build an OK/Cancel row, a
 * file path row with a browse button, and display names; ClassifierChooserDialog uses the same
 * button row.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Asks which of the given elements are converted (to the kind named by the argument): a table
 * with a check box per element. Result 1 is OK.
 */
public class ConversionDialog extends EscapeCloseDialog implements ActionListener {

    /**
     * Copy of the given elements in iteration order. A null collection gives an empty table.
     */
    protected final List elements = new ArrayList();

    protected final DefaultTableModel tableModel;

    protected final JTable table;

    protected final String kind;

    /**
     * Stays 0 unless OK is pressed.
     */
    protected int result = 0;

    public ConversionDialog(Frame owner, Collection elements, Object target, String kind) {
        super(owner, true);
        if (elements != null) {
            this.elements.addAll(elements);
        }
        this.kind = kind;
        tableModel = new DefaultTableModel(new Object[] {"", "Name"}, 0) {
            @Override
            public Class getColumnClass(int column) {
                // The Boolean class makes column 0 a check box. Only that column is editable, so
                // names stay read-only.
                return column == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 0;
            }
        };
        for (int i = 0; i < this.elements.size(); i++) {
            tableModel.addRow(new Object[] {Boolean.TRUE, nameOf(this.elements.get(i))});
        }
        table = new JTable(tableModel);
        // Keeps the check box column narrow.
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        getContentPane().setLayout(new BorderLayout());
        if (kind != null) {
            // The arrow label appears only when a kind is given. Without one, the title falls back
            // to "Convert".
            getContentPane().add(new JLabel(" -> " + kind), BorderLayout.NORTH);
        }
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(createButtons(this), BorderLayout.SOUTH);
        setTitle(kind != null ? kind : "Convert");
        setSize(400, 300);
    }

    /** An OK / Cancel row whose buttons send "OK" and "CANCEL" to the listener. */
    static JPanel createButtons(ActionListener listener) {
        // Right-aligned. Any ActionListener can use this row by checking the "OK" and "CANCEL"
        // commands.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        ok.setActionCommand("OK");
        ok.addActionListener(listener);
        JButton cancel = new JButton("Cancel");
        cancel.setActionCommand("CANCEL");
        cancel.addActionListener(listener);
        panel.add(ok);
        panel.add(cancel);
        return panel;
    }

    /**
     * A row with a label, the text field of a file path and a button that opens a file chooser
     * (save or open) for it.
     */
    static JPanel createFileRow(String label, final javax.swing.JTextField field,
            final boolean save) {
        JPanel row = new JPanel(new BorderLayout());
        row.add(new JLabel(label + " "), BorderLayout.WEST);
        row.add(field, BorderLayout.CENTER);
        JButton browse = new JButton("...");
        browse.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The chooser starts from the field's text, and a non-empty path is also
                // preselected as the file.
                javax.swing.JFileChooser chooser = FileChooserFactory.create(field.getText());
                if (field.getText().length() > 0) {
                    chooser.setSelectedFile(new java.io.File(field.getText()));
                }
                // The save flag picks the save or the open dialog. Only an approved choice writes
                // the path back, so a cancel leaves the field unchanged.
                int answer = save ? chooser.showSaveDialog(field) : chooser.showOpenDialog(field);
                if (answer == javax.swing.JFileChooser.APPROVE_OPTION) {
                    field.setText(chooser.getSelectedFile().getPath());
                }
            }
        });
        row.add(browse, BorderLayout.EAST);
        return row;
    }

    /** The name shown for an element, holder or presentation. */
    static String nameOf(Object element) {
        // Unwraps in order: a holder becomes its element, and a presentation with a model becomes
        // that model. Then a model element gives its name and a label presentation its label;
        // anything else goes through String.valueOf, which gives "null" for null.
        Object value = element;
        if (value instanceof PresentationHolder) {
            value = ((PresentationHolder) value).getElement();
        }
        if (value instanceof IUPresentation && ((IUPresentation) value).getModel() != null) {
            value = ((IUPresentation) value).getModel();
        }
        if (value instanceof UModelElement) {
            return ((UModelElement) value).getNameString();
        }
        if (value instanceof ILabelPresentation) {
            return ((ILabelPresentation) value).getLabel();
        }
        return String.valueOf(value);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Commits a toggled but uncommitted check box first, so getSelectedObjects sees it.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // Any command other than "OK", including "CANCEL", records 0.
        result = "OK".equals(e.getActionCommand()) ? 1 : 0;
        setVisible(false);
    }

    /** 1 when OK was pressed. */
    public int getResult() {
        return result;
    }

    /** The checked elements. */
    public List getSelectedObjects() {
        List selected = new ArrayList();
        for (int i = 0; i < elements.size(); i++) {
            // Rows are never added or removed after construction, so row i still matches element
            // i. Boolean.TRUE.equals treats a null cell as unchecked.
            if (Boolean.TRUE.equals(tableModel.getValueAt(i, 0))) {
                selected.add(elements.get(i));
            }
        }
        return selected;
    }
}
