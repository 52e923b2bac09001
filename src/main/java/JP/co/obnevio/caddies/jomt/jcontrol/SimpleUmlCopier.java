/*
 * Copies a model element's model information into a target namespace by overriding
 * ModelConverter's hooks. Most creation and copy hooks return null or do nothing. The ones with
 * behaviour keep the namespace as given and copy tagged values, skipping DFD ones and the
 * hyperlink tag. They also create actors and use cases in the namespace through SimpleActor and
 * SimpleUseCase, and rename an element with a numeric suffix until the namespace is well formed.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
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
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleActor;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUseCase;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>モデル要素をコピーするクラスです。
 * 
 * <p>モデル要素のモデル情報を別モデルにコピーします。
 * 要素との依存はコピーせず、プレゼンテーション情報はコピーしません。
 * またトレーサビリティ情報もコピーしません。
 * 
 */
public class SimpleUmlCopier extends ModelConverter {
    
    /**
     * インスタンスを構築します。
     * 
     * @param store エンティティストア
     * @param namespace 名前空間
     */
    public SimpleUmlCopier(EntityStore store, UNamespace namespace) {
        // Defaults to a non-temporary copy.
        this(store, namespace, false);
    }
    
    /**
     * インスタンスを構築します。
     * 
     * @param store エンティティストア
     * @param namespace 名前空間
     * @param isTemp テンポラリー領域か
     */
    public SimpleUmlCopier(EntityStore store, UNamespace namespace, boolean isTemp) {
        
        super(store, namespace, isTemp);
    }
    
    /**
     * No namespace mapping happens; the target namespace is used as given.
     */
    @Override
    protected UNamespace resolveNamespace(UNamespace namespace) {
        return namespace;
    }
    
    @Override
    protected UClassifier createClassifier(String meta) {
        return null;
    }
    
    @Override
    protected Map mapElements(Collection classifiers) {
        return null;
    }
    
    @Override
    protected boolean isConvertible(UAttribute attr) {
        return false;
    }
    
    @Override
    protected UClassifier getAttributeType(UAttribute attr) {
        return null;
    }
    
    @Override
    protected Collection collectElements(UClassifier classifier) {
        return null;
    }
    
    @Override
    protected void copyAttribute(UAttribute fromAttribute, UAttribute toAttrb) {
    }
    
    @Override
    protected UDiagram createDiagram(String meta) {
        return null;
    }
    
    @Override
    protected IClassifierPresentation createClassifierPresentation() {
        return null;
    }
    
    /**
     * Left empty, so this copier adds no element properties through this hook.
     */
    @Override
    protected void copyElementProperties(UModelElement fromClassifier,
            UModelElement toClassifier) {
    }
    
    @Override
    protected void copyAdditionalProperties(UModelElement fromClassifier,
            UModelElement toClassifier) {
    }
    
    /**
     * Each kept tag is re-added by name, with its value body, through the simple-UML wrapper of
     * toModel; the wrapper is fetched again for every tag. Tags matched by
     * ClassifierTypes.isTaggedValueForDFD and the hyperlink tag named in the condition are
     * skipped.
     */
    @Override
    protected void copyTaggedValues(UModelElement fromModel,
            UModelElement toModel) {
        
        List taggedValues = fromModel.getTaggedValue();
        for (Iterator iter = taggedValues.iterator(); iter.hasNext();) {
            UTaggedValue taggedValue = (UTaggedValue) iter.next();
            if (ClassifierTypes.isTaggedValueForDFD(taggedValue)
                    || taggedValue.getTag().getName().equals("jude.hyperlink")) {
                continue;
            }
            SimpleModelElement uml = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(toModel);
            uml.addTaggedValue(taggedValue.getTag().getName(), taggedValue.getValue().getBody());
        }
    }
    
    @Override
    protected URelationship createRelationship(UClassifier fromClassifer,
            UClassifier toClassifier) {
        return null;
    }
    
    @Override
    protected URelationship createSecondaryRelationship(UClassifier fromClassifer,
            UClassifier toClassifier) {
        return null;
    }
    
    @Override
    protected void copyAssociation(UAssociation fromAssociation,
            UAssociation toAssociation) {
    }
    
    @Override
    protected IBinaryRelationPresentation createSecondaryRelationPresentation() {
        return null;
    }
    
    @Override
    protected IBinaryRelationPresentation createRelationPresentation() {
        return null;
    }
    
    /**
     * Checks the whole namespace with ensureWellFormed and renames on any UMLSemanticsException.
     * Each rename starts from the saved base name, so suffixes replace rather than pile up: Order
     * becomes Order_0, then Order_1 if that still fails. After 100 tries, or with no namespace,
     * the name is left as it last was.
     */
    @Override
    protected void ensureUniqueName(UModelElement umlElement) {
        String baseNameString = umlElement.getNameString();
        for (int i = 0; i < 100 && namespace != null; i++) {
            try {
                namespace.ensureWellFormed();
                break;
            } catch (UMLSemanticsException ue) {
                // 名前の一意性が保証されないとき、末尾にアンダーバーと番号をつけて重複しないようにします。
                umlElement.setNameString(baseNameString + "_" + Integer.toString(i));
            }
        }
    }
    
    @Override
    protected UAttribute createAttribute(UClassifier uClassifier,
            UClassifier fromAttrbType, String fromName) {
        
        return null;
    }
    
    /**
     * Creates the actor directly in the target namespace, using meta.
     */
    @Override
    protected UClassifier createSecondaryClassifier(String meta) {
        return new SimpleActor(entityStore).createActor(namespace, meta);
    }
    
    /**
     * Creates the use case directly in the target namespace, using meta.
     */
    @Override
    protected UUseCase createUseCase(String meta) {
        return new SimpleUseCase(entityStore).createUseCase(namespace, meta);
    }
    
}
