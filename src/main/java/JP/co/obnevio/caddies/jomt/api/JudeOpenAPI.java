/*
 * Programmatic facade that starts and quits the application. It opens, creates, saves and closes a
 * project, opens diagrams, iconifies the main window and records referenced read-only projects.
 * Methods that need a project call isOpenProject, which throws JudeNotActiveException when run has
 * not marked AppContext active; the window and quit methods check AppContext.isActive directly.
 * Start, quit, open, save and read-only updates run as task objects through
 * TaskDispatcher.runInEDTAndWait, and callers wait for them. Task exceptions are only logged, and
 * the outcome is read back afterwards from the current project or from the command object.
 */
package JP.co.obnevio.caddies.jomt.api;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.Jude;
import JP.co.obnevio.caddies.jomt.jcontrol.OpenDiagramEditorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SetFontCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReadOnlyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.UpdateReferedModelsCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JFont;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.FileLockManager;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.license.LicenseSettings;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.util.ExObservable;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.CommandAction;
import unnamed.AbstractCommand;
import unnamed.CommandEvent;
import unnamed.CoordinateConverter;
import unnamed.FrameProvider;
import unnamed.PopupPositioner;
import unnamed.ProgressContext;

/**
 * JUDE Open API.
 * 
 */
public class JudeOpenAPI {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static JudeOpenAPI instance = null;
    private static final Logger logger = LoggerFactory.getLogger(JudeOpenAPI.class);

    /**
     * Constructor.
     */
    private JudeOpenAPI() {
		// ResourceManager is initialized here so resources are ready before run asks it for the
		// product name and the setting folder.
		ResourceManager.initialize();
    }

    /**
     * Get JUDE Open API.
     * 
     * @return JUDE Open API.
     */
    public static JudeOpenAPI getInstance() {
        // The first call constructs the instance; every later call returns that same one.
        if (instance == null) {
            instance = new JudeOpenAPI();
        }
        return instance;
    }

    /**
     * Set installation directory
     * 
     * @param judeDir installation directory
     */
    public void setInstallDirectory(String judeDir) {
        // Guarantees a trailing separator. For example, "/opt/tool" becomes "/opt/tool/" where the
        // separator is "/", while a path that already ends with it is passed on as is; a null
        // argument throws NullPointerException here.
        if (!judeDir.endsWith(File.separator)) {
            judeDir += File.separator;
        }
        LicenseSettings.setInstallDirectory(judeDir);
    }

    /**
     * Start JUDE.
     * 
     * @throws JudeActiveException JUDE is active.
     */
    public void run() throws JudeActiveException {
        // Shows the splash and, through the one-argument overload, leaves message dialogs
        // unsuppressed.
        this.run(true);
    }

    /**
     * Start JUDE.
     *
     * @param      isShowDialog    スプラッシュを出す場合は true<br>
     *                             出さない場合は false<br>
     * @throws JudeActiveException JUDE is active.
     */
    public void run(boolean isShowDialog) throws JudeActiveException {

        // log is always the opposite of isShowDialog. run(true) gives run(true, false), and
        // run(false) gives run(false, true), which suppresses message dialogs during a start
        // without a splash.
        this.run(isShowDialog, !isShowDialog);
    }

    /**
     * Start JUDE.
     *
     * @param      isShowDialog    スプラッシュを出す場合は true<br>
     *                             出さない場合は false<br>
     * @param      log             ログを出力するかどうか<br>
     *                             出力しない場合は true<br>
     *                             出力する場合は false<br>
     * @throws JudeActiveException JUDE is active.
     */
    public void run(boolean isShowDialog, boolean log)
        throws JudeActiveException {

        // A second run while AppContext is still active is refused rather than launching again.
        if (AppContext.isActive()) {
            throw new JudeActiveException();
        }
        // The splash flag is stored inverted, as a hidden flag.
        AppContext.setSplashHidden(!isShowDialog);
        MessageDialogs.setSuppressed(log);

        // Property files are moved from the user's home directory into the folder that
        // Jude.createJUDEPropFilesFolder creates, before the launch.
        String sourcePropPath = System.getProperty("user.home");
        String targetPropPath = Jude.createJUDEPropFilesFolder();
        Jude.movePropFiles(sourcePropPath, targetPropPath);

        // For product names J, U, P, T, Y and G only, a second move takes files from the resource
        // setting folder into another folder created by Jude; any other name skips it.
        String productName = ResourceManager.getProductName();
        if (productName.equals("J") || productName.equals("U") || productName.equals("P")
            || productName.equals("T") || productName.equals("Y") || productName.equals("G")) {
            sourcePropPath = ResourceManager.getJudeSettingFolderPath();
            targetPropPath = Jude.createAstahPropFilesFolder();
            Jude.movePropFiles(sourcePropPath, targetPropPath);
        }

        // Marked active before the launch task. Only an InvocationTargetException from the task
        // sets it back, so an interrupted launch leaves the application marked active.
        AppContext.setActive(true);

        // The launcher receives this API object.
        Runnable judeTask = new JudeLauncher(this);
        try {
            // Blocks until the start task finishes. A failure inside it is logged and the app is
            // marked inactive again.
            TaskDispatcher.runInEDTAndWait(judeTask);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
            AppContext.setActive(false);
        } catch (InterruptedException e) {
            // Interruption is only logged at info level and does not change the active flag.
            logger.info("interrupted");
        }
        // The caller's suppression setting is applied again once the launch task has returned.
        MessageDialogs.setSuppressed(log);
    }

    /**
     * 起動されたJUDEを終了する
     *
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     */
    public void quit() throws JudeNotActiveException {
        // JUDEが起動されていなかったらエラー
        if (!AppContext.isActive()) {
            // quit is only allowed after run has marked the application active.
            throw new JudeNotActiveException();
        }

        // The quit task gets this API object; quit waits for it before resetting state below.
        Runnable mainFrameTask = new JudeQuitTask(this);

        try {
            TaskDispatcher.runInEDTAndWait(mainFrameTask);
        } catch (InterruptedException e) {
            logger.info("interrupted.", e);
        } catch (InvocationTargetException e) {
            // Errors from the quit task are only logged, and the state reset below runs anyway.
            logger.error("error has occurred.", e);
        }

        // Active is cleared whether or not the quit task succeeded, so run can be called again.
        AppContext.setActive(false);
        // Clears the static change propagator held by ExObservable after the quit task has ended.
        ExObservable.setChangesPropagator(null);
    }

    /**
     * プロジェクトが開いているかをチェックする
     *
     * @return     プロジェクトが開いているときに true, 開いていないときは false を返す
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     */
    public boolean isOpenProject() throws JudeNotActiveException {
        // JUDEが起動されていなかったらエラー
        if (!AppContext.isActive()) {
            // Because this check comes first, every method that calls isOpenProject also reports
            // an inactive application with JudeNotActiveException.
            throw new JudeNotActiveException();
        }

        // プロジェクトが開いているかメモリーチェックする
        if (AppContext.ProjectHolder.getCurrentProject() != null) {
            return true;
        }
        return false;
    }

    /**
     * 指定された文字列のパスにプロジェクトを開きます。
     *
     * @param      projectFileName     開くプロジェクトのパスが入った文字列
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception BadProjectException　プロジェクトが開けなかったとき、または拡張子が適切ではないとき
     * @exception ProjectNotFoundException プロジェクトが見つからなかったとき
     * @exception ProjectActiveException すでにプロジェクトが開かれているとき
     * @exception ProjectLockedException ロックされているとき
     */
    public void openProject(String projectFileName)
        throws JudeNotActiveException, BadProjectException, ProjectNotFoundException,
            ProjectActiveException, ProjectLockedException {
        // Defaults to exclusive mode without ignoring locks.
        openProject(projectFileName, true, false);
    }

    /**
     * 指定された文字列のパスにプロジェクトを開きます。
     *
     * @param      projectFileName     開くプロジェクトのパスが入った文字列
     * @param      exclusive Whether by exclusive mode.
     * @param      ignoreLock Whether ignore the lock.
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception BadProjectException　プロジェクトが開けなかったとき、または拡張子が適切ではないとき
     * @exception ProjectNotFoundException プロジェクトが見つからなかったとき
     * @exception ProjectActiveException すでにプロジェクトが開かれているとき
     * @exception ProjectLockedException ロックされているとき
     */
    public void openProject(String projectFileName, boolean exclusive, boolean ignoreLock)
        throws JudeNotActiveException, BadProjectException, ProjectNotFoundException, 
        ProjectActiveException, ProjectLockedException {

        // プロジェクトが開かれていたらエラー
        if (this.isOpenProject()) {
            // Checks run in this order: active application, no open project, file exists, lock,
            // supported extension. The first one that fails decides the exception.
            throw new ProjectActiveException();
        }

        // ファイルの存在チェック
        File projectFile = new File(projectFileName);
        // A missing path reports ProjectNotFoundException before any lock lookup.
        if (!projectFile.exists()) {
            throw new ProjectNotFoundException();
        }

        // ロックチェック
        if (FileLockManager.getInstance().isLocked(projectFileName, exclusive) && !ignoreLock) {
            throw new ProjectLockedException();
        }

        // 拡張子チェック
        if (Project.isSupportedExtension(projectFile)) {
            // This four-argument task takes the path string together with exclusive and
            // ignoreLock.
            final OpenProjectTask openAction = new OpenProjectTask(this, projectFileName, exclusive, ignoreLock);
            try {
                // Blocks until the open task finishes; its failures are only logged here.
                TaskDispatcher.runInEDTAndWait(openAction);
            } catch (InterruptedException e) {
                logger.info("interrupted.");
            } catch (InvocationTargetException e) {
                logger.error("error has occurred.", e);
            }
            // Success is judged only by whether a current project exists afterwards. An exception
            // inside the task or an interruption therefore ends as BadProjectException.
            if (AppContext.ProjectHolder.getCurrentProject() == null) {
                throw new BadProjectException();
            }
        } else {
            // An unsupported extension fails without any task being run.
            throw new BadProjectException();
        }
    }

    /**
     * 指定されたパッケージにある図を開く。
     *
     * @param pkgPath パッケージのフルパス。図がプロジェクト直下にある場合は空文字
     * @param diagramName 開く図の名前
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception ProjectNotActiveException プロジェクトが開かれていないときにこのメソッドは呼び出せません
     * @exception DiagramNotFoundException 指定した名前の図が見つからなかったとき
     * @exception JudeNoGUIException GUIが起動しないモードで起動しているとき。
     */
    public void openDiagram(String pkgPath, String diagramName)
        throws JudeNotActiveException, ProjectNotActiveException, 
            DiagramNotFoundException, JudeNoGUIException {

        // isOpenProject throws JudeNotActiveException first when the application is inactive.
        if (!this.isOpenProject()) {
            throw new ProjectNotActiveException();
        }

        // Diagrams can only be opened with a GUI, so batch mode is rejected before the lookup.
        if (AppContext.isBatchMode()) {
            throw new JudeNoGUIException();
        }

        // Null arguments or no match give null here, which is reported as
        // DiagramNotFoundException.
        UDiagram diagram = findDiagram(pkgPath, diagramName);

        // 図が見つからなければエラー
        if (diagram == null) {
            throw new DiagramNotFoundException();
        }

        // 図を開くコマンドを発行
        OpenDiagramEditorCommand command = new OpenDiagramEditorCommand();
        // Each open gets a fresh CoordinateConverter for its view info.
        DiagramViewInfo info = new DiagramViewInfo(diagram, new CoordinateConverter());
        command.setDiagramViewInfo(info);

        // The end state returned by runCommandForState is not examined, so a failed open raises no
        // exception.
        runCommandForState(command);
    }

    /**
     * 図を検索する
     *
     * @param      pkgPath             検索対象のパッケージ
     * @param      diagramName         検索する図の名前
     *
     * @return     図
     */
    private UDiagram findDiagram(String pkgPath, String diagramName) {

        // Either argument being null means no diagram, without reading the model.
        if (pkgPath == null || diagramName == null) {
            return null;
        }

        // Builds the diagram's full name with "::" separators. For example, project "Sample",
        // package "a::b" and diagram "Main" give "Sample::a::b::Main", and an empty package gives
        // "Sample::Main".
        String projectName = ModelAccess.getProjectModel().getNameString();
        String fullName;
        if (pkgPath.equals("")) {
            fullName = projectName + "::" + diagramName;
        } else {
            fullName = projectName + "::" + pkgPath + "::" + diagramName;
        }

        // Scans every diagram of the current project's store and returns the first whose full name
        // matches, so with duplicate names the earliest in list order wins.
        List<UDiagram> allDiagram = ModelAccess.getDiagrams(AppContext.ProjectHolder.getCurrentProject().doc);

        for (int i = 0; i < allDiagram.size(); i++) {
            UDiagram diagram = allDiagram.get(i);

            if (fullName.equals(diagram.getFullName())) {
                return diagram;
            }
        }
        return null;
    }

    /**
     * 新規にプロジェクトを作成する
     *
     * @param      projectPath         プロジェクトの保存先パスが入った文字列
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception ProjectActiveException すでにプロジェクトが開かれているとき
     * @exception ProjectLockedException ロックされているとき
     */
    public void openNewProject(String projectPath)
        throws JudeNotActiveException, ProjectActiveException, ProjectLockedException {
        // Defaults to exclusive mode without ignoring locks.
        openNewProject(projectPath, true, false);
    }

    /**
     * 新規にプロジェクトを作成する
     *
     * @param      projectPath         プロジェクトの保存先パスが入った文字列
     * @param      exclusive Whether by exclusive mode.
     * @param      ignoreLock Whether ignore the lock.
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception ProjectActiveException すでにプロジェクトが開かれているとき
     * @exception ProjectLockedException ロックされているとき
     */
    public void openNewProject(String projectPath, boolean exclusive, boolean ignoreLock)
        throws JudeNotActiveException, ProjectActiveException, ProjectLockedException {

        // プロジェクトが開かれていたらエラー
        if (this.isOpenProject()) {
            // No existence check is made here.
            throw new ProjectActiveException();
        }
        // ロックチェック
        if (FileLockManager.getInstance().isLocked(projectPath, exclusive) && !ignoreLock) {
            throw new ProjectLockedException();
        }

        // The sequence runs directly on the calling thread through CommandAction, unlike the
        // task-based methods.
        runSequence("CreateNewPrjSeq");
        // Relies on the sequence having made a new current project; the method itself only records
        // the path on its store and writes no file.
        JomtEntityStore projectDoc = AppContext.ProjectHolder.getCurrentProject().doc;
        projectDoc.setFilePath(projectPath);
    }

    /**
     * プロジェクトのフォントを設定する。
     *
     * @param      font                プロジェクトに使用するフォント
     */
    public void setProjectFont(EntityStore doc, JFont font) {

        // プロジェクトに対しフォントを変更するコマンドを発行
        SetFontCommand command = new SetFontCommand();
        // The font goes to the whole document, and the command runs without its own transaction;
        // no active or project check is made first.
        command.setFont(font);
        command.setApplyToDocument(true);
        command.setUseTransaction(false);
        // The end state is discarded, so a failed change is not reported.
        runCommandForState(command);
    }

    /**
     * プロジェクトを保存する
     *
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception ProjectNotActiveException プロジェクトが開かれていないときにこのメソッドは呼び出せません
     * @exception FailedToSaveException 保存に失敗したとき
     * @exception ProjectLockedException ロックされているとき
     */
    public void saveProject()
        throws JudeNotActiveException, ProjectNotActiveException, FailedToSaveException,
            ProjectLockedException {
        // Saves in exclusive mode.
        saveProject(true);
    }

    /**
     * プロジェクトを保存する
     *
     * @param exclusive Whether by exclusive mode.
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception ProjectNotActiveException プロジェクトが開かれていないときにこのメソッドは呼び出せません
     * @exception FailedToSaveException 保存に失敗したとき
     * @exception ProjectLockedException ロックされているとき
     */
    public void saveProject(boolean exclusive)
        throws JudeNotActiveException, ProjectNotActiveException, FailedToSaveException,
            ProjectLockedException {

        // isOpenProject throws JudeNotActiveException first when the application is inactive.
        if (!this.isOpenProject()) {
            throw new ProjectNotActiveException();
        }

        JomtEntityStore model = AppContext.ProjectHolder.getCurrentProject().doc;

        // read-onlyモードかどうかの確認
        if (AppContext.ProjectHolder.getCurrentProject().isReadOnlyMode()) {
            throw new FailedToSaveException();
        }

        // 実ファイルがwritableかどうかのチェック (a new project's file is not there yet)
        File savingFile = new File(model.getFilePath());
        // Only an existing file that cannot be written fails here; a missing file passes.
        if (savingFile.exists() && !savingFile.canWrite()) {
            throw new FailedToSaveException();
        }

        // ロックチェック
        if (FileLockManager.getInstance().isLocked(model.getFilePath(), exclusive)) {
            throw new ProjectLockedException();
        }

        // 成功か失敗かを取得
        final SaveProjectTask saveAction = new SaveProjectTask(this);
        try {
            TaskDispatcher.runInEDTAndWait(saveAction);
        } catch (InterruptedException e) {
            // Interruption and task errors are only logged; the end-state check still decides the
            // outcome.
            logger.info("interrupted.", e);
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }

        // Any nonzero end state, for example 1, becomes FailedToSaveException; 0 means success.
        if (saveAction.getEndState() != 0) {
            throw new FailedToSaveException();
        }
    }

    /**
     * プロジェクトを閉じる<br>
     *
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception ProjectNotActiveException プロジェクトが開かれていないときにこのメソッドは呼び出せません
     */
    public void closeProject() throws JudeNotActiveException, ProjectNotActiveException {
        if (!this.isOpenProject()) {
            throw new ProjectNotActiveException();
        }

        // Runs the close sequence directly on the calling thread.
        runSequence("ClosePrjSeq");
        // Drops the cached store, so EntityStoreAccessor no longer holds the closed project's
        // document until its next beginTransaction.
        EntityStoreAccessor.doc = null;
    }

    /**
     * JUDEを最小化しているかをチェックする<br>
     *
     * @return     trueを返したときJUDEは最小化されている<br>
     *             falseを返したときJUDEは最小化されていない
     */
    public boolean isIcon()
        throws JudeNotActiveException {
        // JUDEが起動されていなかったらエラー
        if (!AppContext.isActive()) {
            // Checked before batch mode, so an inactive application throws even without a GUI.
            throw new JudeNotActiveException();
        }
        // GUIなしモードのときはfalseを返す
        if (AppContext.isBatchMode()) {
            // Without a GUI this reports false instead of throwing, unlike setIcon.
            return false;
        }

        ProgressContext window = AppContext.application.getMainWindow().getComponent();
        // Only a main window that is a FrameProvider is inspected; any other window reports false.
        if (window instanceof FrameProvider) {
            int winStat = ((Frame)((FrameProvider)window).getComponent()).getExtendedState();
            // Tests the ICONIFIED bit alone. A state of ICONIFIED combined with MAXIMIZED_BOTH, 1
            // | 6 = 7, still counts as iconified.
            if ((winStat & Frame.ICONIFIED) == Frame.ICONIFIED) {
                return true;
            }
        }
        return false;
    }

    /**
     * JUDEを最小化する、または元に戻す
     *
     * @param      isIcon              最小化する場合は true、元に戻す場合は false
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception JudeNoGUIException GUIが起動しないモードで起動しているとき。
     */
    public void setIcon(boolean isIcon)
        throws JudeNotActiveException, JudeNoGUIException {

        // JUDEが起動されていなかったらエラー
        if (!AppContext.isActive()) {
            throw new JudeNotActiveException();
        }

        // Batch mode has no window to change, so it is rejected with JudeNoGUIException.
        if (AppContext.isBatchMode()) {
            throw new JudeNoGUIException();
        }

        ProgressContext window = AppContext.application.getMainWindow().getComponent();

        // A main window that is not a FrameProvider is left unchanged without any error.
        if (window instanceof FrameProvider) {
            Frame frame = (Frame)((FrameProvider)window).getComponent();

            // Only the ICONIFIED bit changes. A maximized frame in state 6 becomes 7 when
            // iconified and returns to 6, still maximized, when restored.
            int winStat = frame.getExtendedState();
            if (isIcon) {
                winStat |= Frame.ICONIFIED;
            } else {
                winStat &= ~(Frame.ICONIFIED);
            }
            frame.setExtendedState(winStat);
        }
    }

    /**
     * 読み込むプロジェクトのリストを設定する
     *
     * @param      referPrjList        読み込むプロジェクトのパスが入ったリスト
     * @param      isAbsolutePath true を指定した場合、リストの各要素に指定するパスは絶対パスとみなされ、内部で相対パスに変換されたものが設定されます。
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception ProjectNotActiveException プロジェクトが開かれていないときにこのメソッドは呼び出せません
     */
    public void setReadOnlyPath(List referPrjList, boolean isAbsolutePath)
        throws JudeNotActiveException, ProjectNotActiveException {

        if (!this.isOpenProject()) {
            throw new ProjectNotActiveException();
        }

        // An empty list returns early and leaves any tagged values already stored unchanged.
        if (referPrjList.isEmpty()) {
            return;
        }

        List list = null;
        if (isAbsolutePath) {
            // Absolute paths are converted one by one through toRelativePaths; otherwise the
            // caller's list is used directly.
            list = toRelativePaths(referPrjList);
        } else {
            list = referPrjList;
        }

        JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // getRootModel repeats the open-project check before the tagged values are written on the
        // root model.
        SimpleModel simpleModel = new SimpleModel(doc, getRootModel());
        // The count, each path and a timestamp of "0" are stored as tagged values. Two paths give
        // num "2", path.0, path.1, timestamp.0 "0" and timestamp.1 "0".
        simpleModel.setTaggedValue("jude.ref_prj.num", String.valueOf(list.size()));
        // Only indices 0 to size - 1 are written, and every element must be a String or the cast
        // throws ClassCastException.
        for (int i = 0; i < list.size(); i++) {
            simpleModel.setTaggedValue(
                ("jude.ref_prj.path." + i), ((String) list.get(i)));
            simpleModel.setTaggedValue(("jude.ref_prj.timestamp." + i), String
                .valueOf(0));
        }
    }

    /**
     * Produces one relative path per input, in the same order.
     */
    private List toRelativePaths(List absolutePaths) {
        List relativePaths = new ArrayList();

        for (int i = 0; i < absolutePaths.size(); i++) {
            relativePaths.add(ReferModelUtil.convertAbsoluteToRelative((String) absolutePaths.get(i)));
        }

        return relativePaths;
    }

    /**
     * プロジェクトに設定させたread-onliなどの情報を取得
     *
     * @return     更新が成功した場合true、失敗した場合false<br>
     * @see #updateReadOnly(boolean)
     */
    public boolean updateReadOnly() {

        // Covers every referred file path and turns off the confirmation prompt; there is no
        // active or project check here.
        UpdateReferedModelsCommand cmd = new UpdateReferedModelsCommand();
        cmd.setReferedFilePaths(ReferModelUtil.getAllReferedFilePaths());
        cmd.setNeedConfirm(false);

        final UpdateReferedModelsTask updateAction
            = new UpdateReferedModelsTask(this, cmd);
        try {
            // Blocks until the update task ends; interruption or a task error is only logged.
            TaskDispatcher.runInEDTAndWait(updateAction);
        } catch (InterruptedException e) {
            logger.info("interrupted.");
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }

        // The result comes from the command after the wait, not from the task.
        return cmd.isSucceeded();
    }

    /**
     * プロジェクトに設定させたread-onliなどの情報を取得
     *
     * @param      isReadonly          set true if open projects are all readonly.
     *
     * @return     更新が成功した場合true、失敗した場合false<br>
     * @see updateReadOnly()
     */
    public boolean[] updateReadOnly(boolean isReadonly) {

        // Runs without a confirmation dialog.
        return updateReadOnly(isReadonly, false);
    }

    /**
     * プロジェクトに設定させたread-onliなどの情報を取得します。
     *
     * @param      isReadonly          設定するread-onlyの情報<br>
     * @param      needConfirm         確認ダイアログを出す<br>
     * @return     更新が成功した場合true、失敗した場合false<br>
     * @see updateReadOnly();
     */
    public boolean[] updateReadOnly(boolean isReadonly, boolean needConfirm) {

        UpdateReadOnlyCommand cmd = new UpdateReadOnlyCommand();
        cmd.setReadOnly(isReadonly);
        cmd.setNeedConfirm(needConfirm);

        // Blocks on the read-only update task. Failures are only logged, and the command's flags
        // are read regardless.
        final UpdateReadOnlyTask updateAction = new UpdateReadOnlyTask(this, cmd);
        try {
            TaskDispatcher.runInEDTAndWait(updateAction);
        } catch (InterruptedException e) {
            logger.info("interrupted.");
        } catch (InvocationTargetException e) {
            logger.error("error has occurred.", e);
        }

        boolean cancel = cmd.isCanceled();
        boolean isHasReadonly = cmd.hasReadOnly();
        boolean isHasWritable = cmd.hasWritable();
        // The array is positional: [0] is the command's isCanceled, [1] its hasReadOnly and [2]
        // its hasWritable. For example, {false, true, false} means not canceled, with read-only
        // but no writable results.
        boolean[] returnValue = new boolean[3];
        returnValue[0] = cancel;
        returnValue[1] = isHasReadonly;
        returnValue[2] = isHasWritable;
        return returnValue;
    }

    /**
     * プロジェクトのルートパッケージを取得する
     *
     * @return     プロジェクトのルートパッケージ
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception ProjectNotActiveException プロジェクトが開かれていないときにこのメソッドは呼び出せません
     */
    public List getRootPackages()
        throws JudeNotActiveException, ProjectNotActiveException {

        if (!this.isOpenProject()) {
            throw new ProjectNotActiveException();
        }

        // Returns the store's list as getRootPackages gives it, with no copy made here.
        return AppContext.ProjectHolder.getCurrentProject().doc.getRootPackages();
    }

    /**
     * プロジェクトのルートモデルを取得する
     *
     * @return     プロジェクトのルートモデル
     * @exception JudeNotActiveException JUDE が起動されていないときにこのメソッドは呼び出せません
     * @exception ProjectNotActiveException プロジェクトが開かれていないときにこのメソッドは呼び出せません
     */
    public UModel getRootModel()
        throws JudeNotActiveException, ProjectNotActiveException {

        if (!this.isOpenProject()) {
            throw new ProjectNotActiveException();
        }

        // Reads the project model of the current store, the same root that setReadOnlyPath writes
        // tagged values on.
        return ModelAccess.getProjectModel(AppContext.ProjectHolder.getCurrentProject().doc);
    }
    
    /**
     * Package-private. It builds a CommandAction for the named sequence and calls actionPerformed
     * directly on the calling thread, using the name as the event's command string.
     */
    void runSequence(String seqName) {
        CommandAction command = new CommandAction(seqName);
        command.actionPerformed(new ActionEvent(this, 0, seqName));
    }
    
    /** Dispatch Command. */
    private void dispatchCommand(CommandEvent event) {
        // With no current positioner, the event is dropped and the command never runs.
        if (PopupPositioner.getInstance() != null) {
            // カレントのpositionerで処理をディスパッチ
            PopupPositioner.getInstance().dispatch(event);
        }
    }    
    
    /**
     * Dispatches with flag 1 and reads the command's end state right after dispatch returns.
     */
    int runCommandForState(AbstractCommand command) {
        runCommand(command, 1);
        return command.getEndState();
    }
    

	/**
	 * Wraps the command in a CommandEvent with id 0, an empty name and the given flag, then hands
	 * it to dispatchCommand.
	 */
	private void runCommand(AbstractCommand command, int flag) {
		CommandEvent event = new CommandEvent(this, 0, "", command, 0, flag);
		dispatchCommand(event);
	}
}
