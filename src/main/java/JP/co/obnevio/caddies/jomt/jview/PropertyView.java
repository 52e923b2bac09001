package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import unnamed.AwtColorValue;
import unnamed.ModelEditor;
import unnamed.ModelTab;
import unnamed.NamedComponent;
import unnamed.PanelWrapper;

/**
 * The property view: the editor of the element selected in the structure tree or a diagram.
 * It is docked below the project view, or shown in its own dialog.
 */
public class PropertyView {

    private final EditSession session;

    private final DiagramView2 projectView;

    private final JPanel panel = new JPanel(new BorderLayout());

    private final PanelWrapper wrapper = new PanelWrapper(panel);

    private JDialog dialog;

    private final Component parent;

    private int rowHeight = 20;

    /** A property view docked in the main window. */
    public PropertyView(DiagramView2 projectView, EditSession session) {
        this.projectView = projectView;
        this.session = session;
        this.parent = null;
        initialize();
    }

    /** A property view in a dialog over the given window. */
    public PropertyView(EditSession session, NamedComponent parent, boolean inDialog) {
        this.projectView = null;
        this.session = session;
        this.parent = parent != null ? parent.getComponent() : null;
        initialize();
        if (inDialog) {
            Window owner = this.parent != null ? SwingUtilities.getWindowAncestor(this.parent) : null;
            if (this.parent instanceof Window) {
                owner = (Window) this.parent;
            }
            dialog = new JDialog(owner, java.awt.Dialog.ModalityType.APPLICATION_MODAL);
            dialog.getContentPane().add(panel, BorderLayout.CENTER);
            dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
        }
    }

    /** Puts the session's editor panel into the view. */
    public void initialize() {
        panel.removeAll();
        panel.add(session.getView(), BorderLayout.CENTER);
        panel.revalidate();
    }

    public PanelWrapper getComponent() {
        return wrapper;
    }

    public JDialog getDialog() {
        return dialog;
    }

    public EditSession getSession() {
        return session;
    }

    public DiagramView2 getProjectView() {
        return projectView;
    }

    /** Shows the view (its dialog, or the docked panel). */
    public void open() {
        if (dialog != null) {
            dialog.setVisible(true);
        } else {
            panel.setVisible(true);
        }
    }

    /** Hides the view (its dialog, or the docked panel). */
    public void close() {
        if (dialog != null) {
            dialog.setVisible(false);
        } else {
            panel.setVisible(false);
        }
    }

    public boolean isOpen() {
        return dialog != null ? dialog.isVisible() : panel.isShowing();
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public void setRowHeight(int height) {
        rowHeight = height;
    }

    public void setBackground(AwtColorValue color) {
        panel.setBackground(color.getColor());
    }

    /** Shows the element in the view. */
    public void setTarget(UModelElement element) {
        session.setModelElement(element);
    }

    public UModelElement getModelElement() {
        return session.getModelElement();
    }

    public EditSession getCurrentPanel() {
        return session;
    }

    public ModelEditor getModelEditor() {
        return session.getModelEditor();
    }

    public ModelEditor getTabbedPane() {
        return session.getModelEditor();
    }

    /** The selected tab of the editor, or null. */
    public Component getSelectedComponent() {
        ModelEditor editor = session.getModelEditor();
        return editor != null ? editor.getSelectedComponent() : null;
    }

    /** The tab of the editor that is shown, or null. */
    public ModelTab getCurrentModelTab() {
        ModelEditor editor = session.getModelEditor();
        return editor != null ? editor.getCurrentModelTab() : null;
    }

    /** Ends the editing of a table cell in the shown tab (the typed value is kept). */
    public void stopEditing() {
        Component tab = getSelectedComponent();
        if (tab instanceof Container) {
            stopEditing((Container) tab);
        }
    }

    private static void stopEditing(Container container) {
        if (container instanceof JTable && ((JTable) container).isEditing()) {
            ((JTable) container).getCellEditor().stopCellEditing();
        }
        Component[] children = container.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container) {
                stopEditing((Container) children[i]);
            }
        }
    }
}
