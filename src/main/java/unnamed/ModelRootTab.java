package unnamed;

import javax.swing.JButton;

/**
 * Property tab of the project (the model root): its name and definition.
 */
public class ModelRootTab extends GenericPropertyTab {

    private static final long serialVersionUID = 1L;

    @Override
    protected void initPanel() {
        super.initPanel();
        if ("B".equals(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getEdition())) {
            JButton button = new JButton(getResourceString("projectview.button.add.label"));
            button.addActionListener(new CommandAction("CreateEmployeeFromPropView"));
            add(button, java.awt.BorderLayout.SOUTH);
        }
    }

    @Override
    public String getTabName() {
        return getResourceString("projectview.tab.project.label");
    }
}
