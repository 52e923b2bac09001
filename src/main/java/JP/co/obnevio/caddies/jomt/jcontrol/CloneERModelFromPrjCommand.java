/*
 * Copies ER attributes and entities for the project clone command, then carries over tagged values
 * and alias suffixes. cloneElement picks a copy routine by element kind, copies the source's
 * tagged values onto the result and passes it to appendAliasSuffix. For an entity,
 * appendAliasSuffix also suffixes each relationship reached through its association ends and each
 * subtype relationship in its generalizations. The copies are built from the inherited
 * cloneMappings, entityStore and cloneCounter, which this class reads but never sets.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.ERAttribute;
import JP.co.obnevio.caddies.er.EREntity;
import JP.co.obnevio.caddies.er.ERRelationship;
import JP.co.obnevio.caddies.er.ERRelationshipEnd;
import JP.co.obnevio.caddies.er.ERSubtypeRelationship;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.List;

/**
 * プロジェクトからERモデルを複製するコマンド。
 */
public class CloneERModelFromPrjCommand extends CloneModelFromPrjCommand {

    /**
     * 指定モデル要素を複製します。
     *
     * @param clone 複製元となるモデル要素
     */
    @Override
    protected UModelElement cloneElement(UModelElement clone) throws IllegalModelTypeException {
        UModelElement newElement = null;

        // Attributes are tested first; a UAttribute is cast to ERAttribute, and an element that is
        // neither an attribute nor an entity leaves newElement null.
        if (clone instanceof UAttribute) {
            newElement = cloneAttribute((ERAttribute) clone, true);
        } else if (clone instanceof EREntity) {
            newElement = cloneEntity((EREntity) clone, true);
        }

        if (newElement != null) {
            // Tagged values are copied only when a copy was produced.
            cloneDiagrams(newElement, clone);
        }
        // This runs for every result, null included; the override below also renames the
        // relationships of an entity copy.
        appendAliasSuffix(newElement);

        return newElement;
    }

    /**
     * 指定モデル要素に別名サフィクスを設定します。
     *
     * @param newElement 別名サフィクスを設定するモデル要素
     */
    @Override
    protected void appendAliasSuffix(UModelElement newElement) {
        // The inherited suffix rule is applied before any relationship is handled.
        super.appendAliasSuffix(newElement);

        if (newElement instanceof EREntity) {
            EREntity newEntity = (EREntity) newElement;
            cloneRelationships(newEntity);
        }
    }

    private void cloneRelationships(EREntity newEntity) {
        // Nothing is copied here: each relationship reached through the entity's association ends
        // gets its alias suffixed, and one that is not itself an EREntity stops at the superclass
        // rule.
        for (ERRelationshipEnd end : (List<ERRelationshipEnd>) newEntity.getAssociationEnds()) {
            ERRelationship association = (ERRelationship) end.getAssociation();
            appendAliasSuffix(association);
        }
        // Subtype relationships listed as generalizations get the same suffix treatment.
        for (ERSubtypeRelationship generalization : (List<ERSubtypeRelationship>) newEntity.getGeneralizations()) {
            appendAliasSuffix(generalization);
        }
    }

    // 複製元のタグ付き値を複製先へ写します
    private void cloneDiagrams(UModelElement newElement, UModelElement clone) {
        SimpleModelElement me = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(newElement);
        for (UTaggedValue tv : (List<UTaggedValue>) clone.getTaggedValue()) {
            String tag = tv.getTag().getName();
            String value = tv.getValue().getBody();
            // A tag already on the copy has its value overwritten, so a tag on both elements ends
            // up with the source's value rather than a second entry.
            if (me.getTaggedValue(tag) != null) {
                me.setTaggedValue(tag, value);
            } else {
                // Otherwise the source tagged value is wrapped, createTaggedValue is called on the
                // new element, and the tag name and value are then set.
                SimpleTaggedValue stv = ((SimpleTaggedValue) SimpleUmlUtil.getSimpleUml(tv));
                stv.createTaggedValue(newElement);
                stv.setTag(tag);
                stv.setValue(value);
            }
        }
    }

    /**
     * attributeElement 属性要素を複製します。
     *
     * @param attributeElement 属性要素
     * @param withAliasNamePrefix true:別名の接頭語を利用する
     */
    private UAttribute cloneAttribute(ERAttribute attributeElement, boolean withAliasNamePrefix) {
        String name = makeCloneName(attributeElement, withAliasNamePrefix);
        SimpleModelElement me = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(attributeElement);
        String alias3 = me.getAlias3();
        // For example, alias3 "KEY" with cloneCounter 3 gives "KEY_3".
        String newAlias3 = alias3 + '_' + cloneCounter;
        // The new attribute goes under the same owner as the source, which is cast to EREntity.
        ERAttribute newElement = cloneMappings.createAttribute(name, newAlias3, (EREntity) attributeElement.getOwner(), attributeElement, true);

        cloneDiagrams(newElement, attributeElement);

        return newElement;
    }

    /**
     * 実態要素を複製します。
     *
     * @param clone 複製元となるモデル要素
     * @param withAliasNamePrefix true:別名の接頭語を利用する
     */
    private UModelElement cloneEntity(EREntity clone, boolean withAliasNamePrefix) {
        String name = makeCloneName(clone, withAliasNamePrefix);
        // The new entity is created in the source's namespace under the clone name, using the
        // inherited entity store.
        EREntity newEntity = new SimpleEREntity(entityStore).createEntity(clone.getNamespace(), name);

        // Namespace and name are already set, and the rest of the contents is copied by
        // cloneMappings.
        cloneMappings.copyEntityContents(clone, newEntity);

        return newEntity;
    }
}
