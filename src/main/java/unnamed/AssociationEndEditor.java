package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Property tab of an association end: its name, and the classifiers the end may have as its type
 * (the type changes when another one is chosen). Subclasses restrict the types
 * (isNotTypeClassifier), check a chosen type (isValidClassifier) and check the end itself
 * before it is shown (validateAssociationEnd).
 */
public class AssociationEndEditor extends ModelTab {

    /** The edited end (the tab's model). */
    protected UModelElement end;

    protected JTextField nameField;

    protected JComboBox typeCombo;

    /** Whether the shown end passed validateAssociationEnd. */
    protected boolean endValid = true;

    @Override
    public void setModel(UModelElement model) {
        this.end = model;
        super.setModel(model);
    }

    @Override
    protected void initPanel() {
        setLayout(new BorderLayout());
        JPanel panel = new JPanel();
        FormLayout layout = new FormLayout();
        panel.setLayout(layout);
        nameField = new JTextField(10);
        addRow(panel, layout, "projectview.item.name.label", nameField);
        typeCombo = new JComboBox();
        typeCombo.setMaximumRowCount(20);
        typeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object selected = typeCombo.getSelectedItem();
                if (!isUpdating() || !(selected instanceof UClassifier)) {
                    return;
                }
                if (isValidClassifier((UClassifier) selected)) {
                    fireModelUpdate();
                } else {
                    updatePanel();
                }
            }
        });
        addRow(panel, layout, "projectview.item.type.label", typeCombo);
        add(panel, BorderLayout.NORTH);
    }

    @Override
    public void updatePanel() {
        if (typeCombo == null) {
            return;
        }
        setUpdating(false);
        try {
            validateAssociationEnd();
            nameField.setText(end == null ? "" : end.getNameString());
            typeCombo.removeAllItems();
            for (Iterator it = getTypeCandidates().iterator(); it.hasNext();) {
                UClassifier classifier = (UClassifier) it.next();
                if (!isNotTypeClassifier(classifier)) {
                    typeCombo.addItem(classifier);
                }
            }
            UClassifier type = end instanceof UAssociationEnd ? ((UAssociationEnd) end).getType() : null;
            typeCombo.setSelectedIndex(-1);
            if (type != null) {
                typeCombo.setSelectedItem(type);
            }
            typeCombo.setEnabled(endValid);
        } finally {
            setUpdating(true);
        }
    }

    /**
     * Checks the end before it is shown: an end that is not an association end of an
     * association cannot be edited here, and the type choice is disabled for it.
     */
    protected void validateAssociationEnd() {
        endValid = end instanceof UAssociationEnd && ((UAssociationEnd) end).getAssociation() != null;
    }

    /** Whether a chosen classifier may become the end's type; the base accepts what the list offers. */
    protected boolean isValidClassifier(UClassifier classifier) {
        return classifier != null && !isNotTypeClassifier(classifier);
    }

    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        Object selected = typeCombo == null ? null : typeCombo.getSelectedItem();
        if (end instanceof UAssociationEnd) {
            ModelParameters parameter = new ModelParameters(end, 1, UAssociationEnd.class);
            parameter.put("n0", nameField.getText());
            // the type goes when another one is chosen (a type the list does not offer stays)
            if (selected instanceof UClassifier && selected != ((UAssociationEnd) end).getType()) {
                parameter.put("t2", selected);
                parameter.put("i52", Boolean.FALSE);
            }
            parameters.add(parameter);
        }
        return parameters;
    }
}
