/*
 * Lists every diagram of the current project as a tab of the project view. reload() walks the
 * project model from its root, descending through each namespace's owned elements, and fills the
 * list model with the diagrams in the order it meets them. The cell renderer shows each diagram's
 * name and icon, and the list allows one selected row. Selection queries read the JList directly,
 * and popup menus come from the owning DiagramView2.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.PopupMenu;
import unnamed.UIView;
import unnamed.WindowComponent;

/**
 * The diagram list tab of the project view: every diagram of the project by name.
 */
public class DiagramListView extends UIView {

    /**
     * Holds the diagram objects themselves; the renderer turns them into names.
     */
    private final DefaultListModel listModel = new DefaultListModel();

    private final ListPanel panel;

    private final DiagramView2 owner;

    public DiagramListView(DiagramView2 owner, Project project) {
        super();
        this.owner = owner;
        panel = new ListPanel(new JList(listModel));
        panel.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        panel.list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean selected, boolean focus) {
                // The superclass call sets the selection colours and focus border; other values
                // keep their default text.
                super.getListCellRendererComponent(list, value, index, selected, focus);
                if (value instanceof UModelElement) {
                    setText(((UModelElement) value).getNameString());
                    setIcon(JP.co.obnevio.caddies.jomt.view.Icons.getElementIcon((UModelElement) value));
                }
                return this;
            }
        });
        addComponent(new WindowComponent(panel));
        setBaseComponent(getComponent());
        // Filled at once; a null project leaves the list empty.
        reload(project);
    }

    @Override
    public String getViewTitle() {
        return "Diagram";
    }

    /** Lists the diagrams of the project again. */
    public void reload(Project project) {
        // Cleared first so that a reload does not list diagrams twice.
        listModel.clear();
        if (project == null) {
            return;
        }
        List diagrams = new ArrayList();
        // Gathered into a plain list before the model is filled; a diagram comes before the
        // diagrams owned below it.
        collect(ModelAccess.getProjectModel(project.doc), diagrams);
        for (int i = 0; i < diagrams.size(); i++) {
            listModel.addElement(diagrams.get(i));
        }
    }

    private static void collect(UModelElement element, List diagrams) {
        // Independent of the namespace check, so a diagram that is also a namespace is both listed
        // and searched.
        if (element instanceof UDiagram) {
            diagrams.add(element);
        }
        if (element instanceof UNamespace) {
            List owned = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                // Owned entries that are not model elements are skipped; recursion depth follows
                // nesting depth.
                if (owned.get(i) instanceof UModelElement) {
                    collect((UModelElement) owned.get(i), diagrams);
                }
            }
        }
    }

    public ListPanel getPanel() {
        return panel;
    }

    /** Selects the row at the given y position of the list. */
    public void selectAt(int y) {
        // Only y matters. JList gives the nearest row, so a y below the last row picks the last
        // row, and -1 only when the list is empty.
        int index = panel.list.locationToIndex(new java.awt.Point(0, y));
        if (index >= 0) {
            panel.list.setSelectedIndex(index);
        }
    }

    /** The selected diagram, or null. */
    public Object getSelectedElement() {
        // Null when no row is selected.
        return panel.list.getSelectedValue();
    }

    /** The selected diagrams (a list of at most one). */
    public List getSelectedDiagrams() {
        List result = new ArrayList();
        Object selected = getSelectedElement();
        // Single selection keeps this to one entry; a selected value that is not a diagram gives
        // an empty list.
        if (selected instanceof UDiagram) {
            result.add(selected);
        }
        return result;
    }

    public PopupMenu getPopupMenu(String key) {
        return owner.getPopupMenu(key);
    }

    /** The panel of the list. */
    public static class ListPanel extends JPanel {

        /**
         * Package-private, so DiagramListView uses the list without the getter.
         */
        final JList list;

        ListPanel(JList list) {
            super(new BorderLayout());
            this.list = list;
            // The scroll pane lets a long list scroll inside the tab.
            add(new JScrollPane(list), BorderLayout.CENTER);
        }

        public JList getListComponent() {
            return list;
        }
    }
}
