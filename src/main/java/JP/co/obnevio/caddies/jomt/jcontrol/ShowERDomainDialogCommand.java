/*
 * Opens the ER domain property dialog when a project model exists. The dialog's parent is the main
 * window, and it is told whether the structure tree is showing. When the model element selected in
 * the project view is a classifier marked as a domain, that classifier is passed to the dialog;
 * otherwise null is passed. Any exception is shown in an error dialog.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import javax.swing.JDialog;

import unnamed.ComponentUtil;
import unnamed.NamedComponent;
import unnamed.AbstractCommand;

/**
 * ERドメインプロパティダイアログ表示コマンド<BR>
 * 現在モデルが存在すれば、ERドメインプロパティダイアログを表示する。
 * 
 */
public class ShowERDomainDialogCommand extends AbstractCommand {

	/**
	 * コンストラクタ。
	 * 
	 */
	public ShowERDomainDialogCommand() {
		super();
	}

	/* (non-Javadoc)
	 * @see unnamed.AbstractCommand#execute()
	 */
	@Override
	public void execute() {
		try {
			//プロジェクト情報がnullかどうかチェックする
			if (ModelAccess.getProjectModel() == null) {
				// With no project model, the command ends without opening anything.
				return;
			}
			
			NamedComponent parent = (NamedComponent) AppContext.application.getMainWindow().getComponent();

			//構造ツリーが表示されているかどうかを取得する
			boolean tree;
			// Pending edits in the main window are finished before the dialog opens, so values
			// being typed are committed first.
			ComponentUtil.finishEditing(AppContext.application.getMainWindow().getComponent());
			if (AppContext.application == null) {
				tree = false;
			} else {
				// The dialog receives whether the structure tree is showing at this moment.
				tree = JomtUtilities.getStructureViewTree().isShowing();
			}
			
			boolean isDomain = false;
			UClassifier dialogDamain = null;
			UModelElement model = ProjectSelection.instance().getSelectedModelElementFromProjectView();
			
			// Only classifiers are tested for the domain flag, so for any other selection, or
			// none, dialogDamain stays null.
			if (model instanceof UClassifier) {
				// 分類子の場合のみドメインかどうかを調べる
				isDomain = ((SimpleClassifier)SimpleUmlUtil.getSimpleUml(model)).isDomain();
			}
			
			if (isDomain) {
				dialogDamain = (UClassifier)model;
			}
			
			//ダイアログを生成する
			JDialog dialog = JomtWidgetFactory.getInstance()
					.createERDomainDialog(parent, tree, dialogDamain);
			//ダイアログを表示する
			dialog.setVisible(true);
		} catch (Exception e) {
			MessageDialogs.showException(e);
		} finally {
			
		}
	}

}
