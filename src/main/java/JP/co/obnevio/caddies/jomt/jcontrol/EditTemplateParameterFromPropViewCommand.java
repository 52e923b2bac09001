/*
 * Base for property-view commands that edit a template parameter of a classifier. execute takes
 * the first parameter selected in a TemplateParameterListView and follows its signature to the
 * templated element. Only when that element is a UClassifier does it wrap the element in a
 * SimpleClassifier and pass both to the subclass's applyTemplateParameter, all inside one
 * EntityStore transaction. The list view is refreshed after the transaction ends, even when no
 * classifier was found. Transaction errors are shown and aborted; other errors abort, are rethrown
 * and shown by the outer handler.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.TemplateParameterListView;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;

import java.awt.Component;
import java.util.Iterator;

import unnamed.AbstractCommand;

/**
 * テンプレートパラメータビューのための編集コマンド用の抽象クラス。
 * <p>
 * 現在、選択されている要素へパラメータ型の定義を適用します。
 * </p>
 * 
 */
public abstract class EditTemplateParameterFromPropViewCommand extends
		AbstractCommand {

	/**
	 * 選択されているテンプレートパラメータを編集します。
	 * <p>
	 * 編集対象となっている要素が選択されていれば、パラメータ型の編集を許可します。
	 * </p>
	 * 
	 */
	@Override
	public void execute() {
		try {
			EntityStore doc = ProjectHolder.getCurrentProject().doc;
			UTemplateParameter templateParameter = getSelectedTemplateParameter();
			if (templateParameter != null) {
				try {
					doc.beginTransaction();
					// A parameter without a signature, or whose template is not a classifier,
					// still opens and ends an empty transaction and then refreshes the view.
					if (templateParameter.getSignatrue() != null) {
						UTemplateableElement templateableElement = templateParameter
								.getSignatrue().getTemplate();
						if (templateableElement instanceof UClassifier) {
							// The wrapper is built directly from the document and the classifier,
							// not through SimpleUmlUtil as in the stereotype and tagged-value
							// commands.
							applyTemplateParameter(templateParameter,
									new SimpleClassifier(doc,
											(UClassifier) templateableElement));
						}
					}
					doc.endTransaction();
					refreshView(templateParameter);
				} catch (BadTransactionException e) {
					MessageDialogs.showException(e);
					doc.abortTransaction();
				} catch (Exception ex) {
					// Aborts the open transaction before rethrowing to the outer catch, which
					// shows the error.
					doc.abortTransaction();
					throw ex;
				}
			}
		} catch (Exception e) {
			MessageDialogs.showException(e);
		}
	}

	/**
	 * テンプレートパラメータの対象となるモデルエレメントに対して処理を行ないます。
	 * 
	 * @param templateParameter
	 *            テンプレートパラメータ
	 * @param element
	 *            モデルエレメント
	 */
	protected abstract void applyTemplateParameter(
			UTemplateParameter templateParameter, SimpleClassifier element);

	/**
	 * 選択されているテンプレートパラメータを取得します。
	 * <p>
	 * プロパティビューでパラメータ一覧を保持するコンテナを取得し、その選択要素を返します。
	 * </p>
	 * 
	 * @return テンプレートパラメータ
	 * @see AppContext
	 */
	protected UTemplateParameter getSelectedTemplateParameter() {
		Component component = AppContext.application.getPropertyView()
				.getSelectedComponent();
		if (component instanceof TemplateParameterListView) {
			templateParameterView = (TemplateParameterListView) component;
			Iterator it = templateParameterView.getSelectedParameters();
			// Only the first selected parameter is used; with none selected this returns null and
			// execute does nothing.
			if (it.hasNext()) {
				return (UTemplateParameter) it.next();
			}
			return null;
		}
		return null;
	}

	/**
	 * テンプレートパラメータ一覧を再表示します。
	 * <p>
	 * {@link EditTemplateParameterFromPropViewCommand#getSelectedTemplateParameter 取得}したテンプレートパラメータ一覧ビューを再描画します。
	 * </p>
	 * 
	 * @param parameter
	 *            テンプレートパラメータ
	 */
	protected void refreshView(UTemplateParameter parameter) {
		// Stays null until a TemplateParameterListView has been selected, and in that case no
		// refresh takes place.
		if (templateParameterView != null) {
			templateParameterView.refresh(parameter);
		}
	}

	/**
	 * テンプレートパラメータ一覧ビュー
	 */
	protected TemplateParameterListView templateParameterView;
}
