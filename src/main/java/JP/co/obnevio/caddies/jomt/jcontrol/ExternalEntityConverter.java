/*
 * Creates the classifier for a data-flow-diagram external entity as a ModelConverter subclass.
 * createClassifier builds the element in the given namespace and tags it
 * "jude.dfd.kind.external_entity" = "true". ensureUniqueName renames it until the namespace passes
 * its well-formedness check, and copyTaggedValues copies tags from a source element. Every other
 * hook returns null or false, or has an empty body, so this class supplies no attributes,
 * relationships, presentations, use cases or diagrams.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.URelationship;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * 外部エンティティ（DFD）のクラシファイアを作成する変換クラスです。
 */
public class ExternalEntityConverter extends ModelConverter {
    
    /**
     * インスタンスを構築します。
     *
     * @param entityStore エンティティストア
     * @param namespace 名前空間
     */
    public ExternalEntityConverter(EntityStore entityStore, UNamespace namespace) {
        // Delegates with isTransed set to false.
        this(entityStore, namespace, false);
    }

    /**
     * インスタンスを構築します。
     *
     * @param entityStore エンティティストア
     * @param namespace 名前空間
     * @param isTransed 変換されたデータを表す真／偽。
     */
    public ExternalEntityConverter(
            EntityStore entityStore, UNamespace namespace, boolean isTransed) {
        super(entityStore, namespace, isTransed);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UClassifier createClassifier(
            String name2) {
        // The SimpleClassifier wraps the shared entityStore and creates the element in the
        // inherited namespace field. The tagged value is set through this same wrapper, so that
        // call must come after createClassifier.
        SimpleClassifier simpleClassifier = new SimpleClassifier(entityStore);
        UClassifier classifier = 
            simpleClassifier.createClassifier(namespace, name2);
        simpleClassifier.setTaggedValue("jude.dfd.kind.external_entity", "true");
        return classifier;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UClassifier createSecondaryClassifier(
            String name) {
        // An external entity gets no second classifier, so null is returned instead of an element.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UNamespace resolveNamespace(
            UNamespace namespace) {
        // The caller's namespace is returned unchanged, so the entity is placed directly in it.
        return namespace;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Map mapElements(
            Collection columnModels) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IBinaryRelationPresentation createRelationPresentation() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IBinaryRelationPresentation createSecondaryRelationPresentation() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void ensureUniqueName(UModelElement element) {
        // The original name is kept so that each retry builds its suffix from the base name and
        // suffixes never pile up. For example, "Customer" becomes "Customer_0" on the first
        // failure and "Customer_1" on the next, never "Customer_0_1".
        String name = element.getNameString();
        int i = 0;
        // 整合性エラーの間は名前に連番を付けて最大100回まで再検査します
        for (i = 0; i <100 && namespace != null; i++) {
            // ensureWellFormed signals a conflict by throwing UMLSemanticsException, so a normal
            // return means the current name is accepted and the loop stops.
            try {
                namespace.ensureWellFormed();
                break;
            } catch (UMLSemanticsException ue) {
                element.setNameString(name + "_" + i);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void copyAttribute(
            UAttribute mutationElement, UAttribute attr) {
        //nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void copyAssociation(
            UAssociation attr,
            UAssociation assr) {
        //nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void copyElementProperties(UModelElement modelToElement, UModelElement classifier) {
        //nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void copyAdditionalProperties(
            UModelElement modelToElement, UModelElement classifier) {
        //nothing
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IClassifierPresentation createClassifierPresentation() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void copyTaggedValues(
            UModelElement model, UModelElement element) {
        // Each tagged value of the source model is copied onto the target element by tag name and
        // value body.
        Collection ti = model.getTaggedValue();
        Iterator index = ti.iterator();
        while (index.hasNext()) {
            UTaggedValue tag = (UTaggedValue) index.next();
            // ハイパーリンクのタグ付き値はコピーしません
            if (tag.getTag().getName().equals("jude.hyperlink")) {
                continue;
            }
            // The cast requires that getSimpleUml return a SimpleModelElement for the target. The
            // wrapper is looked up again for every copied tag.
            SimpleModelElement simple = (SimpleModelElement)
                SimpleUmlUtil.getSimpleUml(element);
            simple.addTaggedValue(tag.getTag().getName(), tag.getValue().getBody());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UUseCase createUseCase(
            String name) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Collection collectElements(UClassifier classifier) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isConvertible(UAttribute attr) {
        // Returning false means no attribute is treated as convertible for an external entity.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UAttribute createAttribute(
            UClassifier modelClass,
            UClassifier store, String name2) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UClassifier getAttributeType(
            UAttribute attr) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected URelationship createRelationship(UClassifier classifer, UClassifier modelClass) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected URelationship createSecondaryRelationship(UClassifier modelClass, UClassifier selection) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected UDiagram createDiagram(
            String name) {
        return null;
    }
    
}
