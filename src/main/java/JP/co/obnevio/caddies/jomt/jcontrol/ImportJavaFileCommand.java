/*
 * Imports Java source files into the current project. execute shows a file chooser limited to
 * .java files with multiple selection. Before parsing, it adjusts the project view's classifier,
 * alternate and view controllers. It then passes the chosen files to a JavaParseCommand for the
 * current project's entity store, run through callCommand. A finally block then resets those
 * controllers. Errors are shown in an error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ViewController;

import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.ExtensionFilter;
import unnamed.FileChooserDialog;
import unnamed.FrameProvider;

/**
 * Javaファイルを取り込むコマンドクラス。
 *
 */
public class ImportJavaFileCommand extends AbstractCommand {

    /**
     * 実行メソッド。{@link FileChooserDialog}を表示してファイルを複数選択により
     * 指定してもらった後、選択リスト順に読み込む。
     */
    @Override
    public void execute() {
        JFrame frame = (JFrame) ((FrameProvider) AppContext
                .application.getMainWindow().getComponent()).getComponent();
        // Declared outside the try so the finally block can reach them; they stay null if the
        // dialog is cancelled or no files are chosen.
        ClassifierViewController cv = null;
        ClassifierViewController ev = null;
        ViewController av = null;
        try {
            FileChooserDialog dlg =
                    new FileChooserDialog(frame, "/", false);
            ExtensionFilter filter =
                    new ExtensionFilter("Java files", "java");
            dlg.addFilter(filter);
            String argument = ResourceManager.getInstance().getString(
                    "ui.dialog.select_java_file.title");
            dlg.setTitle(argument);
            dlg.setSize(600, 450);
            dlg.setLocationRelativeTo(frame);
            dlg.setVisible(true);
            // Cancelling, or approving with no files, returns before any controller is touched, so
            // the finally block then changes nothing.
            if (!dlg.isApproved()) {
                return;
            }
            List selectedFiles = dlg.getSelectedFiles();
            if (selectedFiles == null || selectedFiles.size() == 0) {
                return;
            }
            DiagramView2 devw = AppContext.application.getProjectView();
            if (devw != null) {
                cv = devw.getClassifierController();
                ev = devw.getAlternateController();
                av = devw.getViewController();
                if (cv != null) {
                    // Each controller's row height is set from the classifier controller's right
                    // margin; the alternate controller uses its own right margin when there is no
                    // classifier controller.
                    cv.setRowHeight(cv.getRightMargin());
                }
                if (ev != null) {
                    ev.setRowHeight((cv != null ? cv : ev).getRightMargin());
                }
                // The view controller is only adjusted when a classifier controller also exists.
                if (av != null && cv != null) {
                    av.setRowHeight(cv.getRightMargin());
                }
            }
            // Parses into the entity store of the project returned by
            // ProjectHolder.getCurrentProject.
            JomtEntityStore doc =
                    ProjectHolder.getCurrentProject().doc;
            JavaParseCommand impCmd = new JavaParseCommand(doc);
            impCmd.setFileList(selectedFiles);
            callCommand(impCmd);
        } catch (Exception ex) {
            MessageDialogs.showError(ex);
            return;
        } finally {
            // Sets column width and left margin to 0 and then row height to that left margin; the
            // alternate controller takes its row height from the classifier controller's left
            // margin when there is one.
            if (cv != null) {
                cv.setColumnWidth(0);
                cv.setRowHeight(cv.getRowHeight());
                cv.setLeftMargin(0);
                cv.setRowHeight(cv.getLeftMargin());
            }
            if (ev != null) {
                ev.setRowHeight((cv != null ? cv : ev).getLeftMargin());
            }
            if (av != null) {
                av.setColumnWidth(0);
                av.setRowHeight(av.getRowHeight());
                av.setLeftMargin(0);
                av.setRowHeight(av.getLeftMargin());
            }

        }
    }

}
