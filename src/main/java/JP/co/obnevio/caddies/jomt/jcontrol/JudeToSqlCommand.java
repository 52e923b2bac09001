/*
 * Exports entities chosen in SqlExportDialog from the current project to a SQL file. execute shows
 * the dialog in a loop, prefilled with the last path, until it gets a legal, writable target and,
 * for an existing file, overwrite consent. An existing target is renamed to a ".bak" file first,
 * and restoreBackup puts it back when generation returns null or throws IllegalParameterException.
 * UpdateSuspender is re-enabled on every exit.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jcontrol.tools.SqlExporter;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.UpdateSuspender;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.SqlExportDialog;
import JP.co.obnevio.caddies.uml.SimpleUML.IllegalParameterException;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.JOptionPane;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * 図: プロジェクトをSQLファイルにします。
 *
 * @see JP.co.obnevio.caddies.jomt.jcontrol.tools.SqlExporter
 */
public class JudeToSqlCommand extends AbstractCommand {

    /**
     * 実処理を行います。
     */
    @Override
    public void execute() {
        File file = null;
        File backupFile = null;
        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            if (project == null) {
                return;
            }
            if (project.doc == null) {
                return;
            }
            Frame currentFrame = ((AppWindow) AppContext.application.getMainView().getComponent()).getFrame();
            List entities;
            String sqlFile = null;
            int result;
            SqlExportDialog dialog;
            // An illegal file name, a read-only file or a No answer re-shows the dialog; only
            // break or return leaves the loop.
            while (true) {
                dialog = new SqlExportDialog(currentFrame, sqlFile);
                dialog.setLocationRelativeTo(currentFrame);
                dialog.setVisible(true);
                // 結果が 1 以外なら中止する
                if (dialog.getResult() != 1) {
                    return;
                }

                sqlFile = dialog.getFilePath();
                entities = dialog.getEntities();
                // An empty entity selection ends the command instead of re-showing the dialog.
                if (entities.isEmpty()) {
                    MessageDialogs.showError("app",
                            "tell_no_entity_to_export_sql.message");
                    return;
                }

                file = new File(sqlFile);
                if (!JomtUtilities.isLegalFileName(file.getName())) {
                    MessageDialogs.showWarning("app",
                            "tell_save_fail_illegal_file_name.message");
                    continue;
                }
                // A file that does not exist yet needs no overwrite question.
                if (!file.exists()) {
                    break;
                }
                if (!file.canWrite()) {
                    MessageDialogs.showError("app", "read_only.message");
                    continue;
                }
                // OK_OPTION, which has the same value as YES_OPTION, and CLOSED_OPTION both go on
                // to overwrite. CANCEL_OPTION ends the command. NO_OPTION matches no branch and
                // loops back to the dialog.
                result = MessageDialogs.askYesNoCancel("app",
                        "ask_overwrite_file.message");
                if (result == JOptionPane.OK_OPTION) {
                    break;
                } else if (result == JOptionPane.CANCEL_OPTION) {
                    return;
                } else if (result == JOptionPane.CLOSED_OPTION) {
                    break;
                }
            }

            // The existing target is moved aside first, replacing any earlier backup: "/x/db.sql"
            // becomes "/x/db.sql.bak".
            if (file.exists()) {
                String backup = file + ".bak";
                backupFile = new File(backup);
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                file.renameTo(backupFile);
            }
            SqlExporter exporter = new SqlExporter();
            // A null result from generate counts as failure and brings back the previous file.
            if (null == exporter.generate(file.getPath(), entities)) {
                restoreBackup(file, backupFile);
            } else {
                MessageDialogs.showNotice("app", "tell_exported.message");
            }
        } catch (IllegalParameterException ex) {
            // Only this exception restores the backup; the IOException and generic branches show a
            // message and leave the ".bak" file in place.
            restoreBackup(file, backupFile);
        } catch (IOException ex) {
            MessageDialogs.showError("app", "tell_save_fail.message");
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        } finally {
            // Runs on every exit, including the early returns from the dialog loop.
            UpdateSuspender.getInstance().setEnabled(true);
        }
    }

    /**
     * 退避したファイルを元の場所に戻します。
     */
    private static void restoreBackup(File file, File backupFile) {
        // Acts only when a backup was made in this run. It deletes the new output and renames the
        // backup to the original name.
        if (backupFile != null && backupFile.exists()) {
            file.delete();
            backupFile.renameTo(file);
        }
    }
}
