/*
 * Lets the user choose which features of a classifier presentation are shown, through a two-column
 * table of a check box and a name. The constructor gathers the attributes and then the operations
 * of the presented classifier, and adds one row per feature in that order, each box starting from
 * the presentation's current visibility. After the dialog closes, isOk tells whether "OK" was the
 * action command, and the two getters map the checked rows back to features by their position.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Chooses which attributes and operations a classifier presentation shows: a check box per
 * feature, checked when the feature is shown now.
 */
public class FeatureVisibilityDialog extends EscapeCloseDialog implements ActionListener {

    protected final IClassifierPresentation presentation;

    /**
     * Attributes of the classifier; their rows come first, at rows 0 to size-1.
     */
    protected final List structural = new ArrayList();

    /**
     * Operations of the classifier; their rows follow the attributes, so their row offset is
     * structural.size().
     */
    protected final List behavioral = new ArrayList();

    protected final DefaultTableModel tableModel;

    protected final JTable table;

    private boolean ok = false;

    public FeatureVisibilityDialog(JFrame owner, IClassifierPresentation presentation) {
        super(owner, true);
        this.presentation = presentation;
        // Must run before the rows are added; when the model is not a UClassifier both lists stay
        // empty, the table has no rows and both getters return empty lists.
        collectFeatures();
        tableModel = new DefaultTableModel(new Object[] {"", "Name"}, 0) {
            @Override
            public Class getColumnClass(int column) {
                return column == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 0;
            }
        };
        addRows(structural);
        addRows(behavioral);
        table = new JTable(tableModel);
        table.getColumnModel().getColumn(0).setMaxWidth(30);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
    }

    /** Collects the features listed (attributes, then operations). */
    protected void collectFeatures() {
        UModelElement model = presentation.getModel();
        if (model instanceof UClassifier) {
            structural.addAll(((UClassifier) model).getStructuralFeatures());
            behavioral.addAll(((UClassifier) model).getBehavioralFeatures());
        }
    }

    private void addRows(List features) {
        for (int i = 0; i < features.size(); i++) {
            UFeature feature = (UFeature) features.get(i);
            tableModel.addRow(new Object[] {Boolean.valueOf(presentation.isFeatureVisible(feature)),
                feature.getNameString()});
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (table.isEditing()) {
            // Commits a check box still being edited into the table model, so a click just made
            // counts when the getters read the table.
            table.getCellEditor().stopCellEditing();
        }
        ok = "OK".equals(e.getActionCommand());
        setVisible(false);
    }

    public boolean isOk() {
        return ok;
    }

    /**
     * Row offset+i belongs to features.get(i); with 3 attributes and 2 operations, the operations
     * are read from rows 3 and 4.
     */
    private List checked(List features, int offset) {
        List result = new ArrayList();
        for (int i = 0; i < features.size(); i++) {
            if (Boolean.TRUE.equals(tableModel.getValueAt(offset + i, 0))) {
                result.add(features.get(i));
            }
        }
        return result;
    }

    /** The attributes to show. */
    public List getSelectedStructuralFeatures() {
        return checked(structural, 0);
    }

    /** The operations to show. */
    public List getSelectedBehavioralFeatures() {
        return checked(behavioral, structural.size());
    }
}
