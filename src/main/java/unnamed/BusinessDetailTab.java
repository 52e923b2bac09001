package unnamed;

import javax.swing.JButton;

/**
 * Property tab with the details of a business: its namespace, name and definition.
 */
public class BusinessDetailTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        JButton button = new JButton(getResourceString("projectview.button.delete.label"));
        button.addActionListener(new CommandAction("DeleteBusinessFromPropView"));
        add(button, java.awt.BorderLayout.SOUTH);
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.business.label");
    }
}
