/*
 * Toggles the extra pane of the management view split. A pane with zero height is reopened at the
 * height stored in ConfigSettings. A visible pane first has its height and the split's scale
 * saved, and then the scale is set to 1.0.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.EditorWindow;

import java.awt.Rectangle;

import javax.swing.JSplitPane;

import unnamed.AbstractCommand;
import unnamed.ProgressContext;
import unnamed.ScaleControl;

public class ShowHideExtraViewCommand extends AbstractCommand {
    @Override
    public void execute() {
        EditorWindow ew = AppContext.application.getEditorWindow();
        ScaleControl sc = ew.getManagementViewSplit();

        ProgressContext context = sc.getContext();
        if (context.getComponent() == null) {
            return;
        }

        Rectangle divPoint = context.getBounds();
        if (divPoint.height < 1) {
            expandExtraView(sc);
        } else {
            hideExtraView(ew, sc);
        }
    }

    private void expandExtraView(ScaleControl sc) {
        int extraViewHeight = ConfigSettings.getInt("jude.managementView.jSplitPane.extraView.height");
        // Example: a 600 px workspace with a stored height of 200 gives 600 - 200 - 16 = 384
        // divisions; Math.max keeps the result at 0 when the stored height is larger than the
        // space.
        int workSpaceHeight = ((JSplitPane) sc.getComponent()).getParent().getHeight();
        
        // subtract a fixed 16 px margin
        sc.setDivisions(Math.max(0, workSpaceHeight - extraViewHeight - 16));
    }

    private void hideExtraView(EditorWindow ew, ScaleControl sc) {
        Rectangle bounds = sc.getContext().getComponent().getBounds();

        ConfigSettings.setInt("jude.managementView.jSplitPane.extraView.height", bounds.height);

        // Saved under its own key; this class only writes this value, and expandExtraView reads
        // back the height key instead.
        int divLoc = (int) ew.getManagementViewSplit().getScale();
        ConfigSettings.setInt("jude.managementView.jSplitPane.dividerLocation.extraViewHideShow", divLoc);

        sc.setScale(1.0);
    }
}
