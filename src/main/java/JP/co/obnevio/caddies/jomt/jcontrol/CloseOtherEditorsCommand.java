/*
 * Closes every view except the active one. execute stops early when there is no application or no
 * active view. getOtherEditors then gathers all other views, and closeEditors closes them one at a
 * time, with exceptions shown in a dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

public class CloseOtherEditorsCommand extends AbstractCommand {

        @Override
        public void execute() {
                if (AppContext.application == null) {
                        return;
                }

                try {
                        ActiveView activeView = AppContext.application.getActiveView();

                        if (activeView == null) {
                                return;
                        }

                        closeEditors(getOtherEditors(activeView));

                } catch (Exception e) {
                        MessageDialogs.showException(e);
                }
        }

        protected void closeEditors(List editors) {
                for (Iterator i = editors.iterator(); i.hasNext();) {
                        ActiveView activeView = (ActiveView) i.next();
                        AppContext.application.closeView(activeView);
                }
        }

        private List getOtherEditors(ActiveView activeView) {
                // The views are copied into a new list first, so iteration over getViews finishes
                // before any view is closed.
                List editors = new ArrayList();
                for (Iterator it = AppContext.application.getViews().iterator(); it.hasNext();) {
                        ActiveView target = (ActiveView) it.next();
                        // Identity comparison: only the active view object itself is excluded, not
                        // other views equal to it.
                        if (target != activeView) {
                                editors.add(target);
                        }

                }

                return editors;
        }

}
