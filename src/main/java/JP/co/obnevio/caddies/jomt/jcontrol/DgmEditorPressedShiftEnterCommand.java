/*
 * Shift-Enter variant of the diagram editor Enter command that inherits all direct-edit, rename
 * and selection handling unchanged. It overrides only feature creation, mirroring the parent's
 * branches for ER attributes, attributes, operations and template parameters. The one difference
 * is that true instead of false is passed as the second argument of setSourceElement.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;

/**
 * ダイアグラムエディタでのSHIFT-エンターキー操作を実行する。
 * 
 */
public class DgmEditorPressedShiftEnterCommand extends DgmEditorPressedEnterCommand {

    /**
     * {@inheritDoc}
     */
	@Override
	protected void createFromElement(UModelElement modelElement) {
		// Branch order matches the parent, so an ER attribute is checked before the general
		// attribute case.
		if (modelElement instanceof UAttribute) {

			// ER属性を生成するコマンドを実行する。
			if (modelElement instanceof ERAttribute) {
				CreateERAttributeCommand command = new CreateERAttributeCommand();
				// The true flag here is the only difference from the parent's Enter handling for
				// ER attributes.
				command.setSourceElement((ERAttribute) modelElement, true);
				if (((ERAttribute) modelElement).isPrimaryKey()) {
					command.setArgumentString("pk");
				}
				callCommand(command);
			}

			// 属性を生成するコマンドを実行する。
			else {
				// Uses the inherited factory, so any override of createAttributeCommand applies
				// here as well.
				CreateFeatureCommand command = createAttributeCommand();
				command.setSourceElement((UAttribute) modelElement, true);
				callCommand(command);
			}
		} else if (modelElement instanceof UOperation) {
			// オペレーションを生成するコマンドを実行する。
			CreateFeatureCommand command = createMethodCommand();
			command.setSourceElement((UOperation) modelElement, true);
			callCommand(command);
		} else if (modelElement instanceof UClassifierTemplateParameter) {
			// テンプレートパラメータを生成するコマンドを実行する。
			CreateTemplateParameterCommand command = new CreateTemplateParameterCommand();
			command.setSourceElement(modelElement, true);
			// As in the parent, the new parameter goes to the classifier owning the source
			// parameter's template signature.
			command.setTargetClassifier((UClassifier) ((UClassifierTemplateParameter) modelElement).getSignatrue().getTemplate());
			callCommand(command);
		}
	}
}
