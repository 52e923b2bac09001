/*
 * Creates an ER index from the property view. resolveEntity takes the entity shown there. isReady
 * shows an IndexSettingsDialog and, when it is confirmed, copies the chosen name, alternate-key
 * flag, uniqueness and attributes into the inherited fields that buildIndex reads.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.IndexSettingsDialog;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import javax.swing.JFrame;

import unnamed.AppWindow;
import unnamed.NamedComponent;

/**
 * <p>
 * プロパティ・ウィンドウから ERインデックスを生成する Commandです。
 * </p>
 *
 */
public class CreateERIndexFromPropertyViewCommand extends CreateERIndexCommand {

	public CreateERIndexFromPropertyViewCommand() {
		// alternateKey starts as true; a confirmed dialog in isReady replaces it with the user's
		// choice.
		alternateKey = true;
	}

	/**
	 * <p>
	 * エンティティを選択します。
	 * </p>
	 *
	 * @return エンティティ
	 */
	@Override
	protected EREntity resolveEntity() {
		UModelElement modelElement = AppContext.application.getPropertyView().getModelElement();
		// Any selection that is not an entity ends execute without a message.
		if (!(modelElement instanceof EREntity)) {
			return null;
		}
		DiagramView dv = AppContext.application.getDiagramView();
		if (dv != null) {
			// Editing in the diagram view is also stopped before the index is created.
			dv.stopEditing();
		}
		return (EREntity) modelElement;
	}

	/**
	 * コマンドの実行準備が完了したかを返します。
	 *
	 * @return {@code true}:コマンドの実行準備が完了 <br>
	 *         {@code  false}:コマンドの実行準備が完了しなかった
	 */
	@Override
	protected boolean isReady() {
		// The parent frame is reached through casts on the main pane's component, which must be an
		// AppWindow.
		JFrame parent
		= (JFrame)((AppWindow)(NamedComponent)AppContext.application.getMainPane()
				.getComponent()).getFrame();
		IndexSettingsDialog indexDialog =
				new IndexSettingsDialog(parent, entity);

		indexDialog.setVisible(true);

		// The dialog's result is read as soon as setVisible returns. Only result 1 fills the
		// fields and proceeds; any other result makes execute return without creating an index.
		if (1 == indexDialog.getResult()) {
			name = indexDialog.getIndexName();
			alternateKey = indexDialog.isAlternateKey();
			unique = indexDialog.isUnique();
			attributes = indexDialog.getAttributes();
			return true;
		}

		return false;
	}
}
