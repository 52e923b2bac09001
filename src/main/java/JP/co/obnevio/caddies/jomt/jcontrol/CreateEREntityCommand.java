/*
 * Creates an ER entity for an ER diagram by overriding the classifier creation step of
 * CreateClassifierCommand. When the diagram's model type is "Physical Model", the entity's name is
 * also copied into alias3. An optional entity type is applied after that.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;

/**
 * <p>エンティティを生成する Command です。</p>
 *
 */

public class CreateEREntityCommand
    extends CreateClassifierCommand {
	public CreateEREntityCommand() {}

	/**
     * <p>エンティティの型</p>
     */
    private String entityType;

    /**
     * <p>エンティティの型を指定します。</p>
     */
    public void setEntityType(String str) {
        entityType = str;
    }

    /**
     * <p>エンティティを生成します。</p>
     * @param namespace 名前空間
     * @return 生成されたエンティティ
     */
    @Override
    protected UClassifier createClassifier(EntityStore doc, UNamespace namespace) {
        UClassifier entity = ClassifierFactory.createEREntity(
        	doc, namespace, name);
        // The inherited diagram field is cast through Object, so this command only works while an
        // ER diagram is the target; any other diagram throws ClassCastException here.
        UERDiagram diagram = (UERDiagram)((Object)this.diagram);

        SimpleEREntity sm = new SimpleEREntity(doc, (EREntity)entity);
        if (diagram.getModelType().equals("Physical Model")) {
            // Uses the name the entity actually received from ClassifierFactory, not the requested
            // one.
            sm.setAlias3(entity.getName().getName());
        }
        // A null entity type leaves whatever type the new entity already has.
        if (entityType != null) {
            sm.setType(entityType);
        }
        return entity;
    }
}
