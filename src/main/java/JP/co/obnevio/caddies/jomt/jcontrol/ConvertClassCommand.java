/*
 * Turns a selected class that sits between two associations, or between two association classes,
 * into one association class joining the two far-end classes. execute reads the diagram selection
 * through collectPresentations, which yields the class, the two relations and a kind tag, and runs
 * convertSelection inside a single store transaction. convertToAssociationClass renames the old
 * class to free its name, runs CreateAssociationClassCommand, then moves relations,
 * association-end data, features, generalizations and dependencies onto the new element before
 * removing the old one. Every sub-command is created non-transactional, so one abort in execute
 * rolls back the whole conversion.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.BinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * クラスをアソシエーションクラスに変換するアクションコマンドクラスです。
 *
 */
public class ConvertClassCommand extends ClassConvertCommand {

    /**
     * The diagram view is read once, when the command object is built, and its current selection
     * is queried each time execute runs.
     */
    private DiagramView helper = AppContext.application.getDiagramView();

    @Override
    public void execute() {
        try {
            try {
                // collectPresentations returns null unless the selection is exactly one class plus
                // two associations or two association classes; null leads to the explanatory
                // message instead of a conversion.
                List list = collectPresentations(
                        helper.getSelectedPresentations());
                if (list != null) {
                    EntityStore doc = ProjectHolder.getCurrentProject().doc;
                    // All changes made by convertSelection share this transaction; on any
                    // exception it is aborted and the exception is rethrown to the outer catch,
                    // which shows it in a dialog.
                    try {
                        doc.beginTransaction();
                        convertSelection(list, doc);
                        doc.endTransaction();
                    } catch (Exception e) {
                        doc.abortTransaction();
                        throw e;
                    }
                } else {
                    MessageDialogs.showMessage("uml", "convert_class_to_associationclass.message");
                }
            } catch (Exception e) {
                MessageDialogs.showException(e);
            }
        } finally {
        }
    }

    private void convertSelection(List list, EntityStore store)
            throws CloneNotSupportedException {
        // The list built by collectPresentations holds the class at index 0, the two relations at
        // 1 and 2, and a kind tag string at 3.
        ClassifierPresentation classifier = (ClassifierPresentation) list.get(0);
        // For two selected association classes, each one's association path is reached through its
        // first anchor and then converted like a plain association, so each must have at least one
        // anchor.
        if (list.get(3).toString().equals("AssociationClass")) {
            AssociationClassPresentation association1 =
                    (AssociationClassPresentation) list.get(1);
            AssociationClassPresentation association2 =
                    (AssociationClassPresentation) list.get(2);
            List list1 = association1.getAssociationClassAnchorPresentations();
            List list2 = association2.getAssociationClassAnchorPresentations();
            AssociationClassAnchorPresentation anchor1 = (AssociationClassAnchorPresentation) list1.get(0);
            AssociationClassAnchorPresentation anchor2 = (AssociationClassAnchorPresentation) list2.get(0);
            AssociationPathPresentation path1 = (AssociationPathPresentation) anchor1.getAssociationPathPresentation();
            AssociationPathPresentation path2 = (AssociationPathPresentation) anchor2.getAssociationPathPresentation();
            convertToAssociationClass(
                    store,
                    classifier,
                    path1,
                    path2);
        } else {
            convertToAssociationClass(
                    store,
                    classifier,
                    (AssociationPresentation) list.get(1),
                    (AssociationPresentation) list.get(2));
        }
    }

    /**
     * Returns the target end when the source end equals the classifier, otherwise the source end;
     * if the classifier is on neither end the source end is returned.
     */
    private ILabelPresentation getOtherEnd(AssociationPresentation association, ClassifierPresentation classifier) {
        AssociationPresentation result = null;
        ILabelPresentation ps = (ILabelPresentation) association.
                getSourcePresentation();
        ILabelPresentation pe = (ILabelPresentation) association.
                getTargetPresentation();
        /*
         * 選択されたクラスではない側の端を返す。
         */
        ILabelPresentation relEnd = ps.equals(
                classifier) ? pe : ps;
        return relEnd;

    }

    /*
     * 一つのクラスから、全ての、アソシエーションを、別のクラスにつなぎ変える。
     */
    private void convertToAssociationClass(EntityStore store,
                                           ClassifierPresentation classifier,
                                           AssociationPresentation relation1,
                                           AssociationPresentation relation2)
            throws CloneNotSupportedException {
        // Whether the old class is a special classifier is read now, before it is renamed and
        // removed, and decides the final name at the end.
        UClassifier original = (UClassifier) classifier.getModel();
        boolean isSpecial = PresentationCheck.isSpecialClassifier(
                original);
        ILabelPresentation labelA = getOtherEnd(
                relation1, classifier);
        ILabelPresentation labelB = getOtherEnd(
                relation2, classifier);
        //一時的にモデルの名前の末尾に、使用可能になるまで0を付ける。
        String name = classifier.getModel().getNameString();
        // The old class must give up its name before the new association class takes it, so zeros
        // are appended until isNameAvailable accepts one; for a class named Order this tries
        // Order0, then Order00, and so on.
        String nameTemp = name + "0";
        while (!(isNameAvailable(nameTemp))) {
            nameTemp += "0";
        }
        //アソシエーションクラスを作る。
        CreateAssociationClassCommand command = new CreateAssociationClassCommand();
        // The command receives the original name first, and only afterwards is the old model
        // renamed to the temporary name; markModified is called before the change, as with other
        // edits here.
        command.setClassName(classifier.getModel().getNameString());
        EntityStore.markModified(
                classifier.getModel());
        classifier.getModel().setNameString(
                nameTemp);

        // The new class box is created at the same location as the old class presentation.
        AssociationClassPresentation associationClassPresentation = new
                AssociationClassPresentation();
        ClassifierFactory.initPresentation(
                associationClassPresentation);
        associationClassPresentation.setLocation(
                classifier.getLocation());

        // The association path runs from the first relation's far end (source) to the second
        // relation's far end (target).
        AssociationPathPresentation associationPathPresentation =
                createAssociationPath(
                        classifier.getDiagram(),
                        labelA,
                        labelB);
        command.setSourcePresentation(labelA);
        command.setTargetPresentation(labelB);
        command.setPathPresentation(associationPathPresentation);
        command.setClassPresentation(associationClassPresentation);
        command.setAnchorPresentation(createAnchor());
        command.setDiagram(classifier.getDiagram());
        // Notification and the command's own transaction are turned off because the transaction
        // begun in execute already covers this step.
        command.setNotifyOnCommit(false);
        command.setTransactional(false);

        // CreateAssociationClassCommand アクションコマンドを実行します。
        callCommand(command);

        UModelElement newClass = associationClassPresentation.getModel();

        //アソシエーションエンド以外は、全部移動
        moveRelationsToAssociationClass(
                classifier,
                relation1,
                relation2,
                newClass
        );
        //アソシエーションのPS，PEをコピー
        //+多重度
        UAssociationClass newAssClassElement =
                (UAssociationClass) associationPathPresentation.getModel();
        // The path model is the new association class element; the multiplicities, qualifiers and
        // end names of the two old associations are copied onto its two connections.
        reconnectAssociationEnds(
                classifier,
                relation1,
                relation2,
                newAssClassElement);
        SimpleClassifier simpleClassifier = (SimpleClassifier) SimpleUmlUtil.
                getSimpleUml(newAssClassElement);
        // Attributes, operations, stereotypes, constraints, tagged values, generalizations and
        // dependencies move from the old model to the new one.
        copyClassifierFeatures(
                store,
                original,
                newAssClassElement,
                simpleClassifier);
        //Link関係のコピー
        for (int i = classifier.getClients().size() - 1; i >= 0; i--) {
            BinaryRelationPresentation rel =
                    (BinaryRelationPresentation) classifier.getClients().get(
                            i);
            // The two replaced associations are skipped, since the new association path stands for
            // them; every other relation is re-pointed to the new class box.
            if (!rel.equals(
                    relation1) && !rel.equals(
                    relation2)) {
                relocateRelationEnd(
                        rel,
                        classifier,
                        associationClassPresentation);
            }
        }
        //Classifierを削除
        SimpleClassifier self = (SimpleClassifier) SimpleUmlUtil.getSimpleUml(
                original);
        // When the old class sat inside a package box, the new class box is placed in the same
        // package box.
        IRectPresentation parentPre = classifier.getContainer();
        if (parentPre instanceof IPackagePresentation) {
            EntityStore.markModified(
                    associationClassPresentation);
            associationClassPresentation.setContainer(
                    (IPackagePresentation) parentPre);
            ((IPackagePresentation) parentPre).addSubElement(
                    associationClassPresentation);
        }
        EntityStore.markModified(
                newAssClassElement);
        // Definition, the abstract, visibility, active and final flags, and the namespace are
        // copied from the old model before it is removed.
        newAssClassElement.setDefinition(
                original.getDefinition());
        simpleClassifier.setAbstract(self.getAbstract());
        simpleClassifier.setVisibility(self.getVisibility());
        simpleClassifier.setActive(self.getActive());
        simpleClassifier.setFinal(self.getFinal());
        simpleClassifier.setNamespace(original.getNamespace(),
                newAssClassElement);
        // Removal comes last because the feature and property copies above still read from the old
        // model.
        self.remove();
        // A special classifier ends up with an empty name; otherwise the name is taken from the
        // model of the new class presentation, the element built by the command to which
        // setClassName passed the original name.
        if (isSpecial) {
            simpleClassifier.setName(
                    "");
        } else {
            simpleClassifier.setName(
                    newClass.getNameString());
        }
    }

    /**
     * UMLをSimpleUMLにコピーする。
     * @param store
     * @param original
     * @param newAssClassElement
     * @param simpleClassifier
     */
    private void copyClassifierFeatures(EntityStore store,
                                        UClassifier original,
                                        UAssociationClass newAssClassElement,
                                        SimpleClassifier simpleClassifier) {
        // Stereotypes and constraints are carried over by name only; tagged values are carried
        // over by tag name and value body.
        for (int i = 0; i < original.getStereotypes().size(); i++) {
            simpleClassifier.addStereotype(
                    ((UStereotype) original.getStereotypes().get(
                            i)).getNameString());
        }
        for (int i = 0; i < original.getConstraints().size(); i++) {
            simpleClassifier.addConstraint(
                    ((UConstraint) original.getConstraints().get(
                            i)).getNameString());
        }
        for (int i = 0; i < original.getTaggedValue().size(); i++) {
            UTaggedValue taggedValue = (UTaggedValue) original.
                    getTaggedValue().get(i);
            simpleClassifier.setTaggedValue(
                    taggedValue.getTag().getName(),
                    taggedValue.getValue().getBody());
        }
        // Always takes index 0 because setNamespace moves the attribute into the new element,
        // which shrinks this list; the loop ends only because each pass removes one entry.
        while (original.getStructuralFeatures().size() > 0) {
            UAttribute attr = (UAttribute) original.getStructuralFeatures().get(
                    0);
            SimpleAttribute newAttr = new SimpleAttribute(
                    store,
                    attr);
            newAttr.
                    setNamespace(newAssClassElement, attr);
        }
        // Operations are moved in the same way, one at a time from index 0 until the list is
        // empty.
        while (original.getBehavioralFeatures().size() > 0) {
            UOperation oper = (UOperation) original.getBehavioralFeatures().get(
                    0);
            SimpleOperation newOper = new SimpleOperation(
                    store,
                    oper);
            newOper.setNamespace(newAssClassElement, oper);
        }
        copyRelationships(original,
                newAssClassElement);
    }

    /**
     * 元のクラスの汎化と依存を新しい関連クラスに付け替えます。
     *
     * @param source 元のクラス
     * @param target 新しい関連クラス
     */
    private void copyRelationships(UClassifier source, UAssociationClass target) {
        // Each list is copied before iterating, so re-pointing a generalization or dependency,
        // which can change the source's lists, does not disturb the loop; generalizations where
        // the old class is child or parent, and dependencies where it is client or supplier, all
        // end up on the target.
        EntityStore store = EntityStore.getCurrentStore();
        // 汎化（子として・親として）
        for (Iterator it = new ArrayList(source.getGeneralizations()).iterator(); it.hasNext();) {
            new SimpleGeneralization(store, (UGeneralization) it.next()).setChild(target);
        }
        for (Iterator it = new ArrayList(source.getSpecializations()).iterator(); it.hasNext();) {
            new SimpleGeneralization(store, (UGeneralization) it.next()).setParent(target);
        }
        // 依存（クライアントとして・サプライヤとして）
        for (Iterator it = new ArrayList(source.getClientDependencys()).iterator(); it.hasNext();) {
            new SimpleDependency(store, (UDependency) it.next()).setClient(target);
        }
        for (Iterator it = new ArrayList(source.getSupplierDependencys()).iterator(); it.hasNext();) {
            new SimpleDependency(store, (UDependency) it.next()).setSupplier(target);
        }
    }

    /**
     * Both old associations are matched against the same two new connections, connection 0 (es)
     * and connection 1 (ee), so each old association fills one of them.
     */
    private void reconnectAssociationEnds(ClassifierPresentation specialClass,
                                          AssociationPresentation r1,
                                          AssociationPresentation r2,
                                          UAssociationClass newAssClassElement)
            throws CloneNotSupportedException {
        UAssociationEnd ps1 = r1.getAssociationEndA();
        UAssociationEnd pe1 = r1.getAssociationEndB();
        UAssociationEnd ps2 = r2.getAssociationEndA();
        UAssociationEnd pe2 = r2.getAssociationEndB();
        UAssociationEnd es = newAssClassElement.getConnection(0);
        UAssociationEnd ee = newAssClassElement.getConnection(1);
        reconnectEnds(ps1, pe1, es, ee, specialClass.getModel());
        reconnectEnds(ps2, pe2, es, ee, specialClass.getModel());
    }

    /*
     * self    : 移動元(元のクラス)
     * r1      : src(元のクラスのself以外の方)
     * r2      : dest(tgt)(元のクラスのself以外の方) 
     * model   : 生成されたアソシエーションクラス
     */
    private void moveRelationsToAssociationClass(ClassifierPresentation self,
                                                 AssociationPresentation r1,
                                                 AssociationPresentation r2,
                                                 UModelElement model) {
        // Walks every presentation of the old model except the one being converted; only those
        // linked to both replaced associations are changed.
        UModelElement original = self.getModel();
        for (
                int i = 0;
                i < original.getPresentations().size(); i++) {
            ClassifierPresentation classifierPresentation =
                    (ClassifierPresentation) original.getPresentations().get(
                            i);
            if (!classifierPresentation.equals(self)) {
                // Relations other than the two replaced associations are gathered, and later
                // re-pointed to the copy of the new class box made for this presentation.
                List toDelete = new ArrayList();
                AssociationPresentation as1 = null;
                AssociationPresentation as2 = null;
                for (int j = classifierPresentation.getClients().size() - 1;
                        j >= 0; j--) {
                    BinaryRelationPresentation rel =
                            (BinaryRelationPresentation) classifierPresentation.getClients().
                            get(j);
                    //Link関係をdeleteに放り込む。
                    if (rel.getModel().equals(
                            r1.getModel())) {
                        as1 = (AssociationPresentation) rel;
                    } else if (rel.getModel().equals(
                            r2.getModel())) {
                        as2 = (AssociationPresentation) rel;
                    } else {
                        toDelete.add(
                                rel);
                    }
                }
                //両方のアソシエーションにつながっている場合のみ移動
                if ((as1 == null) || (as2 == null)) {
                    continue;
                }
                UDiagram dgm = classifierPresentation.getDiagram();
                Set cls = new HashSet();
                cls.add(
                        model);
                // A new presentation of the association class is created on that presentation's
                // diagram at its location, without a transaction of its own.
                CreateModelPresentationCommand cmd =
                        new CreateModelPresentationCommand();
                cmd.setModels(
                        cls);
                cmd.setDiagram(
                        dgm);
                cmd.setLocation(
                        classifierPresentation.getLocation());
                cmd.setIsTransact(
                        false);
                callCommand(
                        cmd);
                List presentations = cmd.getPresentations();
                AssociationClassPresentation newAssClassPresentation = null;
                // The last association class presentation among the created presentations becomes
                // the new endpoint for the gathered relations.
                for (int m = 0; m < presentations.size(); m++) {
                    if (presentations.get(
                            m) instanceof AssociationClassPresentation) {
                        newAssClassPresentation =
                                (AssociationClassPresentation) presentations.get(
                                        m);
                    }
                }
                for (int n = toDelete.size() - 1; n >= 0; n--) {
                    BinaryRelationPresentation rel =
                            (BinaryRelationPresentation) toDelete.get(
                                    n);
                    relocateRelationEnd(
                            rel,
                            classifierPresentation,
                            newAssClassPresentation);
                }
            }
        }
    }

    /**
     * The old end attached to the selected class supplies properties to one new end, and the far
     * end supplies qualifiers and its name to the other, matched by type; for example, if ps1 is
     * typed by the selected class and pe1 and es are both typed Order, ps1's multiplicity and
     * other properties go to ee while pe1's qualifiers and name go to es.
     */
    private void reconnectEnds(UAssociationEnd ps1,
                               UAssociationEnd pe1,
                               UAssociationEnd es,
                               UAssociationEnd ee,
                               UModelElement specialClass)
            throws CloneNotSupportedException {
        if (ps1.getType().equals(
                specialClass)) {
            if (pe1.getType().equals(
                    es.getType())) {
                copyAssociationEndProperties(
                        ps1,
                        ee);
                copyQualifiers(
                        pe1,
                        es);
                es.setNameString(
                        pe1.getNameString());
            } else {
                copyAssociationEndProperties(
                        ps1,
                        es);
                copyQualifiers(
                        pe1,
                        ee);
                ee.setNameString(
                        pe1.getNameString());
            }
        } else {
            // Here the selected class is on the B end, so the roles of ps1 and pe1 are swapped
            // relative to the branch above.
            if (ps1.getType().equals(
                    es.getType())) {
                copyAssociationEndProperties(
                        pe1,
                        ee);
                copyQualifiers(
                        ps1,
                        es);
                es.setNameString(
                        ps1.getNameString());
            } else {
                copyAssociationEndProperties(
                        pe1,
                        es);
                copyQualifiers(
                        ps1,
                        ee);
                ee.setNameString(
                        ps1.getNameString());
            }
        }
    }

    /**
     * Qualifiersをコピーする。コピー元にQualifiersがある場合のみ、
     * コピー先のQualifiersを置き換える。
     * @param oldEnd UAssociationEnd
     * @param newEnd UAssociationEnd
     * @throws CloneNotSupportedException
     */
    private void copyQualifiers(UAssociationEnd oldEnd, UAssociationEnd newEnd)
            throws
            CloneNotSupportedException {
        // Existing qualifiers on the new end are replaced only when the old end has some; each one
        // is cloned, so the old and new ends do not share qualifier objects.
        if (!oldEnd.getQualifiers().isEmpty()) {
            newEnd.removeAllQualifiers();
            for (int i = 0; i < oldEnd.getQualifiers().size(); i++) {
                newEnd.addQualifier(
                        (UAttribute) (
                                (UAttribute) oldEnd.getQualifiers().get(
                                        i)).clone());
            }
        }
    }

    /**
     * MultiplicityをSimpleAssociationEndを使ってコピーします。
     * @param oldAe
     * @param ae
     */
    private void copyAssociationEndProperties(UAssociationEnd oldAe,
                                              UAssociationEnd ae) {
        // The new end is edited through its SimpleUML wrapper and the old end is read through a
        // freshly built SimpleAssociationEnd; navigability, multiplicity range string,
        // aggregation, initial value, visibility, target scope, definition, changeability and the
        // derived flag are copied.
        JomtEntityStore store =
                ProjectHolder.getCurrentProject().doc;
        SimpleAssociationEnd group = (SimpleAssociationEnd) SimpleUmlUtil.
                getSimpleUml(ae);
        SimpleAssociationEnd oldGroup = new SimpleAssociationEnd(
                store, oldAe);

        group.setNavigableType(oldGroup.getNavigableType());
        group.setMultiplicity(oldGroup.getMultiplicityRangeString());
        group.setAggregation(oldGroup.getAggregation());
        group.setInitialValue(oldGroup.getInitialValue());
        group.setVisibility(oldGroup.getVisibility());
        group.setTargetScope(oldGroup.getTargetScope());
        group.setDefinition(oldGroup.getDefinition());
        group.setChangeable(oldGroup.getChangeable());
        group.setIsDerivedElement(oldGroup.isDerivedElement());

        // Constraints are added by their toString text, not by name as on classifiers.
        for (int i = 0; i < oldAe.getConstraints().size(); i++) {
            group.addConstraint(
                    ( (UConstraint) oldAe.getConstraints().get(i)).toString());
        }
    }

    /**
     * Association class presentations are tested first so they land only in their own list even if
     * they also match a later test; selected presentations of any other kind are ignored. If both
     * forms match, the association class form wins, and the returned list reuses the class list
     * with the two relations and the kind tag appended.
     */
    private List collectPresentations(UPresentation[] presentations) {
        if (presentations == null) {
            return null;
        }
        List presentationClasses = new ArrayList();
        List presentationAssociations = new ArrayList();
        List presentationAssociationClasses = new ArrayList();
        for (
                int i = 0;
                i < presentations.length; i++) {
            if (presentations[i] instanceof AssociationClassPresentation) {
                presentationAssociationClasses.add(
                        presentations[i]);
            } else if (presentations[i] instanceof ClassifierPresentation) {
                presentationClasses.add(
                        presentations[i]);
            } else if (presentations[i] instanceof AssociationPresentation) {
                presentationAssociations.add(
                        presentations[i]);
            }
        }
        List result = null;
        if ((presentationClasses.size() == 1) && (presentationAssociationClasses.
                size() == 2)) {
            result = presentationClasses;
            result.add(
                    presentationAssociationClasses.get(
                            0));
            result.add(
                    presentationAssociationClasses.get(
                            1));
            result.add(
                    "AssociationClass");
        } else if ((presentationClasses.size() == 1) &&
                (presentationAssociations.size() == 2)) {
            result = presentationClasses;
            result.add(
                    presentationAssociations.get(
                            0));
            result.add(
                    presentationAssociations.get(
                            1));
            result.add(
                    "Association");
        }
        return result;
    }

    /**
     * Display options for the new path are read from the configuration settings, and its depth is
     * set one below the diagram's current minimum, so it differs from every existing element.
     */
    private AssociationPathPresentation createAssociationPath(
            UDiagram dgm, ILabelPresentation labelA,
            ILabelPresentation labelB) {
        AssociationPathPresentation associationPathPresentation =
                new AssociationPathPresentation();
        associationPathPresentation.setNameDirectionVisible(
                ConfigSettings.getBoolean("uml.association_name_direction_visibility"));
        associationPathPresentation.setStereotypeVisibility(
                ConfigSettings.getBoolean("uml.association.stereotype_visibility"));
        associationPathPresentation.setConstraintVisibility(
                ConfigSettings.getBoolean("uml.association.constraint_visibility"));
        associationPathPresentation.setAssociationEndVisibilitykindVisibility(
                ConfigSettings.
                getBoolean("uml.association_end.visibility_kind.visibility"));
        adjustRelationEnd(associationPathPresentation,
                labelA);
        adjustRelationTargetEnd(associationPathPresentation,
                labelB);
        associationPathPresentation.setDepth(PresentationUtil.getMinDepth(
                dgm) - 1);
        return associationPathPresentation;
    }

    /**
     * 関係の始点側の端点の位置を調整する。
     * @param assmebly IBinaryRelationPresentation
     * @param clsPre IRectPresentation
     */
    protected void adjustRelationEnd(IBinaryRelationPresentation assmebly,
            IRectPresentation clsPre) {
        // When the end rests on a special classifier drawn with notation type 1, it is set at
        // (0.5, 0.3); otherwise it is set at (0.5, 0.5).
        if (this.isSpecialClassifier(
                clsPre)) {
            assmebly.setSourceEnd(
                    0.5, 0.3);
        } else {
            assmebly.setSourceEnd(
                    0.5, 0.5);
        }
    }

    /**
     * 関係の終点側の端点の位置を調整する。
     * @param assmebly IBinaryRelationPresentation
     * @param clsPre IRectPresentation
     */
    private void adjustRelationTargetEnd(IBinaryRelationPresentation assmebly,
            IRectPresentation clsPre) {
        // Uses the same rule as adjustRelationEnd, applied to the target end.
        assmebly.setTargetEnd(0.5, isSpecialClassifier(clsPre) ? 0.3 : 0.5);
    }

    /**
     * 入力されたプレゼンテーションが、notation typeが1のクラスプレゼンテーション
     * で、そのモデルが特殊クラスであるかを返します
     * @param self プレゼンテーション
     * @return 特殊クラスである場合 {@value true}
     *         otherwise {@value false}
     */
    private boolean isSpecialClassifier(IRectPresentation self) {
        // Only classifier presentations with notation type 1 are checked; any other presentation
        // counts as not special.
        if (self instanceof IClassifierPresentation &&
            self.getNotationType() ==
            1) {
            return PresentationCheck.isSpecialClassifier(
                    self.getModel());
        }
        return false;
    }

    private AssociationClassAnchorPresentation createAnchor() {
        return new AssociationClassAnchorPresentation();
    }

    /**
     * Moves whichever end of the relation is attached to the old presentation onto the new class
     * box, centered at (0.5, 0.5); if the source end does not match, the target end is the one
     * moved.
     */
    private void relocateRelationEnd(
            IBinaryRelationPresentation rel, IJomtPresentation assmebly,
            LabelPresentation newAssClassPresentation) {
        //source/tgtSideを移動
        Pnt2d[] points = rel.getAllPoints();
        Pnt2d[] oldPnt2 = new Pnt2d[points.length];
        for (
                int i = 0;
                i < points.length; i++) {
            oldPnt2[i] = new Pnt2d(points[i]);
        }
        ModRelationPntsCommand cmd =
                new ModRelationPntsCommand();
        cmd.setRelationPresentation(rel);
        // equals on the source presentation decides which end moves, so a self-relation on the old
        // class has only its source end moved.
        if (rel.getSourcePresentation().equals(
                assmebly)) {
            cmd.setNewSourcePresentation(newAssClassPresentation);
            cmd.setSourceEnd(0.5, 0.5);
        } else {
            cmd.setNewTargetPresentation(newAssClassPresentation);
            cmd.setTargetEnd(0.5, 0.5);
        }
        cmd.setUseTransaction(
                false);
        callCommand(cmd);
    }
}
