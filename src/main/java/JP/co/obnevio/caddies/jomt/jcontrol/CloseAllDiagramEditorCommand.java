/*
 * Closes editor tabs in the main frame's tabbed editor container, relative to the selected tab:
 * those to its left, those to its right, or all of them, chosen by the argument string set before
 * execute. For the one-sided cases, getEditorsInRange turns an inclusive index range into a list
 * of views for closeViews, and the view frame that was active beforehand is made active again. The
 * pane is re-laid out afterwards, and any exception is shown in a message dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import unnamed.AbstractCommand;
import unnamed.TabbedViewContainer;
import unnamed.ViewContainer;

public class CloseAllDiagramEditorCommand extends AbstractCommand {

        // An argument identical to this value closes all editors
        public static final String allArgument = null;

        protected String argument;

        @Override
        public void execute() {
                try {
                        ViewContainer container = AppContext.application.getMainFrame().getEditorContainer();
                        if (container == null) {
                                return;
                        }

                        ActiveViewFrame activeViewFrame = AppContext.application.getActiveViewFrame();

                        // The cast requires a TabbedViewContainer; any other container raises
                        // ClassCastException, which the catch reports.
                        JTabbedPane pane = ((TabbedViewContainer) container).getTabbedPane();
                        if ("left".equals(argument)) {
                                // With tab 3 selected this closes indices 0 to 2; with tab 0
                                // selected the end is -1 and nothing closes.
                                AppContext.application.closeViews(getEditorsInRange(0, pane.getSelectedIndex() - 1));
                                if(null != activeViewFrame) {
                                	// The frame captured before the close is made active again;
                                	// the cast means it must also be an ActiveView.
                                	AppContext.application.setActiveView((ActiveView)activeViewFrame);
                                }
                        } else if ("right".equals(argument)) {
                                // The upper bound comes from the application's view count, so with
                                // tab 2 selected among 5 views, indices 3 and 4 close.
                                AppContext.application.closeViews(getEditorsInRange(pane.getSelectedIndex() + 1, AppContext.application.getViews().size() - 1));
                                if(null != activeViewFrame) {
                                	AppContext.application.setActiveView((ActiveView)activeViewFrame);
                                }
                        } else if (allArgument == argument) {
                                // Reached when argument is null, because allArgument is null, so a
                                // command whose argument was never set closes everything; any
                                // string other than left or right closes nothing.
                                AppContext.application.closeAllViews();
                        }

                        pane.doLayout();

                } catch (Exception e) {
                        MessageDialogs.showException(e);
                }
        }

        /**
         * Both ends are inclusive; a start greater than the end yields an empty list.
         */
        protected List getEditorsInRange(int start, int end) {
                List list = new ArrayList();
                for (int i = start; i <= end; i++) {
                        list.add(AppContext.application.getMainFrame().getViewAt(i));
                }

                return list;
        }

        /**
         * アークギュメントを設定します。
         *
         * @param argument アークギュメント
         * @see #execute
         */
        @Override
        public void setArgumentString(String argument) {
                this.argument = argument;
        }
}
