package JP.co.obnevio.caddies.jomt.jview;

import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Lets the user check diagrams (for printing or image export). Matrices and tables are listed
 * only when asked.
 */
public class DiagramChooserDialog extends AbstractProjectDialog {

    private final boolean withTables;

    private final boolean showDescription;

    /**
     * @param withTables also list matrices and tables
     * @param showDescription show a description above the buttons
     * @param preselect check every diagram at first
     */
    public DiagramChooserDialog(JFrame owner, boolean withTables, boolean showDescription,
            boolean preselect) {
        super(owner);
        this.withTables = withTables;
        this.showDescription = showDescription;
        buildContent();
        for (int i = 0; preselect && i < boxes.size(); i++) {
            ((javax.swing.JCheckBox) boxes.get(i)).setSelected(true);
        }
    }

    @Override
    protected boolean isCandidate(UModelElement element) {
        if (!(element instanceof UDiagram)) {
            return false;
        }
        return withTables || !(element instanceof UMatrixDiagram || element instanceof UModelElementTable);
    }

    @Override
    protected JComponent createOptionPanel() {
        return showDescription
                ? new JLabel(MessageDialogs.getString("app", "ui.dialog.diagram_chooser.description"))
                : null;
    }
}
