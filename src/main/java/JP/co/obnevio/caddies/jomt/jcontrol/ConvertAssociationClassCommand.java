/*
 * Turns each selected association class into either a plain association or an ordinary class
 * joined by two associations, all inside one transaction on the project's entity store. execute
 * resolves each selection to both its box presentation and its path presentation, then dispatches
 * on convertMode, which setArgumentString must set before execute runs. In class mode a new class
 * takes over the original name, location, features, adornments, generalizations, dependencies and
 * attached relations, and the association class model is removed. In association mode one
 * association replaces the path on each diagram and the old model is deleted. Each helper command
 * runs with its own transaction disabled, so an exception reaching execute rolls back everything.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RelationPresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 関連クラス変換コマンド
 */
public class ConvertAssociationClassCommand extends ClassConvertCommand {

    /**
     * 変換タイプ
     */
    private String convertMode;

    /**
     * 永続データストア
     */
    private EntityStore entityStore;

    /**
     * 対象ダイアグラム
     */
    private UDiagram diagram2;

    /**
     * Used only where adding a copied presentation to a diagram throws IllegalModelTypeException;
     * those errors are logged and the conversion carries on.
     */
    private static final Logger logger = LoggerFactory.getLogger(ConvertAssociationClassCommand.class);
    /**
     * コンストラクタ
     */
    public ConvertAssociationClassCommand() {
        super();
        // The store and diagram are captured once here, so the command works on whatever project
        // and diagram were current when it was constructed, not when it executes.
        entityStore = AppContext.ProjectHolder.getCurrentProject().doc;
        // diagram2 is the diagram passed to every CreateAssociationCommand and the one whose
        // minimum depth places new association lines, even when the converted presentation lives
        // on another diagram.
        diagram2 = AppContext.application.getCurrentEditor().getCurrentDiagram();
    }

    /**
     * コマンドの引数を設定する。
     *
     * @param argument コマンド引数
     */
    @Override
    public void setArgumentString(String argument) {
        // A null argument leaves convertMode unchanged; execute compares it against "association",
        // so a mode must have been set before execute runs.
        if (argument == null) {
            return;
        }
        // "association" selects conversion to a plain association; any other value selects
        // conversion to a class.
        convertMode = argument;
    }

    /**
     * コマンドを実行します。
     */
    @Override
    public void execute() {
        boolean inTransaction = false;
        try{
            // One transaction covers every selected item, so a failure on a later item also undoes
            // the items already converted.
            entityStore.beginTransaction();
            inTransaction = true;
            // The result can hold both the box and the path of the same association class if both
            // were selected; each entry is processed on its own.
            Object[] presentations = collectAssociationPresentations();
            // Only the class from the last class-mode conversion is kept, and it is the one
            // selected afterwards.
            UClassifier converted = null;
            for (int i = 0; i < presentations.length; i++){
                IAssociationPathPresentation path1 = null;
                IAssociationClassPresentation acPresen = null;
                // Whichever half was selected, the other half is reached through the first anchor
                // in its anchor list, so each item ends up with both a box presentation and a path
                // presentation.
                if (presentations[i] instanceof IAssociationClassPresentation) {
                    acPresen = (IAssociationClassPresentation)presentations[i];
                    List list = acPresen.getAssociationClassAnchorPresentations();
                    // Index 0 is read without a size check, so the presentation must have at least
                    // one anchor or this throws and the transaction is aborted.
                    IAssociationClassAnchorPresentation acap = (IAssociationClassAnchorPresentation)list.get(0);
                    path1 = acap.getAssociationPathPresentation();
                } else {
                    path1 = (IAssociationPathPresentation)presentations[i];
                    List list = path1.getAssociationClassAnchorPresentations();
                    IAssociationClassAnchorPresentation acap = (IAssociationClassAnchorPresentation)list.get(0);
                    acPresen = (IAssociationClassPresentation)acap.getAssociationClassPresentation();
                }
                if (convertMode.equals("association")){
                    // A dialog result of 1 skips only this item; the remaining selections are
                    // still processed and the transaction still commits.
                    if (MessageDialogs.showConfirmDialog(
                            "uml", "convert_associationclass_to_association.message") == 1) {
                        continue;
                    }
                    // Association mode needs only the path, since the box presentation disappears
                    // with the deleted model.
                    convertToAssociation(path1);
                } else {
                    converted = convertAssociationClassToClass(acPresen, path1);
                }
            }
            // The transaction is committed before the new class is selected, so selection sees the
            // finished model.
            entityStore.endTransaction();
            inTransaction = false;
            if (converted != null) {
                AppContext.application.selectModel(converted);
            }
        } catch (Exception ex) {
            // inTransaction stays false if beginTransaction itself threw, so abortTransaction is
            // only called for a transaction that actually began.
            if (inTransaction) {
                entityStore.abortTransaction();
            }
            // Every exception, including checked ones rethrown unchecked by copyAssociationEnd,
            // ends up here and is shown to the user instead of propagating.
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 選択中のプレゼンテーションから関連クラスと関連パスを集めます。
     *
     * @return 対象プレゼンテーション。選択がない場合は空の配列
     */
    private Object[] collectAssociationPresentations() {
        // Returns an empty array when nothing is selected, or when nothing selected is an
        // association class or path.
        UPresentation[] selected = AppContext.application.getCurrentEditor().getSelectedPresentations();
        // A null or empty selection falls through to the empty array, so execute then commits an
        // empty transaction.
        if (selected != null && selected.length != 0) {
            List list = new ArrayList();
            for (int i = 0; i < selected.length; i++) {
                // Selected presentations of any other kind are silently dropped.
                if (selected[i] instanceof IAssociationClassPresentation
                        || selected[i] instanceof IAssociationPathPresentation) {
                    list.add(selected[i]);
                }
            }
            // toArray returns Object[], so execute has to test each element's type to tell boxes
            // from paths.
            return list.toArray();
        }
        return new Object[0];
    }

    /**
     * 選択図上のクラスに適切な情報を付加し
     * 選択図上のAssociationクラスを 関連と属性を分解し実体モデル、プレゼンテーションを作成
     * 
     * @param acPresen アソシエーションクラスプレゼンテーション
     * @param path1 アソシエーションプレゼンテーション
     * @return classifier 変換後のクラス
     */
    private UClassifier convertAssociationClassToClass(
            IAssociationClassPresentation acPresen,
            IAssociationPathPresentation path1) {
        // クラス（AssociationClass）を作成
        IClassifierPresentation classifierPresentation = new ClassifierPresentation();
        // クラスを属性と操作カラムのついたものにする
        ClassifierFactory.initPresentation(classifierPresentation);
        // The new class takes the box's position and depth so it appears where the association
        // class box was drawn.
        classifierPresentation.setLocation(acPresen.getLocation());
        classifierPresentation.setDepth(acPresen.getDepth());
        // 元の関連クラスに付ける空き名
        String name = acPresen.getModel().getNameString();
        // Appends "0" until isNameAvailable accepts the name; for example, if "Order" and "Order0"
        // are both rejected, the association class becomes "Order00".
        while (!isNameAvailable(name)) {
            name += "0";
        }
        // 元の名前でクラスを作成し、関連クラスは空き名に改名
        CreateClassifierCommand command = new CreateClassCommand();
        // The original name is read before the rename below, so the new class gets the original
        // name while the association class keeps the free one until it is removed.
        command.setName(acPresen.getModel().getNameString());
        EntityStore.markModified(acPresen.getModel());
        acPresen.getModel().setNameString(name);
        command.setPresentation(classifierPresentation);
        command.setDiagram(acPresen.getDiagram());
        // Running without its own transaction keeps the class creation inside execute's
        // transaction, so it is undone with everything else on failure.
        command.setUseOwnTransaction(false);
        callCommand(command);
        
        // 関連を作成
        IRectPresentation leftEnd = (IRectPresentation)path1.getSourcePresentation();
        // Both ends are cast to IRectPresentation, so the path must connect two rectangle
        // presentations.
        IRectPresentation rightEnd = (IRectPresentation)path1.getTargetPresentation();
        
        // The old single path becomes two associations: source end to the new class, and the new
        // class to target end.
        IAssociationPresentation presentation1 = createAssociationPresentation(leftEnd, classifierPresentation);
        IAssociationPresentation presentation2 = createAssociationPresentation(classifierPresentation, rightEnd);
        // The presentations are built first to fix their end points and depth; createAssociation
        // then makes the models and wires them in.
        createAssociation(leftEnd, classifierPresentation, presentation1);
        createAssociation(classifierPresentation, rightEnd, presentation2);
        // The end settings must be copied before the adornments and features below, because the
        // old association class is still intact at this point.
        reconnectAssociationEnds(path1, presentation1, presentation2, classifierPresentation.getName());
        
        // 元モデルとコピー先モデルを取得
        UAssociationClass associationClass1 = (UAssociationClass)path1.getModel();
        // Both new associations receive the same stereotypes, constraints and tagged values from
        // the association class.
        copyAdornmentsToAssociation(associationClass1, (SimpleAssociation)
                SimpleUmlUtil.getSimpleUml((UAssociation)presentation1.getModel()));
        copyAdornmentsToAssociation(associationClass1, (SimpleAssociation)
                SimpleUmlUtil.getSimpleUml((UAssociation)presentation2.getModel()));
        
        // The model behind the new presentation was created by the CreateClassCommand above, so it
        // is read only after that command ran.
        UClassifier classifier = (UClassifier)classifierPresentation.getModel();
        SimpleClassifier simpleAssociationClass = (SimpleClassifier)
                SimpleUmlUtil.getSimpleUml(classifier);
        // This moves attributes and operations out of the association class, so it must run before
        // the association class is removed at the end.
        copyFeaturesToClassifier(associationClass1, classifier, simpleAssociationClass);

        // 新しいクラスのラベルを変更
        for (int i = acPresen.getClients().size() - 1; i >= 0; i--){
            // Walking the client list from the end keeps the loop valid if moving a relation takes
            // it out of that list.
            IBinaryRelationPresentation rel = (IBinaryRelationPresentation)acPresen.getClients().get(i);
            // The association class's own path is skipped because it was already replaced by the
            // two new associations.
            if (!associationClass1.equals(rel.getModel())) moveRelationLabel(rel, acPresen, classifierPresentation);
        }
        // クラス関連のプレゼンテーションを作成
        createClassifierPresentations(acPresen, associationClass1, classifier);
        // When the box sits inside a package presentation, the new class is registered in that
        // package both by container link and as a sub-element.
        if (acPresen.getContainer() instanceof IPackagePresentation){
            EntityStore.markModified(classifierPresentation);
            classifierPresentation.setContainer((IPackagePresentation)acPresen.getContainer());
            ((IPackagePresentation)acPresen.getContainer()).addSubElement(classifierPresentation);
        }
        
        // プロパティセット
        SimpleClassifier bodyNextClassifier = (SimpleClassifier) 
                SimpleUmlUtil.getSimpleUml(associationClass1);
        // The new class copies the definition, abstract, visibility, active and final flags, and
        // namespace from the association class.
        EntityStore.markModified(classifier);
        classifier.setDefinition(associationClass1.getDefinition());
        simpleAssociationClass.setAbstract(bodyNextClassifier.getAbstract());
        simpleAssociationClass.setVisibility(bodyNextClassifier.getVisibility());
        simpleAssociationClass.setActive(bodyNextClassifier.getActive());
        simpleAssociationClass.setFinal(bodyNextClassifier.getFinal());
        // The namespace is copied before remove() so the new class is already placed in the model
        // when the association class is taken out.
        simpleAssociationClass.setNamespace(associationClass1.getNamespace(), classifier);
        // Removing the association class model is the last step, after every feature, adornment,
        // relation and presentation has been moved off it.
        bodyNextClassifier.remove();
        return classifier;
    }

    /**
     * クラスプレゼンテーションを飛び越えている関連をクラスプレゼンテーションにつなぎます
     * 
     * @param acPresen 対象アソシエーションクラス
     * @param newACModel アソシエーションクラスのクラスモデル
     * @param newClassifierModel 変換後のクラスモデル
     */
    private void createClassifierPresentations(
            IAssociationClassPresentation acPresen,
            UAssociationClass newACModel, UClassifier newClassifierModel) {
        // Each additional box of the same association class, on any diagram, gets a new class
        // presentation at the same spot, and its relations are moved across to that presentation.
        for (int i = 0; i < newACModel.getPresentations().size(); i++){
            Object presentation = newACModel.getPresentations().get(i);
            // Path presentations of the association class are ignored here; only box presentations
            // get a replacement class presentation.
            if (presentation instanceof IAssociationClassPresentation){
                IAssociationClassPresentation presentationTarg = 
                    (IAssociationClassPresentation)presentation;
                List relation = presentationTarg.getClients();
                // The box being converted is skipped because convertAssociationClassToClass
                // already made its class presentation.
                if (presentation.equals(acPresen)){
                    // 自分自身が対象の場合は何もしない
                    continue;
                }
                // 自分自身以外 モデルを元にプレゼンテーションを作成
                Set models = new HashSet();
                // The set holds only the new class, so the command's result list is expected to
                // hold one presentation, which is read at index 0 below.
                models.add(newClassifierModel);
                CreateModelPresentationCommand command =
                    new CreateModelPresentationCommand();
                command.setModels(models);
                command.setDiagram(presentationTarg.getDiagram());
                // Using the old box's diagram and location puts the new presentation exactly where
                // the box was on that diagram.
                command.setLocation(presentationTarg.getLocation());
                command.setIsTransact(false);
                callCommand(command);
                // The relation list was read before the command ran, so it still refers to the old
                // box's clients.
                List presentations = command.getPresentations();
                // Iterates from the end so that moving a relation off the old box does not skip
                // the next entry.
                for (int i2 = relation.size() - 1; i2 >= 0; i2--){
                    IBinaryRelationPresentation rel = 
                        (IBinaryRelationPresentation)relation.get(i2);
                    // The association class's own path is left alone; only other relations
                    // attached to the box are moved.
                    if (!rel.getModel().equals(newACModel)){
                        moveRelationLabel(rel, presentationTarg, (IClassifierPresentation)presentations.get(0));
                    }
                }

            }
        }
    }

    /**
     * 
     * AssociationClassの要素をClassに与えます。
     * 
     * @param associationClass 対象 AssociationClass インスタンス。
     * @param classifier 変換後クラスモデル。
     * @param simpleAssociationClass 変換後クラスモデルのSimpleクラス。
     */
    private void copyFeaturesToClassifier(
            UAssociationClass associationClass, UClassifier classifier,
            SimpleClassifier simpleAssociationClass) {
        // ステレオタイプを追加
        for (int i = 0; i < associationClass.getStereotypes().size(); i++){
            // Stereotypes and constraints are added by name only, so the class gets entries with
            // the same names, not the original objects.
            UStereotype stereoType = (UStereotype)associationClass.getStereotypes().get(i);
            // Unlike copyAdornmentsToAssociation, no stereotype is filtered out here; every one is
            // copied to the class.
            simpleAssociationClass.addStereotype(stereoType.getNameString());
        }
        // 制約を追加
        for (int i = 0; i < associationClass.getConstraints().size(); i++){
            UConstraint constraint = (UConstraint)associationClass.getConstraints().get(i);
            simpleAssociationClass.addConstraint(constraint.getNameString());
        }
        // タグ付き値を追加
        for (int i = 0; i < associationClass.getTaggedValue().size(); i++){
            UTaggedValue taggedValue = (UTaggedValue)associationClass.getTaggedValue().get(i);
            // Each tagged value is copied as its tag name and its value body.
            simpleAssociationClass.setTaggedValue(taggedValue.getTag().getName(),
                taggedValue.getValue().getBody());
        }

        // 属性、操作を移動
        while ((associationClass.getStructuralFeatures().size()) > 0){
            // The loop always takes index 0 and ends only when the list is empty, so it depends on
            // setNamespace moving each feature out of the association class; every structural
            // feature is cast to UAttribute.
            UAttribute attribute = (UAttribute)associationClass.getStructuralFeatures().get(0);
            SimpleAttribute attributeSimple = (SimpleAttribute)
                SimpleUmlUtil.getSimpleUml(attribute);
            // Reassigning the namespace moves the existing attribute to the new class rather than
            // copying it.
            attributeSimple.setNamespace(classifier, attribute);
        }
        // Operations are moved the same way as attributes: index 0 each pass until none remain.
        while ((associationClass.getBehavioralFeatures().size()) > 0){
            UOperation operation = (UOperation)associationClass.getBehavioralFeatures().get(0);
            SimpleOperation attributeSimple = (SimpleOperation)
                SimpleUmlUtil.getSimpleUml(operation);
            attributeSimple.setNamespace(classifier, operation);
        }
        // Generalizations and dependencies are re-pointed last, after the features have moved.
        copyAdornmentsToClassifier(associationClass, classifier);
    }

    /**
     * AssociationClassの要素をAssociationに与えます。
     * 
     * @param associationClass 対象 AssociationClass インスタンス。
     * @param simpleAssociation 関連先 Association インスタンス。
     */
    private void copyAdornmentsToAssociation(UAssociationClass associationClass,
        SimpleAssociation simpleAssociation) {
        // ステレオタイプを追加
        for (int i = 0; i < associationClass.getStereotypes().size(); i++){
            // Each stereotype that PresentationCheck.isExcludedStereotype rejects is left off the
            // association; all other stereotypes, constraints and tagged values are copied.
            UStereotype stereoType = (UStereotype)associationClass.getStereotypes().get(i);
            // Excluded stereotypes stay with the class only; copyFeaturesToClassifier copies them
            // without this check.
            if (PresentationCheck.isExcludedStereotype(stereoType)) continue;
            simpleAssociation.addStereotype(stereoType.getNameString());
        }
        // 制約を追加
        for (int i = 0; i < associationClass.getConstraints().size(); i++){
            UConstraint constraint = (UConstraint)associationClass.getConstraints().get(i);
            // Constraints are copied by name, so the association gets constraints named like the
            // originals.
            simpleAssociation.addConstraint(constraint.getNameString());
        }
        // タグ付き値を追加
        for (int i = 0; i < associationClass.getTaggedValue().size(); i++){
            UTaggedValue taggedValue = (UTaggedValue)associationClass.getTaggedValue().get(i);
            // When an association already holds a tag with the same name, setTaggedValue decides
            // what happens to the existing value.
            simpleAssociation.setTaggedValue(taggedValue.getTag().getName(),
                taggedValue.getValue().getBody());
        }
    }

    /**
     * 関連クラスの汎化と依存を変換後のクラスに付け替えます。
     *
     * @param source 関連クラス
     * @param target 変換後のクラス
     */
    private void copyAdornmentsToClassifier(UAssociationClass source, UClassifier target) {
        // The helpers below modify the existing generalization and dependency objects instead of
        // making new ones, so each relation stays one object and only changes its endpoint.
        EntityStore store = EntityStore.getCurrentStore();
        // 汎化（子として・親として）
        for (Iterator it = new ArrayList(source.getGeneralizations()).iterator(); it.hasNext();) {
            // Each list is copied first because re-pointing a relation may change the association
            // class's own list while it is being walked.
            new SimpleGeneralization(store, (UGeneralization) it.next()).setChild(target);
        }
        // Where the association class was the parent, the new class becomes the parent.
        for (Iterator it = new ArrayList(source.getSpecializations()).iterator(); it.hasNext();) {
            new SimpleGeneralization(store, (UGeneralization) it.next()).setParent(target);
        }
        // 依存（クライアントとして・サプライヤとして）
        for (Iterator it = new ArrayList(source.getClientDependencys()).iterator(); it.hasNext();) {
            // Dependencies where the association class was the client now have the new class as
            // client.
            new SimpleDependency(store, (UDependency) it.next()).setClient(target);
        }
        // Dependencies where the association class was the supplier now have the new class as
        // supplier.
        for (Iterator it = new ArrayList(source.getSupplierDependencys()).iterator(); it.hasNext();) {
            new SimpleDependency(store, (UDependency) it.next()).setSupplier(target);
        }
    }

    /**
     * 元の関連端の設定を新しい2本の関連の関連端にコピーします。
     * 
     * @param path1 アソシエーションパスプレゼンテーション
     * @param presentation1 アソシエーションプレゼンテーション
     * @param presentation2 アソシエーションプレゼンテーション
     * @param name 新しく作成するクラス名
     */
    private void reconnectAssociationEnds(
            IAssociationPathPresentation path1, 
            IAssociationPresentation presentation1,
            IAssociationPresentation presentation2,
            String name) {
        // 関連の設定
        UAssociationEnd path1_connection1 = path1.getAssociationEndA();
        // The old path's end A settings go to end A of both new associations, and its end B
        // settings go to end B of both.
        UAssociationEnd path1_connection2 = path1.getAssociationEndB();

        // presentation1 runs source to new class and presentation2 runs new class to target, so
        // ace12 and ace21 are the two ends in between.
        UAssociationEnd ace11 = presentation1.getAssociationEndA();
        UAssociationEnd ace12 = presentation1.getAssociationEndB();
        UAssociationEnd ace21 = presentation2.getAssociationEndA();
        UAssociationEnd ace22 = presentation2.getAssociationEndB();
        // The copies come first, so the overrides below replace only the named properties of the
        // copied ends.
        copyAssociationEnd(path1_connection1, ace11);
        copyAssociationEnd(path1_connection2, ace12);
        // ace21 also receives end A settings, including qualifiers, which removeAllQualifier then
        // clears.
        copyAssociationEnd(path1_connection1, ace21);
        copyAssociationEnd(path1_connection2, ace22);
        //修飾を設定。
        
        SimpleAssociationEnd assocSimple11 = (SimpleAssociationEnd)
                SimpleUmlUtil.getSimpleUml(ace11);
        // After the copy, end A of the first association and end B of the second are forced to
        // multiplicity 1 and navigable, whatever the old ends held.
        assocSimple11.setMultiplicity("1");
        assocSimple11.setNavigableType("navigable");
        SimpleAssociationEnd assocSimple12 = (SimpleAssociationEnd)
                SimpleUmlUtil.getSimpleUml(ace12);
        // The two ends in between keep their copied settings except qualifiers, which are all
        // removed.
        assocSimple12.removeAllQualifier();
        SimpleAssociationEnd assocSimple21 = (SimpleAssociationEnd)
                SimpleUmlUtil.getSimpleUml(ace21);
        assocSimple21.removeAllQualifier();
        SimpleAssociationEnd assocSimple22 = (SimpleAssociationEnd)
                SimpleUmlUtil.getSimpleUml(ace22);
        // Same override as ace11, applied to the far end of the second association.
        assocSimple22.setMultiplicity("1");
        assocSimple22.setNavigableType("navigable");
        
        // Only the two ends in between are marked modified here.
        EntityStore.markModified(ace12);
        EntityStore.markModified(ace21);        
    }

    /**
     * 関連クラスを関連に変換します。
     * 
     * @param presentation 対象のアソシエーションパスプレゼンテーション
     */
    private void convertToAssociation(IAssociationPathPresentation presentation){
        // Both ends must be rectangle presentations because of these casts.
        IRectPresentation leftEnd = (IRectPresentation)presentation.getSourcePresentation();
        IRectPresentation rightEnd = (IRectPresentation)presentation.getTargetPresentation();
        // 新しい関連を作成し、左右の矩形と接続する
        IAssociationPresentation association = createAssociationPresentation(leftEnd, rightEnd);
        // The model is created here, so association.getModel() below is read only after this call.
        createAssociation(leftEnd, rightEnd, association);
        // 関連端の設定をコピー
        UAssociationEnd path1_connection1 = presentation.getAssociationEndA();
        UAssociationEnd path1_connection2 = presentation.getAssociationEndB();

        UAssociationEnd ace1 = association.getAssociationEndA();
        UAssociationEnd ace2 = association.getAssociationEndB();
        // Because convertMode is "association" on this path, copyAssociationEnd also duplicates
        // the ends' part presentations.
        copyAssociationEnd(path1_connection1, ace1);
        copyAssociationEnd(path1_connection2, ace2);

        // supposeNewAss is the model just created by createAssociation.
        UAssociation supposeNewAss = (UAssociation)association.getModel();
        UAssociationClass associationClass = (UAssociationClass)presentation.getModel();
        SimpleAssociation assocSimple =
            (SimpleAssociation)SimpleUmlUtil.getSimpleUml(supposeNewAss);
        // Adornments are copied before the old association class is deleted at the end of this
        // method.
        copyAdornmentsToAssociation(associationClass, assocSimple);
        // 残されたアソシエーションパスを関連に置き換える
        moveAssociationPathPresentations(presentation, supposeNewAss, associationClass);

        // モデルを置き換え
        assocSimple.setName(presentation.getName());
        // Connectors whose base was the association class are re-based onto the new association so
        // they keep a base after the old model is deleted.
        List list = ((UAssociationClass)
                presentation.getModel()).getConnectorInv();
        // Runs before the deletion below so no connector is left pointing at the deleted model.
        for (int i = 0; i < list.size(); i++){
            SimpleConnector conSimp = (SimpleConnector)SimpleUmlUtil.getSimpleUml((UConnector)list.get(i));
            // The new association keeps the path's name and replaces the association class as base
            // for these connectors.
            conSimp.setBase(supposeNewAss);
        }
        //旧アソシエーションクラスを消す。
        DeleteFromModelCommand cmd = JomtUtilities.getDeleteFromModelCommand();
        // The delete joins execute's transaction and skips the read-only check, so it cannot be
        // refused on read-only grounds.
        cmd.setUseTransaction(false);
        Set set = new HashSet();
        set.add(presentation.getModel());
        cmd.setElements(set);
        // Only the model is passed, so the deletion command is left to handle the old model's
        // remaining presentations.
        cmd.setReadOnlyCheck(false);
        // Runs last so every earlier step can still read the old model and its presentations.
        callCommand(cmd);
    }
    
    /**
     * 選択図に関連線Presentationをセットします。
     * 
     * @param presentation AssociationPathPresentation
     * @param association 関連先 
     * @param associationClass アソシエーションクラス
     */
    private void moveAssociationPathPresentations(
            IAssociationPathPresentation presentation, UAssociation association,
            UAssociationClass associationClass){
        
        // For each other path presentation of the association class, a new association line is
        // built between the same two rectangles with the same bend points.
        for (int i = 0; i < associationClass.getPresentations().size(); i++){
            Object tangchar = associationClass.getPresentations().get(i);
            if (tangchar instanceof IAssociationPathPresentation){
                // AssociationPathPresentationを見つけたらコピーを行い関連を作成
                if (!tangchar.equals(presentation)){
                    // The presentation passed in is skipped because convertToAssociation has
                    // already replaced it.
                    IAssociationPathPresentation conPresentation = 
                        (IAssociationPathPresentation)tangchar;
                    IRectPresentation copySource = (IRectPresentation)
                        conPresentation.getSourcePresentation();
                    IRectPresentation copyTarget = (IRectPresentation)
                        conPresentation.getTargetPresentation();
                    IAssociationPresentation newConPresentation = createAssociationPresentation(
                            copySource, copyTarget);
                    
                    // The old path's points are reused, keeping the same route on the diagram.
                    newConPresentation.setPoints(conPresentation.getPoints());
                    // The SimpleDiagram wraps the diagram of the path being copied, so each copy
                    // lands on the same diagram as its original.
                    SimpleDiagram simpleDiagram = new SimpleDiagram(entityStore,
                        conPresentation.getDiagram());
                    // The presentation is registered with the store before it is linked to
                    // rectangles and added to the diagram.
                    entityStore.addEntity(newConPresentation);
                    // Source and target are set again after the store registration, then
                    // refreshRelationPresentation rebuilds the bindings from them.
                    newConPresentation.setSourcePresentation(
                        conPresentation.getSourcePresentation());
                    newConPresentation.setTargetPresentation(
                        conPresentation.getTargetPresentation());
                    // Bindings are refreshed before adding to the diagram so the presentation
                    // already knows its ends.
                    refreshRelationPresentation(newConPresentation);
                    // A failure to add this presentation is only logged; the conversion goes on
                    // and the transaction still commits.
                    try{
                        simpleDiagram.addPresentation(newConPresentation, association);
                    } catch (IllegalModelTypeException e){
                        // The logged error leaves a registered presentation that was never added
                        // to the diagram.
                        logger.error("error has occurred.",e);
                    }
                }
            }
        }
    }

    /**
     * 
     * クライアント, サプライヤーバインディングを更新します。
     * 
     * @param presentation プレゼンテーション
     */
    protected static void refreshRelationPresentation(final IBinaryRelationPresentation presentation) {
        // Updates the client and supplier bindings of the given relation presentation from its
        // current source and target.
        RelationPresentationUtil.updateBindings(presentation);
    }
    
    /**
     * 与えられた値から関連を生成。
     *      
     * @param leftModel 左(接続元)モデル
     * @param rightModel 右(接続先)モデル
     * @param presentation 追加プレゼンテーション
     */
    private void createAssociation(final IRectPresentation leftModel,
        final IRectPresentation rightModel,
        final IAssociationPresentation presentation) {
        // Creates the association model between the two rectangles and binds it to the
        // presentation made by createAssociationPresentation.
        CreateAssociationCommand command = new CreateAssociationCommand();
        command.setSourcePresentation(leftModel);
        command.setTargetPresentation(rightModel);
        command.setRelationPresentation(presentation);
        // Always uses diagram2, the diagram current when this command was built.
        command.setDiagram(diagram2);
        // Runs inside execute's transaction rather than opening its own.
        command.setTransactional(false);
        callCommand(command);
    }

    /**
     * 関連端の設定をコピーします。
     * 
     * @param source コピー元の関連端
     * @param target コピー先の関連端
     */
    private void copyAssociationEnd(UAssociationEnd source, UAssociationEnd target) {
        try {
            // Both ends are wrapped with the project's store captured at construction.
            SimpleAssociationEnd simpleTarget = new SimpleAssociationEnd(entityStore, target);
            SimpleAssociationEnd simpleSource = new SimpleAssociationEnd(entityStore, source);
            // Copies name, navigability, multiplicity, aggregation, initial value, visibility,
            // target scope, definition, changeable and derived flag from source to target.
            simpleTarget.setName(simpleSource.getName());
            simpleTarget.setNavigableType(simpleSource.getNavigableType());
            // Multiplicity is moved as its range string, so the target is parsed from the same
            // text rather than sharing the source object.
            simpleTarget.setMultiplicity(simpleSource.getMultiplicityRangeString());
            simpleTarget.setAggregation(simpleSource.getAggregation());
            simpleTarget.setInitialValue(simpleSource.getInitialValue());
            simpleTarget.setVisibility(simpleSource.getVisibility());
            simpleTarget.setTargetScope(simpleSource.getTargetScope());
            simpleTarget.setDefinition(simpleSource.getDefinition());
            simpleTarget.setChangeable(simpleSource.getChangeable());
            simpleTarget.setIsDerivedElement(simpleSource.isDerivedElement());
            // 限定子を複製して追加
            for (int i = 0; i < source.getQualifiers().size(); i++) {
                // Each qualifier is cloned so the target end owns its own copy instead of sharing
                // one with the source end.
                simpleTarget.addQualifier((UAttribute) ((UAttribute) source.getQualifiers().get(i)).clone());
            }
            // 制約を追加
            for (int i = 0; i < source.getConstraints().size(); i++) {
                // Constraints are added from their toString text, not as the same constraint
                // objects.
                simpleTarget.addConstraint(((UConstraint) source.getConstraints().get(i)).toString());
            }
            // 関連への変換時は関連端の部品プレゼンテーションも複製する
            if (convertMode.equals("association")) {
                // Only in association mode are each of the source end's part presentations cloned
                // and added to the same diagram and container, with the target end as model.
                for (int i = 0; i < source.getPresentations().size(); i++) {
                    IPartPresentation partPresentation = (IPartPresentation) source.getPresentations().get(i);
                    // The cast assumes every presentation of the source end is a part
                    // presentation.
                    IPartPresentation copiedPresentation = (IPartPresentation) partPresentation.clone();
                    SimpleDiagram simpleDiagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(partPresentation.getDiagram());
                    // The copy is registered with the store before it is added to the diagram.
                    entityStore.addEntity(copiedPresentation);
                    try {
                        // A failure to add to the diagram is only logged, and the container is
                        // still set below.
                        simpleDiagram.addPresentation(copiedPresentation, target);
                    } catch (IllegalModelTypeException e) {
                        logger.error("error has occurred.", e);
                    }
                    // The copy goes into the same classifier presentation as the original part.
                    IClassifierPresentation container = (IClassifierPresentation) partPresentation.getContainer();
                    copiedPresentation.setContainer(container);
                    container.addSubElement(copiedPresentation);
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged so execute's catch aborts the
            // transaction.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 2つの矩形を結ぶ関連プレゼンテーションを作成します。
     * 
     * @param source 接続元
     * @param target 接続先
     * @return 作成した関連プレゼンテーション
     */
    private IAssociationPresentation createAssociationPresentation(IRectPresentation source, IRectPresentation target) {
        // The new presentation is not yet in the store or a diagram; createAssociation or
        // moveAssociationPathPresentations attaches it later.
        IAssociationPresentation presentation = new AssociationPresentation();
        // Visibility settings come from the application configuration, not from the path being
        // replaced.
        presentation.setNameDirectionVisible(AppContext.ConfigSettings.getBoolean("uml.association_name_direction_visibility"));
        presentation.setStereotypeVisibility(AppContext.ConfigSettings.getBoolean("uml.association.stereotype_visibility"));
        presentation.setConstraintVisibility(AppContext.ConfigSettings.getBoolean("uml.association.constraint_visibility"));
        presentation.setAssociationEndVisibilitykindVisibility(AppContext.ConfigSettings.getBoolean("uml.association_end.visibility_kind.visibility"));
        // Source and target end points depend on what kind of rectangle each end attaches to.
        adjustSourceEnd(presentation, source);
        adjustTargetEnd(presentation, target);
        // The depth is one below the smallest depth on diagram2, so a minimum of 10 gives 9,
        // outside every existing element's depth there.
        presentation.setDepth(PresentationUtil.getMinDepth(diagram2) - 1);
        return presentation;
    }

    /**
     * 接続する矩形に合わせて関連の接続元端点の位置を設定します。
     */
    protected void adjustSourceEnd(IBinaryRelationPresentation relation, IRectPresentation source) {
        // The second coordinate is 0.3 rather than 0.5 when needsLowerSourceEnd accepts the
        // rectangle; the first stays 0.5 either way.
        if (needsLowerSourceEnd(source)) {
            // 0.3 is used for classifier presentations that needsLowerSourceEnd accepts.
            relation.setSourceEnd(0.5, 0.3);
        }
        else {
            // 0.5 is used for every other rectangle.
            relation.setSourceEnd(0.5, 0.5);
        }
    }

    /**
     * Applies the same 0.3 or 0.5 choice as adjustSourceEnd to the target end.
     */
    private void adjustTargetEnd(IBinaryRelationPresentation relation, IRectPresentation target) {
        relation.setTargetEnd(0.5, needsLowerSourceEnd(target) ? 0.3 : 0.5);
    }

    /**
     * Returns true only for a classifier presentation whose notation type is 1 and whose model
     * PresentationCheck.usesLowerSourceEnd accepts; any other presentation gets false.
     */
    private boolean needsLowerSourceEnd(IRectPresentation source) {
        // Non-classifier rectangles always use the default end position.
        if (!(source instanceof IClassifierPresentation)) {
            return false;
        }
        // Classifiers with any notation type other than 1 also keep the default.
        if (source.getNotationType() != 1) {
            return false;
        }
        return PresentationCheck.usesLowerSourceEnd(source.getModel());
    }

    /**
     * 関連線のラベルを変更するコマンドを実行します。
     * 
     * @param relation 関連定義
     * @param oldPresentation 元の位置
     * @param newPresentation 新しい位置。
     */
    private void moveRelationLabel(IBinaryRelationPresentation relation,
            IJomtPresentation oldPresentation, ILabelPresentation newPresentation) {
        // The points are copied into new Pnt2d objects, though only the command below is used to
        // change the relation.
        Pnt2d[] points = relation.getAllPoints();
        Pnt2d[] newPoints = new Pnt2d[points.length];
        for (int i = 0; i < points.length; i++) {
            newPoints[i] = new Pnt2d(points[i]);
        }
        // Re-attaches whichever end of the relation touches the old presentation to the new one
        // and sets that end to (0.5, 0.5).
        ModRelationPntsCommand command = new ModRelationPntsCommand();
        command.setRelationPresentation(relation);
        // If both ends touch the old presentation, only the source end is moved.
        if (relation.getSourcePresentation().equals(oldPresentation)){
            command.setNewSourcePresentation(newPresentation);
            command.setSourceEnd(0.5, 0.5);
        } else {
            // Otherwise the target end is assumed to be the one on the old presentation and is
            // moved.
            command.setNewTargetPresentation(newPresentation);
            command.setTargetEnd(0.5, 0.5);
        }
        // Runs inside execute's transaction rather than opening its own.
        command.setUseTransaction(false);
        callCommand(command);
    }

    // 検査例外を宣言なしでそのまま再送出する
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked exception passes
        // without being declared; the method never returns, and its return type lets the caller
        // write throw.
        throw (T) thrown;
    }
}
