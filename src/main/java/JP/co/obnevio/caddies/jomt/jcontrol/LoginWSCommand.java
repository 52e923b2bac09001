/*
 * Logs the client into a project server and ties the session to a local project file. execute
 * collects connection values either from setArgumentString or from a LoginDialog loop, which can
 * detour through a server project list fetched by fetchProjects. It then runs checkProjectOnServer
 * and connectWithRetry. Unless validation is skipped, it opens, switches to or creates the local
 * project, and undoes the server login through rollbackLogin when that step fails. The instance
 * fields carry the entered values between these steps, and the last step hands off to
 * ImportXMIWSCommand; most server errors become message dialogs and a false or null result rather
 * than a thrown exception.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PasswordEncoder;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.FileFilterSpec;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jview.FileChooserFactory;
import JP.co.obnevio.caddies.jomt.view.LoginDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ProjectManagementDialog;
import JP.co.obnevio.caddies.jomt.server.ProjectServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerClient;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;

import java.awt.Frame;
import java.io.File;
import java.rmi.RemoteException;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AppWindow;
import unnamed.ComponentUtil;
import unnamed.DBException;
import unnamed.FrameProvider;
import unnamed.IllegalAccountException;
import unnamed.NeedReBootFault;
import unnamed.NoAccountException;
import unnamed.NoProjectException;
import unnamed.NotEnoughPermissionException;
import unnamed.ProjectInfo;

/**
 * ログインコマンドクラスです。 （引数を受け付ける場合もあり）
 * 
 */
public class LoginWSCommand extends ServerLongCommand {
    
    /** サーバ名 */
    private String serverName = "";
    
    /** ユーザ名 */
    private String userName = "";
    
    /** プロジェクト名 */
    private String projectName = "";
    
    /** パスワード */
    private String password = "";
    
    /**
     * Holds the login password, taken from the fourth argument part or from the dialog's
     * getPassword. It is encoded with PasswordEncoder before login and is written to the project
     * entry only when saveHistory is true.
     */
    private String clientKey = "";
    
    /** SSLにするか */
    private boolean secure = true;
    
    /** 入力情報を保存するか */
    private boolean saveHistory = true;
    
    /** プロジェクトの存在チェックをスキップするか */
    private boolean skipValidation = false;
    
    /** 新規プロジェクトを作成したか */
    private boolean importRequired = false;
    
    /** 保存先プロジェクトファイルのパス */
    private String projectFile = null;
    
    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(LoginWSCommand.class);
    
    /**
     * 引数をセットします。
     * 
     * @param arg
     *            引数文字列
     */
    @Override
    public void setArgumentString(String arg) {
        // A null or empty argument leaves every field at its default: empty strings, with secure
        // still true.
        if (arg == null || arg.equals("")) {
            return;
        }
        
        // Expects exactly five colon-separated parts, for example "srv:8080:user:pw:proj". A value
        // containing a colon makes the whole argument ignored. So does an empty last part, because
        // split drops trailing empty strings and "srv:8080:user:pw:" yields four parts.
        String[] args = arg.split(":");
        if (args.length != 5) {
            return;
        }
        
        // The slots match applyLoginInput. The second part goes where the dialog's port goes, the
        // third where its user name goes, and the fourth where its password goes.
        this.serverName = args[0];
        this.userName = args[1];
        this.password = args[2];
        this.clientKey = args[3];
        this.projectName = args[4];
        // Argument-driven logins always build a non-SSL service URL, overriding the default of
        // true.
        this.secure = false;
    }
    
    /**
     * プロジェクトの存在チェックをスキップする／スキップしないを設定します。
     * 
     * @param skip
     *            プロジェクトの存在チェックをスキップする／スキップしない
     */
    public void setSkipValidation(boolean skip) {
        // When true, execute skips the local project registry lookup and the open, switch or
        // create step. It still sets the client id and starts the XMI import.
        this.skipValidation = skip;
    }
    
    /**
     * Copies the dialog into the fields only when saveHistory is true, and execute always passes
     * true. The slots follow the getters as called: userName takes the port, password the user
     * name and clientKey the password. The rest of the class reads them that way; for example,
     * connectWithRetry sends password lowercased as the account and clientKey encoded.
     */
    private void applyLoginInput(LoginDialog dialog, boolean saveHistory) {
        if (saveHistory) {
        	serverName = dialog.getHost();
        	userName = dialog.getPort();
        	secure = dialog.isSsl();
        	projectName = dialog.getProjectName();
        	password = dialog.getUserName();
        	clientKey = dialog.getPassword();
        	this.saveHistory = dialog.isRemember();
        }
    }
    
    /**
     * Runs SeeProjectsCommand and returns its project list, or null after showing a message; the
     * caller treats null as nothing to choose from. NoProjectException yields null without any
     * message.
     */
    private ProjectInfo[] fetchProjects(String url, String serverName, boolean secure, String userName, String password) {
    	SeeProjectsCommand command = new SeeProjectsCommand(url, serverName, secure, userName, password);
        // callCommand runs the command, and its error is read afterwards to choose the message.
        callCommand(command);
        Throwable ths = command.getError();
        if (ths == null) {
            ProjectInfo[] prjs = command.getProjects();
            // A call that succeeds with no projects shows an info message and still returns null,
            // so execute skips the project management dialog.
            if (prjs == null) {
            	MessageDialogs.showInfo("app", "no_project_this_user.message");
            }
            return prjs;
        } else if (ths instanceof NoProjectException) {
        } else if (ths instanceof NoAccountException) {
        	MessageDialogs.showError("app", "no_such_user.message");
        } else if (ths instanceof IllegalAccountException) {
        	MessageDialogs.showWarning("app", "invalid_password.message");
        } else if (ths instanceof NeedReBootFault) {
            String message = ((NeedReBootFault) ths).getFaultReason();
            // The fault reason carries a code after its first space; a reason of "E OUT_OF_MEMORY"
            // gives the code "OUT_OF_MEMORY". A reason with no space, or with an unknown code,
            // falls back to the generic reboot message.
            if (message.indexOf(" ") != -1) {
                String code = message.substring(message.indexOf(" ") + 1, message.length());
                if (code.equals("OUT_OF_MEMORY")) {
                	MessageDialogs.showError("app", "server_need_reboot_out_of_memory_error.message");
                } else if (code.equals("NO_LICENCE")) {
                	MessageDialogs.showError("app", "no_server_license.message");
                } else {
                	MessageDialogs.showError("app", "need_reboot.message");
                }
            } else {
            	MessageDialogs.showError("app", "need_reboot.message");
            }
        } else if (ths instanceof RemoteException) {
            String message = ths.getMessage();
            // Uses the same first-space split as above. The certificate case matches by substring,
            // so any code containing that phrase selects the key-store warning.
            if (message.indexOf(" ") != -1) {
                String code = message.substring(message.indexOf(" ") + 1, message.length());
                if (code.equals("NO_SESSION")) {
                	MessageDialogs.showWarning("app", "cannot_connect.message");
                } else if (code.indexOf("No trusted certificate found") != -1) {
                	MessageDialogs.showWarning("app", "cannot_find_key_store.message");
                } else {
                	MessageDialogs.showWarning("app", "fail_to_connect.message");
                }
            } else {
            	MessageDialogs.showWarning("app", "fail_to_connect.message");
            }
        } else {
        	// Any other error type is shown with its exception details.
        	MessageDialogs.showException(ths);
        }
        return null;
    }
    
    /**
     * ログインをします。
     */
    @Override
    public void execute() {
    	
        // Kept across dialog rounds so the next LoginDialog can be prefilled with the project
        // picked in the project management dialog.
        String selectedProjectName = null;
        ProjectInfo[] dms = null;
        
        try {
            // An active project-management session must be ended first. Any answer other than 0
            // aborts the login and leaves that session untouched.
            if (AppContext.lockManager.projectService != null) {
                // 管理画面でログインしている場合
                
                // 現在管理画面でログインしているため、ログアウトするか選択してください。
                setProgressVisible(false);
                int r = MessageDialogs.askConfirm("app", "admin_logout.message");
                if (r != 0) {
                    return;
                }
                
                // ログアウト
                setProgressVisible(true);
                
                // The admin client's checkConnection runs before the login display is cleared and
                // the client reference is dropped.
                AppContext.lockManager.projectService.checkConnection();
                AppContext.application.getMainWindow().updateLoginState(false, "", "", "", false);
                AppContext.lockManager.setProjectServerClient(null);
            }
            // Already logged in to the project server, so nothing more is done; finally still
            // closes the progress dialog.
            if (AppContext.lockManager.serverClient != null) {
                return;
            }
            setProgressVisible(false);
            
            // 引数による起動時はダイアログを表示しない
            if (!AppContext.isBatchMode()) {
                boolean showsProjectList = false;
                // Loops until a result-1 login passes validateInputs or the dialog returns 2.
                // Result 3 only fetches and browses the server project list, then forces the
                // dialog to reappear.
                while (true) {
                    LoginDialog dialog = createLoginDialog(selectedProjectName);
                    dialog.setVisible(true);
                    if (dialog.getResult() == 1) {
                    	applyLoginInput(dialog, true);
                        // Clears the selection so that a later redisplay of the dialog does not
                        // reuse a project picked earlier.
                        selectedProjectName = null;
                        showsProjectList = false;
                    } else if (dialog.getResult() == 3) {
                        // ログイン画面のプロジェクトダイアログを表示。
                        if (validateFields(dialog.getHost(), dialog.getPort(), dialog.getUserName(), dialog.getPassword())) {
                            // Uses the dialog values directly rather than the fields, since the
                            // user has not confirmed the login yet.
                            dms = fetchProjects(dialog.getHost(), dialog.getPort(), dialog.isSsl(), dialog.getUserName(), dialog.getPassword());
                            if (dms != null) {
                                // The main window's frame becomes the parent of the project
                                // management dialog. Pending edits in the main window are finished
                                // before that dialog opens.
                                Frame parentFrame = (Frame) ((AppWindow) (AppContext.application.getMainWindow().getComponent())).getComponent();
                                ComponentUtil.finishEditing(AppContext.application.getMainWindow().getComponent());
                                // プロジェクト管理画面
                                ProjectManagementDialog pjDialog = new ProjectManagementDialog(parentFrame, dms, dialog.getHost(), dialog.getPort(), dialog.getUserName(), true);
                                
                                pjDialog.setSize(500, 200);
                                pjDialog.setLocationRelativeTo(parentFrame);
                                pjDialog.setVisible(true);
                                
                                // null means the dialog was closed without choosing a project, and
                                // the fields are then left as they were.
                                selectedProjectName = pjDialog.getSelectedName();
                                if (selectedProjectName != null) {
                                	// プロジェクトを選択して開くをする場合のみ情報を保存する
                                	serverName = dialog.getHost();
                                	userName = dialog.getPort();
                                	password = dialog.getUserName();
                                	clientKey = dialog.getPassword();
                                }
                            }
                        }
                        // ログイン画面を再表示する
                        showsProjectList = true;
                    } else if (dialog.getResult() == 2) {
                        return;
                    }
                    try {
                        // Pauses 100 ms between dialog rounds. An interruption is swallowed and
                        // the loop simply continues.
                        Thread.sleep(100);
                    } catch (Exception ex) {
                        // 特に何もせず
                    }
                    // After a project-list round, validation is skipped so the login dialog
                    // reopens without an input error. A result other than 1, 2 or 3 keeps the
                    // previous flag value and is then handled the same way.
                    if (!showsProjectList) {
                        if (validateInputs()) {
                            break;
                        }
                    }
                }
            }
            
            // ログイン前進捗ダイアログ表示
            setProgressVisible(true);
            
            // Order matters here. The project is checked on the server before logging in, and the
            // local project step runs only after connectWithRetry has stored the server client,
            // which is why its failures need rollbackLogin.
            if (!checkProjectOnServer(projectName)) {
                return;
            }
            
            if (!connectWithRetry()) {
                return;
            }
            
            if (!skipValidation) {
                // Three cases. A registered project whose file exists is opened or switched to. A
                // registered project whose file is gone (projectFileExists also drops that entry),
                // or an unregistered project, gets a new local project file.
                if (AppContext.ResourceLookup.containsProjectEntry(serverName,projectName,password)) {
                    if (projectFileExists(serverName,projectName,password)) {
                        // Arguments go in the order server, project name, user name, matching
                        // containsProjectEntry; the helpers forward them to findProjectPath
                        // unchanged.
                        if (!switchToProject(serverName,projectName,password)) {
                            // プロジェクトExists・ファイル不備の場合の処理
                            rollbackLogin();
                            return;
                        }
                    } else {
                        // プロジェクトExists・ファイル未登録の場合の処理
                        if (!createNewProject()) {
                            rollbackLogin();
                            return;
                        }
                    }
                } else {
                    // プロジェクト未登録の場合の処理
                    if (!createNewProject() ) {
                        rollbackLogin();
                        return;
                    }
                }
            }
            
            // The server client gets the project name as its client id and the login user name,
            // held in password, as its user name.
            AppContext.lockManager.serverClient.setClientId(projectName);
            
            AppContext.ResourceLookup.setProperty("ws.login.project_name", projectName);
            AppContext.lockManager.serverClient.setUserName(password);
            
            if (!AppContext.isBatchMode()) {
                // ログイン中のユーザ、プロジェクト名を更新
                AppContext.application.getMainWindow().updateLoginState(true, serverName + ":" + userName, projectName, password, secure);
            }
            // The connected flag and modification recording are switched on only after every step
            // above has succeeded.
            AppContext.lockManager.connected = true;
            ModifyHistoryManager.getManager().setIsRecord(true);
            
            // Runs for every successful login, including skipValidation. importRequired only makes
            // the import force its dialog and require a checkout.
            startXmiImport();
        } catch (Exception ex) {
            // Unexpected exceptions anywhere in the sequence end up here. finally closes the
            // progress dialog on every exit, including the early returns.
            setProgressVisible(false);
            MessageDialogs.showException(ex);
        } finally {
            closeProgressDialog();
        }
    }
    

	/**
	 * importRequired is true only when createNewProject ran during this login. In that case the
	 * import forces its dialog and requires a checkout.
	 */
	private void startXmiImport() {
		ImportXMIWSCommand command = new ImportXMIWSCommand();
        if (importRequired) {
            command.setForceDialog(true);
            command.setCheckoutRequired(true);
        }
        callCommand(command);
	}

    
    /**
     * Runs LogoutWSCommand in silent mode, so no confirmation is asked. That command releases
     * locks, logs out and clears lockManager.serverClient.
     */
    private void rollbackLogin() {
    	LogoutWSCommand command = new LogoutWSCommand();
        command.setSilent(true);
        callCommand(command);
    }
    
    /**
     * All five fields must be non-empty, including the password held in clientKey. On failure an
     * error is shown and the dialog loop runs again.
     */
    private boolean validateInputs() {
        if (serverName.equals("")
                || userName.equals("")
                || projectName.equals("")
                || password.equals("")
                || clientKey.equals("")) {
        	MessageDialogs.showError("app", "input_all_items.message");
            return false;
        }
        return true;
    }
    
    /**
     * Checks only what fetching the project list needs. The project name is not required yet
     * because it is chosen from that list.
     */
    private boolean validateFields(String serverName, String port, String userName, String password) {
        if (serverName.equals("")
            || port.equals("")
            || userName.equals("")
            || password.equals("")) {
            // すべての項目を入力してください。
        	MessageDialogs.showError("app", "input_all_items.message");
            return false;
        }
        return true;
    }
    
	private File chooseProjectFile() {
    	// A preset projectFile is returned as is, with no extension added and no overwrite
    	// question.
    	if (this.projectFile != null) {
    		return new File(this.projectFile);
    	}
        
        // 入力されたプロジェクトのファイルを、「開く」ため、
        // ファイル保存ダイアログを表示し、保存場所を選択してもらう
        File file = null;
        String directory = AppContext.getCurrentDirectory();
        // Loops until the user accepts a file. A path that does not exist, or an approved
        // overwrite, ends the loop; a cancelled chooser returns null.
        while (true) {
            JFileChooser fileChooser = FileChooserFactory.createFileChooser(directory);
            fileChooser.addChoosableFileFilter(FileFilterSpec.projectFilter);
            fileChooser.setFileFilter(FileFilterSpec.projectFilter);
            fileChooser.setDialogTitle(ResourceManager.getInstance().getString("ui.ws_select_file_dialog.title"));
            fileChooser.getCurrentDirectory().getAbsolutePath();
            // デフォルトのファイル名
            String defaultName = this.projectName + Project.FILE_EXTENTION;
            fileChooser.setSelectedFile(new File(fileChooser.getCurrentDirectory(), defaultName));
            
            Frame frame = (Frame) ((AppWindow) (AppContext.application.getMainWindow().getComponent()))
                .getComponent();
            
            // The progress dialog is hidden while the modal chooser is open and shown again after
            // it closes.
            setProgressVisible(false);
            int result = fileChooser.showOpenDialog(frame);
            setProgressVisible(true);
            
            // キャンセルされた場合
            if (result != JFileChooser.APPROVE_OPTION) {
                return null;
            }
            AppContext.setCurrentDirectory(fileChooser.getSelectedFile().getParent());
            
            // The selected name is lowercased before the extension check. If the extension is
            // missing it is appended, so a name "model" becomes "model" followed by the extension.
            if (!fileChooser.getSelectedFile().getName().toLowerCase().endsWith(Project.FILE_EXTENTION)) {
                // 拡張子がファイル名に付いていない場合は付ける。
                file = new File(fileChooser.getSelectedFile().getAbsolutePath() + Project.FILE_EXTENTION);
            } else {
                file = fileChooser.getSelectedFile();
            }
            
            // 同名ファイルが存在する場合には、上書きの確認を取る
            if (file.exists()) {
                setProgressVisible(false);
                // 上書き確認ダイアログ
                int confirm = MessageDialogs.askOverwrite("app", "ask_overwrite_file.message");
                setProgressVisible(true);
                if (confirm == 0) {
                    // 上書き承認の場合はループ終了
                    break;
                } else if (confirm == 1) {
                    // 上書き不許可の場合は選択画面に戻す
                    continue;
                } else if (confirm == 2) {
                    // 操作キャンセルが行われた場合は処理をキャンセルする
                    return null;
                }
            } else {
                // 同名ファイルが存在しない場合はループ終了
                break;
            }
        }
        // Stores the folder of the final file as the next starting directory.
        AppContext.setCurrentDirectory(file.getParent());
        return file;
    }
    
    /**
     * Looks up the registered path, which is stored without extension, and appends the extension.
     * If that file is gone, the registry entry is removed as a side effect, so later logins treat
     * the project as unregistered.
     */
    private boolean projectFileExists(String serverName, String userName, String projectName) {
        String pathUser = AppContext.ResourceLookup.findProjectPath(serverName, userName, projectName);
        String pathAll = pathUser + Project.FILE_EXTENTION;
        File filePath = new File(pathAll);
        if (!filePath.exists()) {
            AppContext.ResourceLookup.removeProjectEntry(
                AppContext.ResourceLookup.findProjectPath(serverName, userName, projectName));
            return false;
        }
        return true;
    }
    
    /**
     * Picks the file, flags the import, writes the project entry, creates an empty project without
     * defaults or template, then saves it to the file. Overwrite was already confirmed in
     * chooseProjectFile, so the save does not ask again. Returns false on a cancelled chooser or a
     * non-empty save error, and by then the project entry has already been written.
     */
    private boolean createNewProject() {
        File file = chooseProjectFile();
        if (file == null) {
            return false;
        }
        // Set before saving. On failure execute rolls back and returns, so startXmiImport never
        // sees this value.
        importRequired = true;
        recordLoginSettings(file);
        CreateNewPrjCommand cmd = new CreateNewPrjCommand();
        cmd.setUseDefaultSettings(false);
        cmd.setApplyTemplate(false);
        callCommand(cmd);
        SaveAsPrjCommand command = new SaveAsPrjCommand();
        command.setFile(file);
        command.setConfirmOverwrite(false);
        callCommand(command);
        String errorMessage = command.getErrorMessage();
        if (errorMessage != null && !errorMessage.equals("")) {
            return false;
        }
        return true;
    }
    
    /**
     * Appends the extension to the registry path. The command's own error display is turned off so
     * this method decides what to show, and auto save is off in batch mode.
     */
    private boolean openProject(String serverName, String userName, String projectName) {
        OpenPrjCommand command = new OpenPrjCommand();
        String projectFileName = AppContext.ResourceLookup.findProjectPath(serverName, userName, projectName);
        String projectFileAllName = projectFileName + Project.FILE_EXTENTION;
        command.setFile(new File(projectFileAllName));
        command.setShowErrorOnFail(false);
        command.setAutoSave(!AppContext.isBatchMode());
        callCommand(command, 1);
        // An empty error message means success. End state 2 returns false with no warning and
        // keeps the registry entry; any other failure warns and removes the entry.
        if (!command.getErrorMessage().equals("")) {
            setProgressVisible(false);
            if (command.getEndState() == 2) {
                return false;
            }
            MessageDialogs.showWarning("app", "tell_open_fail.message");
            AppContext.ResourceLookup.removeProjectEntry(
                AppContext.ResourceLookup.findProjectPath(serverName, userName, projectName));
            return false;
        } else {
            return true;
        }
    }
    
    private boolean switchToProject(String serverName, String userName, String projectName) {
        // With no open project the file is simply opened. If the open project's file name equals
        // the registered path plus the extension, nothing is reopened and the login continues.
        Project project = AppContext.ProjectHolder.getCurrentProject();
        if (project == null) {
            return openProject(serverName,userName,projectName);
        } else {
            String selectedPjWithPath = AppContext.ResourceLookup.findProjectPath(serverName,userName,projectName);
            String selectedPjFileName = selectedPjWithPath + Project.FILE_EXTENTION;
            if (project.doc.getFileName().equals(selectedPjFileName)) {
                return true;
            }
            setProgressVisible(false);
            // The current project is closed before the other one is opened. The progress dialog is
            // hidden during the close and shown again for the open.
            ClosePrjSeqCommand cmd = new ClosePrjSeqCommand();
            cmd.setLogoutFirst(false);
            callCommand(cmd);
            
            // 現在のプロジェクトを一旦クローズして、新しいプロジェクトを開く
            setProgressVisible(true);
            return openProject(serverName,userName,projectName);
        }
    }

    private LoginDialog createLoginDialog(String selectedProjectName) {
        // Prefills the dialog with the chosen project and with the stored user name and password
        // slots, which are password and clientKey.
        Frame parentFrame = (Frame) ((FrameProvider) (AppContext.application.getMainWindow().getComponent())).getComponent();
        LoginDialog dialog = new LoginDialog(parentFrame, "PROJECT", selectedProjectName, password, clientKey);
        dialog.setLocationRelativeTo(parentFrame);
        return dialog;
    }
    
    /**
     * Called after the user agrees to end another login. It checks permission with the lowercased
     * user name and only reports problems as error dialogs, returning nothing, so connectWithRetry
     * retries the login whatever the outcome.
     */
    private void connectToServer() {
        String serviceUrl = ServerClient.buildServiceUrl(secure, serverName, userName);
        ProjectServerClient serverClient = new ProjectServerClient(serviceUrl);
        
        try {
            serverClient.hasPermission(password.toLowerCase());
        } catch (NoAccountException e) {
            // 本ユーザは既に削除されています。
        	MessageDialogs.showError("app", "cannot_no_login_user_for_deleted.message");
        } catch (NeedReBootFault e) {
            String message = e.getFaultReason();
            if (message.indexOf(" ") != -1) {
                String code = message.substring(message.indexOf(" ") + 1, message.length());
                if (code.equals("OUT_OF_MEMORY")) {
                	MessageDialogs.showError("app", "server_need_reboot_out_of_memory_error.message");
                } else if (code.equals("NO_LICENCE")) {
                	MessageDialogs.showError("app", "no_server_license.message");
                } else {
                	MessageDialogs.showError("app", "need_reboot.message");
                }
            } else {
            	MessageDialogs.showError("app", "need_reboot.message");
            }
        } catch (DBException e) {
            // サーバ上でデータベースのエラーが発生しました。
        	MessageDialogs.showError("app", "db_error.message");
        } catch (RemoteException e) {
            String message = e.getMessage();
            // Unlike fetchProjects, remote failures here are shown as errors, and there is no
            // certificate case.
            if (message.indexOf(" ") != -1) {
                String code = message.substring(message.indexOf(" ") + 1, message.length());
                if (code.equals("NO_SESSION")) {
                	MessageDialogs.showError("app", "cannot_connect.message");
                } else {
                    // サーバに接続できません！
                	MessageDialogs.showError("app", "fail_to_connect.message");
                }
            } else {
                // サーバに接続できません！
            	MessageDialogs.showError("app", "fail_to_connect.message");
            }
        } finally {
            serverClient = null;
        }
    }
    
    /**
     * Logs in with the lowercased user name, the encoded password, the project name, the
     * application version and the model version as a decimal string. A result other than -1 or -2
     * stores the client in lockManager and returns true. Every failure path ends at resetWindow
     * and false, except declining the other-login prompt, which returns false directly.
     */
    private boolean connectWithRetry() {
        String serviceUrl = ServerClient.buildServiceUrl(secure, serverName, userName);
        ServerClient serverClient = new ServerClient(serviceUrl);
        boolean retry = false;
        
        do {
            // Reset at the top of each pass so that only the -2 branch can repeat the login. The
            // loop repeats as long as the server answers -2 and, outside batch mode, the prompt is
            // accepted.
            retry = false;
            
            try {
                // サーバに接続を行います。
                long result = serverClient.login(password.toLowerCase(), PasswordEncoder.encode(clientKey), projectName, ResourceManager.getVersion(),
                        new Integer(JomtEntityStore.modelVersion).toString());
                if (result == -1) {
                    setProgressVisible(false);
                    // ログイン処理を中断します。
                	MessageDialogs.showWarning("app", "one_project.message");
                } else if (result == -2) {
                	setProgressVisible(false);
                    // 現在、このプロジェクトは他のユーザーが開いています。
                    // その他のログインをやめさせますか？（ダイアログ）
                    int confirm = MessageDialogs.askConfirm("app", "other_login.message");
                    setProgressVisible(true);
                    // In batch mode the answer is ignored and the retry always proceeds.
                    if (!AppContext.isBatchMode() && confirm != 0) {
                        return false;
                    }
                    retry = true;
                    connectToServer();
                } else {
                	// Only a successful login stores the client. execute later sets its client id
                	// and user name, and rollbackLogin logs it out.
                	AppContext.lockManager.setServerClient(serverClient);
                	AppContext.application.endWaitCursor();
                    return true;
                }
            } catch (DBException e) {
                setProgressVisible(false);
                // The code after the first space of the fault reason picks one of the memory or
                // compatibility messages. A reason with no space shows the database error message.
                String message = e.getFaultReason();
                if (message.indexOf(" ") != -1) {
                    String errorCode = message.substring(message.indexOf(" ") + 1, message.length());
                    if (errorCode.equals("OUT_OF_MEMORY")) {
                    	MessageDialogs.showWarning("app", "server_out_of_memory_error.message");
                    } else if (errorCode.equals("NON_COMPATIBLE")) {
                    	MessageDialogs.showWarning("app", "server_noncompatible_model_error.message");
                    } else if (errorCode.equals("USE_LATER_MODEL")) {
                    	MessageDialogs.showWarning("app", "server_use_later_model_error_no_ask.message");
                    } else if (errorCode.equals("DIFFERENT_VERSION")) {
                        MessageDialogs.showWarning("app", "server_diff_version.message");
                    } else {
                        // サーバに接続できません！
                    	MessageDialogs.showWarning("app", "fail_to_connect.message");
                    }
                } else {
                    // サーバ上でデータベースのエラーが発生しました。
                	MessageDialogs.showWarning("app", "db_error.message");
                }
            } catch (NoAccountException e) {
                setProgressVisible(false);
                // 無効なアカウントか、または
            	// パスワードが間違っています。
            	MessageDialogs.showWarning("app", "invalid_password.message");
            } catch (IllegalAccountException e) {
                setProgressVisible(false);
                // 無効なアカウントか、または
            	// パスワードが間違っています。
            	MessageDialogs.showWarning("app", "invalid_password.message");
            } catch (NoProjectException e) {
                setProgressVisible(false);
                // 存在しないプロジェクトです
            	MessageDialogs.showWarning("app", "no_project.message");
            } catch (NotEnoughPermissionException e) {
                setProgressVisible(false);
                // 権限がありません
            	MessageDialogs.showWarning("app", "no_enough_permission.message");
            } catch (NeedReBootFault e) {
                setProgressVisible(false);
                String message = e.getFaultReason();
                if (message.indexOf(" ") != -1) {
                    String code = message.substring(message.indexOf(" ") + 1, message.length());
                    if (code.equals("OUT_OF_MEMORY")) {
                    	MessageDialogs.showError("app", "server_need_reboot_out_of_memory_error.message");
                    } else if (code.equals("NO_LICENCE")) {
                    	// サーバーに必要なライセンスがありません。
                        MessageDialogs.showError("app", "no_server_license.message");
                    } else {
                    	MessageDialogs.showError("app", "need_reboot.message");
                    }
                } else {
                	MessageDialogs.showError("app", "need_reboot.message");
                }
            } catch (IllegalArgumentException e) {
                setProgressVisible(false);
                logger.error("error has occurred.", e);
                MessageDialogs.showException(e);
            } catch (RemoteException e) {
                setProgressVisible(false);
                String message = e.getMessage();
                // Uses the same first-space parsing as fetchProjects, including the certificate
                // substring case.
                if (message.indexOf(" ") != -1) {
                    String code = message.substring(message.indexOf(" ") + 1, message.length());
                    if (code.equals("NO_SESSION")) {
                    	MessageDialogs.showWarning("app", "cannot_connect.message");
                    } else if (code.indexOf("No trusted certificate found") != -1) {
                    	MessageDialogs.showWarning("app", "cannot_find_key_store.message");
                    } else {
                        // サーバに接続できません！
                    	MessageDialogs.showWarning("app", "fail_to_connect.message");
                    }
                } else {
                    // サーバに接続できません！
                	MessageDialogs.showWarning("app", "fail_to_connect.message");
                }
            }
        } while (retry);
        AppContext.application.resetWindow();
        return false;
    }
    
    /**
     * Asks the server whether the named project exists, before any login attempt. A remote failure
     * shows a warning, restores the progress dialog and returns false; a missing project also
     * returns false after a warning.
     */
    private boolean checkProjectOnServer(String projectName) {
        String serviceUrl = ServerClient.buildServiceUrl(secure, serverName, userName);
        ProjectServerClient serverClient = new ProjectServerClient(serviceUrl);
        boolean retry = false;
        
        boolean exist;
        
        do {
            retry = false;
            try {
                exist = serverClient.hasProject(projectName);
            } catch (RemoteException e) {
                setProgressVisible(false);
                String message = e.getMessage();
                if (message.indexOf(" ") != -1) {
                    String code = message.substring(message.indexOf(" ") + 1, message.length());
                    if (code.equals("NO_SESSION")) {
                    	MessageDialogs.showWarning("app", "cannot_connect.message");
                    } else {
                        // サーバに接続できません！
                    	MessageDialogs.showWarning("app", "fail_to_connect.message");
                    }
                } else {
                    // サーバに接続できません！
                	MessageDialogs.showWarning("app", "fail_to_connect.message");
                }
                setProgressVisible(true);
                return false;
            }
        } while (retry);
        
        if (!exist) {
        	// 存在しないプロジェクト名です。
        	MessageDialogs.showWarning("app", "no_project.message");
        }
        return exist;
    }
    
    
    /**
     * Strips the extension from the chosen path, using a lowercased copy to find it, so ".../proj"
     * plus the extension becomes ".../proj". lastIndexOf matches the extension anywhere in the
     * path, not only at its end. The stored path is therefore extension-less, matching
     * projectFileExists and openProject, which append the extension again.
     */
    private void recordLoginSettings(File file) {
        String path = file.getAbsolutePath();
        String strPath = path.toLowerCase();
        if (strPath.lastIndexOf(Project.FILE_EXTENTION) != -1) {
            path = path.substring(0, strPath.lastIndexOf(Project.FILE_EXTENTION));
        }
        
        String strUpdate = "";
        String secureStr;
        
        if (secure) {
            secureStr = "true";
        } else {
            secureStr = "false";
        }
        
        String saveHistoryStr = "";
        if (saveHistory) {
            // With saveHistory the password slot is stored; otherwise an empty string and "false"
            // are written in its place.
            AppContext.ResourceLookup.setProjectEntry(
                serverName,userName,projectName,password,clientKey,secureStr,"true",path);
        } else {
            AppContext.ResourceLookup.setProjectEntry(
                serverName,userName,projectName,password,"",secureStr,"false",path);
        }
    }
}
