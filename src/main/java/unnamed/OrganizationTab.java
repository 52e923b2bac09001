package unnamed;

import javax.swing.JButton;

/**
 * Property tab of an organization: its namespace, name and definition.
 */
public class OrganizationTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        JButton button = new JButton(getResourceString("projectview.button.add.label"));
        button.addActionListener(new CommandAction("CreateBusinessFromPropView"));
        add(button, java.awt.BorderLayout.SOUTH);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.organization.label");
    }
}
