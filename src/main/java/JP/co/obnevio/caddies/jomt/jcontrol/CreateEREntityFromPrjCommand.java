/*
 * Creates an ER entity from the project view. getSelectedNamespace maps the selection to an owner:
 * an ER model resolves to its schema package, any other namespace is used as it is, and anything
 * else gives null. createClassifier marks the creation as coming from the project tree and creates
 * the entity with logicalName, which may be null. When no logical name was given and the structure
 * view is in physical-model mode, the entity's name is also copied into alias3.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * <p>エンティティ(EREntity)をプロジェクト・ビューから生成するコマンドです。</p>
 *
 */
public class CreateEREntityFromPrjCommand
    extends CreateClassifierFromPrjCommand {
	public CreateEREntityFromPrjCommand() {}

	/**
	 * Stays null unless setLogicalName is called; then ClassifierFactory decides the name.
	 */
	private String logicalName = null;

    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        setFromPrjTree(true);
        UClassifier entity
        	= ClassifierFactory.createEREntity(doc, namespace, logicalName);
        // The application check comes before the structure view lookup, so without an application
        // window alias3 is never set.
        if (logicalName == null &&
            AppContext.application != null &&
            JomtUtilities.getStructureViewTree().
            isPhysicalModel()) {

            new SimpleEREntity(doc, (EREntity)entity)
                .setAlias3(entity.getNameString());
        }
        return entity;
    }
    @Override
    protected UNamespace getSelectedNamespace() {
        UModelElement selectedNamespace
        	= AppContext.application.getSelectedModelElementFromProjectView();
        if (selectedNamespace != null &&
            selectedNamespace instanceof UNamespace) {
            // An ER model is replaced by its schema package, so new entities land in the schema
            // rather than at the model root.
            if (isERModel2(selectedNamespace)) {
                return ModelAccess.getSchemaPackage(
                    (UModel) selectedNamespace);
            } else {
                return (UNamespace) selectedNamespace;
            }
        }
        // Returned when nothing is selected or the selection is not a namespace.
        return null;
    }
    private boolean isERModel2(UModelElement elem) {
        if (elem instanceof UModel) {
            return ( (SimpleModel) SimpleUmlUtil.getSimpleUml(elem)).isERModel();
        }
        return false;
    }

    public void setLogicalName(String name) {
        this.logicalName = name;
    }
}
