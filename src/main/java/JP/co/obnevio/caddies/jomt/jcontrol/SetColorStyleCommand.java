/*
 * Applies a color style across the project or a single diagram. When hasShadowOnElements reports
 * the project style as unset, the user must confirm, and the inherited collectStyleKeys and
 * loadStyleValues then supply key/value pairs that are written to the project model's style map.
 * Next, every writable rect presentation that is not a mind-map topic, edge, boundary or link has
 * its body color reset to the default, but only when colorStyle is "current". The work runs in one
 * store transaction when useTransaction is set.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IMMBoundaryPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.List;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * カラースタイルを設定するコマンドです。
 * 
 */
public class SetColorStyleCommand extends ProjectStyleCommand {

	/**
	 * Only "current" triggers the body color reset, so the empty default leaves presentations
	 * unchanged.
	 */
	private String colorStyle = "";
	
	/**
	 * Taken from the project view selection when unset; it is either the project model or a
	 * diagram, since any other element fails the UDiagram cast.
	 */
	private UModelElement targetElement;

	private static final Logger logger = LoggerFactory.getLogger(SetColorStyleCommand.class);

	@Override
	public void setArgumentString(String colorStyle) {
		this.setColorStyle(colorStyle);
		return;
	}

	/**
	 * 対象の色スタイルを設定します。
	 * 
	 * @param colorStyle
	 *            カラースタイルの種類
	 */
	public void setColorStyle(String colorStyle) {
		this.colorStyle = colorStyle;
		return;
	}

	/**
	 * 色スタイルを設定します。
	 * 
	 */
	@Override
	public void execute() {
		JomtEntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;
		// プロジェクトのスタイルが設定済みかどうかを判定する
		boolean hasShadowOnElementAndDrawn = hasShadowOnElements(store);
		boolean generateShadowOnElement = false;
		// Declining the confirmation returns before any transaction or change.
		if (!hasShadowOnElementAndDrawn) {
			int result = MessageDialogs.showConfirmDialog("app",
					"project_property_apply.message");
			if (result != JOptionPane.YES_OPTION) {
				return;
			}
			generateShadowOnElement = true;
		}
		if (targetElement == null) {
			targetElement = AppContext.application.getSelectedModelElementFromProjectView();
		}
		try {
			if (useTransaction) {
				store.beginTransaction();
			}
			// プロジェクトのスタイルが未設定の場合
			SimpleUmlUtil.setEntityStore(store);
			if (generateShadowOnElement) {
				collectStyleKeys();
				loadStyleValues();
				// Each style value is stored as its toString form under its key, and each pair is
				// logged at debug level.
				for (int i = 0; i < styleKeys.size(); i++) {
					String key = (String) styleKeys.get(i);
					Object value = styleValues.get(key);
					(new SimpleModel(store, ModelAccess.getProjectModel(store))).addStyleMap(key, value.toString());
					logger.debug("[Key]={} [Value]={}", key, value.toString());
				}
			}
			
			Object[] target;
			// The project model selects every entity in the store; any other target uses only that
			// diagram's presentations.
			if (targetElement.equals(ModelAccess.getProjectModel())) {
				target = store.getAllEntities().toArray();
			} else {
				List targetList = ((UDiagram) targetElement)
						.getPresentations();
				target = targetList.toArray(new Object[targetList.size()]);
			}
			for (int i = 0; i < target.length; i++) {
				Object obj = target[i];
				if (obj instanceof IUPresentation) {
					IUPresentation pre = (IUPresentation) obj;
					UModelElement model = pre.getModel();
					UDiagram diagram = pre.getDiagram();
					// A presentation counts as read-only when its model or its diagram is
					// read-only; a null model or diagram does not make it read-only.
					boolean readOnly =
						(model != null && model.isReadOnly())
							|| (diagram != null && diagram.isReadOnly());
					if (!readOnly) {
						// Mind-map presentations are excluded even when they are rect
						// presentations.
						if (!((pre instanceof IMMTopicPresentation)
								|| (pre instanceof IMMEdgePresentation)
								|| pre instanceof IMMBoundaryPresentation 
								|| (pre instanceof IMMLinkPresentation))
							&& (pre instanceof IRectPresentation)) {
							if ("current".equals(colorStyle)) {
								((IRectPresentation) obj)
										.setBodyColorWithDefault();
							}
						}
					}
				}
			}
			
			if (useTransaction) {
				store.endTransaction();
			}
			// 完了メッセージの表示
			if (generateShadowOnElement) {
				// The success message appears only when the style values were newly written in
				// this run.
				MessageDialogs.showInformationDialog("app",
						"project_property_apply_success.message", (Object[]) null);
			}
		} catch (BadTransactionException e) {
			MessageDialogs.showError(e);
			if (useTransaction) {
				store.abortTransaction();
			}
		} catch (Exception e) {
			// Errors of any type are shown and rolled back here, and none are rethrown.
			MessageDialogs.showError(e);
			if (useTransaction) {
				store.abortTransaction();
			}
		}
		return;
	}
}
