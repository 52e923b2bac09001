package JP.co.obnevio.caddies.jomt.jview.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The "Update" button of the project view panel: lists the diagrams of the project again.
 */
public class UpdateActionListener implements ActionListener {

    private final ProjectViewPanel panel;

    public UpdateActionListener(ProjectViewPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (panel.getProjectContext().getPaintSpec() != null) {
            panel.getProjectContext().getPaintSpec().reload();
        }
    }
}
