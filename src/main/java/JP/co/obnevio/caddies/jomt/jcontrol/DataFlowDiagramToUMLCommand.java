/*
 * Converts data flow diagram presentations into use cases, actors or ER entities. convertElements
 * walks sourceObjects alongside the parallel elementTypes and packageNames lists and skips types
 * that isModelElementType rejects. For each remaining item, createModelElement chooses a factory
 * by matching the type label against resource strings. It then adds hyperlinks between the source
 * and the new element according to the topicHyperlinks, modelHyperlinks and ownerHyperlinks flags,
 * and copies the definition and tagged values. New elements go into the inherited createdElements
 * and models collections, while createModelPresentations does nothing, so no presentations are
 * drawn for them.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.UERDiagram;
import JP.co.obnevio.caddies.er.simpleER.SimpleEREntity;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.Hyperlink;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubactivityStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.HyperlinkUtil;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UClassifierInState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.USubactivityState;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.util.IExObservable;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * DFDをUMLへ変換するコマンドです。
 */
public class DataFlowDiagramToUMLCommand extends AdvancedConvertToUMLCommand {

    /**
     * {@inheritDoc}
     */
    @Override
    protected List convertElements() throws IllegalModelTypeException {
        // Holds the presentations that were converted, in the same order as their elements are
        // appended to createdElements.
        List modelPresentations = new ArrayList();
        // The three inherited lists are read at the same index, so they must line up and be at
        // least as long as sourceObjects.
        for (int i = 0; i < sourceObjects.size(); i++) {
            String elementType = (String) elementTypes.get(i);
            // Trimming lets a label with surrounding spaces still match the resource labels
            // compared in createModelElement.
            elementType = elementType.trim();
            IUPresentation presentation = (IUPresentation) sourceObjects.get(i);
            // モデルとして生成しないものは、処理をしない
            if (!isModelElementType(elementType)) {
                continue;
            }
            // The target package is looked up by name under the store root; for ER entities
            // createModelElement replaces it with the ER model.
            UModelElement element = createModelElement(presentation,
                    elementType, ModelAccess.findPackage(entityStore.getRoot(),
                            (String) packageNames.get(i)));
            this.createdElements.add(element);
            modelPresentations.add(presentation);
        }
        return modelPresentations;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void createModelPresentations(EntityStore store, Collection models)
            throws IllegalModelTypeException {
        // 処理なし
    }
    
    /**
     * プレゼンテーションに対応するUML要素を生成します。
     */
    private UModelElement createModelElement(IUPresentation presentation,
                    String newElementType, UPackage pack) {
        // Names come from getPresentationName, so external entities and data stores take their
        // classifier's name, and process boxes get line breaks turned into spaces.
        UModelElement umlElement = null;
        String name = getPresentationName(presentation);
        
        // Labels are compared case-insensitively with localized resource strings; a type matching
        // none of the three returns null before any hyperlink, naming or copy step.
        if (newElementType.equalsIgnoreCase(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString(
                "ui.mindmap_topic_uml_convert.usecase.label"))) {
            umlElement = ClassifierFactory.createUseCase(entityStore,
                    pack, name);
        } else if (newElementType.equalsIgnoreCase(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString(
                "ui.mindmap_topic_uml_convert.actor.label"))) {
            umlElement = ClassifierFactory.createActor(entityStore, pack, name);
        } else if (newElementType.equalsIgnoreCase(JP.co.obnevio.caddies.jomt.jsystem.ResourceManager.getInstance().getString(
                "ui.mindmap_topic_uml_convert.er_entity.label"))) {
            // ER entities always go into the ER model rather than the package passed in; if that
            // model is missing it is created and then read again.
            pack = ModelAccess.getERModel();
            if (pack == null) {
                AbstractCommand erCommand = 
                    new CreateERModelCommand();
                // The nested command does not open its own transaction, so its work becomes part
                // of whatever transaction this command runs in.
                erCommand.setUseTransaction(false);
                callCommand(erCommand);
                pack = ModelAccess.getERModel();
            }
            umlElement =
                ClassifierFactory.createEREntity(entityStore, pack, name);
            // The alias is set only when the current diagram is a physical ER model; see
            // setEntityAlias.
            setEntityAlias(presentation, umlElement);
        } else {
            return null;
        }
        
        // Copies the hyperlinks already attached to the source onto the new element.
        if (topicHyperlinks) {
            bindHyperlinks(presentation, (IExObservable) umlElement);
        }
        // Adds a "model" link named with the new element's id and owned by the source side. For
        // external entity and data store object flow states the owner is the classifier behind the
        // state, and other object flow states get no link at all.
        if (modelHyperlinks) {
            if (presentation instanceof IObjectFlowStatePresentation) {
                UObjectFlowState objectFlowState =
                    (UObjectFlowState) presentation.getModel();
                if (ClassifierTypes.isExternalEntityObjectFlowState(
                        objectFlowState)
                        || ClassifierTypes.isDataStoreObjectFlowState(
                                objectFlowState)) {
                    UClassifierInState classifierInState =
                        (UClassifierInState) objectFlowState.getType();
                    UClassifier classifier = classifierInState.getType();
                    Hyperlink link = new Hyperlink();
                    link.setOwner(classifier);
                    link.setType("model");
                    link.setName(umlElement.getId());
                    HyperlinkUtil.addHyperlink(link);
                }
            } else {
                Hyperlink link = new Hyperlink();
                link.setOwner(presentation.getModel());
                link.setType("model");
                link.setName(umlElement.getId());
                HyperlinkUtil.addHyperlink(link);
            }
        }

        // Renames the element until its package has no conflict; with the base isNameConflict the
        // name is left as it is.
        makeNameUnique(pack, umlElement);

        // Both the package and the element are made well-formed before the element is added to the
        // inherited models collection.
        if (umlElement != null) {
            pack.ensureWellFormed();
            umlElement.ensureWellFormed();
            models.add(umlElement);
        }
        
        // Adds links in the reverse direction: they are owned by the new element and named with
        // the presentation id. External entities and data stores also get a second link named with
        // their classifier's id.
        if (ownerHyperlinks) {
            Hyperlink link = new Hyperlink();
            link.setOwner(umlElement);
            link.setType("model");
            link.setName(presentation.getId());
            HyperlinkUtil.addHyperlink(link);
            if (presentation instanceof IObjectFlowStatePresentation) {
                UObjectFlowState objectFlowState =
                    (UObjectFlowState) presentation.getModel();
                if (ClassifierTypes.isExternalEntityObjectFlowState(
                        objectFlowState)
                        || ClassifierTypes.isDataStoreObjectFlowState(
                                objectFlowState)) {
                    UClassifier classifier =
                        ((UClassifierInState)
                                objectFlowState.getType()).getType();
                    link = new Hyperlink();
                    link.setOwner(umlElement);
                    link.setType("model");
                    link.setName(classifier.getId());
                    HyperlinkUtil.addHyperlink(link);
                }
            }
        }

        AppContext.application.setIsFromPrjTree(false);
        
        // The definition and tagged values are copied last, after the name and links are in place.
        copyDefinition(presentation, umlElement);
        copyTaggedValues(presentation, umlElement);
        
        return umlElement;
    }

    /**
     * presentationの名前を取得します。
     * 
     * @param presentation 入力プレゼンテーション
     * @return 対象のプレゼンテーションから取得した名前
     */
    private String getPresentationName(IUPresentation presentation) {
        // External entity and data store states return the classifier name unchanged, and process
        // boxes replace line breaks with spaces. Everything else falls through to the presentation
        // name with line breaks removed, so "Check\nOrder" becomes "Check Order" for a process box
        // but "CheckOrder" otherwise.
        if (presentation instanceof IObjectFlowStatePresentation) {
            UObjectFlowState objectFlowState =
                (UObjectFlowState) presentation.getModel();
            if (ClassifierTypes.isExternalEntityObjectFlowState(objectFlowState)
                    || ClassifierTypes.isDataStoreObjectFlowState(objectFlowState)) {
                UClassifierInState classifierInState =
                    (UClassifierInState) objectFlowState.getType();
                return classifierInState.getType().getNameString();
            }
        } else if (presentation instanceof ISubactivityStatePresentation) {
            USubactivityState subactivityState =
                (USubactivityState) presentation.getModel();
            if (ClassifierTypes.isProcessBox(subactivityState)) {
                return subactivityState.getNameString().replaceAll("\n", " ");
            }
        }
        return presentation.getName().replaceAll("\n", "");
    }

    /**
     * UML要素名が重複しないようにします。
     * 
     * @param pack メタモデルのパッケージ
     * @param newElement UML要素
     */
    private void makeNameUnique(UPackage pack, UModelElement newElement) {
        // Each retry appends a counter to the original name rather than to the last attempt. For
        // example, "Order" that conflicts twice becomes "Order_0" and then "Order_1", and stops
        // there once no conflict remains.
        String className = newElement.getNameString();
        int count = 0;
        while (hasNameConflict(pack, newElement)) {
            newElement.setNameString(className + "_" + count++);
        }
    }

    /**
     * 名前が重複しているかどうかを調べます。
     * 
     * @param pack パッケージ
     * @param newElement UML要素
     * @return 重複していれば<code>true</code>、問題なければ<code>false</code>
     */
    private boolean hasNameConflict(UPackage pack, UModelElement newElement) {
        // Compares the new element with every element owned by the package and returns true at the
        // first conflict; an empty package yields false.
        Iterator it = pack.getOwnedElementOwnerships().iterator();
        while (it.hasNext()) {
            UElementOwnership ownership = (UElementOwnership) it.next();
            if (isNameConflict(newElement, ownership.getOwnedElement())) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * 名前が衝突しているかどうかをチェックします。拡張が期待されます。
     * 
     * @param newElement 新しく追加される要素
     * @param owner 検索対象となる要素
     * @return 衝突する場合は<code>true</code>、衝突しない場合は<code>false</code>
     */
    protected boolean isNameConflict(UModelElement newElement,
            UModelElement owner) {
        // The base rule treats no pair as conflicting, so makeNameUnique never renames anything
        // unless a subclass overrides this method.
        return false;
    }

    /**
     * presentationの定義をmodelに格納します。
     * 
     * @param presentation プレゼンテーション
     * @param model UML要素
     */
    private void copyDefinition(IUPresentation presentation,
            UModelElement model) {
        model.setDefinition(presentation.getModel().getDefinition());
    }

    /**
     * 入力presentationのタグ付き値をUML要素にコピーします。
     * 
     * @param presentation プレゼンテーション
     * @param element UML要素
     */
    private void copyTaggedValues(IUPresentation presentation,
            UModelElement element) {
        // A tagged value without a tag is handled under an empty tag name.
        List taggedValues = presentation.getModel().getTaggedValue();
        for (Iterator ite = taggedValues.iterator(); ite.hasNext();) {
            UTaggedValue taggedValue = (UTaggedValue) ite.next();
            String tagName = "";
            if (taggedValue.getTag() != null) {
                tagName = taggedValue.getTag().getName();
            }
            // The hyperlink tag and the DFD kind, id and operation tags are internal to the
            // source, so they are not carried over to the new element.
            if ("jude.hyperlink".equals(tagName)
                    || "jude.dfd.kind.processbox".equals(tagName)
                    || "jude.dfd.kind.datastore".equals(tagName)
                    || "jude.dfd.kind.external_entity".equals(tagName)
                    || "jude.dfd.id".equals(tagName)
                    || "jude.dfd.operation".equals(tagName)) {
                continue;
            }

            // The remaining tags are added through the element's simple wrapper, using the tag
            // name and the body of the value.
            SimpleModelElement simpleUml
                = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(element);
            simpleUml.addTaggedValue(tagName,
                    taggedValue.getValue().getBody());
        }
    }
    
    /**
     * ハイパーリンクを設定します。
     * 
     * @param presentation プレゼンテーション
     * @param umlElement UML要素
     */
    @Override
    protected void bindHyperlinks(IUPresentation presentation,
            IExObservable umlElement) {
        // For external entity and data store states, hyperlinks are read from the classifier
        // behind the state, which is the same owner that modelHyperlinks uses.
        UModelElement model = presentation.getModel();
        if (model instanceof UObjectFlowState) {
            UObjectFlowState objectFlowState = (UObjectFlowState) model;
            if (ClassifierTypes.isExternalEntityObjectFlowState(
                    objectFlowState)
                    || ClassifierTypes.isDataStoreObjectFlowState(
                            objectFlowState)) {
                UClassifierInState classifierInState =
                    (UClassifierInState) objectFlowState.getType();
                model = classifierInState.getType();
            }
        }
        copyHyperlinks(model, umlElement);
    }
    
    /**
     * srcUmlElementのハイパーリンクをdestUmlElementに設定します。
     * 
     * @param srcUmlElement コピー元のUML要素
     * @param destUmlElement コピー先のUML要素
     */
    private void copyHyperlinks(UModelElement srcUmlElement,
            IExObservable destUmlElement) {
        // Each hyperlink returned for the source is given the destination as its owner and added
        // again; when the destination is a presentation, its model becomes the owner instead.
        List hyperlinks = HyperlinkUtil.getHyperlinks(srcUmlElement);
        for (int i = 0; i < hyperlinks.size(); i++) {
            Hyperlink hyperlink = (Hyperlink) hyperlinks.get(i);
            if (destUmlElement instanceof UPresentation) {
                hyperlink.setOwner(((UPresentation) destUmlElement).getModel());
            } else {
                hyperlink.setOwner(destUmlElement);
            }
            HyperlinkUtil.addHyperlink(hyperlink);
        }
    }
    
    /**
     * エンティティの別名を設定します。
     * 
     * @param presentation プレゼンテーション
     * @param element UML要素
     */
    private void setEntityAlias(IUPresentation presentation,
            UModelElement element) {
        // Alias3 is set only when the current diagram dgm is an ER diagram whose model type is
        // "Physical Model"; otherwise the entity gets no alias.
        if (dgm instanceof UERDiagram
                && ((UERDiagram) dgm).getModelType().equals(
                        "Physical Model")) {
            SimpleEREntity entity
                = (SimpleEREntity) SimpleUmlUtil.getSimpleUml(element);
            entity.setAlias3(getPresentationName(presentation));
        }
    }
}
