package unnamed;

import javax.swing.JButton;

/**
 * Property tab of a simple state (an activity of a business flow): its namespace, name and definition.
 */
public class SimpleStateTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        JButton button = new JButton(getResourceString("projectview.button.add.label"));
        button.addActionListener(new CommandAction("CreateSimpleStateRiskFromPropView"));
        add(button, java.awt.BorderLayout.SOUTH);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.state.label");
    }
}
