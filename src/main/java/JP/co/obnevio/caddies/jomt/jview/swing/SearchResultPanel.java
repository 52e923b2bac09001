package JP.co.obnevio.caddies.jomt.jview.swing;

import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The result list of the search tab. Besides name searches it can list the model elements whose
 * file hyperlinks point at files that do not exist.
 */
public class SearchResultPanel extends JPanel {

    /** Search kind: elements with file hyperlinks to missing files. */
    public static final int INVALID_HYPERLINKS = 1;

    /** Search kind: elements whose name contains the search text. */
    public static final int NAME = 0;

    private final DefaultListModel results = new DefaultListModel();

    private final JList list = new JList(results);

    private Project project;

    private String searchText = "";

    public SearchResultPanel() {
        super(new BorderLayout());
        add(new JScrollPane(list), BorderLayout.CENTER);
        list.setCellRenderer(new javax.swing.DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public java.awt.Component getListCellRendererComponent(JList l, Object value,
                    int index, boolean selected, boolean focus) {
                super.getListCellRendererComponent(l, value, index, selected, focus);
                if (value instanceof UModelElement) {
                    setText(ModelAccess.getFullName((UModelElement) value));
                    setIcon(JP.co.obnevio.caddies.jomt.view.Icons.getElementIcon((UModelElement) value));
                }
                return this;
            }
        });
        final javax.swing.JTextField field = new javax.swing.JTextField();
        javax.swing.JButton search = new javax.swing.JButton("Search");
        java.awt.event.ActionListener run = new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                setSearchText(field.getText());
                startSearch(NAME);
            }
        };
        field.addActionListener(run);
        search.addActionListener(run);
        JPanel bar = new JPanel(new BorderLayout());
        bar.add(field, BorderLayout.CENTER);
        bar.add(search, BorderLayout.EAST);
        add(bar, BorderLayout.NORTH);
        list.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                if (e.getClickCount() == 2 && javax.swing.SwingUtilities.isLeftMouseButton(e)
                        && list.getSelectedValue() != null) {
                    runCommand(list.getSelectedValue() instanceof UDiagram
                            ? "OpenDiagramEditorFromSearchPanel" : "ShowInStructTreeFromSearchPanel");
                }
            }

            @Override
            public void mousePressed(java.awt.event.MouseEvent e) {
                showPopup(e);
            }

            @Override
            public void mouseReleased(java.awt.event.MouseEvent e) {
                showPopup(e);
            }
        });
    }

    /**
     * The menu of a result: open it (a diagram), show it in the structure tree, or delete it.
     */
    private void showPopup(java.awt.event.MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        int index = list.locationToIndex(e.getPoint());
        if (index < 0) {
            return;
        }
        list.setSelectedIndex(index);
        javax.swing.JPopupMenu menu = new javax.swing.JPopupMenu();
        if (list.getSelectedValue() instanceof UDiagram) {
            menu.add(commandItem("Open", "OpenDiagramEditorFromSearchPanel"));
        }
        menu.add(commandItem("Show in Structure Tree", "ShowInStructTreeFromSearchPanel"));
        menu.add(commandItem("Delete", "G".equals(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getEdition()) ? "GsnDeleteModelFromSearchPane" : "DeleteModelFromSearchPane"));
        menu.show(list, e.getX(), e.getY());
    }

    private javax.swing.JMenuItem commandItem(String label, final String command) {
        javax.swing.JMenuItem item = new javax.swing.JMenuItem(label);
        item.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                runCommand(command);
            }
        });
        return item;
    }

    /** Runs the command of the given name on the selected result. */
    private void runCommand(String command) {
        new unnamed.CommandActionListener(command).actionPerformed(new java.awt.event.ActionEvent(
                list, java.awt.event.ActionEvent.ACTION_PERFORMED, command));
    }

    public void setProject(Project project) {
        this.project = project;
    }

    public void setSearchText(String text) {
        searchText = text != null ? text : "";
    }

    /** Searches the project and lists the found elements. */
    public void startSearch(int kind) {
        results.clear();
        if (project == null) {
            return;
        }
        List found = new ArrayList();
        collect(ModelAccess.getProjectModel(project.doc), kind, found);
        for (int i = 0; i < found.size(); i++) {
            results.addElement(found.get(i));
        }
    }

    private void collect(UModelElement element, int kind, List found) {
        if (element == null) {
            return;
        }
        if (kind == INVALID_HYPERLINKS ? hasInvalidHyperlink(element) : matches(element)) {
            found.add(element);
        }
        if (element instanceof UNamespace) {
            List owned = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i) instanceof UModelElement) {
                    collect((UModelElement) owned.get(i), kind, found);
                }
            }
        }
    }

    private boolean matches(UModelElement element) {
        String name = element.getNameString();
        return searchText.length() > 0 && name != null && name.indexOf(searchText) >= 0;
    }

    private static boolean hasInvalidHyperlink(UModelElement element) {
        List links = HyperlinkUtil.getHyperlinks(element);
        for (int i = 0; i < links.size(); i++) {
            Hyperlink link = (Hyperlink) links.get(i);
            if (!JP.co.obnevio.caddies.jomt.jcontrol.HyperlinkHandler.isValidHyperlink(link)) {
                return true;
            }
        }
        return false;
    }

    /** The selected result, or null. */
    public Object getSelectedItem() {
        return list.getSelectedValue();
    }

    public Object getSelectedObject() {
        return getSelectedItem();
    }
}
