package JP.co.obnevio.caddies.jomt.jcontrol.tools;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Prints the view of the current editor (diagram, table, matrix or description) as it is shown,
 * one page.
 */
public class DiagramPrintTool extends DiagramPrintController {

    /** The view printed. */
    private ActiveView activeView;

    public DiagramPrintTool(boolean direct) {
        super(direct);
    }

    /** The target is the model of the active view; no dialog is shown. */
    @Override
    protected boolean hasTargets() {
        activeView = AppContext.application.getActiveView();
        if (activeView == null || activeView.getModel() == null) {
            return false;
        }
        // what is being typed is kept before a preview's transaction, which Close undoes
        activeView.commitEditing();
        targets = new ArrayList();
        targets.add(activeView.getModel());
        return true;
    }

    @Override
    protected AbstractProjectDialog createDialog(JFrame parent) {
        return null;
    }

    @Override
    protected ViewPrintTask createPrintTask(Object target) {
        return new ViewPrintTask(this, target) {
            @Override
            protected ActiveView findView(Object t) {
                return activeView;
            }
        };
    }
}
