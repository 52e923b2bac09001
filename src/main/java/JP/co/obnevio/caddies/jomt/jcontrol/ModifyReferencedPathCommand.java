/*
 * Changes the stored path of one referenced model file. The caller sets referredPath to the
 * current path, and may preset newPath. execute finds that reference's index, obtains and checks
 * the new path, and writes it to the project model's tagged value "jude.ref_prj.path.<index>" in a
 * transaction. The onProjectUpdated hook runs inside that same transaction. succeeded becomes
 * false when the old path is empty or unknown or no acceptable new path is obtained. It stays true
 * when the store or model is missing and after a transaction error. In batch mode, check failures
 * are not shown, and a missing file is rejected rather than confirmed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.EditorWindow;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.ReferPathDialog;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

/**
 * 参照モデルファイルのフルパス変更コマンドクラスです。
 * 
 * 
 */
public class ModifyReferencedPathCommand extends AbstractCommand {

	/**
	 * 参照モデルファイルの変更前のパスです。
	 */
	private String referredPath;

	/**
	 * 処理結果です。
	 */
	private boolean succeeded = true;

	/**
	 * When set beforehand, the dialog is skipped and this value is checked directly; otherwise the
	 * dialog's result is stored here and kept.
	 */
	protected String newPath;

	@Override
	public void execute() {
		EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		if (store == null) {
			return;
		}

		UModel model = ModelAccess.getProjectModel( store );
		if (model == null) {
			return;
		}

		if ((referredPath == null) || referredPath.equals("")) {
			succeeded = false;
			return;
		}

		// -1 means referredPath is not among the project's referenced files.
		int index = ReferModelUtil.getReferedFilePathIndex(referredPath);
		if (index == -1) {
			succeeded = false;
			return;
		}

		// The local holds the checked result; null means the path was cancelled, left unchanged or
		// rejected.
		String newPath = promptReferPath(store);
		if (newPath == null) {
			succeeded = false;
			return;
		}

		try {
			store.beginTransaction();
			SimpleUmlUtil.setEntityStore(store);
			SimpleModelElement simpleModelElement = (SimpleModelElement)SimpleUmlUtil.getSimpleUml(model);
			// The index selects which reference is rewritten; for example, index 2 writes the key
			// "jude.ref_prj.path.2".
			simpleModelElement.setTaggedValue("jude.ref_prj.path."
					+ (index), newPath);
			// Runs before endTransaction so any edits the hook makes commit or roll back together
			// with the path.
			onProjectUpdated(AppContext.ProjectHolder.getCurrentProject());

			store.endTransaction();
		} catch (BadTransactionException ex) {
			MessageDialogs.showException( ex );
			store.abortTransaction();
		} catch (Exception ex) {
			store.abortTransaction();
			MessageDialogs.showException( ex );
		}
	}

	protected void onProjectUpdated(Project project) {
		// do nothing
	}

	protected String promptReferPath(EntityStore store) {
		String defaultPath = referredPath;

		if (newPath == null) {
			EditorWindow editor = AppContext.application.getEditorWindow();

			ReferPathDialog dialog = new ReferPathDialog((JFrame)((AppWindow)editor.getComponent()).getFrame(),
					defaultPath);
			dialog.setTitle(getLocalizedString("ui.dialog.modify_path.title"));
			dialog.setVisible(true);

			newPath = dialog.getPath();
		}

		// The checks run in a fixed order, and the first failure decides the result. A null path,
		// or one equal to the current path after trimming, returns null silently, like a cancel.
		if (newPath == null || isCurrentPath(newPath)) {
			return null;
		} else if (newPath.trim().equals("")) {
			if (!AppContext.isBatchMode()) {
				MessageDialogs.showError("app", "tell_invalid_refer_path.message");
			}
			return null;
		} else if (!hasSupportedExtension(newPath)) {
			if (!AppContext.isBatchMode()) {
				MessageDialogs.showError("app", "tell_incorrect_file_extension.message");
			}
			return null;
		} else if (!referFileExists(newPath)) {
			// A missing file is not a hard error in interactive use: a confirm answer of 0 keeps
			// the path, and batch mode always rejects it. Because the branches are else-if, a
			// confirmed missing file skips the self and duplicate checks.
			if (AppContext.isBatchMode()) {
				return null;
			}
			if (MessageDialogs.showConfirm( "app", "tell_not_exist_refer_when_modify_path.message") != 0) {
				return null;
			}
		} else if (isSelfReference(store, newPath)) {
			if (!AppContext.isBatchMode()) {
				MessageDialogs.showError("app", "tell_no_self_refer.message");
			}
			return null;
		} else if (isDuplicateReference(newPath)) {
			if (!AppContext.isBatchMode()) {
				MessageDialogs.showError("app", "refer_file_duplicate.message");
			}
			return null;
		}
		return newPath;
	}

	private boolean hasSupportedExtension(String newPath) {
		if (Project.isSupportedExtension(newPath)) {
			return true;
		}
		return false;
	}

	private boolean isCurrentPath(String path) {
		// Both sides are trimmed, so paths that differ only in surrounding spaces count as the
		// same.
		return referredPath.trim().equals(path.trim());
	}

	private boolean referFileExists(String path) {
		String absolutePath = ReferModelUtil.convertRelativeToAbsolute(path);
		return new File(absolutePath).exists();
	}

	private boolean isSelfReference(EntityStore store, String path) {
		// Compares absolute forms; the store's own path is passed through convertForAllOsString
		// before the comparison.
		return ReferModelUtil.convertRelativeToAbsolute(path).equals(JomtUtilities.convertForAllOsString(store.getFilePath()));
	}

	private boolean isDuplicateReference(String path) {
		List referencedPaths = new ArrayList();
		referencedPaths.addAll(Arrays.asList(ReferModelUtil.getAllReferedAbsoluteFilePaths()));
		// The current reference is removed first, so the file being replaced never counts as a
		// duplicate. Example: references A and B with referredPath A; choosing B is a duplicate,
		// while choosing A again is not.
		referencedPaths.remove(ReferModelUtil.convertRelativeToAbsolute(referredPath));
		return referencedPaths.contains(ReferModelUtil.convertRelativeToAbsolute(path));
	}

	/**
	 * @param path
	 *            referredPath を設定します。
	 */
	public void setReferredPath(String path) {
		referredPath = path;
	}

	/**
	 * @param value
	 *            newPath を設定します。
	 */
	public void setNewPath(String value) {
		newPath = value;
	}

	private static String getLocalizedString(String key) {
		String localized = ResourceManager.getInstance().getString(key);
		// A missing resource key falls back to the key itself as the dialog title.
		if (localized == null) {
			return key;
		}
		return localized;
	}

	/**
	 * 処理結果を返します。
	 * 
	 * @return 処理結果
	 */
	public boolean isSucceeded() {
		return succeeded;
	}
}
