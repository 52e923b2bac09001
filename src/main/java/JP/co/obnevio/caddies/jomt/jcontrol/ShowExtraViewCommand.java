/*
 * Opens the management view's extra pane when its height is below 1 px by setting the split scale
 * to 0.75; a missing component or an already visible pane leaves everything unchanged.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import java.awt.Rectangle;

import unnamed.AbstractCommand;
import unnamed.ProgressContext;
import unnamed.ScaleControl;

public class ShowExtraViewCommand extends AbstractCommand {
    @Override
    public void execute() {
        ScaleControl sc = AppContext.application.getEditorWindow().getManagementViewSplit();
        ProgressContext context = sc.getContext();
        if (context.getComponent() == null) {
            return;
        }

        Rectangle divPoint = context.getBounds();
        if (divPoint.height < 1) {
            sc.setScale(0.75);
        }
    }
}
