/*
 * Loads a project file into a Project and then finishes opening it. execute turns off modify
 * history, asks for a file when none is set, checks that it can be read, sets up the store (XMI
 * import handler, parent component, lock on load) and loads it. Each kind of failure shows a
 * message and records a key that getErrorKey returns. finishOpen runs either inline or on the
 * event thread through run. It makes the project current, repairs models, builds views and
 * recent-file entries unless headless, and logs in for server projects. start disables the create
 * and open actions while the superclass start runs.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.XmiImportHandler;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.EditorWindow;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandAction;

/**
 * プロジェクトを開く本体コマンド。
 *
 */
public class OpenPrjWSCommand extends ServerLongCommand implements Runnable {

    /**
     * 開くプロジェクト。
     */
    private Project project;

    /**
     * 開くファイル。
     */
    private File file;

    /**
     * エラーダイアログを表示するかどうかのフラグ。
     */
    private boolean showErrorDialog;

    /**
     * 読み込み後の処理をその場で実行するかどうかのフラグ。
     */
    private boolean runInline;

    /**
     * ロック制御を行うかどうかのフラグ。
     */
    protected boolean lockOnLoad;

    /**
     * エラーが発生したキー。
     */
    private String errorKey;

    /**
     * ロガー。
     */
    private static final Logger log = LoggerFactory.getLogger(OpenPrjWSCommand.class);

    /**
     * デフォルトコンストラクタ。
     */
    public OpenPrjWSCommand() {
        // errorKey starts empty, so an empty value means no error was recorded; error dialogs,
        // locking on load and dispatching of the finishing steps are on by default.
        project = null;
        file = null;
        showErrorDialog = true;
        runInline = false;
        lockOnLoad = true;
        errorKey = "";
    }

    /**
     * ファイルを設定します。
     *
     * @param path ファイルパス。
     */
    @Override
    public void setArgumentString(String path) {
        setFile(new File(path));
    }

    /**
     * ファイルを設定します。
     *
     * @param file ファイル。
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * エラー表示を抑制する場合はcallCommandの際にfalseを設定してください。
     *
     * @param showErrorDialog エラーダイアログを表示するならtrue。
     */
    public void setShowErrorDialog(boolean showErrorDialog) {
        this.showErrorDialog = showErrorDialog;
    }

    /**
     * trueの場合、読み込み後の処理をその場で実行します。
     * falseの場合はディスパッチして実行します。
     *
     * @param b TRUEの場合、直下で実行します。
     */
    public void setRunInline(boolean b) {
        runInline = b;
    }

    /**
     * ロックモードの設定。
     *
     * @param lockOnLoad ロックを試みるならtrue。
     */
    public void setLockOnLoad(boolean lockOnLoad) {
        this.lockOnLoad = lockOnLoad;
    }

    /**
     * エラーキーを返します。
     *
     * @return errorKey。
     */
    public String getErrorKey() {
        return errorKey;
    }

    /**
     * コマンドを開始します。
     * 実行中はプロジェクト作成・オープンのアクションを無効化します。
     */
    @Override
    public void start() {
        Action actionCNP = null;
        Action actionOP = null;
        // When there is no editor window, new CommandAction objects are used so the same disable
        // and enable steps still run.
        EditorWindow editor = AppContext.application.getEditorWindow();
        if (editor != null) {
            actionCNP = editor.getAction("CreateNewPrjSeq");
            actionOP = editor.getAction("OpenPrjSeq");
        } else {
            actionCNP = new CommandAction("CreateNewPrjSeq");
            actionOP = new CommandAction("OpenPrjSeq");
        }

        if (actionCNP != null) {
            actionCNP.setEnabled(false);
        }
        if (actionOP != null) {
            actionOP.setEnabled(false);
        }

        // The actions are enabled again only after super.start returns.
        super.start();

        if (actionCNP != null) {
            actionCNP.setEnabled(true);
        }
        if (actionOP != null) {
            actionOP.setEnabled(true);
        }
    }

    /**
     *
     * ディスパッチ先で読み込み後の処理を実行します。
     */
    @Override
    public void run() {
        finishOpen();
    }

    /**
     * 実行処理の本体。
     */
    @Override
    public void execute() {
        // プロジェクトを開く時の履歴は不可
        ModifyHistoryManager.getManager().setIsRecord(false);
        try {
            if (file == null) {
                // ファイルを選択させ、取消しの場合はここで止める
                file = AppContext.ExternalTools.getOpenDialog().selectFile();
                if (file == null) {
                    return;
                }
            }
            // An unreadable file shows its message whatever showErrorDialog says, records the key
            // and returns before any Project is created.
            if (!file.canRead()) {
                MessageDialogs.showMessage("app", "tell_open_fail.message");
                errorKey = "tell_open_fail.message";
                return;
            }

            // Check ok. Open the project.
            if (project == null) {
                // The Project is created only when none exists yet, so a repeated execute on the
                // same instance reuses it.
                project = new Project();
            }
            project.doc.setImportHandler(new XmiImportHandler());
            if (AppContext.application.getEditorWindow() != null) {
                project.doc.setParentComponent(AppContext.application.getFrame().getComponent());
            }
            project.doc.setLockOnLoad(lockOnLoad);

            project.doc.load(file.getAbsolutePath());
            // Unless runInline is set, the remaining steps run later on the event thread through
            // run(), so the finally below can close the progress dialog before finishOpen
            // executes.
            if (!runInline) {
                // DISPATCH
                TaskDispatcher.runInEDT(this);
            } else {
                // そのまま実行
                finishOpen();
            }

        } catch (IOException e) {
            // In batch mode an IOException is only logged and no error key is set; otherwise
            // showErrorDialog controls only the message, not the key.
            if (AppContext.isBatchMode()) {
                // do nothing
            } else {
                if (showErrorDialog) {
                    MessageDialogs.showMessage("app", "tell_open_fail.message");
                }
                errorKey = "tell_open_fail.message";
            }
            log.error("error has occurred.", e);

        } catch (CancelException e) {
            MessageDialogs.showMessage("app", "client_use_later_model_error_no_ask.message");
            errorKey = "client_use_later_model_error_no_ask.message";
        } catch (NonCompatibleException e) {
            MessageDialogs.showMessage("app", "noncompatible_model_error.message");
            errorKey = "noncompatible_model_error.message";

        } catch (Exception e) {
            MessageDialogs.showException(e);
            errorKey = e.getMessage();


        } catch (Error e) {
            // Errors are caught too; when an Error has no message, its class name becomes the
            // error key.
            MessageDialogs.showException(e);
            errorKey = e.getMessage();
            if (errorKey == null) {
                errorKey = e.getClass().getName();
            }

        } finally {
            // The progress dialog is closed on every path, including the early returns above.
            super.closeProgressDialog();
        }
    }

    /**
     * プロジェクト読み込みの直後処理。
     */
    private void finishOpen() {

        // The project is made current first, before the model corrections, the view creation and
        // the server check below, which reads it back from ProjectHolder.
        AppContext.ProjectHolder.setCurrentProject(project);
        correctModelsBeforeOpen();
        if (!AppContext.isHeadless()) {
            AppContext.application.setProjectActionStateInfo(project);
        }
        project.syncProperty();
        if (!AppContext.isHeadless()) {
            CreateViewSeqCommand cmd = new CreateViewSeqCommand();
            cmd.setProject(project);
            callCommand(cmd);
        }

        if (!AppContext.isHeadless()) {
            AppContext.application.updateTitle();
            String projectId = AppContext.application.getProjectId();
            AppContext.ProjectHolder.updateRecentFile(project.doc.getProjectName(), projectId);
            project.doc.addListener(AppContext.application);
        }

        // サーバ上のプロジェクトの場合はログイン状態にする
        String docname = AppContext.ProjectHolder.getCurrentProject().doc.getProjectName();
        // Server projects are marked connected, and the login command runs only when dialogs are
        // allowed. Modify history is turned back on only in this branch, so for a local project
        // recording stays off as execute left it.
        if (AppContext.lockManager != null && AppContext.lockManager.isServerProject(docname)) {
            AppContext.lockManager.connected = true;
            if (showErrorDialog){
                LoginWSCommand cmd = new LoginWSCommand();
                cmd.setSkipValidation(true);
                callCommand(cmd, 1);
            }
            ModifyHistoryManager.getManager().setIsRecord(true);
        }
    }

    /**
     * 開いたプロジェクトのモデルの修正を行います。
     */
    private void correctModelsBeforeOpen() {
        // Every classifier-role presentation in the store is set to one line before the correction
        // commands run.
        Iterator itr = project.doc.entityIterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof IClassifierRolePresentation) {
                ((IClassifierRolePresentation) obj).adjustToOneLine();
            }
        }

        // The correction commands run by name in this fixed order.
        callCommand("CorrectAllInvalidModel%false");
        callCommand("CorrectModelForProjectModel%false");
        callCommand("CorrectModelForInvalidNamespace%false");
        callCommand("CorrectModelForCommentAnnotatedElement%false");

        callCommand("CorrectPresentation%false");
        callCommand("CorrectUML2%false");
        callCommand("CorrectUserDefinedTaggedValue%false");

        // ProjectModelが存在しない場合は生成する
        try {
            // getEntity throws BadEntityException when no ProjectModel exists; the handler then
            // adds a new root model under that name, with events disabled around the addition and
            // enabled again afterwards.
            project.doc.getEntity("ProjectModel");
        } catch (BadEntityException e) {
            project.doc.setEventEnabled(false);
            UModelImp rootModel = new UModelImp();
            project.doc.addEntity((StateEditable) rootModel);
            project.doc.putNamedEntity("ProjectModel", rootModel);
            project.doc.setEventEnabled(true);
        }
    }
}
