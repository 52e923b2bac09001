/*
 * Flips the stored setting basic.structure_tree_sync_with_diagram_selection and passes the new
 * value to the navigator's structure tree and tree panel. The setting changes even when no
 * navigator view exists. When the tree panel is missing, the structure tree has already been
 * updated.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.StructureTreeView;
import JP.co.obnevio.caddies.jomt.jview.TreePanel;
import unnamed.AbstractCommand;

/**
 * ダイアグラムエディタの選択に連動してツリーで選択を行う動作を切換える。
 * 
 * 
 */
public class SynchronizeDiagramEditorCommand extends AbstractCommand {

    @Override
    public void execute() {
        // The stored value is read, so each run inverts whatever was last saved.
        boolean newValue = !ConfigSettings
                .getBoolean("basic.structure_tree_sync_with_diagram_selection");
        ConfigSettings.setBoolean(
                "basic.structure_tree_sync_with_diagram_selection",
                newValue);

        DiagramView2 de = AppContext.application.getNavigatorView();
        if (de == null) {
            return;
        }
        ((StructureTreeView) de.getStructureTree()).setSyncWithDiagramSelection(newValue);

        TreePanel panel = (TreePanel) de.getTreePanel();
        if (panel == null) {
            return;
        }
        panel.setSyncWithDiagramSelection(newValue);
    }

}
