/*
 * Lets the user pick the elements of an ER/class conversion and its options. The constructor walks
 * the current project's model once, filling a package list and a candidate list, then builds one
 * check box per candidate in the same order, so boxes and candidates stay index-aligned. A button
 * action records the result and hides the dialog, after which the caller reads the getters to run
 * the conversion.
 */
package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.view.EscapeCloseDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Converts between ER entities and classes: which elements (those selected in the diagram
 * editor, else all), into which package, whether logical names or aliases are used for the names
 * and whether elements of the same name are merged.
 */
public class ERModelDialog extends EscapeCloseDialog implements ActionListener {

    /**
     * Elements that can be converted, in the order the model walk met them; index i matches the
     * check box at index i in boxes.
     */
    private final List candidates = new ArrayList();

    private final List boxes = new ArrayList();

    private final JComboBox namespaceBox;

    private final JCheckBox logicalNameBox = new JCheckBox("Use logical names");

    private final JCheckBox aliasBox = new JCheckBox("Set the other name as alias", true);

    private final JCheckBox mergeBox = new JCheckBox("Merge into elements of the same name", true);

    /**
     * 1 after the OK command, 0 otherwise; it stays 0 if no button action arrives.
     */
    private int result = 0;

    /** toUml: entities to classes; otherwise classes to entities. */
    public ERModelDialog(Frame owner, boolean toUml) {
        super(owner, true);
        Project project = ProjectHolder.getCurrentProject();
        List packages = new ArrayList();
        if (project != null) {
            // Packages are gathered in both directions, while which elements become candidates
            // depends on toUml.
            collect(ModelAccess.getProjectModel(project.doc), toUml, packages);
        }
        List selected = new ArrayList();
        // Without an application or a current diagram view, nothing counts as selected.
        DiagramView view = JP.co.obnevio.caddies.jomt.jsystem.AppContext.application == null ? null
                : JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getCurrentDiagramView();
        // A selected presentation whose model is not a candidate is ignored, so it cannot narrow
        // the initial checks.
        for (int i = 0; view != null && i < view.getSelectedPresentations().length; i++) {
            if (candidates.contains(view.getSelectedPresentations()[i].getModel())) {
                selected.add(view.getSelectedPresentations()[i].getModel());
            }
        }
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (int i = 0; i < candidates.size(); i++) {
            // With no qualifying selection every box starts checked: for candidates A, B and C
            // with only B selected, just B is checked, and with nothing selected all three are.
            JCheckBox box = new JCheckBox(((UModelElement) candidates.get(i)).getNameString(),
                    selected.isEmpty() || selected.contains(candidates.get(i)));
            boxes.add(box);
            list.add(box);
        }
        namespaceBox = new JComboBox(packages.toArray());
        // Shows each package by its name rather than by the element's toString.
        namespaceBox.setRenderer(new javax.swing.DefaultListCellRenderer() {
            @Override
            public java.awt.Component getListCellRendererComponent(javax.swing.JList l, Object v,
                    int index, boolean selected, boolean focus) {
                super.getListCellRendererComponent(l, v, index, selected, focus);
                if (v instanceof UModelElement) {
                    setText(((UModelElement) v).getNameString());
                }
                return this;
            }
        });
        // Logical names start on when converting entities to classes and off in the other
        // direction.
        logicalNameBox.setSelected(toUml);
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.add(new JLabel("Package"));
        options.add(namespaceBox);
        options.add(logicalNameBox);
        options.add(aliasBox);
        options.add(mergeBox);
        JPanel south = new JPanel(new BorderLayout());
        south.add(options, BorderLayout.CENTER);
        south.add(ConversionDialog.createButtons(this), BorderLayout.SOUTH);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(400, 450);
    }

    private void collect(UModelElement element, boolean toUml, List packages) {
        if (element instanceof UPackage) {
            packages.add(element);
        }
        boolean entity = element instanceof EREntity;
        // Toward UML only ER entities qualify; the other way a classifier qualifies if it is
        // neither an entity nor a package and its namespace is not in the ER model.
        if (toUml ? entity : (element instanceof UClassifier && !entity
                && !(element instanceof UPackage)
                && !ModelAccess.isInERModel(((UClassifier) element).getNamespace()))) {
            candidates.add(element);
        }
        // Recursing into every namespace reaches nested packages and classifiers at any depth.
        if (element instanceof UNamespace) {
            List owned = ((UNamespace) element).getAllOwnedElements();
            for (int i = 0; i < owned.size(); i++) {
                if (owned.get(i) instanceof UModelElement) {
                    collect((UModelElement) owned.get(i), toUml, packages);
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Any command other than OK counts as a cancel; hiding the dialog hands control back to
        // the caller, which then reads the getters.
        result = "OK".equals(e.getActionCommand()) ? 1 : 0;
        setVisible(false);
    }

    public int getResult() {
        return result;
    }

    /** The checked elements. */
    public List getElements() {
        List elements = new ArrayList();
        // Relies on boxes and candidates sharing indices, which the constructor sets up by adding
        // to both in one loop.
        for (int i = 0; i < boxes.size(); i++) {
            if (((JCheckBox) boxes.get(i)).isSelected()) {
                elements.add(candidates.get(i));
            }
        }
        return elements;
    }

    public UNamespace getNamespace() {
        // Null when the project has no package, since the combo box is then empty.
        return (UNamespace) namespaceBox.getSelectedItem();
    }

    public boolean isLogicalName() {
        return logicalNameBox.isSelected();
    }

    /** Whether elements of the same name are merged (the convert command's flag of this name). */
    public boolean isUseLogicalNames() {
        return mergeBox.isSelected();
    }

    public boolean isAlias() {
        return aliasBox.isSelected();
    }
}
