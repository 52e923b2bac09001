/*
 * Ends the current project and shuts the application down. execute asks whether to save a modified
 * project and then closes it. It releases server locks, disconnects, and stores window geometry,
 * directories and recent-file lists in ConfigSettings. After that it saves resources, stops
 * plugins and cleans up. The helper methods each write one group of settings, and
 * saveWindowSettings persists them all at the end with a single ConfigSettings.save. A failure
 * partway through the shutdown steps is reported but does not stop the quit. In embedded mode
 * there is no save prompt and no window settings are stored, and the application is only marked
 * inactive instead of exiting the process.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.LockManager;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ShutdownUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jview.MainView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import com.fenralia.astah.extension.plugin.PluginManager;

import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * 　プロジェクトを終了し、アプリを終了するコマンドクラス
 */
public class QuitCommand extends unnamed.AbstractCommand {

    /**
     * 　プロジェクトを終了し、アプリを終了する。
     * 1. プロジェクトの取得
     * 2. プロジェクトの保存を問い合わせ
     * 		保存問い合わせダイアログも表示
     * 		保存し、保存に成功もしくは保存しない場合は、クローズ
     * 		保存に失敗もしくは、キャンセルの場合は、処理を終了。
     *
     */
    @Override
    public void execute() {
        try {
            Project project = ProjectHolder.getCurrentProject();
            // The save prompt appears only when a project exists, it has unsaved changes, and the
            // application is not embedded; otherwise it goes straight to closing.
            if(project != null &&
                    project.doc.isModified()
                    && !AppContext.isEmbeddedMode()) {

                //保存されていない場合、問い合わせをする。
                int result = MessageDialogs.showConfirmDialog("app",
                        "ask_save_file.message");

                // YES saves and CANCEL aborts the quit, while any other answer falls through and
                // closes without saving.
                if(result == JOptionPane.YES_OPTION) {
                    //保存する場合は、
                    SaveAsPrjCommand saveAsPrjCommand
                        = new SaveAsPrjCommand();
                    String fileName = project.doc.getFileName();

                    // A project with a real file name is saved back to that file without an
                    // overwrite question; the "no_title" name or a null name leave the save
                    // command without a file set.
                    if(fileName != null && !fileName.equals("no_title")) {
                        saveAsPrjCommand.setFile(new File(fileName));
                        saveAsPrjCommand.setConfirmOverwrite(false);
                    }

                    //保存する。
                    callCommand(saveAsPrjCommand);
                    // If the save fails, the whole quit is abandoned and the application stays
                    // open.
                    if(!saveAsPrjCommand.isSucceeded()) {
                        return;
                    }

                } else if(result == JOptionPane.CANCEL_OPTION) {
                    //キャンセルの場合は、処理を中断
                    return;
                }
                //保存しない場合は、そのままクローズ
            }

            //クローズ
            ClosePrjCommand closePrjCommand = new ClosePrjCommand();
            //プロジェクトを設定
            closePrjCommand.setProject(project);
            // The close runs even when project is null, because it is handed whatever
            // ProjectHolder returned.
            callCommand(closePrjCommand);

            //ロック中のエレメントリストを消す。
            if(LockManager.serverClient != null) {
            	// Locks are released before the disconnect, and then the status bar is cleared and
            	// the shared client is removed.
            	LockManager.serverClient.releaseLocks();
                LockManager.serverClient.disconnect();

                AppContext.application.getMainView().setServerStatus(false, "",
                        "", "", false);
                LockManager.setServerClient(null);
            }

            if(LockManager.serverClient != null) {
            	LockManager.serverClient.disconnect();

                AppContext.application.getMainView().setServerStatus(false, "",
                        "", "", false);
                LockManager.setServerClient(null);
            }

            //GUI(MainFrame)の情報保存処理
            if(!AppContext.isEmbeddedMode()
                    && !AppContext.isEmbeddedMode()) {
                // Window geometry and recent lists are only stored when running standalone.
                saveWindowSettings();
            }

            //リソース関連の破棄処理
            AppContext.ResourceLookup.save();

            if(ConfigSettings.getBoolean("jude.report_command_log")) {
                JomtUtilities2.storeCommandLog();
            }
            
            // プラグインの終了処理
            PluginManager.getInstance().stop();
            
            MessageDialogs.getInstance().dispose();

            ShutdownUtil.cleanup();

        } catch(Exception ex) {
            // A failure skips the rest of the shutdown steps above, but execution continues below,
            // so the view is still cleared and the application still terminates.
            MessageDialogs.showException(ex);
        }

        // ビュー関連の破棄
        clearView();

        AppContext.application.cleanUp();
        
        // アプリケーションまたはシステムを終了させる。
        if (AppContext.isEmbeddedMode()){
            // Embedded mode only marks the application inactive, so the host process keeps
            // running.
            AppContext.setActive(false);
            
        } else {
            System.exit(0);
        }
    }

    /**
     * View Componentまわりの破棄を行う。
     */
    public void clearView() {
        if(!AppContext.isEmbeddedMode()) {
            // The main view is detached only in standalone mode, and in embedded mode it is left
            // as it is.
            AppContext.application.setMainView((MainView) null);
        }
    }

    /**
     * GUIの情報保存処理
     */
    private void saveWindowSettings() {

        MainView mainView =
            AppContext.application.getMainView();

        //全画面モード情報を保存する。
        boolean isMaximized = mainView.isMaximized();
        // The maximized flag is stored first and maximizing is then turned off, so the width,
        // height and location read next reflect the non-maximized window.
        ConfigSettings.setBoolean(
                "ui.window.size.maximized", isMaximized);
        //全画面モードは解除する。
        if(isMaximized) {
            mainView.setMaximized(false);
        }

        //幅・高さ
        ConfigSettings.setInt(
                "ui.window.size.width", mainView.getWindowSize().width);
        ConfigSettings.setInt(
                "ui.window.size.height", mainView.getWindowSize().height);

        //位置
        ConfigSettings.setInt(
                "ui.window.location.x", mainView.getWindowLocation().x);
        ConfigSettings.setInt(
                "ui.window.location.y", mainView.getWindowLocation().y);

        // workdir
        ConfigSettings.setString(
                "ui.workdir", AppContext.application.getWorkDir());
        ConfigSettings.setString(
                "ui.workdir.template.project", AppContext.application.getProjectTemplateDir());
        ConfigSettings.setString(
                "ui.workdir.template.mm", AppContext.application.getMmTemplateDir());
        ConfigSettings.setString(
                "ui.workdir.template.activity.diagram", AppContext.application.getActivityTemplateDir());
        ConfigSettings.setString(
                "ui.workdir.template.flowchart", AppContext.application.getFlowchartTemplateDir());
        ConfigSettings.setString(
                "ui.javadir", AppContext.application.getJavaDir());

        // 履歴情報
        saveRecentFiles();
        saveRecentTemplates();
        
        saveRecentExternalTools();
        
        // This must stay last, since it persists every value set above and in the helpers it
        // calls.
        ConfigSettings.save();
    }

    private void saveRecentExternalTools() {
        // The external tool list is updated before it is read, and the whole list is stored as one
        // property string.
        ProjectHolder.updateRecentExternalTools();
        List recentExternalTools = ProjectHolder.getRecentExternalTools();
        String propStr = JomtUtilities.getPropertyStringFromList(
                recentExternalTools);
        ConfigSettings.setString("jude.recent_external_tool", propStr);
    }

    private void saveRecentFiles() {
        // When enabled, entries for files that are no longer valid are removed before the list is
        // written.
        if(ConfigSettings.getBoolean("basic.remove_invalid_recent_file_names")) {
            ProjectHolder.removeInvalidRecentFiles();
        }

        int size =
            ConfigSettings.getInt(
                    "jude.recent_file_number");
        // まず、すべてを消す
        for(int i = 0; i < size; i++) {
            // Every old slot up to the previously stored count is blanked first, so a shorter list
            // leaves no stale entries: with an old count of 5 and 3 files, slots 3 and 4 end up
            // empty.
            String key = "jude.recent_file_" + i;
            ConfigSettings.setString(key, "");

            String key2 = "jude.recent_file_" + i
                    + "_opened_diagrams";
            ConfigSettings.setString(key2, "");
        }

        // その後で、再設定を行う
        List files = ProjectHolder.getRecentFiles();
        List openedDiagramsList = ProjectHolder.getRecentOpenedDiagrams();
        for(int i = 0; i < files.size(); i++) {
            String fileName = (String) files.get(i);
            // The opened-diagrams list is indexed in parallel with the file list, so it needs at
            // least as many entries.
            String openedDiagrams = (String) openedDiagramsList.get(i);

            String key = "jude.recent_file_" + i;
            ConfigSettings.setString(key, fileName);

            String key2 = "jude.recent_file_" + i
                    + "_opened_diagrams";
            ConfigSettings.setString(key2, openedDiagrams);
        }

        // The new count is stored as a string, and the next save reads it back with getInt to know
        // how many slots to blank.
        ConfigSettings.setString(
                "jude.recent_file_number", String.valueOf(files.size()));
    }

    /**
     * テンプレートの履歴ファイル名を取得しプロパティ設定まで行う。
     * 設定により、すでに存在しないファイルはリストから削除する。
     */
    private void saveRecentTemplates() {
        // 存在しないテンプレートの履歴ファイル名を削除
        if(ConfigSettings.getBoolean("basic.remove_invalid_recent_file_names")) {
            ProjectHolder.removeInvalidRecentProjectTemplates();
            ProjectHolder.removeInvalidRecentMmTemplates();
            ProjectHolder.removeInvalidRecentActivityTemplates();
            ProjectHolder.removeInvalidRecentFlowchartTemplates();
        }

        // mm
        saveRecentList(ProjectHolder.getRecentMmTemplates(),
                "jude.recent_template_mm_file_",
                "jude.recent_template_mm_file_number");

        // project
        saveRecentList(ProjectHolder.getRecentProjectTemplates(),
                "jude.recent_template_project_file_",
                "jude.recent_template_project_file_number");

        // activity
        saveRecentList(ProjectHolder.getRecentActivityTemplates(),
                "jude.recent_template_activity_file_",
                "jude.recent_template_activity_file_number");

        // flowchart
        saveRecentList(ProjectHolder.getRecentFlowchartTemplates(),
                "jude.recent_template_flowchart_file_",
                "jude.recent_template_flowchart_file_number");
    }

    /**
     * 履歴リストをプロパティに設定する
     * @param list 履歴リスト
     * @param propKey キーの文字列
     * @param propNumberKey 件数のキーの文字列
     */
    private void saveRecentList(List list,
            String propKey,
            String propNumberKey) {

        // まず、すべて削除
        int size =
            ConfigSettings.getInt(propNumberKey);
        // This uses the same pattern as saveRecentFiles: slots up to the old count are blanked,
        // slots 0 to size-1 are rewritten, and then the count is updated.
        for(int i = 0; i < size; i++) {
            String key = propKey + i;
            ConfigSettings.setString(key, "");
        }

        // その後、再設定を行う
        for(int i = 0; i < list.size(); i++) {
            String fileName = (String) list.get(i);
            String key = propKey + i;
            ConfigSettings.setString(key, fileName);
        }

        // The count is written last, so it always matches the number of slots just filled.
        ConfigSettings.setString(
                propNumberKey, String.valueOf(list.size()));
    }

}
