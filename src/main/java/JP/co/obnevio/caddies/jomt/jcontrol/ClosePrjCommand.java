/*
 * Tears down the project set through setProject, after checking that the project and its document
 * exist. It runs the onBeforeClose hook, updates the recent-file entry and view manager when a GUI
 * is present, detaches and clears the document, and removes the project from the holder. It also
 * clears shared UML, profile and mind map icon state, releases the lock flag, and in API mode
 * clears the project accessor. CommandState is reset in every case, including the early returns
 * and failures.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.CommandState;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.MMUserIconManager;
import JP.co.obnevio.caddies.uml.profile.UMLProfileManager;

import com.fenralia.jude.api.inf.project.ProjectAccessor;
import com.fenralia.jude.api.inf.project.ProjectAccessorFactory;

import java.awt.GraphicsEnvironment;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.EditorContext;

public class ClosePrjCommand extends AbstractCommand {

        private Project project;

        private boolean updateView = true;

        public void setProject(Project project) {
                this.project = project;
        }

        public ClosePrjCommand() {
        }

        @Override
        public void execute() {

                try {

                        if(project == null) {
                                return;
                        }

                        if(project.doc == null) {
                                return;
                        }

                        onBeforeClose();

                        // Headless or batch runs skip every GUI step; the same test guards three
                        // blocks below.
                        if (!GraphicsEnvironment.isHeadless() && !AppContext.isBatchMode()) {
                                String projectName = project.doc.getFileName();
                                // The recent-file entry is updated only when the exact file name
                                // is already in the recent list.
                                if (isRecentFile(projectName)) {
                                        String recentPath = AppContext.application.getRecentPath();
                                        AppContext.ProjectHolder.updateRecentFile(projectName, recentPath);
                                }
                                AppContext.application.unInitializeViewManager(project);
                        }

                        // Listeners are removed before the document is cleared and dropped, so the
                        // project stops receiving its events.
                        project.doc.removeListener("modified", project);
                        project.doc.removeListener(project);
                        project.doc.clear();
                        AppContext.ProjectHolder.removeProject(project);
                        if (!GraphicsEnvironment.isHeadless() && !AppContext.isBatchMode()) {
                                AppContext.application.setProjectActionStateInfo(null);
                                AppContext.application.updateTitle();
                        }
                        // With doc set to null, a second execute on the same command returns at
                        // the document check.
                        project.doc = null;
                        SimpleUmlUtil.clear();
                        UMLProfileManager.instance().clearProfiles();
                        MMUserIconManager.instance().clearUserIconInfo();

                        if (!GraphicsEnvironment.isHeadless() && !AppContext.isBatchMode()) {
                                AppContext.application.reset();
                                AppContext.application.getStatusPanel().clear();
                        }

                        AppContext.lockManager.locked = false;
                        clearProjectAccessor();

                } catch (Throwable e) {
                        // Catching Throwable lets an out-of-memory error produce a fixed message
                        // instead of the exception dialog.
                        if (e instanceof OutOfMemoryError) {
                            MessageDialogs.showError("app", "out_of_memory.message");
                        } else {
                            MessageDialogs.showException(e);
                        }
                } finally {
                        CommandState.getInstance().reset();
                }
        }

        /**
         * Empty hook for subclasses; it runs after the null checks and before any teardown step.
         */
        protected void onBeforeClose() {}

        protected void clearProjectAccessor() throws ClassNotFoundException {

                // The project is cleared only in API mode, and only when the accessor is an
                // EditorContext.
                if (AppContext.apiMode) {

                        ProjectAccessor projectAccessor = ProjectAccessorFactory.getProjectAccessor();

                        if (projectAccessor instanceof EditorContext) {
                                ((EditorContext) projectAccessor).clearProject();
                        }

                }

        }


        private boolean isRecentFile(String fileName) {
             List<String> recentFileList = AppContext.ProjectHolder.getRecentFiles();
              for (String recentFile : recentFileList) {
                    if (fileName.equals(recentFile)) {
                            return true;
                    }
              }
              return false;
        }

        void setUpdateView(boolean updateView) {
                this.updateView = updateView;
        }
}
