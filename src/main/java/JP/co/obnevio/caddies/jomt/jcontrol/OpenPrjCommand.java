/*
 * Opens a project file as a command and brings the application into the state for that project.
 * start() queues a before-task on the Swing event dispatch thread (EDT), runs the base start
 * inside a lock shared by every instance, then queues an after-task. execute() chooses the file,
 * decides read-only from the file lock, and loads the document. It then calls finishProjectOpen
 * either on the current thread or on the EDT through run(). finishProjectOpen registers the
 * project, corrects its models, creates views, reopens recent diagrams and sets up edit history.
 * Failures become dialogs plus a resource key or message in errorMessage.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadEntityException;
import JP.co.obnevio.caddies.golf.model.EntityRoot;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.ColorParser;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IActionStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MindMapUtilities;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ReadOnlyElements;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ProjectEventHandler;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.FileLockManager;
import JP.co.obnevio.caddies.jomt.jutil.FontNames;
import JP.co.obnevio.caddies.jomt.jutil.FontUtil;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jutil.TaskDispatcher;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.EditorWindow;
import JP.co.obnevio.caddies.jomt.jview.ProjectUtil;
import JP.co.obnevio.caddies.jomt.license.SampleProjectInfo;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModelImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.undo.StateEditable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.BaseFigure;
import unnamed.CoordinateConverter;
import unnamed.NamedAction;
import unnamed.RenderFlags;

/**
 * $[JA]プロジェクトを開くクラス
 * $[EN]プロジェクトを開くクラス
 */
public class OpenPrjCommand extends AbstractCommand implements Runnable{
	/**
	 * Zero-length array used only as a monitor, so the base start of two instances of this command
	 * never overlaps.
	 */
	private static byte[] sessionLock = new byte[0];

	/**
	 * Stays null until execute builds one through createProject; when readOnly is set it must
	 * already be supplied, because that path uses it without a check.
	 */
	private Project project = null;
	/**
	 * When null, execute asks the open dialog for a file; a null answer ends the command quietly,
	 * with errorMessage left empty.
	 */
	private File file = null;
	/**
	 * Gates only the dialog for an IOException and the login command in document mode; the other
	 * failure dialogs are shown regardless.
	 */
	private boolean showErrorOnFail = true;
	private boolean directRun = false;
	protected boolean autoSave = true;
	/**
	 * Holds either a resource key such as tell_open_fail.message or an exception's message; empty
	 * means no failure was recorded.
	 */
	private String errorMessage = "";
	private int counter = 0;
	/**
	 * Outside test mode and for any edition but "J", execute overwrites this with the
	 * file.lock_project_file setting; after a sample open it is written back to that setting.
	 */
	private boolean lockProjectFile = false;
	/**
	 * Defaults to true; in test mode a locked file aborts the open unless this is true, and the
	 * readOnly path passes it straight to the project.
	 */
	private boolean readOnlyMode = true;
	private static final Logger logger = LoggerFactory.getLogger(OpenPrjCommand.class);
	/**
	 * Path of one diagram to open after restoration, resolved by ModelAccess.findByPath; empty
	 * means none.
	 */
	private String diagramName = "";

	/**
	 * project モデルを設定する。
	 * @param project モデル
	 */
	public void setProject(Project project) {
		this.project = project;
	}

	/**
	 * ファイルパスを設定する。
	 * @param str ファイルパス
	 */
	@Override
	public void setArgumentString(String str) {
		// No existence check here; execute tests readability before loading.
		setFile(new File(str));
	}

	/**
	 * ファイル名を設定する。
	 * @param file ファイル名
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * エラー時にエラーダイアログを表示可能か設定する。
	 * @param show 表示可能か
	 */
	public void setShowErrorOnFail(boolean show) {
		this.showErrorOnFail = show;
	}

	/**
	 * オープン処理を同期処理すか非同期処理するかの設定をする。
	 * @param direct true=同期処理
	 */
	public void setDirectRun(boolean direct) {
		// true runs finishProjectOpen on the calling thread inside execute; false queues this
		// Runnable on the EDT instead.
		directRun = direct;
	}

	/**
	 * オートセーブ可能か設定する。
	 * @param auto 可能か
	 */
	public void setAutoSave(boolean auto) {
		autoSave = auto;
	}

	/**
	 * ファイルをロックして開くか設定する。
	 * @param lockProjectFile true=ファイルをロックして開く
	 */
	public void setLockProjectFile(boolean lockProjectFile) {
		this.lockProjectFile = lockProjectFile;
	}

	/**
	 * 強制的に読み取り専用で開くか設定する。
	 * @param readOnlyMode true=読み取り専用
	 */
	public void setReadOnlyMode(boolean readOnlyMode) {
		this.readOnlyMode = readOnlyMode;
	}

	/**
	 * エラーメッセージを取得する。
	 * @return エラーメッセージ
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * コマンドの引数にダイアグラム名を設定する
	 * @param diagramName	ダイアグラム名
	 */
	public void setDiagramName(String diagramName) {
		this.diagramName = diagramName;
	}

	/**
	 * プロジェクトを開く
	 */
	@Override
	public void run() {
		// Reached when execute hands this object to TaskDispatcher.runInEDT.
		finishProjectOpen();
	}

	/**
	 * スタート
	 */
	@Override
	public void start() {
		// The three steps run in this order. Only the middle one is synchronized, so the EDT tasks
		// for different opens are not serialized by sessionLock.
		TaskDispatcher.runInEDT(new BeforeOpenPrjTask(this));

		synchronized(sessionLock) {
			super.start();
		}

		TaskDispatcher.runInEDT(new AfterOpenPrjTask(this));
	}

	/**
	 * プロジェクトを読み込む
	 */
	@Override
	public void execute() {
		// Recording stays off for the whole load; finishProjectOpen turns it on in document mode
		// or clears the history otherwise.
		ModifyHistoryManager.getManager().setIsRecord(false);
		try {
			// With readOnly set, nothing is loaded; only the supplied project's mode changes
			// before finishing.
			if (isReadOnly()) {
				project.setReadOnlyMode(readOnlyMode);
			} else {
				if (file == null) {
					file = AppContext.ExternalTools.getOpenDialog().selectFile();
					if (file == null)
						return;
				}

				// An unreadable file shows the failure dialog but leaves errorMessage empty.
				if (!file.canRead()) {
					MessageDialogs.showError("app", "tell_open_fail.message");
					return;
				}

				if (project == null)
					project = createProject();
				// A new listener is added to the document on every execute that takes this branch.
				project.doc.addListener(new ProjectEventHandler());

				if (!AppContext.isTestMode() && !ResourceManager.getEdition().equals("J")){
					lockProjectFile = AppContext.ConfigSettings.getBoolean("file.lock_project_file");
				}

				// Locked-file policy: in test mode the open aborts unless readOnlyMode is true.
				// Otherwise a file that is not the installed sample asks the user, unless in
				// viewer mode. Any answer that makes askOpenReadOnly true aborts with end state 2.
				// Every other case opens read-only.
				if (FileLockManager.getInstance().isLocked(file.getAbsolutePath(), lockProjectFile)) {
					if (AppContext.isTestMode()) {
						if (!readOnlyMode) {
							return;
						}
					} else if (!isInstalledProjectFile()) {
						if (!AppContext.viewerMode && askOpenReadOnly()) {
							errorMessage = "tell_open_fail.message";
							setEndState(2);
							return;
						}
					}
					project.setReadOnlyMode(true);
				} else {
					project.setReadOnlyMode(false);
				}

				if (AppContext.application.getEditorWindow() != null) {
					project.doc.setParentComponent(AppContext.application.getFrame().getComponent());
				}
				project.doc.setAutoSave(autoSave);

				// Turning off locking here also writes false into the config; finishProjectOpen
				// writes lockProjectFile back only for a sample open.
				if (SampleProjectInfo.opening || AppContext.viewerMode || MessageDialogs.isFileLockDisabled()) {
					project.doc.setLockDisabled(true);

					//ファイルロックしない設定にする
					AppContext.ConfigSettings.setBoolean("file.lock_project_file", false);
				}
				// Loading may throw IOException, CancelException, NonCompatibleException and
				// others, each handled by the catch blocks below.
				project.doc.load(file.getAbsolutePath());
			}

			if (!directRun) {
				TaskDispatcher.runInEDT(this);
			} else {
				finishProjectOpen();
			}

			// The font warning is shown only once a project has been registered, which happens
			// here only when directRun ran finishProjectOpen already.
			if (!AppContext.isTestMode()) {
				if ((AppContext.ProjectHolder.getCurrentProject() != null)
						&& (!FontUtil.isAvailable(FontNames.resolve(FontUtil.getDefaultFontName())))) {
					MessageDialogs.showWarning("app", "tell_not_find_font.message");
				}
			}
		} catch (IOException e) {
			// In test mode an IOException is only logged. Otherwise an InterruptedIOException
			// whose message is "progress" suppresses the dialog but still records the failure key.
			if (!AppContext.isTestMode()) {
				//テスト時はダイアログを出さないようにする
				if (!(e instanceof InterruptedIOException) || (!e.getMessage().equals("progress"))) {
					if(showErrorOnFail) {
						MessageDialogs.showError("app", "tell_open_fail.message");
					}
				}
				errorMessage = "tell_open_fail.message";
			}
			logger.error("error has occurred.", e);
		} catch (CancelException e) {
			MessageDialogs.showError("app", "tell_open_fail.message");
			errorMessage = "tell_open_fail.message";
		} catch (NonCompatibleException e) {
			MessageDialogs.showError("app", "noncompatible_model_error.message");
			errorMessage = "noncompatible_model_error.message";
		} catch (ClassNotFoundException e) {
			MessageDialogs.showError("app", "tell_open_fail.message");
			errorMessage = "tell_open_fail.message";
			logger.error("error has occurred.", e);
		} catch (Exception e) {
			// Broad Exception comes after the specific checked types, so those keep their own
			// message keys.
			MessageDialogs.showException(e);
			errorMessage = e.getMessage();
		} catch (OutOfMemoryError e) {
			MessageDialogs.showError("app", "out_of_memory.message");
			errorMessage = e.getMessage();
		} catch (StackOverflowError e) {
			MessageDialogs.showError("app", "stack_overflow_error.message");
			errorMessage = e.getMessage();
		} catch (Error e) {
			MessageDialogs.showException(e);
			errorMessage = e.getMessage();
		}
	}

	/**
	 * プロジェクトを作成する
	 * @return プロジェクト
	 */
	protected Project createProject(){
		// Overridable factory for the project used when none was supplied.
		return new Project();
	}

	/**
	 * インストールされているテンプレートファイルかチェックする
	 * @return true：テンプレートファイルである
	 */
	private boolean isInstalledProjectFile(){
		// Decides whether the chosen file is the installed sample project by comparing paths after
		// turning backslashes into slashes. On Linux a fixed directory is tried first, picked by
		// edition letter, then the installed path. On other systems only the installed path is
		// tried.
		String installedJuth = "";
		String installedAsta = "";
		String installedPathOther = "";
		String osName = System.getProperty("os.name");
		if(osName.startsWith("Linux")){
			installedJuth = "/usr/lib/astah_think/" + SampleProjectInfo.fileName + Project.FILE_EXTENTION_JUTH;
			String astahEdition = ResourceManager.getEdition();
			if("J".equals(astahEdition)){
				installedAsta = "/usr/lib/astah_community/" + SampleProjectInfo.fileName + Project.FILE_EXTENTION_ASTA;
			}
			else if("U".equals(astahEdition)){
				installedAsta = "/usr/lib/astah_UML/" + SampleProjectInfo.fileName + Project.FILE_EXTENTION_ASTA;
			}
			else if("P".equals(astahEdition)){
				installedAsta = "/usr/lib/astah_profesional/" + SampleProjectInfo.fileName + Project.FILE_EXTENTION_ASTA;
			}
			else if("H".equals(astahEdition)){
				installedAsta = "/usr/lib/astah_HRTM/" + SampleProjectInfo.fileName + Project.FILE_EXTENTION_ASTA;
			}
			String f = file.getPath().replace("\\", "/");
			if(installedJuth.equals(f) || installedAsta.equals(f)){
				return true;
			}
			installedJuth = JomtUtilities2.getInstalledPath() + SampleProjectInfo.fileName + Project.FILE_EXTENTION_JUTH;
			installedAsta = JomtUtilities2.getInstalledPath() + SampleProjectInfo.fileName + Project.FILE_EXTENTION_ASTA;
			f = file.getPath().replace("\\", "/");
			if(installedJuth.equals(f) || installedAsta.equals(f)){
				return true;
			}
		}else{
			installedJuth = JomtUtilities2.getInstalledPath() + SampleProjectInfo.fileName + Project.FILE_EXTENTION_JUTH;
			installedAsta = JomtUtilities2.getInstalledPath() + SampleProjectInfo.fileName + Project.FILE_EXTENTION_ASTA;
			String f = file.getPath().replace("\\", "/");
			// On Windows a slash is prefixed, so "C:\dir\name" becomes "/C:/dir/name"; a match
			// needs the installed path to use the same leading-slash form.
			if(osName.startsWith("Windows")) f = "/" + f;
			if(installedJuth.equals(f) || installedAsta.equals(f)){
				return true;
			}
		}
		return false;
	}

	/**
	 * プロジェクトを開く作業を終了する
	 */
	private void finishProjectOpen(){
		// The project is registered first because the steps below read it back through
		// ProjectHolder.
		AppContext.ProjectHolder.setCurrentProject(project);
		// The read-only hook and ReadOnlyElements are set up before correctModels, so the
		// corrections run after them.
		setupReadOnlyFramework();
		ReadOnlyElements.initialize();
		correctModels();

		// documentMode is true only when a ResourceLookup exists, the title is not blank and the
		// lookup has info for that title; it later selects login plus recording versus clearing
		// history.
		String title = AppContext.ProjectHolder.getCurrentProject().doc.getProjectName();
		if (AppContext.ResourceLookup != null) {
			if (isBlankTitle(title)
					|| (!AppContext.ResourceLookup.hasProjectInfo(title))) {
				AppContext.lockManager.documentMode = false;
			} else {
				AppContext.lockManager.documentMode = true;
			}
		} else {
			AppContext.lockManager.documentMode = false;
		}

		if(!AppContext.isTestMode()){
			//通常時のみの項目
			AppContext.application.setProjectActionStateInfo(project);
		}

		// Default UML profile and mind map icon are ensured after syncing properties and before
		// any view is built.
		project.syncProperty();
		JomtUtilities.ensureDefaultUMLProfile(project.doc);
		JomtUtilities.ensureDefaultMMUserIcon(project.doc);

		// A view is created only with a display, outside test mode, and when no project view
		// exists yet. includeViews is turned off when nothing would be restored; other cases just
		// update the shown project name.
		if(!GraphicsEnvironment.isHeadless() && !AppContext.isTestMode()
				&& AppContext.application.getProjectView() == null){
			CreateViewSeqCommand command = new CreateViewSeqCommand();
			command.setProject(project);
			if(!hasDiagramToRestore()){
				command.setIncludeViews(false);
			}
			callCommand(command);
		} else {
			ProjectUtil.updateProjectName(project.doc.getProjectName());
		}

		BaseFigure.setEditing(ResourceStrings.getBoolean("shadow.on.elements"));
		RenderFlags.debugging =
			ResourceStrings.getBoolean("diagram.editor.rect.anti-aliasing");
		RenderFlags.antialiasing =
			ResourceStrings.getBoolean("diagram.editor.text.anti-aliasing");
		RenderFlags.showGrid =
			ResourceStrings.getBoolean("diagram.editor.other.anti-aliasing");

		// Restoration runs after the view creation above, so opened diagrams have a project view
		// to go into.
		restoreDiagrams();

		// Undoes the sample-open setup from execute: clears the management info, re-enables
		// locking, resets the flag and writes lockProjectFile back into the config.
		if (SampleProjectInfo.opening && !AppContext.isTestMode()) {
			project.doc.setModelManageInfo((ModelManageInfo)null);
			project.doc.setLockDisabled(false);
			SampleProjectInfo.opening = false;
			AppContext.ConfigSettings.setBoolean("file.lock_project_file", lockProjectFile);
		}

		if(!GraphicsEnvironment.isHeadless() && !AppContext.isTestMode()){
			AppContext.application.updateTitle();
			String port = AppContext.application.getPort();
			AppContext.ProjectHolder.updateRecentFile(project.doc.getProjectName(), port);
			project.doc.setViewManager(AppContext.application);
		}

		// Document mode starts the login command with validation skipped, only when errors may be
		// shown outside tests, and turns history recording back on.
		if (AppContext.lockManager.documentMode) {
			if (showErrorOnFail && !AppContext.isTestMode()) {
				LoginWSCommand command = new LoginWSCommand();
				command.setSkipValidation(true);
				callCommand(command, 1);
			}
			ModifyHistoryManager.getManager().setIsRecord(true);

		} else {
			ModifyHistoryManager.getManager().clearHistory();
		}
	}

	/**
	 * キャッシュ関連のリフレクションを利用したメソッドの呼び出し
	 */
	private void setupReadOnlyFramework() {
	    // The class name comes from a resource key. InvocationTargetException wraps the method's
	    // own exception. Every failure is only logged and the open goes on; an empty class name
	    // means no hook is configured.
	    try {
	        // An empty class name means no hook is configured. Every reflective failure, including
	        // an exception thrown by the method itself and wrapped in InvocationTargetException,
	        // is only logged, and the open goes on.
	        String className = ResourceManager.getInstance().getString("jude.read_only_merge_util");
	        if ("".equals(className)) {
	            return;
	        }
	        Class clazz = Class.forName(className);
	        Method method = clazz.getMethod("setupReadOnlyFrameworkIfNeed");

	        // The method is looked up with no parameters and invoked on a fresh instance made with
	        // the no-argument constructor.
	        method.invoke(clazz.newInstance());
	    } catch (InstantiationException e) {
	        logger.error("error has occurred.", e);
	    } catch (IllegalArgumentException e) {
	        logger.error("error has occurred.", e);
	    } catch (IllegalAccessException e) {
	        logger.error("error has occurred.", e);
	    } catch (InvocationTargetException e) {
	        logger.error("error has occurred.", e);
	    } catch (ClassNotFoundException e) {
	        logger.error("error has occurred.", e);
	    } catch (SecurityException e) {
	        logger.error("error has occurred.", e);
	    } catch (NoSuchMethodException e) {
	        logger.error("error has occurred.", e);
	    }
	}

	/**
	 * 指定した種類のダイアグラムのうち、名前順で最初のダイアグラムを取り出す。
	 * @param umlElement 要素
	 * @param type ダイアグラムの種類
	 * @return ダイアグラム
	 */
	private UDiagram findDiagramByName(EntityRoot umlElement, String type) {
		// Sorts a copy of the names, then returns the first diagram in list order whose name
		// equals the smallest. For example, names b, a, c sort to a, b, c, and the diagram at
		// index 1 is returned; with duplicate names the earlier one wins.
		List<UDiagram> diagrams = ModelAccess.getDiagrams(umlElement, type);
		if (diagrams.size() == 0) {
			return null;
		} else {
			String[] ids = new String[diagrams.size()];
			for (int i = 0; i < diagrams.size(); i++) {
				ids[i] = diagrams.get(i).getName().getName();
			}

			Arrays.sort(ids);
			for (int i = 0; i < ids.length; i++) {
				UDiagram diagram = diagrams.get(i);
				if (diagram.getName().getName().equals(ids[0])) {
					return diagram;
				}
			}

			return null;
		}
	}

	/**
	 * 復元するダイアグラムがあるかの判定をする。
	 * @return true=復元ON&&読み取り専用でない
	 */
	private boolean hasDiagramToRestore() {
		// Mirrors restoreDiagrams to decide whether CreateViewSeqCommand should include views. For
		// a sample open this means any MindMap diagram exists. Otherwise recent restore must be
		// enabled and not read-only, and at least one remembered name must resolve. diagramName
		// plays no part here.
		boolean isExisted = false;
		//コマンドのテスト時のみ復元は行わない
		if(AppContext.isTestMode() || AppContext.isTestMode()){
			return isExisted;
		}

		if (SampleProjectInfo.opening) {
			UDiagram diagram =
					findDiagramByName(project.doc.getRoot(), "MindMap");
			isExisted = (diagram != null);
		} else {
			if (!AppContext.ConfigSettings.getBoolean("file.open_recent_file_diagrams")
					|| isReadOnly()) {
				isExisted = false;
			} else {
				// This index lines up getRecentFiles with getRecentOpenedDiagrams. Each entry is a
				// comma-separated list of diagram names.
				int recent = findRecentDiagramIndex();
				// The index lines up getRecentFiles with getRecentOpenedDiagrams, whose entry is a
				// comma-separated list of diagram names; the first name found in the diagram map
				// answers true.
				if (recent != -1) {
					List list = AppContext.ProjectHolder.getRecentOpenedDiagrams();
					String str = (String) list.get(recent);
					String[] diagramNames = ColorParser.split(str, ",");
					Map diagrams = ModelAccess.getDiagramMap(project.doc.getRoot());
					UDiagram diagram = null;
					for (int i = 0; i < diagramNames.length; i++) {
						diagram = (UDiagram)diagrams.get(diagramNames[i]);

						if ((diagram != null)
								&& (diagram instanceof UMatrixDiagram)) {
							return true;
						}
						
						if ((diagram != null)
								&& (diagram instanceof UModelElementTable)) {
							return true;
						}
						
						if (diagram != null) {
							return true;
						}
					}
				}
			}
		}

		return isExisted;
	}

	/**
	 * 前回までに開いていたダイアグラムを復元する。
	 */
	private void restoreDiagrams() {
		//コマンドのテスト時のみ復元は行わない
		if(AppContext.isTestMode()) {
			return;
		}
		
		// A sample open shows its alphabetically first mind map and ignores recent-file settings
		// and diagramName.
		if (SampleProjectInfo.opening) {
			UDiagram diagram =
					findDiagramByName(project.doc.getRoot(), "MindMap");
			if (diagram != null) {
				openDiagramEditor(diagram);
			}
		} else {
			boolean openRecentFile = AppContext.ConfigSettings.getBoolean("file.open_recent_file_diagrams");

			if(!openRecentFile && diagramName.isEmpty()) {
				// 復元せず、ダイアグラム名も指定されていない場合
				return;
			}
			
			// Read-only projects skip both recent restoration and the named diagram.
			if (isReadOnly()) {
				return;
			}

			int recent = -1;
			
			// 直前に開いていたファイルを開く場合
			if(openRecentFile) {
				recent = findRecentDiagramIndex();
			}

			// Remembered names are opened in stored order, each by the editor for its type:
			// matrix, requirement table, or any other diagram; names no longer in the model are
			// skipped.
			if (recent != -1) {
				List list = AppContext.ProjectHolder.getRecentOpenedDiagrams();
				String str = (String) list.get(recent);
				String[] diagramNames = ColorParser.split(str, ",");
				Map diagrams = ModelAccess.getDiagramMap(project.doc.getRoot());
				UDiagram diagram = null;
				for (int i = 0; i < diagramNames.length; i++) {
					diagram = (UDiagram)diagrams.get(diagramNames[i]);
					if ((diagram != null)
							&& (diagram instanceof UMatrixDiagram)) {
						openMatrixEditor(diagram);
					}
					else if ((diagram != null)
							&& (diagram instanceof UModelElementTable)) {
						openRequirementTableEditor(diagram);
					} else if (diagram != null) {
						openDiagramEditor(diagram);
					}
				}
			} 
			
			// The diagram named through the command opens after the recent ones, whether or not
			// recent restore ran.
			openDiagramByName(diagramName);
		}

		// ダイアグラム表示領域を更新する
		AppContext.application.getDiagramPane().update();
	}

	/**
	 * ダイアグラムをコマンドにより指定された名前を使って開く
	 * @param diagramName ダイアグラム名
	 */
	private void openDiagramByName(final String diagramName) {
		// コマンドにより diagramNameが指定されている場合のみ処理
		if (diagramName == null || diagramName.isEmpty()) {
			return;
		}

		// findByPath may return an element that is not a diagram. Only UDiagram instances are
		// opened.
		IExObservable diagram = ModelAccess.findByPath(project.doc.getRoot(), diagramName);
		// 指定されたダイアグラムが出現しない可能性もあるので null チェック
		if (diagram != null && diagram instanceof UDiagram) {
			UDiagram targetDiagram = (UDiagram)diagram;
			// Same type dispatch as in restoreDiagrams, so a matrix or table never reaches the
			// generic diagram editor.
			if(targetDiagram instanceof UMatrixDiagram) {
				openMatrixEditor(targetDiagram);
			}else if(targetDiagram instanceof UModelElementTable) {
				openRequirementTableEditor(targetDiagram);
			}else {
				openDiagramEditor(targetDiagram);
			}
		}
	}

	/**
	 * ダイアグラムを開くコマンドを走らせる。
	 * @param diagram ダイアグラム
	 */
	private void openDiagramEditor(UDiagram diagram) {
		// Each opened diagram gets its own new CoordinateConverter.
		DiagramViewInfo info =
				new DiagramViewInfo(diagram, new CoordinateConverter());

		OpenDiagramEditorCommand command = createOpenDiagramEditorCommand();
		command.setDiagramViewInfo(info);
		callCommand(command);
	}

	/**
	 * ダイアグラムを開くコマンドを生成する。
	 * @return コマンド
	 */
	protected OpenDiagramEditorCommand createOpenDiagramEditorCommand() {
		// Overridable factory for the command that opens a generic diagram editor.
		return new OpenDiagramEditorCommand();
	}

	/**
	 * マトリクスを開くコマンドを走らせる。
	 * @param diagram ダイアグラム
	 */
	private void openMatrixEditor(UDiagram diagram) {
		UMatrixDiagram matrix = (UMatrixDiagram)diagram;
		OpenMatrixEditorCommand command = new OpenMatrixEditorCommand();
		command.setDiagram(matrix);
		callCommand(command);
	}
	
	/**
	 * 要求一覧表を開くコマンドを走らせる。
	 * @param diagram ダイアグラム
	 */
	private void openRequirementTableEditor(UDiagram diagram) {
		UModelElementTable table = (UModelElementTable)diagram;
		OpenRequirementTableEditorCommand command = new OpenRequirementTableEditorCommand();
		command.setTable(table);
		callCommand(command);
	}

	/**
	 * モデルを正しい形で復元する。
	 */
	private void correctModels() {
		// getEntity signals a missing ProjectModel by throwing. A new UModelImp is then added and
		// named with events off, and the finally block turns events back on even if adding fails.
		try {
			project.doc.getEntity("ProjectModel");
		} catch (BadEntityException e){
			project.doc.setEventEnabled(false);
			try {
				UModelImp model = new UModelImp();
				project.doc.addEntity((StateEditable) model);
				project.doc.putNamedEntity("ProjectModel", model);
			} finally {
				project.doc.setEventEnabled(true);
			}
		}

		// Files without ModelManageInfo get action-state notation correction; those with none or
		// model version 19 or lower get the mind map corrections.
		boolean correctActionStateType = false;
		ModelManageInfo projectProperty = project.doc.getModelManageInfo();
		if (projectProperty == null) {
			correctActionStateType = true;
		}

		boolean correctMindMap = false;
		if ((projectProperty == null)
				|| projectProperty.getCurrentModelVersion() <= 19) {
			correctMindMap = true;
		}

		// A single pass over all entities applies every correction. Classifier role presentations
		// are adjusted unconditionally, and null entries are skipped.
		for (Iterator it = project.doc.entityIterator(); it.hasNext();) {
			Object obj = it.next();

			if (obj == null) {
				continue;
			}

			if (obj instanceof IClassifierRolePresentation) {
				((IClassifierRolePresentation)obj).adjustToOneLine();
			}
			if (correctActionStateType
					&& (obj instanceof IActionStatePresentation)) {
				// Only action states still at notation type 0 whose stereotype passes the check
				// are moved to type 1; the continue also skips the RectPresentation step for that
				// entity.
				if (((IActionStatePresentation)obj).getNotationType() != 0) {
					continue;
				}

				if (PresentationCheck.isTargetStereotype(
						((IActionStatePresentation)obj).getModel().getStereotypeString())) {
					((IActionStatePresentation)obj).setNotationType(1);
				}
			} else if (correctMindMap
				&& (obj instanceof UMindMapDiagram)) {
				// モデルバージョン19以前の要素を補正する
				MindMapUtilities.correct((UMindMapDiagram)obj);
			}
			// The class must be exactly RectPresentation; subclasses are not matched.
			if (correctMindMap
					&& obj.getClass().equals(RectPresentation.class)) {
				ContainmentUtil.updateContainment((IRectPresentation)obj, 2);
			}
		}

		// Correction commands are called by name with a "%false" argument suffix. Two names come
		// from resources. Transaction checking stays off for all of them and is restored in
		// finally.
		EntityStore.setTransactionCheckEnabled(false);
		try {
			callCommand(
					ResourceManager.getInstance().getString(
							"jude.correct_model_for_project_model_command")
							+ "%" + false);
			//名前空間の補正処理
			callCommand(
					"CorrectModelForInvalidNamespace"
					+ "%" + false);
			callCommand(
					"CorrectModelForCommentAnnotatedElement"
					+ "%" + false);
			//UI部品の補正処理
			callCommand(
					ResourceManager.getInstance().getString(
							"jude.correct_presentation_command")
							+ "%" + false);
			callCommand("CorrectExtentionElements"
						+ "%" + false);

			callCommand("CorrectType" + "%" + false);
			callCommand("CorrectUML2" + "%" + false);
			//ユーザー定義タグの補正処理
			callCommand("CorrectUserDefinedTaggedValue"
					+ "%" + false);

		} finally {
			EntityStore.setTransactionCheckEnabled(true);
		}
		// Reference models are updated only after all corrections have run.
		updateReferenceModels();

		// Viewer mode skips the alias command; otherwise it runs with events off, and events are
		// re-enabled in finally.
		if (!AppContext.viewerMode) {
			project.doc.setEventEnabled(false);
			try {
				callCommand("SetIndicateTypeForAlias");
			} finally {
				// これは最後に
				project.doc.setEventEnabled(true);
			}
		}

	}

	/**
	 * 参照モデルを更新する。
	 */
	private void updateReferenceModels() {
		// Tags in the older form, marked by a non-empty jude.referenceModels, are migrated to
		// indexed tags. Undo history is then cleared and the document marked unmodified, so the
		// migration does not count as a user edit. Any exception is only logged.
		if (hasReferenceModels()) {
			try {
				project.doc.prepareReferenceModels();

				setReferenceModelTags();
				removeReferenceModelTags();

				project.doc.refreshReferenceModels();
				project.clearAllUndoableEdit();
				project.doc.setModified(false);
			} catch (Exception e) {
				logger.error("error has occurred.", e);
			}
		}
		// 参照モデルの更新確認
		if (hasChangedReferModels()) {
			// Any answer other than 0 skips the management dialog.
			if (MessageDialogs.showConfirm(
					"app", "tell_update_refered_models.message") != 0) {
				return;
			}
			callCommand("OpenReferModelManagementDialog");
		}
	}

	/**
	 * プロジェクトファイル自身に参照モデルがあるか判定する
	 *
	 * @return true=プロジェクトファイル自身に参照モデルがある
	 */
	private boolean hasReferenceModels() {
		UTaggedValue value =
				SimpleModelElement.getTaggedValue(
						ModelAccess.getProjectModel(),
						"jude.referenceModels");
		// The tag counts only when present with a non-empty body.
		return (value != null) && !value.getValue().getBody().equals("");
	}

	/**
	 * Spreads the comma-separated paths and timestamps into indexed tags. For example, paths "a,b"
	 * with timestamps "100" give num=2, path.0=a, timestamp.0=100, path.1=b, timestamp.1="0".
	 * Every models.i gets the whole models string. Returns when the split yields no paths.
	 */
	private void setReferenceModelTags() {
		SimpleModelElement model = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel());

		String pathsStr = getTaggedValueBody(model.getTaggedValue("jude.referenceModelPaths"));
		String[] parsedStrings = ColorParser.split(pathsStr, ",");
		List paths = Arrays.asList(parsedStrings);
		if (paths.isEmpty()) {
			return;
		}
		String timestampsStr =
			getTaggedValueBody(model.getTaggedValue(
					"jude.referenceModelsTimeStamp"));
		parsedStrings = ColorParser.split(timestampsStr, ",");
		List timestamps = Arrays.asList(parsedStrings);
		String models =
			getTaggedValueBody(model.getTaggedValue(
					"jude.referenceModels"));

		// タグ値を統合
		model.setTaggedValue("jude.ref_prj.num", String.valueOf(paths.size()));
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i).toString();
			String timestamp = "0";
			if (i < timestamps.size()) {
				timestamp = (String) timestamps.get(i);
			}
			model.setTaggedValue("jude.ref_prj.path." + i, path);
			model.setTaggedValue("jude.ref_prj.timestamp." + i, timestamp);
			model.setTaggedValue("jude.ref_prj.models." + i, models);
		}
	}

	/**
	 * 参照モデルに関するタグを削除
	 */
	private void removeReferenceModelTags() {
		SimpleModelElement model = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(ModelAccess.getProjectModel());
		model.removeTaggedValue("jude.referenceModelPaths");
		model.removeTaggedValue("jude.referenceModelsTimeStamp");
		// jude.referenceModels is set to "" rather than removed, which makes hasReferenceModels
		// false on later opens.
		model.setTaggedValue("jude.referenceModels", "");
	}

	/**
	 * タグの値を返す
	 * @param taggedValue タグ
	 * @return タグの値
	 */
	private String getTaggedValueBody(UTaggedValue taggedValue) {
		// A null tag, value or body all give "".
		if ((taggedValue != null) && (taggedValue.getValue() != null)
				&& (taggedValue.getValue().getBody() != null)) {
			return taggedValue.getValue().getBody();
		}
		return "";
	}

	/**
	 * 参照モデルに変更があるかの判定をする。
	 * merge_model.check_status_when_openの設定が有効な場合のみ判定する。
	 * @return true=参照プロジェクトがオープン時にチェックする
	 */
	private boolean hasChangedReferModels() {
		// Checks are skipped in test mode, for edition "J", and when
		// merge_model.check_status_when_open is off.
		if(AppContext.isTestMode()) return false;
		if(ResourceManager.getEdition().equals("J")) return false;
		
		boolean checkstatus = AppContext.ConfigSettings
				.getBoolean("merge_model.check_status_when_open");

		if (!checkstatus) {
			return false;
		}

		// Any referenced file that is missing, or whose current timestamp differs from the stored
		// one, makes the result true at once.
		for (int i = 0; i < ReferModelUtil.getReferFileNumber(); i++) {
			// タグ値からパスとタイムスタンプを取得
			String filepath =
				getTaggedValueBody(SimpleModelElement.getTaggedValue(
						ModelAccess.getProjectModel(),
						"jude.ref_prj.path." + i));
			String timestamp =
				getTaggedValueBody(SimpleModelElement.getTaggedValue(
						ModelAccess.getProjectModel(),
						"jude.ref_prj.timestamp." + i));

			// 存在チェック
			if (!ReferModelUtil.checkAbsolutePath(filepath).exists()) {
				return true;
			}

			if (ReferModelUtil.getProjectTimeStampValue(
					filepath, AppContext.ConfigSettings.getBoolean("merge_model.use_builtin_time"))
					!= Long.valueOf(timestamp).longValue()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 前回終了時のファイル順番で一致したファイルの順番を
	 * 取得する。
	 * @return -1=見つからなかった
	 */
	private int findRecentDiagramIndex() {
		// Callers reach this only when not read-only, so file was set by execute; the first
		// recent-file entry equal to its absolute path gives the index.
		List list = AppContext.ProjectHolder.getRecentFiles();
		Iterator it = list.iterator();
		String name = "";
		while(it.hasNext()) {
			name = (String)it.next();
			if (file.getAbsolutePath().equals(name)) {
				return list.indexOf(name);
			}
		}

		return -1;
	}

	/**
	 * Separate from readOnlyMode: this flag skips loading and diagram restoration, while
	 * readOnlyMode is the mode handed to the project.
	 */
	private boolean readOnly;

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * true means the answer was anything other than 0; execute treats true as abandoning the open.
	 */
	private boolean askOpenReadOnly() {
		return (MessageDialogs.showYesNo(
				"app", "tell_open_project_read_only_mode.message") != 0);
	}

	/**
	 * null, empty, "no_title" and "no title" all count as blank, which keeps documentMode off.
	 */
	private boolean isBlankTitle(String title) {
		return title == null
		|| "".equals(title)
		|| "no_title".equals(title)
		|| "no title".equals(title);

	}

	/**
	 * With an editor window, its own actions are looked up and possibly null; without one, new
	 * NamedAction instances with the same names are built and set instead.
	 */
	final void setNewAndOpenPrjActionsEnabled(boolean enabled) {
		Action newPrj = null;
		Action openPrj = null;
		EditorWindow view = AppContext.application.getEditorWindow();
		if (view != null) {
			newPrj = view.getAction("CreateNewPrjSeq");
			openPrj = view.getAction("OpenPrjSeq");
		} else {
			newPrj = new NamedAction("CreateNewPrjSeq");
			openPrj = new NamedAction("OpenPrjSeq");

		}
		if (newPrj != null) {
			newPrj.setEnabled(enabled);
		}
		if (openPrj != null) {
			openPrj.setEnabled(enabled);
		}
	}
}
