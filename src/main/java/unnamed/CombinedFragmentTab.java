/*
 * Extends the generic property panel with an operator combo placed to the south, filled with the
 * twelve operator names as UInteractionOperator values. updatePanel shows the model's operator
 * when the model is a combined fragment, and getModelParameters adds the selected operator to the
 * first parameter set.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UCombinedFragment;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionOperator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base property tab of a combined fragment: namespace, name, definition and its interaction
 * operator (parameter "i52"). Choosing an operator that allows one operand makes the update
 * command delete the other operands.
 */
public class CombinedFragmentTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    private static final String[] OPERATORS = {"alt", "opt", "par", "loop", "critical", "neg",
        "assert", "strict", "seq", "ignore", "consider", "break"};

    private JComboBox operatorCombo;

    @Override
    protected void initPanel() {
        super.initPanel();
        setUpdating(false);
        operatorCombo = new JComboBox();
        for (int i = 0; i < OPERATORS.length; i++) {
            // Entries are the objects UInteractionOperator.get returns, in OPERATORS order;
            // updatePanel selects the model's operator object directly.
            operatorCombo.addItem(UInteractionOperator.get(OPERATORS[i]));
        }
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        row.add(new JLabel(getResourceString("projectview.item.operator.label")));
        row.add(operatorCombo);
        registerComponent(operatorCombo);
        add(row, BorderLayout.SOUTH);
        setUpdating(true);
    }

    @Override
    public void updatePanel() {
        super.updatePanel();
        // For any other model the combo keeps its last selection.
        if (model instanceof UCombinedFragment) {
            setUpdating(false);
            operatorCombo.setSelectedItem(((UCombinedFragment) model).getOperator());
            setUpdating(true);
        }
    }

    /** The name, definition and operator. */
    @Override
    public List getModelParameters() {
        List parameters = super.getModelParameters();
        // The operator is added under "i52" only when the superclass produced at least one
        // parameter set and an item is selected; otherwise the list goes back unchanged.
        if (!parameters.isEmpty() && operatorCombo.getSelectedItem() != null) {
            ((ModelParameters) parameters.get(0)).put("i52", operatorCombo.getSelectedItem());
        }
        return parameters;
    }
}
