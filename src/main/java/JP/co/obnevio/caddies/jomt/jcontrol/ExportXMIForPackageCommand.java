/*
 * Exports the packages chosen in a CheckInDialog from the current project as UTF-8 XML through
 * XmiExporter, and can send such an export to a server as a check-in. execute fills
 * selectedPackages from the dialog, asks for a file when outputFile is unset, renames any existing
 * file to a .bak backup and then writes. checkIn writes the selection to a temporary file and
 * sends it with checkIn2. If some packages are locked, it can remove them, export again and retry.
 * The selectedPackages field ties execute, checkIn and the export helpers together, and when it is
 * null exportToTempFile writes the whole project.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.StringUtil;
import JP.co.obnevio.caddies.jomt.jview.AbstractProjectDialog;
import JP.co.obnevio.caddies.jomt.jview.CheckInDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.swing.AbstractFileDialog;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.exception.IllegalMergeException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

import unnamed.ClientException;
import unnamed.DBException;
import unnamed.FrameProvider;
import unnamed.HadBeenLockedException;
import unnamed.ModelConsistencyException;
import unnamed.ModelException;
import unnamed.NeedReBootFault;
import unnamed.NoProjectException;
import unnamed.NotEnoughPermissionException;
import unnamed.ProjectException;
import unnamed.SessionException;
import unnamed.TraceLogger;
import unnamed.UnsolvedConflictException;
import unnamed.XmiExporter;

/**
 * 指定したパッケージに対するXMIエクスポートコマンドクラス。
 *
 */
public class ExportXMIForPackageCommand extends ExportXMICommand {
    private static final Logger logger = LoggerFactory.getLogger(ExportXMIForPackageCommand.class);

    /**
     * 選択パッケージ
     */
    protected List selectedPackages = new ArrayList();
    /**
     * Shared by execute and exportToTempFile, and the selection is set on it right before each
     * export.
     */
    protected XmiExporter xmiExporter = new XmiExporter();
    /**
     * Passed to every CheckInDialog this command creates; only setArgumentString changes it.
     */
    private boolean withDescription = true;
    /**
     * Static, so the timing marks of all instances go to one logger.
     */
    private static final TraceLogger perfTimer = new TraceLogger(logger);

    @Override
    public void setArgumentString(final String argument) {
        // The match ignores case, so "NODESCRIPTION" also turns descriptions off; null or any
        // other text turns them back on.
        if (argument != null && argument.equalsIgnoreCase("noDescription")) {
            withDescription = false;
        }else{
            withDescription = true;
        }
    }

    @Override
    public void start(){
        // Brackets the inherited start with timing marks so its duration is logged.
        perfTimer.mark("CI-client-before");
        super.start();
        perfTimer.mark("CI-client-after");
    }

    /**
     * パッケージを指定するダイアログを含むエクスポート処理を実行する。
     */
    @Override
    public void execute() {
        try {
            Project project = AppContext.ProjectHolder.getCurrentProject();
            if (project == null) {
                return;
            }
            var frame = (JFrame) ((FrameProvider) AppContext.application.getCurrentFrame().getComponent()).getComponent();
            // No initial states are passed, and the check-in title set inside the factory is
            // replaced on the next line.
            AbstractProjectDialog dialog = createCheckinDialog(frame, null);
            dialog.setTitle(ResourceManager.getInstance().getString(
                "ui.ws_export_xmi_for_pPackage_dialog.title"));
            dialog.setSize(600, 500);
            dialog.setLocationRelativeTo(frame);
            AppContext.application.stopEditing();
            // The progress dialog is hidden while a modal dialog is up and shown again only after
            // approval.
            super.setProgressVisible(false);
            dialog.setVisible(true);
            if (!dialog.isApproved()) {
                //キャンセルの場合は処理を行わない。
                return;
            }
            super.setProgressVisible(true);
            selectedPackages = dialog.getSelectedElements();
            // Returning here still runs the finally block, so the progress dialog is closed.
            if (selectedPackages.isEmpty()) {
                return;
            }
            //設定が無ければファイルダイアログ表示。
            if (outputFile == null) {
                // The chooser is only shown when outputFile was not set beforehand.
                var fileSelectDlg = (AbstractFileDialog) createSaveDialog();
                var fileChooser = (JFileChooser) fileSelectDlg.getFileChooser();
                var component
                    = ((FrameProvider) AppContext.application.getCurrentFrame().getComponent()).getComponent();
                super.setProgressVisible(false);
                if (fileChooser.showSaveDialog(component)
                    != JFileChooser.APPROVE_OPTION) {
                    // Only this cancel path clears ready; cancelling the package dialog leaves it
                    // unchanged.
                    ready = false;
                    return;
                }
                super.setProgressVisible(true);
                outputFile = fileChooser.getSelectedFile();
            }

            String fileName = outputFile.getAbsolutePath();
            // The current directory comes from the chosen file, before the suffix is added, so the
            // suffix cannot change it.
            AppContext.setCurrentDirectory(outputFile.getParent());

            // The check is case-sensitive: "/tmp/model" becomes "/tmp/model.xml", and "a.XML"
            // becomes "a.XML.xml".
            if (!fileName.endsWith(".xml")) {
                fileName += ".xml";
            }
            logger.info("file: {}", fileName);

            var file = new File(fileName);

            if (file.exists()) {
                super.setProgressVisible(false);
                // Any answer other than 0 aborts without writing or backing up.
                if (JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                    .showYesNoDialog("app", "ask_overwrite_file.message") != 0) {
                    return;
                }
                super.setProgressVisible(true);
            }
            File modeFile = new File(file.getAbsolutePath());

            // The existing file becomes path + ".bak", for example out.xml becomes out.xml.bak,
            // replacing an older backup. The results of delete and renameTo are not checked.
            if (modeFile.exists()) {
                String backupFileName = modeFile + ".bak";
                var backupFile = new File(backupFileName);
                if (backupFile.exists()) {
                    backupFile.delete();
                }
                modeFile.renameTo(backupFile);
            }

            xmiExporter.setSelectedElements(selectedPackages);
            boolean exported;
            // Closing through try-with-resources flushes the writer before the result is checked.
            try (var fos = new FileOutputStream(modeFile);
                var writer = new OutputStreamWriter(fos, "UTF-8")) {
                exported = xmiExporter.exportAllElements(project, writer);
            }
            // On a false result only an error is shown; whatever was written stays in place, and
            // so does the .bak file.
            if (!exported) {
                super.setProgressVisible(false);
                JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                    .showErrorDialog("app", "tell_save_fail.message");
            }
            AppContext.application.getCurrentFrame().refresh();
        } catch (Exception exp) {
            super.setProgressVisible(false);
            JP.co.obnevio.caddies.jomt.jview.MessageDialogs.showExceptionDialog(exp);
        } finally {
            super.closeProgressDialog();
        }
    }

    /**
     * CheckInDialog を生成する。
     *
     * @param frame  親フレーム
     * @param states ダイアログに渡すリスト
     * @return 生成したダイアログ
     */
    public CheckInDialog createCheckinDialog(final JFrame frame, final List states) {
        // The last argument is always true; withDescription comes from the command argument.
        var dialog = new CheckInDialog(frame, states, withDescription, true);
        dialog.setTitle(ResourceManager.getInstance().getString("ui.ws_checkin_dialog.title"));
        return dialog;
    }

    /**
     * ワークスペースをチェックインする。
     *
     * @param name   対象パッケージ名
     * @param id     対象パッケージ ID
     * @param description
     *               概要
     * @return チェックイン成功時 true, 他は false
     */
    protected boolean checkIn(
        String[] name,
        int[] id,
        final String description
        ) throws IOException, SAXException, IllegalMergeException,
    ClientException, UnsolvedConflictException, ProjectException, ModelException {

        // The export happens before the login check, so a temp file exists on every path below,
        // and the loop's finally block deletes it.
        var file = exportToTempFile();

        perfTimer.markFile("CI-client-data", file);

        // Not being logged in only refreshes the frame; the check-in is still attempted.
        if (!AppContext.application.isLoggedIn()) {
            AppContext.application.getCurrentFrame().refresh();
        }

        DataHandler jomtPackageData = new DataHandler(new FileDataSource(file));

        var write = false;

        super.setProgressVisible(true);

        // The loop repeats only when the locked-package branch sets write, and every other outcome
        // returns, throws or ends it.
        do {
            write = false;
            try {
                perfTimer.begin("[client]checkIn");
                // The description is escaped here, but names are escaped only when they are
                // rebuilt for a retry.
                AppContext.lockManager.serverClient.checkIn2(name, id,
                    StringUtil.escape(description), jomtPackageData);
                perfTimer.end("[client]checkIn");

                super.setProgressVisible(false);
                return true;

            } catch (NoProjectException ex) {
                super.setProgressVisible(false);
                var errorMessage = ex.getMessage();
                // Only the text after the first space is compared. For example, "fault NO_SESSION"
                // matches, clears the client id, user name and server client, and marks the frame
                // logged out.
                if (errorMessage.indexOf(" ") != -1 && errorMessage
                    .substring(errorMessage.indexOf(" ") + 1, errorMessage.length())
                    .equals("NO_SESSION")) {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app", "cannot_connect.message");
                    AppContext.lockManager.serverClient.setClientId(null);
                    AppContext.lockManager.serverClient.setUserName(null);
                    AppContext.application.getCurrentFrame().setLoginState(false, "", "", "", false);
                    AppContext.lockManager.setServerClient(null);
                    AppContext.lockManager.connected = false;
                } else {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app", "fail_to_connect.message");
                }
                return false;
            } catch (HadBeenLockedException ex) {
                super.setProgressVisible(false);
                // The fault string lists the locked package names one per line after a header
                // line. If at least as many are locked as were sent (for example 3 of 3), nothing
                // is left to retry; with 1 of 3 the user is offered a retry without them.
                List nosuchLockedPackages
                    = splitLines(ex.getFaultString());
                if (name.length <= nosuchLockedPackages.size()) {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app",
                            "cannot_checkin_and_cannot_do_again.message",
                            joinLines(nosuchLockedPackages));
                } else {
                    var cho = JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showConfirmDialog("app", "do_checkin_again.message",
                            joinLines(nosuchLockedPackages));
                    if (cho == 0) {
                        AppContext.application.stopEditing();
                        // The old temp file is deleted here because the finally block keeps files
                        // only when write is set.
                        file.delete();
                        // This must run before getPackageIds and getPackageNames, since it
                        // replaces selectedPackages, which they read.
                        file = exportExcludingPackages(nosuchLockedPackages);
                        jomtPackageData
                            = new DataHandler(new FileDataSource(file));
                        id = getPackageIds();
                        name = getPackageNames();
                        for (var i = 0; i < name.length; i++) {
                            name[i] = StringUtil.escape(name[i]);
                        }
                        write = true;
                    }
                }
                // The progress dialog is shown again even if the user declined; then write is
                // false and the loop ends with false.
                super.setProgressVisible(true);
            } catch (SessionException ex) {
                super.setProgressVisible(false);

                String strMsg = ex.getMessage();
                if (strMsg.indexOf(" ") != -1 && strMsg
                    .substring(strMsg.indexOf(" ") + 1, strMsg.length())
                    .equals("NO_SESSION")) {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app", "cannot_connect.message");
                    AppContext.lockManager.serverClient.setClientId(null);
                    AppContext.lockManager.serverClient.setUserName(null);
                    AppContext.application.getCurrentFrame().setLoginState(false, "", "", "", false);
                    AppContext.lockManager.setServerClient(null);
                    AppContext.lockManager.connected = false;
                } else {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app", "fail_to_connect.message");
                }
                return false;
            } catch (ModelConsistencyException ex) {
                // サーバからの整合性エラーを種類に応じて通知または例外に変換する
                var constStr = ex.toString();

                // If the text has no space, indexOf gives -1, so the whole string is kept.
                constStr = constStr
                    .substring(constStr.indexOf(" ") + 1, constStr.length());

                super.setProgressVisible(false);
                // Each known prefix is stripped and its remainder is rethrown as a checked
                // exception, or for CANNTCHECK shown as an error. An empty remainder falls
                // through, and the method returns false. Throwing still runs the finally block, so
                // the temp file is deleted.
                if (constStr.startsWith("lackRelatedPackages:")) {
                    throw new unnamed.ClientException(
                        constStr.substring("lackRelatedPackages:".length()));
                } else if (constStr.startsWith("CANNTCHECK")) {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app", "cannot_delete_these_package.message",
                            constStr.substring("CANNTCHECK".length()));
                } else if (constStr.startsWith("unsolvedFlagCheckin:")) {
                    throw new unnamed.UnsolvedConflictException(
                        constStr.substring("unsolvedFlagCheckin:".length()));
                } else if (constStr.startsWith("versionConflict:")) {
                    throw new unnamed.ProjectException(
                        constStr.substring("versionConflict:".length()));
                } else if (constStr.startsWith("alertForDifferentClassWithSameID:")) {
                    throw new unnamed.ModelException(
                        constStr.substring(
                            "alertForDifferentClassWithSameID:".length()));
                } else if (!constStr.equals("")) {
                    throw new IllegalMergeException(constStr);
                }
            } catch (NeedReBootFault ex) {
                super.setProgressVisible(false);
                // Restart faults only warn; the loop then ends because write is false, and false
                // is returned.
                var errorMessage = ex.getFaultReason();
                if (errorMessage.indexOf(" ") != -1) {
                    errorMessage = errorMessage.substring(errorMessage.indexOf(" ") + 1,
                        errorMessage.length());
                    if (errorMessage.equals("OUT_OF_MEMORY")) {
                        JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                            .showWarningDialog("app",
                                "server_need_reboot_out_of_memory_error.message");
                    } else if (errorMessage.equals("NO_LICENCE")) {
                        JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                            .showWarningDialog("app", "no_server_license.message");
                    } else {
                        JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                            .showWarningDialog("app", "need_reboot.message");
                    }
                } else {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showWarningDialog("app", "need_reboot.message");
                }
            } catch (DBException ex) {
                super.setProgressVisible(false);
                // The reason after the first space chooses the message, and a reason without a
                // space gets the generic database error.
                var errorMessage = ex.getFaultReason();
                if (errorMessage.indexOf(" ") != -1) {
                    errorMessage = errorMessage.substring(errorMessage.indexOf(" ") + 1,
                        errorMessage.length());
                    if (errorMessage.equals("OUT_OF_MEMORY")) {
                        JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                            .showErrorDialog("app", "server_out_of_memory_error.message");
                    } else if (errorMessage.equals("PRE_READ")) {
                        JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                            .showErrorDialog("app", "server_preread_error.message");
                    } else if (errorMessage.equals("INVALID_XML_CHARACTER")) {
                        JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                            .showErrorDialog("app", "server_invalid_xml_charater.message");
                    } else {
                        JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                            .showErrorDialog("app", "db_error.message");
                    }
                } else {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app", "db_error.message");
                }
            } catch (NotEnoughPermissionException ex) {
                super.setProgressVisible(false);
                JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                    .showErrorDialog("app", "no_enough_permission.message");
            } catch (RemoteException ex) {
                super.setProgressVisible(false);

                // Same session reset as above, but without an early return; the method ends
                // through the final return false.
                String strMsg = ex.getMessage();
                if (strMsg.indexOf(" ") != -1 && strMsg
                    .substring(strMsg.indexOf(" ") + 1, strMsg.length())
                    .equals("NO_SESSION")) {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app", "cannot_connect.message");
                    AppContext.lockManager.serverClient.setClientId(null);
                    AppContext.lockManager.serverClient.setUserName(null);
                    AppContext.application.getCurrentFrame().setLoginState(false, "", "", "", false);
                    AppContext.lockManager.setServerClient(null);
                    AppContext.lockManager.connected = false;
                } else {
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app", "fail_to_connect.message");
                }
            } catch (Throwable ex) {
                // Both branches break out of the loop, and the finally block still deletes the
                // temp file.
                if (ex instanceof SocketException) {
                    super.setProgressVisible(false);
                    JP.co.obnevio.caddies.jomt.jview.MessageDialogs
                        .showErrorDialog("app", "socket_error.message");
                    break;
                }
                super.setProgressVisible(false);
                JP.co.obnevio.caddies.jomt.jview.MessageDialogs.showExceptionDialog(ex);
                break;
            } finally {
                // 再チェックインしない場合は一時ファイルを削除する
                if (!write) {
                    if (file != null) {
                        file.delete();
                    }
                    file = null;
                    jomtPackageData = null;
                }
            }
        } while (write);
        // Reached after every failure that was handled without returning or throwing.
        return false;
    }



    private File exportToTempFile() throws IOException, SAXException {
        // The suffix has no dot, so the name ends in "tmp", in the default temporary directory.
        var file
            = File.createTempFile("JUDE-COLLABO-EXPORT-XMI", "tmp");
        var project = AppContext.ProjectHolder.getCurrentProject();
        // Stays true on the whole-project branch, because exportProject returns no result here.
        var exported = true;
        try (var fos = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8")) {
            if (selectedPackages != null) {
                xmiExporter.setSelectedElements(selectedPackages);
                perfTimer.begin("[client]writePackages");
                exported = xmiExporter.exportAllElements(project, writer);
                perfTimer.end("[client]writePackages");
            } else {
                perfTimer.begin("[client]writeAll");
                XmiExporter.exportProject(project, writer);
                perfTimer.end("[client]writeAll");
            }
        }
        // A failed selective export deletes the half-written file before throwing, so callers get
        // no file to clean up.
        if (!exported) {
            file.delete();
            throw new IOException("XMI export failed");
        }
        return file;
    }

    private File exportExcludingPackages(List nosuchLockedPackages)
        throws IOException, SAXException {

        // A UPackage is dropped when its full name is in the locked list, and all other element
        // types are kept.
        List newSelections = new ArrayList();
        var itor = selectedPackages.iterator();
        while (itor.hasNext()) {
            Object o = itor.next();
            if (o instanceof UPackage) {
                if (!nosuchLockedPackages.
                    contains(((UPackage) o).getFullName())) {
                    newSelections.add(o);

                }
            } else {
                newSelections.add(o);
            }
        }
        selectedPackages = newSelections;

        // This static setting stays in effect for later exports, not just this one.
        XmiExporter.setCompactOutput(false);
        return exportToTempFile();
    }

    private int[] getPackageIds() {
        // 選択パッケージの Id を取得する。
        return ModelAccess.getVersions(selectedPackages);
    }

    private String[] getPackageNames() {
        // 選択パッケージのパスを取得する。
        return ModelAccess.getPackagePaths(selectedPackages);
    }

    private String joinLines(final List packages) {
        var buf = new StringBuilder();
        for (var o : packages) {
            // Each entry is followed by a newline, so ["a","b"] gives "a\nb\n".
            buf.append((String) o + "\n");
        }
        return buf.toString();
    }

    private List splitLines(final String message) {
        List result = new ArrayList();
        // Text before the first newline and after the last newline is skipped. For example,
        // "hdr\nA\nB\n" gives [A, B], "hdr\nA\nB" gives [A], and text with no newline gives an
        // empty list.
        var from = message.indexOf('\n');
        int to = message.indexOf('\n', from + 1);
        while (to != -1) {
            result.add(message.substring(from + 1, to));
            from = to;
            to = message.indexOf('\n', from + 1);
        }
        return result;
    }

}
