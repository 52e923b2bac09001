/*
 * Runs the interactive close sequence for the current project. It optionally logs out of the
 * server after confirmation, asks whether to save unsaved changes, and then hands the project to a
 * ClosePrjCommand through callCommand. Declining the logout, cancelling the save prompt or a
 * failed save each stop the sequence with the project still open.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ServerClient;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;

public class ClosePrjSeqCommand extends AbstractCommand {

        /**
         * Defaults to true; when false, any existing server session is left untouched.
         */
        private boolean logoutFirst = true;

        public void setLogoutFirst(boolean logoutFirst) {
                this.logoutFirst = logoutFirst;
        }

        @Override
        public void execute() {
                try {
                        if (logoutFirst && AppContext.lockManager.serverClient != null) {
                                int answer = MessageDialogs.showConfirmDialog(
                                    "app",
                                    "ask_logout.message");
                                if (answer != JOptionPane.YES_OPTION) {
                                        return;
                                }
                                AppContext.lockManager.serverClient.logout();
                                AppContext.lockManager.serverClient.disconnect();
                                AppContext.application.getMainFrame().setLoginInfo(false, "", "", "", false);

                                // The client reference is cleared only after logout and disconnect
                                // have both returned.
                                AppContext.lockManager.setServerClient((ServerClient) null);
                        }
                        // Without a current project nothing more happens, though a logout may
                        // already have taken place.
                        Project project = AppContext.ProjectHolder.getCurrentProject();
                        if (project != null) {
                                // Yes saves first and closes only on success, No closes without
                                // saving, and Cancel stops.
                                if (project.doc.isModified()) {
                                        int result = MessageDialogs.showYesNoCancelDialog(
                                            "app",
                                            "ask_save_file.message");
                                        if (result == JOptionPane.YES_OPTION) {
                                                SavePrjSeqCommand command = new SavePrjSeqCommand();
                                                command.setProgressBarAllowed(false);
                                                callCommand(command);
                                                if (!command.isSucceeded()) {
                                                        return;
                                                }
                                        } else if (result == JOptionPane.CANCEL_OPTION) {
                                                return;
                                        }
                                }

                                ClosePrjCommand command = createClosePrjCommand();
                                command.setProject(project);
                                callCommand(command);
                        }
                } catch (Exception e) {
                        MessageDialogs.showException(e);
                }
        }

        /**
         * Subclasses can override this to supply their own close command; the sequence sets its
         * project and calls it.
         */
        protected ClosePrjCommand createClosePrjCommand() {
                return new ClosePrjCommand();
        }
}
