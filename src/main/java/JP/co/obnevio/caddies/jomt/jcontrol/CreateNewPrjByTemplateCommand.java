/*
 * Creates a new project from a chosen template file. execute takes the path from setArgumentString
 * or from a file dialog. It then loads the template once to check that it opens and refers to no
 * other project files, and only after that hands over to the inherited execute. That flow reads
 * the same path through getTemplateFileName, unless setTemplateFile supplied another one. On a
 * successful load, loadTemplate records the path as the project's file path. Custom property
 * definitions are not updated.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.ProjectFileLoader;
import JP.co.obnevio.caddies.jomt.jutil.ReferModelUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * テンプレートモデルを元に新しくプロジェクトを作成するコマンドクラス です。
 */
public class CreateNewPrjByTemplateCommand extends CreateNewPrjCommand {

	public CreateNewPrjByTemplateCommand() {
		super();
	}

	private String templatePath;

	/**
	 * テンプレートファイルのパス文字列を設定します。
	 */
	@Override
	public void setArgumentString(String str) {
		templatePath = str;
	}

	/**
	 * このコマンドを実行します。
	 */
	@Override
	public void execute() {
		// Without an argument the user picks the file; cancelling the dialog ends the command with
		// no project created.
		if (templatePath == null) {
			File selectedFile = AppContext.ExternalTools.getOpenDialog().selectFile();
			if (selectedFile == null) {
				return;
			}
			templatePath = selectedFile.getAbsolutePath();
		}
		Project prj = null;
		try {
			File template = new File(templatePath);
			// This load is only a check: the result is inspected for referenced files, and the
			// inherited loadTemplate later loads the file again into the new store.
			prj = ProjectFileLoader.load(template, true);
		} catch (CancelException e) {
			// Each load failure shows its own message and returns before super.execute, so no new
			// project is created.
			MessageDialogs.showError("app", "tell_open_fail.message");
			return;
		}catch(NonCompatibleException e){
			MessageDialogs.showError("app", "noncompatible_model_error.message");
			return;
		} catch (ClassNotFoundException cnfe) {
			MessageDialogs.showError("app", "tell_open_fail.message");
			return;
		} catch (FileNotFoundException e1) {
			MessageDialogs.showError("app", "tell_open_fail.message");
			return;
		} catch (Exception ex) {
			MessageDialogs.showException(ex);
			return;
		} catch (OutOfMemoryError me) {
			// Specific errors are caught before Error so that each gets its own message; any other
			// Error is shown as an exception.
			MessageDialogs.showError("app", "out_of_memory.message");
			return;
		} catch (StackOverflowError mo) {
			MessageDialogs.showError("app", "stack_overflow_error.message");
			return;
		} catch (Error er) {
			MessageDialogs.showException(er);
			return;
		}
		// A template that refers to other project files is refused with a warning.
		if (prj != null
				&& ReferModelUtil.getReferFileNumber(ModelAccess.getProjectModel(prj
						.doc)) != 0) {
			MessageDialogs.showWarning("app",
							"tell_not_support_create_new_project_from_template_because_has_refer_project.message");
			return;
		}
		super.execute();
	}

	/**
	 * テンプレートをロードします。 テンプレートのロードに成功したら、テンプレートのパスを保持します。
	 *
	 * @param store
	 * @return ロードしたらtrue
	 */
	@Override
	protected boolean loadTemplate(JomtEntityStore store) {
		boolean newly = super.loadTemplate(store);
		if (newly) {
			// The template path is recorded as the current project's file path only when the
			// template was actually loaded.
			AppContext.ProjectHolder.setFilePath(templatePath);
		}
		return newly;
	}

	/**
	 * テンプレートのパスを返します。
	 *
	 * @return テンプレートのパス
	 */
	@Override
	protected String getTemplateFileName(JomtEntityStore store) {
		// Read by the inherited loadTemplate when no template file was set through
		// setTemplateFile.
		return templatePath;
	}

	/**
	 * カスタムプロパティ定義の更新を行いません。
	 */
	@Override
	protected void updateCustomPropertyDef(Project project) {

	}
}
