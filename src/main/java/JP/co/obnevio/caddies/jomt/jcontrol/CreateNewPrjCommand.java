/*
 * Builds a new project and makes it current, loading a template file when one can be read and
 * using default initialization otherwise. execute clears the modify history and stops recording,
 * then creates the project and prepares its store, including model correction and ID reset. It
 * makes the project current, builds views when not headless, runs the hooks, profile and
 * edition-dependent update commands, and opens the project's top diagram. Protected hooks such as
 * createProject, afterModelLoad, loadTemplate, getTemplateFileName and updateCustomPropertyDef let
 * subclasses change single steps. The setters take effect only if called before execute.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.ResourceStrings;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.XmiImportHandler;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities2;
import JP.co.obnevio.caddies.jomt.jutil.ModelStoreUtil;
import JP.co.obnevio.caddies.jomt.jutil.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class CreateNewPrjCommand extends AbstractCommand {

	public CreateNewPrjCommand() {
		super();
	}

	/**
	 * Relative folder joined to two bases: the settings folder, with a separator in between, and
	 * the installed path, concatenated directly, just as the installed path and a file name are in
	 * getTemplateFileName.
	 */
	protected static final String templateProjectPath = "template"
			+ File.separator + "project";

	/**
	 * ユーザデフォルトのテンプレートパス
	 */
	private static final String userTemplateDir = ResourceManager.getAstahSettingFolderPath()
			+ File.separator + templateProjectPath;

	/**
	 * JUDEに付属しているテンプレートパス
	 */
	private static final String judeTemplateDir = JomtUtilities2
			.getInstalledPath()
			+ templateProjectPath;

	/**
	 * JUTHのインストールパス
	 */
	private static final String installedPath = JomtUtilities2
			.getInstalledPath();

	/**
	 * デフォルト値を使用するならtrue
	 */
	private boolean useDefaultSettings = true;

	/**
	 * テンプレートを読み込むならtrue
	 */
	private boolean applyTemplate = true;

	/**
	 * タグ付き値の強制上書きを行うならtrue
	 * <p>
	 * 既定値はfalse
	 * </p>
	 */
	private boolean forceTaggedValueUpdate = false;

	/**
	 * <p>カスタムプロパティの更新を行うならtrue</p>
	 */
	private boolean updateCustomProperties = true;

	/**
	 * 使用するテンプレートファイルのパス
	 */
	private String templateFile = "";

	/**
	 * デフォルトの設定を使用するか設定します。
	 *
	 * @param b 使用するならtrue
	 */
	public void setUseDefaultSettings(boolean b) {
		useDefaultSettings = b;
	}

	public void setApplyTemplate(boolean b) {
		// False skips template loading, so prepareStore initializes the store with defaults.
		applyTemplate = b;
	}

	/**
	 * <p>タグ付き値の強制的な上書きを行うかどうか決定します。
	 *
	 * @param flag trueなら画面に確認せずに更新
	 */
	public void setForceTaggedValueUpdate(boolean flag) {
		forceTaggedValueUpdate = flag;
	}

	/**
	 * このコマンドを実行します。
	 */
	@Override
	public void execute() {
		// application may be null, so every use of it is guarded.
		if (AppContext.application != null) {
			AppContext.application.startWaitCursor();
		}

		// The history is cleared and recording switched off before anything of the new project is
		// built.
		ModifyHistoryManager.getManager().clearHistory();
		ModifyHistoryManager.getManager().setIsRecord(false);

		try {
			// Hook; the default returns a blank Project whose doc store is filled by prepareStore.
			Project newProject = createProject();

			newProject.doc
					.setImportHandler(new XmiImportHandler());

			if (AppContext.application != null
					&& AppContext.application.getFrame() != null) {
				newProject.doc
						.setParentComponent(AppContext.application.getFrame().getComponent());
			}

			// The store is loaded or initialized, corrected and given reset IDs before the project
			// becomes current.
			prepareStore(newProject.doc);

			// Made current before the view, update and diagram steps that follow.
			AppContext.ProjectHolder.setCurrentProject(newProject);
			// Views are created only when not headless.
			if (!AppContext.isHeadless()) {
				CreateViewSeqCommand viewInitalize = new CreateViewSeqCommand();
				viewInitalize.setProject(newProject);
				viewInitalize.setIncludeViews(false);
				callCommand(viewInitalize);
			}
			afterModelLoad(newProject.doc);

			JomtUtilities.ensureDefaultUMLProfile(newProject.doc);

			// Each of the three update steps depends on the edition code. When a step runs, it
			// clears the undo history and the modified flag, so the new project starts unmodified.
			updateCustomTaggedValues(newProject);

			updateCustomPropertyDef(newProject);

			setProjectProperty(newProject);

			JomtUtilities.ensureDefaultMMUserIcon(newProject.doc);

			if (AppContext.application != null) {
				expandProjectTree();

				AppContext.application.setProjectActionStateInfo(newProject);
				AppContext.application.updateTitle();
			}

			// Global rendering settings are read from resource strings before the first diagram
			// opens.
			unnamed.BaseFigure.setEditing(ResourceStrings
					.getBoolean("shadow.on.elements"));
			// ダイアグラムの表示設定に_設定プロパティをセットする
			unnamed.RenderFlags.debugging = ResourceStrings
					.getBoolean("diagram.editor.rect.anti-aliasing");
			unnamed.RenderFlags.antialiasing = ResourceStrings
					.getBoolean("diagram.editor.text.anti-aliasing");
			unnamed.RenderFlags.showGrid = ResourceStrings
					.getBoolean("diagram.editor.other.anti-aliasing");
			openBasicDiagram();
		} catch (Exception ex) {
			// Any Exception is shown in a dialog, and the remaining steps are skipped.
			MessageDialogs.showException(ex);
		}
		finally {
			if (AppContext.application != null) {
				AppContext.application.endWaitCursor();
			}
		}
	}

	protected void openBasicDiagram() {
		UDiagram dgm = ModelAccess
				.getDiagram((UPackage) ModelAccess.getProjectModel());
		// The project's top diagram opens only if it exists and the basic.open_dgm_visibility
		// setting is on.
		if (dgm != null
				&& AppContext.ConfigSettings
						.getBoolean("basic.open_dgm_visibility")) {
			OpenDiagramEditorCommand openEditor = createOpenDiagramCommand();
			openEditor.openEditor(dgm);
			callCommand(openEditor);
		}
	}

	/**
	 * 追加の処理があれば、このメソッドを呼び出します。
	 *
	 * @param store
	 */
	protected void afterModelLoad(JomtEntityStore store) {
	}

	/**
	 * プロジェクトを新規生成します。
	 * @return Project
	 */
	protected Project createProject() {
		return new Project();
	}

	/**
	 * ダイアグラムを開くコマンドを生成します。
	 *
	 * @return OpenDiagramEditorCommand
	 */
	protected OpenDiagramEditorCommand createOpenDiagramCommand() {
		return new OpenDiagramEditorCommand();
	}

	/**
	 * データストア, コンテナを初期化します。
	 *
	 * @param newStore
	 */
	protected void prepareStore(JomtEntityStore newStore) {
		// initializing stays true through template loading, default initialization and project
		// naming.
		newStore.setInitializing(true);
		boolean newly = false;
		if (applyTemplate) {
			// The store is made editable unless in viewer mode, but only on the template path.
			newStore
					.setEditable(!AppContext.viewerMode);
			newly = loadTemplate(newStore);
		}
		// Defaults are used when templates are off or loadTemplate returned false, for example
		// because the file could not be read.
		if (!newly) {
			// 新しくテンプレートをロードしなかった場合
			ModelStoreUtil.initializeStore(newStore, useDefaultSettings);
		}

		// プロジェクト名を変更する
		ModelStoreUtil.initializeProjectName(newStore);
		newStore.setInitializing(false);
		// 現在開いているモデルの管理情報は関係ないので除去する
		newStore.setModelManageInfo((ModelManageInfo)null);

		// Model correction and then the ID reset run on a Project that wraps the store, both with
		// the argument false.
		Project mProject = new Project(newStore);

		CorrectModelCommand command = ReflectionUtil.getCorrectModelForProjectModelCommand();
		command.setProject(mProject);
		command.setArgumentString("false");
		callCommand(command);
		//
		command = createResetIdCommand();
		command.setProject(mProject);
		command.setArgumentString("false");
		callCommand(command);

	}

	/**
	 * 設定されたクラス名からID再設定コマンドを生成します。
	 *
	 * @return 生成に失敗した場合null
	 */
	protected CorrectModelForResetModelIDCommand createResetIdCommand() {
		try {
			PropertyCallback propManager = ResourceManager.getInstance();
			// The class name is the property jude.reset_id_command plus Command; for example,
			// pkg.ResetId loads pkg.ResetIdCommand, created with its no-argument constructor.
			return (CorrectModelForResetModelIDCommand) Class.forName(
					propManager.getString("jude.reset_id_command")+"Command")
					.newInstance();
		} catch (IllegalArgumentException e) {
			logger.error("error has occurred.",e);
		} catch (ClassNotFoundException e) {
			logger.error("error has occurred.",e);
		} catch (SecurityException e) {
			logger.error("error has occurred.",e);
		} catch (IllegalAccessException e) {
			logger.error("error has occurred.",e);
		} catch (InstantiationException e) {
			logger.error("error has occurred.",e);
		}
		// Reached after any of the caught reflective failures has been logged.
		return null;
	}

	/**
	 * テンプレートモデルを読み込みます。
	 *
	 * @param newStore
	 * @return TRUEなら成功
	 */
	protected boolean loadTemplate(JomtEntityStore newStore) {
		// The path is resolved once and kept in templateFile, so a path set through
		// setTemplateFile wins and later calls reuse the first result.
		if ("".equals(templateFile)) {
			templateFile = getTemplateFileName(newStore);
		}
		File file = new File(templateFile);
		// Only a readable file is tried; if reading or loading fails, nothing is cleaned up and
		// false is returned.
		if (file.canRead()) {
			boolean result = newStore.tryLoad(templateFile);
			if (result) {
				clearReferenceInfo(newStore);
				// テンプレートのクラス図の表示プロパティをすべて表示にする
				applyClassDiagramVisibility(newStore);
				return true;
			}
		}
		return false;
	}

	/**
	 * テンプレートの参照情報を消去します。
	 *
	 * @param store テンプレートモデル
	 */
	private void clearReferenceInfo(JomtEntityStore store) {
		// Events are off while reference information is cleared, and the store is then marked
		// unmodified so the loaded template does not count as an edit.
		store.setEventEnabled(false);
		ClearReferenceModelInformationCommand clearCommand =
			new ClearReferenceModelInformationCommand();
		clearCommand.setStore(store);
		clearCommand.setRefreshView(false);
		clearCommand.execute();
		store.setEventEnabled(true);
		store.setModified(false);
	}

	/**
	 * テンプレートのクラス図の表示プロパティをすべて表示にします。
	 * @param store
	 */
	private void applyClassDiagramVisibility(JomtEntityStore store) {
		Iterator it = store.entityIterator();
		while(it.hasNext()){
			Object obj = it.next();
			if(obj instanceof UDiagram){
				UDiagram dgm = (UDiagram) obj;
				// Only diagrams whose type is exactly Class Diagram are changed.
				if (dgm.getDiagramType().equals("Class Diagram")) {
					setVisibilityStyles(dgm, true);
				}
			}
		}
	}

	/**
	 * 指定されたクラス図のStyleMapのエントリをすべて設定.
	 * @param dgm
	 * @param flag
	 */
	private void setVisibilityStyles(UDiagram dgm, boolean flag) {
		Map styles = dgm.getStyleMap();
		// A missing style map is created and attached first. Twenty visibility keys are then set
		// to the string true or false, and entries with other keys are left alone.
		if (styles == null) {
			styles = new HashMap();
			dgm.setStyles(styles);
		}
		// 属性
		styles.put("attribute.compartment.visibility", String.valueOf(flag));
		// 操作
		styles.put("operation.compartment.visibility", String.valueOf(flag));
		// 可視性
		styles.put("visibility.kind.visibility", String.valueOf(flag));
		// 属性型
		styles.put("attribute.type.visibility", String.valueOf(flag));
		// 属性値
		styles.put("attribute.initial.value.visibility", String.valueOf(flag));
		// 属性ステレオタイプ
		styles.put("attribute.stereotype.visibility", String.valueOf(flag));
		// 属性制約
		styles.put("attribute.constraint.visibility", String.valueOf(flag));
		// 操作戻り値
		styles.put("operation.return.type.visibility", String.valueOf(flag));
		// バラメータ
		styles.put("operation.parameter.visibility", String.valueOf(flag));
		// バラメータ型
		styles.put("operation.parameter.type.visibility", String.valueOf(flag));
		// 操作ステレオタイプ
		styles.put("operation.stereotype.visibility", String.valueOf(flag));
		// 操作制約
		styles.put("operation.constraint.visibility", String.valueOf(flag));
		// 公開属性表示
		styles.put("public.attribute.visibility", String.valueOf(flag));
		// 限定属性表示
		styles.put("protected.attribute.visibility", String.valueOf(flag));
		// パツケージ属性表示
		styles.put("package.attribute.visibility", String.valueOf(flag));
		// 非公開属性表示
		styles.put("private.attribute.visibility", String.valueOf(flag));
		// 公開操作表示
		styles.put("public.operation.visibility", String.valueOf(flag));
		// 限定操作表示
		styles.put("protected.operation.visibility", String.valueOf(flag));
		// パツケージ操作表示
		styles.put("package.operation.visibility", String.valueOf(flag));
		// 非公開操作表示
		styles.put("private.operation.visibility", String.valueOf(flag));
	}

	/**
	 * テンプレートのファイルパス文字列を返します。
	 *
	 * @param store テンプレートモデル
	 * @return テンプレートのファイルパス
	 */
	protected String getTemplateFileName(JomtEntityStore store) {
		String type = AppContext.ConfigSettings
				.getString("file.new_project_template_type.selected");
		// For the type empty, no template file is named.
		if ("empty".equalsIgnoreCase(type)) { // EMPTY
			return "";
		}
		String name = AppContext.ConfigSettings
				.getString("file.new_project_template_file");
		if (name != null && !name.equals("")) {
			String secName = name.toLowerCase();
			// A name without one of the three recognized extensions gets FILE_EXTENTION_ASTA
			// appended, so mytemplate becomes mytemplate followed by that extension; the check
			// ignores case.
			if (!secName.endsWith(Project.FILE_EXTENTION)
					&& !secName.endsWith(Project.FILE_EXTENTION_ASTA)
					&& !secName.endsWith(Project.FILE_EXTENTION_JUTH)) {
				name += Project.FILE_EXTENTION_ASTA;
			}
			// Types are compared ignoring case; the third branch joins the installed path and the
			// name without adding a separator.
			if ("user".equalsIgnoreCase(type)) { // user
				return userTemplateDir + File.separator + name;
			} else if ("jude".equalsIgnoreCase(type)) { // JUDE
				return judeTemplateDir + File.separator + name;
			} else if ("juth".equalsIgnoreCase(type)) { // JUTH
				return installedPath + name;
			}
		}
		// With no name or an unknown type, the store's default template path is used.
		return store.getDefaultTemplatePath();
	}

	/**
	 * プロジェクトツリーを展開します。
	 */
	protected void expandProjectTree() {
		AppContext.application.expandTree();
	}

	//タグ付き値更新処理の流れ
	//(1)確認メッセージを表示する。
	//(2)承認された場合、タグ付き値更新コマンドを実行する。
	protected void updateCustomTaggedValues(Project project) {
		// Runs only for edition P, when there is no lock manager or it is unlocked, and when the
		// custom property definition file exists in the settings folder.
		String type = ResourceManager.getEdition();
		if (!"P".equals(type)) {
			return;
		}
		//Lock状態時の更新は禁止する
		if (null != AppContext.lockManager &&
			AppContext.lockManager.locked) {
			return;
		}
		//カスタムタグ付き値情報ファイルが存在しなければ、何もしない
		String fname = ResourceManager.getAstahSettingFolderPath() + File.separator
				+ "astah_customproperty_def.properties";
		File propFile = new File(fname);
		if (!propFile.exists()) {
			return;
		}

		//確認メッセージ
		int result = forceTaggedValueUpdate ? JOptionPane.OK_OPTION
				: MessageDialogs.showConfirm("app", //$NON-NLS-1$
				"need_update_custom_taggedvalue.message"); //$NON-NLS-1$
		// The dialog is shown only when forceTaggedValueUpdate is false; when it is true the
		// update is applied without confirmation.
		if (result == JOptionPane.OK_OPTION || forceTaggedValueUpdate) {
			callCommand("UpdateCustomTaggedValue");
			project.clearAllUndoableEdit();
			project.doc.setModified(false);
		}
	}

	//カスタムプロパティの定義情報更新処理の流れ
	//(1)カスタムプロパティ定義情報更新コマンドを実行する。
	protected void updateCustomPropertyDef(Project project) {
		String type = ResourceManager.getEdition();
		// Runs for editions P, Y and G, and only while updateCustomProperties is true.
		if ("P".equals(type) || "Y".equals(type) || "G".equals(type)) {
			//対象のエディションでは自動的に更新する
		} else {
			return;
		}
		if (updateCustomProperties) {
			callCommand("UpdateCustomPropertyDef");
			project.clearAllUndoableEdit();
			project.doc.setModified(false);
		}
	}

	protected void setProjectProperty(Project project) {
		String type = ResourceManager.getEdition();
		// Editions J, T, U, P, Y and G get the project property command with the %new argument.
		if ("J".equals(type) || "T".equals(type) || "U".equals(type)
				|| "P".equals(type) || "Y".equals(type) || "G".equals(type)) {
		} else {
			return;
		}
		callCommand("SetProjectProperty%new"); //$NON-NLS-1$
		project.clearAllUndoableEdit();
		project.doc.setModified(false);
	}

	private static final Logger logger = LoggerFactory.getLogger(CreateNewPrjCommand.class);

	/**
	 * カスタムプロパティ定義データの更新を行うかどうか決定します。
	 * <p>更新する条件自体は変えません
	 * @param b 更新を実行するならtrue
	 */
	public void setUpdateCustomProperties(boolean b) {
		updateCustomProperties = b;
	}

	/**
	 * 読み込むテンプレートファイルを設定します。
	 * <p>他のパスを優先します
	 * @param tmp
	 */
	public void setTemplateFile(String tmp) {
		// A path set here makes loadTemplate skip getTemplateFileName.
		templateFile = tmp;
	}
}
