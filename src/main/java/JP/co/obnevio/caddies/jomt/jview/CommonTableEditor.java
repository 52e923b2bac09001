package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.view.ModelHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import unnamed.DesktopHolder;
import unnamed.MatrixTable;
import unnamed.MatrixViewHolder;
import unnamed.SelectableUIView;
import unnamed.TreeAccess;
import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The list table editor of a model element: one row per element it owns, with the columns named
 * by the table's resource bundle.
 */
public class CommonTableEditor extends SelectableUIView implements ActiveView, ElementView {

    private final UModelElement target;

    private final DesktopHolder desktop;

    private final ResourceBundle bundle;

    private final List rows = new ArrayList();

    private MatrixTable table;

    private MatrixViewHolder holder;

    private JPanel panel;

    public CommonTableEditor(UModelElement target, DesktopHolder desktop, ResourceBundle bundle) {
        super();
        this.target = target;
        this.desktop = desktop;
        this.bundle = bundle;
    }

    private String label(String key, String fallback) {
        if (bundle == null) {
            return fallback;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return fallback;
        }
    }

    public void initialize() {
        if (table != null) {
            return;
        }
        DefaultTableModel model = new DefaultTableModel(new Object[] {
            label("column.name", "Name"), label("column.type", "Type")}, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        rows.clear();
        if (target instanceof UNamespace) {
            List owned = ((UNamespace) target).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i) instanceof UModelElement) {
                    UModelElement element = (UModelElement) owned.get(i);
                    rows.add(element);
                    model.addRow(new Object[] {element.getNameString(),
                        ObjectTypeNameFactory.getTypeOfElement(element, false)});
                }
            }
        }
        table = new MatrixTable(model);
        holder = new MatrixViewHolder(table);
        panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
    }

    public UModelElement getTarget() {
        return target;
    }

    @Override
    public String getViewTitle() {
        return target != null ? target.getNameString() : "";
    }

    public UIView getCurrentUIView() {
        initialize();
        return new ModelHolder((TreeAccess) holder);
    }

    @Override
    public Object[] getSelectedModels() {
        List selected = new ArrayList();
        int[] selectedRows = table != null ? table.getSelectedRows() : new int[0];
        for (int i = 0; i < selectedRows.length; i++) {
            selected.add(rows.get(selectedRows[i]));
        }
        return selected.toArray();
    }

    @Override
    public Object getModel() {
        return target;
    }

    @Override
    public Object getModelElement() {
        return target;
    }

    @Override
    public void commitEditing() {
        stopEditing();
    }

    @Override
    public void stopEditing() {
        if (table != null && table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
    }

    @Override
    public void setMaximized(boolean maximized) {
        MainFrame frame = MainFrame.getInstance();
        javax.swing.JInternalFrame internal = frame != null ? frame.getInternalFrame(this) : null;
        if (internal != null) {
            try {
                internal.setMaximum(maximized);
            } catch (java.beans.PropertyVetoException e) {
                // stays as it is
            }
        }
    }

    @Override
    public WindowComponent getFrame() {
        MainFrame frame = MainFrame.getInstance();
        javax.swing.JInternalFrame internal = frame != null ? frame.getInternalFrame(this) : null;
        initialize();
        return new WindowComponent(internal != null ? (java.awt.Container) internal : panel);
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
        stopEditing();
    }

    @Override
    public void refresh() {
        if (table != null) {
            table.repaint();
        }
    }

    @Override
    public Printable getPrintable() {
        initialize();
        return table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null);
    }

    @Override
    public void remove() {
        MainFrame frame = MainFrame.getInstance();
        if (frame != null) {
            frame.removeView(this);
        }
        super.remove();
    }

    /** The element shown (see {@link #getModel()}). */
    @Override
    public Object getHolder() {
        return getModel();
    }
}
