/*
 * Compares the current project with another model file and shows the result, building on the
 * import-by-UUID command it extends. execute sets the inherited document, then runs
 * loadTargetModel, prepare and compare, and checks hasDifferences. findDifferences is overridden
 * so the comparison uses this document's root and the loaded target model. A CancelException ends
 * the command with no message, while read and compatibility failures get their own error messages.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jview.CompareDialog;
import JP.co.obnevio.caddies.jomt.jview.MergeDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AppWindow;

public class CompareProjectCommand extends ImportModelByUUIDCommand {

        @Override
        public void execute() {

                // Turns off error reporting for the whole compare, and restores it when the compare
                // ends.
                boolean previousReportEnabled = ErrorUtil.reportEnabled;
                ErrorUtil.reportEnabled = false;
                try {
                        Project project = AppContext.ProjectHolder.getCurrentProject();
                        if (project == null) {
                                return;
                        }
                        // document must be set before the target is loaded and compared, since
                        // findDifferences reads its root.
                        document = project.doc;
                        targetModel = loadTargetModel();
                        // A null target model ends the command without any message.
                        if (targetModel == null) {
                                return;
                        }
                        prepare();
                        compare();
                        // The no-difference message is checked before the batch branch, so batch
                        // runs show it too.
                        if (!hasDifferences()) {
                            MessageDialogs.showInformation("app", "compare_project_no_difference_found.message");  //$NON-NLS-1$  //$NON-NLS-2$
                            return;
                        }
                        // On the command line the difference is written out; no dialog waits.
                        if (AppContext.isBatchMode()) {
                                ExportProjectDifferenceToTxtCommand text = new ExportProjectDifferenceToTxtCommand();
                                text.setDiffItems(differences);
                                System.out.print(text.buildContent());
                                return;
                        }
                        // The casts require the main frame's component to be an AppWindow whose
                        // frame is a JFrame.
                        JFrame frame = (JFrame) ((AppWindow) AppContext.application.getMainFrame()
                                .getComponent()).getFrame();
                        MergeDialog dialog = new CompareDialog(frame, mergeContext, document.getRoot(),
                                targetModel, targetFile.getName());
                        dialog.setTitle(ResourceManager.getInstance().getString("ui.compare_project_dialog.title"));  //$NON-NLS-1$
                        dialog.setVisible(true);
                } catch (CancelException e) {
                } catch (IOException e) {
                        MessageDialogs.showError("app", "tell_open_fail.message");  //$NON-NLS-1$  //$NON-NLS-2$
                } catch (NonCompatibleException e) {
                        // The exception's own message, when present, is passed in place of the
                        // default message key.
                        MessageDialogs.showError("app",  //$NON-NLS-1$
                            e.getMessage() != null ? e.getMessage() :
                                        "noncompatible_model_error.message");  //$NON-NLS-1$
                } catch (Exception e) {
                        MessageDialogs.showException(e);
                } finally {
                        ErrorUtil.reportEnabled = previousReportEnabled;
                }
        }

        @Override
        public List findDifferences(HashMap map, HashMap map_2, HashMap map_3,
                HashMap map_4) {
                // The four maps are passed through unchanged; the last argument comes from the
                // merge_model.compare_detail_diagram_when_compare configuration flag.
                return ModelComparator.compareModels(document.getRoot(), targetModel, map, map_2, map_3,
                        map_4, AppContext.ConfigSettings.getBoolean("merge_model.compare_detail_diagram_when_compare"));
        }

}
