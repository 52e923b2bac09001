/*
 * Lists the model elements of the current project whose names contain the find text, and exposes
 * the texts and targets for the replace command. Both the Find button and Enter in the find field
 * call refresh, which clears the list, walks the model tree through collect and refills it. It
 * keeps the earlier selection when that element is still found. The two replace buttons only
 * dispatch the named commands; the list and fields are the state those commands read back through
 * the getters.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import unnamed.CommandActionListener;

/**
 * The find-and-replace panel: the text to search for, the replacement, the case option and the
 * list of model elements whose name contains the text. "Replace" and "Replace All" run the
 * ReplaceName command, which reads its targets and texts from this view.
 */
public class SelectionView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JTextField searchField = new JTextField(20);

    private final JTextField replaceField = new JTextField(20);

    private final JCheckBox caseBox = new JCheckBox("Match case");

    private final DefaultListModel targets = new DefaultListModel();

    /**
     * Single selection, so getSelectedTarget names at most one element.
     */
    private final JList targetList = new JList(targets);

    public SelectionView() {
        super(new BorderLayout());
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("Find:"));
        fields.add(searchField);
        fields.add(new JLabel("Replace with:"));
        fields.add(replaceField);
        JPanel north = new JPanel(new BorderLayout());
        north.add(fields, BorderLayout.CENTER);
        north.add(caseBox, BorderLayout.SOUTH);
        add(north, BorderLayout.NORTH);

        targetList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        targetList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index,
                    boolean selected, boolean focus) {
                super.getListCellRendererComponent(list, value, index, selected, focus);
                if (value instanceof UModelElement) {
                    // Shows the full name so that equal simple names in different namespaces can
                    // be told apart; other values keep the default text.
                    setText(ModelAccess.getFullName((UModelElement) value));
                }
                return this;
            }
        });
        add(new JScrollPane(targetList), BorderLayout.CENTER);

        JButton find = new JButton("Find");
        find.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });
        JButton replace = new JButton("Replace");
        replace.addActionListener(new CommandActionListener("ReplaceName"));
        JButton replaceAll = new JButton("Replace All");
        // Told apart from the plain Replace only by the "%all" suffix in the command name.
        replaceAll.addActionListener(new CommandActionListener("ReplaceName%all"));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(find);
        buttons.add(replace);
        buttons.add(replaceAll);
        add(buttons, BorderLayout.SOUTH);
        // Enter in the find field searches just as the Find button does.
        searchField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });
    }

    public String getSearchText() {
        return searchField.getText();
    }

    public String getReplaceText() {
        return replaceField.getText();
    }

    public boolean isCaseSensitive() {
        return caseBox.isSelected();
    }

    /** The element selected in the result list, or null. */
    public Object getSelectedTarget() {
        return targetList.getSelectedValue();
    }

    /** Every element in the result list. */
    public List getAllTargets() {
        // Copies the list model into a new list, so the caller can change the result without
        // touching the displayed list.
        List all = new ArrayList();
        for (int i = 0; i < targets.size(); i++) {
            all.add(targets.get(i));
        }
        return all;
    }

    /** Searches the current project again for elements whose name contains the search text. */
    public void refresh() {
        // Captured before the clear so the selection can be restored once the new results are
        // added.
        Object selected = targetList.getSelectedValue();
        targets.clear();
        String text = getSearchText();
        Project project = ProjectHolder.getCurrentProject();
        // An empty find text or no open project leaves the list empty.
        if (text == null || text.length() == 0 || project == null) {
            return;
        }
        List found = new ArrayList();
        // Without Match case the text is lowered once here and collect lowers each name. For
        // example, "Order" becomes "order" and matches "purchaseOrder" as "purchaseorder".
        collect(ModelAccess.getProjectModel(project.doc), isCaseSensitive() ? text : text.toLowerCase(),
                found);
        for (int i = 0; i < found.size(); i++) {
            targets.addElement(found.get(i));
        }
        if (selected != null && found.contains(selected)) {
            targetList.setSelectedValue(selected, true);
        }
    }

    /**
     * Pre-order walk that tests the element's own name, then visits its owned elements and, for
     * classifiers, its structural features, ports and behavioral features. An element with a null
     * name is not matched, but its children are still searched.
     */
    private void collect(UModelElement element, String text, List found) {
        if (element == null) {
            return;
        }
        String name = element.getNameString();
        if (name != null && (isCaseSensitive() ? name : name.toLowerCase()).indexOf(text) >= 0) {
            found.add(element);
        }
        List children = new ArrayList();
        if (element instanceof UNamespace) {
            children.addAll(((UNamespace) element).getAllOwnedElements());
        }
        if (element instanceof UClassifier) {
            children.addAll(((UClassifier) element).getStructuralFeatures());
            children.addAll(((UClassifier) element).getOwnedPorts());
            children.addAll(((UClassifier) element).getBehavioralFeatures());
        }
        for (int i = 0; i < children.size(); i++) {
            // Skips the element itself if it appears among its own children, which would otherwise
            // recurse without end.
            if (children.get(i) instanceof UModelElement && children.get(i) != element) {
                collect((UModelElement) children.get(i), text, found);
            }
        }
    }
}
