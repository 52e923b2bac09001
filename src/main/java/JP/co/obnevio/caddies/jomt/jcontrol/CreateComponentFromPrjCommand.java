/*
 * Fills the createClassifier hook of CreateClassifierFromPrjCommand with a component that
 * ClassifierFactory.createComponent builds in the given store and namespace, named with the
 * inherited name field.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * プロジェクトビューに Componentを作成するコマンドクラス。<BR>
 */
public class CreateComponentFromPrjCommand extends CreateClassifierFromPrjCommand {

    /**
     * Creates a new instance of CreateComponentFromPrjCommand
     */
    public CreateComponentFromPrjCommand() {
    }

	/* (非 Javadoc)
	 * @see JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierFromPrjCommand#createClassifier(JP.co.obnevio.caddies.golf.model.EntityStore, JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace)
	 */
	@Override
	protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
		// name is inherited, so it must be set on the command before this hook runs.
		UClassifier component = ClassifierFactory.createComponent(doc, namespace, name);
		return component;
	}
}
