package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimplePackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

/**
 * スキーマを作成するコマンドです。<br>
 * 
 * ＜特徴＞<br>
 * ・選択したERモデル直下にスキーマを作成します。<br>
 * ・ERモデルが選択されていない場合、処理を中断します。<br>
 * ・スキーマは<br>
 * <li>デフォルトスキーマ</li>
 * <li>一般スキーマ</li> のどちらかを選択できます。<br>
 * どちらを選択しても、スキーマのタグ値を編集します。<br>
 * 
 */
public class CreateSchemaFromPrjCommand extends CreatePackageFromPrjCommand {
	/**
	 * デフォルトスキーマかどうか
	 */
	private boolean defaultSchema = false;

	/**
	 * トランザクションを使用するなら true。<br>
	 */
	private boolean useTransaction = true;

	/**
	 * スキーマの親となるERモデルを設定します。
	 * 
	 * @param model
	 *            ERモデル
	 */
	public void setModel(UModel model) {
		// selectedElement must be an ER model; execute checks this and returns without doing
		// anything otherwise.
		selectedElement = model;
	}

	/**
	 * デフォルトスキーマかどうかを設定します。<br>
	 * デフォルトスキーマの場合、タグ値の ”jude.er.default_schema”="true" を追加します。<br>
	 * 
	 * @param defaultSchema
	 *            デフォルトスキーマかどうか
	 */
	public void setDefaultSchema(boolean defaultSchema) {
		this.defaultSchema = defaultSchema;
	}

	/**
	 * トランザクションを使用するかどうかを設定します。<br>
	 * 
	 * @param useTransaction
	 *            トランザクションを使用するなら true
	 */
	public void setUseTransaction(boolean useTransaction) {
		this.useTransaction = useTransaction;
	}

	/**
	 * スキーマを作成します。
	 * 
	 * @see unnamed.AbstractCommand#execute()
	 */
	@Override
	public void execute() {
		EntityStore doc = ProjectHolder.getCurrentProject().doc;

		// Attempts are capped at 100; with an own transaction a UMLSemanticsException (such as a
		// name clash) moves on to the next attempt, and each general-schema attempt uses up a new
		// schemaNum value.
		for (int i = 0; i < 100; i++) {
			try {
				if (selectedElement == null) {
					// When no parent has been set, it is taken from the project view selection,
					// which is used only if it is an ER model.
					loadSelectedElement();
				}

				if (needsSelection()) {
					return;
				}

				UModel model = (UModel) selectedElement;

				try {
					if (useTransaction == true) {
						doc.beginTransaction();
					}

					createSchema(doc, model);

					AppContext.application.setIsFromPrjTree(true);
					// With useTransaction false the caller owns the transaction, and nothing is
					// committed or aborted here.
					if (useTransaction == true) {
						doc.endTransaction();
					}
					AppContext.application.setIsFromPrjTree(false);
					return;
				} catch (UMLSemanticsException e) {
					if (useTransaction == true) {
						doc.abortTransaction();
					} else {
						MessageDialogs.showException(e);
						return;
					}
					continue;
				} catch (BadTransactionException e) {
					MessageDialogs.showException(e);
					if (useTransaction == true) {
						doc.abortTransaction();
					}
					return;
				} catch (Exception e) {
					if (useTransaction == true) {
						doc.abortTransaction();
					}
					// The exception is rethrown so the outer catch can show it; the command then
					// stops.
					throw e;
				}
			} catch (Exception e) {
				MessageDialogs.showException(e);
				return;
			}
		}
	}

	/**
	 * 選択された要素が、ERモデルでないなら true を返します。
	 * 
	 * @return スキーマを作成できないなら true
	 */
	@Override
	protected boolean needsSelection() {
		// The SimpleUml lookup runs before the null and type checks, so it is also called with a
		// null or non-model selectedElement.
		SimpleModel sm = (SimpleModel) SimpleUmlUtil.getSimpleUml(selectedElement);
		return selectedElement == null || !(selectedElement instanceof UModel) || !sm.isERModel();
	}

	/**
	 * ProjectViewで選択されたERモデルを取得します。
	 */
	@Override
	protected void loadSelectedElement() {
		UModelElement selectedModel = AppContext.application
				.getSelectedModelElementFromProjectView();
		if (selectedModel instanceof UModel) {
			SimpleModel sm = (SimpleModel) SimpleUmlUtil.getSimpleUml(selectedModel);
			if (sm.isERModel()) {
				selectedElement = (UModel) selectedModel;
			}
		}
	}

	/**
	 * スキーマを作成します。
	 * 
	 * @param doc
	 *            ドキュメント
	 * @param targetModel
	 *            スキーマの親（ERモデル）
	 */
	protected void createSchema(EntityStore doc, UPackage targetModel) {
		SimplePackage sp = new SimplePackage(doc);
		// パッケージの作成
		createdPackage = sp.createPackage(targetModel);

		// タグ値の設定
		SimplePackage packageSp = (SimplePackage) SimpleUmlUtil
				.getSimpleUml(createdPackage);
		packageSp.setTaggedValue("jude.er.schema", "true");

		String defaultName = null;
		if (defaultSchema) { // デフォルトスキーマ
			packageSp.setTaggedValue("jude.er.default_schema", "true");
			// Default schemas all get the same fixed name, and schemaNum is left unchanged for
			// them.
			defaultName = "Default Schema";
		} else { // 一般スキーマ
			defaultName = ResourceManager.getInstance().getString("uml.schema.label")
					+ ProjectHolder.getCurrentProject().schemaNum++;
		}

		// スキーマ名の設定
		sp.setName(defaultName);

		// 実体を保証する。
		targetModel.ensureWellFormed();
		// Both the parent and the new package are validated, since the new package was attached to
		// the parent.
		createdPackage.ensureWellFormed();
	}
}
