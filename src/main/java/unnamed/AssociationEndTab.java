/*
 * Shows and edits one end of an association, chosen by its index among the association's
 * connections. initPanel builds the form once, updatePanel refills it from the end, and
 * getModelParameters packs the edited values into one parameter set for that end. The type and the
 * qualifiers are shown read-only; the add button runs the qualifier command directly and then
 * refreshes the form. When the model is not an association or has no end at the index, updatePanel
 * does nothing and getModelParameters returns an empty list.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.AddQualifierFromPropViewCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.jomt.jview.FormLayout;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UAggregationKind;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Property tab of one end of an association, in the association's view: the type it reaches,
 * and its name, multiplicity, navigability, aggregation and qualifiers. The edits go to the model
 * update command as a parameter set of the end (n0, m1, n9 navigable type, a9 aggregation); a
 * qualifier is added by the property view's qualifier command.
 */
public class AssociationEndTab extends ModelTab {

    private static final long serialVersionUID = 1L;

    /** Which end of the association (0 or 1). */
    private final int index;

    private JLabel typeLabel;
    private JTextField nameField;
    private JComboBox multiplicityCombo;
    private JComboBox navigabilityCombo;
    private JComboBox aggregationCombo;
    private JLabel qualifierLabel;

    public AssociationEndTab(int index) {
        this.index = index;
    }

    @Override
    protected void initPanel() {
        // The updating flag is off while the widgets are built and turned back on at the end;
        // updatePanel does the same around filling them.
        setUpdating(false);
        JPanel form = new JPanel();
        FormLayout layout = new FormLayout();
        form.setLayout(layout);
        typeLabel = new JLabel();
        addRow(form, layout, "projectview.item.type.label", typeLabel);
        nameField = new JTextField(10);
        addRow(form, layout, "projectview.item.name.label", nameField);
        // Editable, so a value not in the list, such as "2..5", can be typed; getModelParameters
        // reads the editor's text, not only the listed items.
        multiplicityCombo = new JComboBox(new String[] {"", "0..1", "1", "0..*", "1..*", "*"});
        multiplicityCombo.setEditable(true);
        addRow(form, layout, "projectview.item.multiplicity.label", multiplicityCombo);
        // The same constants SimpleAssociationEnd.getNavigableType returns, so updatePanel can
        // select the end's current value by equality.
        navigabilityCombo = new JComboBox(new String[] {SimpleAssociationEnd.UNSPECIFIED_NAVIGABLE,
            SimpleAssociationEnd.NAVIGABLE, SimpleAssociationEnd.NON_NAVIGABLE});
        addRow(form, layout, "projectview.item.navigability.label", navigabilityCombo);
        aggregationCombo = new JComboBox(new Object[] {UAggregationKind.NONE, UAggregationKind.AGGREGATE,
            UAggregationKind.COMPOSITE});
        addRow(form, layout, "projectview.item.aggregation.label", aggregationCombo);
        qualifierLabel = new JLabel();
        JButton addQualifier = new JButton(getResourceString("projectview.button.add.label"));
        addQualifier.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The command gets the end shown now, and updatePanel afterwards redraws the
                // qualifier label with the added qualifier.
                AddQualifierFromPropViewCommand command = new AddQualifierFromPropViewCommand();
                command.setAssociationEnd(getEnd());
                PopupPositioner.getInstance().execute(command);
                updatePanel();
            }
        });
        JPanel qualifiers = new JPanel(new BorderLayout());
        qualifiers.add(qualifierLabel, BorderLayout.CENTER);
        qualifiers.add(addQualifier, BorderLayout.EAST);
        addRow(form, layout, "projectview.item.qualifier.label", qualifiers);
        add(form, BorderLayout.NORTH);
        setUpdating(true);
    }

    /** The shown end, or null. */
    private UAssociationEnd getEnd() {
        // Null unless the model is an association whose connection list exists and is longer than
        // index; for example, index 1 with two connections gives the second end.
        List ends = model instanceof UAssociation ? ((UAssociation) model).getConnections() : null;
        return ends != null && index < ends.size() ? (UAssociationEnd) ends.get(index) : null;
    }

    @Override
    public void updatePanel() {
        init();
        UAssociationEnd end = getEnd();
        // With no end, the widgets keep their previous contents and the updating flag is not
        // touched.
        if (end == null) {
            return;
        }
        setUpdating(false);
        SimpleAssociationEnd simple = new SimpleAssociationEnd(null, end);
        typeLabel.setText(end.getType() == null ? "" : end.getType().getNameString());
        nameField.setText(end.getNameString());
        // A missing multiplicity selects the empty first entry.
        multiplicityCombo.setSelectedItem(end.getMultiplicity() == null ? "" : end.getMultiplicity().toString());
        navigabilityCombo.setSelectedItem(simple.getNavigableType());
        // A missing aggregation is shown as NONE, the first entry.
        aggregationCombo.setSelectedItem(end.getAggregation() == null ? UAggregationKind.NONE : end.getAggregation());
        // Qualifier names joined by ", ": qualifiers "id" and "key" give "id, key"; no qualifiers
        // leave the label empty.
        StringBuilder names = new StringBuilder();
        for (Iterator it = end.getQualifiers().iterator(); it.hasNext();) {
            names.append(names.length() == 0 ? "" : ", ").append(((UAttribute) it.next()).getNameString());
        }
        qualifierLabel.setText(names.toString());
        setUpdating(true);
    }

    @Override
    public List getModelParameters() {
        List parameters = new ArrayList();
        UAssociationEnd end = getEnd();
        if (end != null) {
            ModelParameters parameter = new ModelParameters(end, 1, UAssociationEnd.class);
            parameter.put("n0", nameField.getText());
            // The editor's current text is taken, so a typed multiplicity is sent even if it was
            // never committed as the selection.
            parameter.put("m1", multiplicityCombo.getEditor().getItem());
            // Navigability and aggregation are sent as the selected objects themselves, the
            // constants set up in initPanel.
            parameter.put("n9", navigabilityCombo.getSelectedItem());
            parameter.put("a9", aggregationCombo.getSelectedItem());
            parameters.add(parameter);
        }
        return parameters;
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.association_end.label") + " " + (index + 1);
    }
}
