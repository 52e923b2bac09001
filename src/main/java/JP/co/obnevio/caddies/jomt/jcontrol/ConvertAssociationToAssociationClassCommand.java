/*
 * Converts the one selected association on the current diagram into an association class, inside a
 * single transaction on the current project's entity store. execute checks the selection and
 * builds a path presentation from the existing association line. It then hands creation to
 * CreateAssociationClassCommand, run without its own transaction. Afterwards it copies
 * stereotypes, constraints, tagged values and both ends onto the new class, adds the class to
 * other diagrams showing the association, moves connectors to it, and removes the association.
 * createPathPresentation and createAnchorPresentation read the fields set by execute, so they only
 * work after those assignments.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ConfigSettings;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * アソシエーションをアソシエーションクラスに変換するコマンドクラス。<br>
 *
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class ConvertAssociationToAssociationClassCommand extends AbstractCommand {

    /** 変換元となるアソシエーション */
    private UAssociation association = null;

    /** 変換元となるアソシエーションのプレゼンテーション */
    private IAssociationPresentation associationPresentation = null;

    // Used only by copyAssociationEnd, to log a presentation that a diagram refuses to accept.
    private static final Logger logger = LoggerFactory.getLogger(ConvertAssociationToAssociationClassCommand.class);
    /**
     * アソシエーションをアソシエーションクラスに変換するコマンドオブジェクトを生成する。 
     */
    public ConvertAssociationToAssociationClassCommand() {
    }

    // Returns without changing anything when there is no entity store, no diagram view, not
    // exactly one selection, or a selection that is not an association.
    @Override
    public void execute() {
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
        if (doc == null) {
            return;
        }
        // Registers the store with SimpleUmlUtil before the getSimpleUml calls below.
        SimpleUmlUtil.setEntityStore(doc);

        DiagramView view = AppContext.application.getCurrentDiagramView();
        if (view == null) {
            return;
        }

        Object[] models = view.getSelectedModels();
        // Zero or several selected models make the command do nothing.
        if (models.length != 1) {
            return;
        }

        // The selection is treated as a PresentationHolder, and its presentation must be an
        // association presentation whose model is a UAssociation.
        IUPresentation presentation = ((PresentationHolder) models[0]).getPresentation();
        if (presentation instanceof IAssociationPresentation) {
            associationPresentation = (IAssociationPresentation) presentation;
        } else {
            return;
        }

        UModelElement element = associationPresentation.getModel();
        if (element instanceof UAssociation) {
            association = (UAssociation) element;
        } else {
            return;
        }

        // The two end presentations are used as the ends of the new class and to work out where
        // its box goes.
        IRectPresentation source = (IRectPresentation) associationPresentation.
                                   getSourcePresentation();
        IRectPresentation target = (IRectPresentation) associationPresentation.
                                   getTargetPresentation();
        // 経路のプレゼンテーション作成
        AssociationPathPresentation path = createPathPresentation(view);

        // The path is built before the transaction opens; from here on, every early exit and every
        // failure aborts the transaction.
        try {
            doc.beginTransaction();

            // アソシエーションクラスを作成
            UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
            CreateAssociationClassCommand creationCommand = new CreateAssociationClassCommand();
            creationCommand.setSourcePresentation(source);
            creationCommand.setTargetPresentation(target);
            creationCommand.setPathPresentation(path);
            creationCommand.setClassPresentation(createAssociationClassPresentation(source, target));
            // The name is the association's own name, changed only if it clashes within the
            // association's namespace.
            creationCommand.setRelationName(createUniqueAssociationClassName(
                    association.getNameString(),
                    association.getNamespace()));
            creationCommand.setAnchorPresentation(createAnchorPresentation());
            creationCommand.setDiagram(diagram);
            // The creation command is told not to be transactional or to notify; this method ends
            // or aborts the transaction itself.
            creationCommand.setNotifyOnCommit(false);
            creationCommand.setTransactional(false);
            creationCommand.setOwnerships(association.getNamespace().getOwnedElementOwnerships());

            callCommand(creationCommand);

            // The created class is read back from the path presentation; null means nothing was
            // created, so the transaction is aborted.
            UAssociationClass clazz = (UAssociationClass) path.getModel();
            if (clazz == null) {
                doc.abortTransaction();
                return;
            }

            EntityStore.markModified(clazz);

            // ステレオタイプ、制約、タグ付き値設定
            SimpleModelElement simpleClazz = (SimpleModelElement)
                                             SimpleUmlUtil.getSimpleUml(clazz);

            // Stereotypes and constraints are copied by name, and tagged values by tag name and
            // value body, through the class's simple wrapper.
            for (int i = 0; i < association.getStereotypes().size(); i++) {
                UStereotype stereo = (UStereotype) association.getStereotypes().get(i);
                simpleClazz.addStereotype(stereo.getNameString());
            }
            for (int i = 0; i < association.getConstraints().size(); i++) {
                UConstraint constraint = (UConstraint) association.getConstraints().
                                         get(i);
                simpleClazz.addConstraint(constraint.getNameString());
            }
            for (int i = 0; i < association.getTaggedValue().size(); i++) {
                UTaggedValue tag = (UTaggedValue) association.getTaggedValue()
                                   .get(i);
                simpleClazz.setTaggedValue(tag.getTag().getName(),
                                           tag.getValue().getBody());
            }

            // 元アソシエーションの形式で、アソシエーションクラスの両端を設定
            UAssociationEnd end1 = association.getConnection(0);
            UAssociationEnd end2 = association.getConnection(1);
            UAssociationEnd end3 = clazz.getConnection(0);
            UAssociationEnd end4 = clazz.getConnection(1);
            // Ends are paired by index (association end 0 to class end 0, end 1 to end 1), so each
            // side of the class matches the side of the original.
            copyAssociationEnd(end1, end3);
            copyAssociationEnd(end2, end4);

            // アソシエーションが表示されている他の図にアソシエーションクラスを追加
            for (int i = 0; i < association.getPresentations().size(); i++) {
                // Every presentation of the association is cast to AssociationPresentation; the
                // one being converted is skipped because creationCommand already drew the class
                // there.
                AssociationPresentation p = (AssociationPresentation)
                                            association.getPresentations().get(i);
                if (!p.equals(associationPresentation)) {
                    Set elements = new HashSet();
                    elements.add(clazz);
                    CreateModelPresentationCommand cmd =
                            new CreateModelPresentationCommand();
                    cmd.setModels(elements);
                    cmd.setDiagram(p.getDiagram());
                    // A throwaway class presentation is built only to reuse its placement rule,
                    // midway between that diagram's two ends.
                    Pnt2d location = this.createAssociationClassPresentation(
                        (IRectPresentation) p.getSourcePresentation(),
                        (IRectPresentation) p.getTargetPresentation())
                                     .getLocation();
                    cmd.setLocation(location);
                    // Runs inside the transaction begun above.
                    cmd.setIsTransact(false);
                    callCommand(cmd);
                }
            }

            // コネクタのベースをアソシエーションクラスに修正
            List connectors = association.getConnectorInv();
            // Each connector whose base is the association is pointed at the new class before the
            // association is removed.
            for (int i = 0; i < connectors.size(); i++) {
                SimpleConnector c = (SimpleConnector) SimpleUmlUtil.getSimpleUml(
                        (UConnector) connectors.get(i));
                c.setBase(clazz);
            }

            // アソシエーションを削除
            SimpleUmlUtil.getSimpleUml(association).remove();
            doc.endTransaction();
        } catch (BadTransactionException ex) {
            // A transaction error is shown first and the transaction aborted after; any other
            // exception aborts first and is shown after.
            MessageDialogs.showException(ex);
            doc.abortTransaction();
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showException(ex);
        }
    }

    /**
     * 指定の名前を持つアソシエーションクラスが同じスペースに既に存在する場合、<br>
     * アソシエーションクラス名に連番を付け、存在しない名前を生成する。<br>
     * @param name アソシエーションクラス名
     * @param ns スペース
     * @return アソシエーションクラス名
     */
    private String createUniqueAssociationClassName(String name, UNamespace ns) {
        // Taken names are those of classifiers owned by the namespace, excluding requirement, test
        // case, data store and external entity classifiers.
        Set set = new HashSet();
        for (Object obj : ns.getAllOwnedElements()) {
            if (obj instanceof UClassifier
                && !ClassifierTypes.isRequirement((UClassifier) obj)
                && !ClassifierTypes.isTestCase((UClassifier) obj)
                && !ClassifierTypes.isDataStore((UClassifier) obj)
                && !ClassifierTypes.isExternalEntity((UClassifier) obj)) {
                set.add(((UClassifier) obj).getNameString());
            }
        }

        // An empty name gets the resource label plus the project's counter, which is advanced on
        // every try and kept in the Project. For example, with the counter at 3 and label+3 taken,
        // label+4 is returned and the counter ends at 5.
        if (name.equals("")) {
            String tmp = ResourceManager.getInstance()
                         .getString("uml.association_class.label");
            Project p = ProjectHolder.getCurrentProject();
            do {
                name = tmp + p.associationClassNum++;
            } while (set.contains(name));
            return name;
        }

        if (!set.contains(name)) {
            return name;
        }

        // The suffix starts at 0. With Foo and Foo0 taken, the loop tests Foo0 again, then Foo1,
        // and returns Foo1.
        int i = 0;
        String result = name + i;
        while (set.contains(result)) {
            result = name + (i++);
        }

        return result;
    }

    /**
     * 第1引数を第2引数にコピーする。
     * @param from コピー元アソシエーションの端点
     * @param to コピー先アソシエーションの端点
     */
    private void copyAssociationEnd(UAssociationEnd from, UAssociationEnd to) {
        try {
            EntityStore doc = ProjectHolder.getCurrentProject().doc;
            SimpleAssociationEnd s, t;

            // The target end is changed through its simple wrapper, while a new
            // SimpleAssociationEnd over from is used only to read values.
            t = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(to);
            s = new SimpleAssociationEnd(doc, from);

            // Metamodel property values
            t.setName(s.getName());
            t.setNavigableType(s.getNavigableType());
            t.setMultiplicity(s.getMultiplicityRangeString());
            t.setAggregation(s.getAggregation());
            t.setInitialValue(s.getInitialValue());
            t.setVisibility(s.getVisibility());
            t.setTargetScope(s.getTargetScope());
            t.setDefinition(s.getDefinition());
            t.setChangeable(s.getChangeable());
            t.setIsDerivedElement(s.isDerivedElement());

            // Each qualifier is added as a clone, not as the instance the source end holds.
            for (int i = 0; i < from.getQualifiers().size(); i++) {
                t.addQualifier(
                        (UAttribute) ((UAttribute) from.getQualifiers().get(i))
                                     .clone());
            }

            // Constraints are passed on as their toString text.
            for (int i = 0; i < from.getConstraints().size(); i++) {
                t.addConstraint(((UConstraint) from.getConstraints().get(i))
                                .toString());
            }

            // プレゼンテーション再作成
            for (int i = 0; i < from.getPresentations().size(); i++) {
                IPartPresentation p1, p2;
                SimpleDiagram diagram;

                // Each presentation of the source end is cloned, registered in the store, and
                // attached to the same diagram with to as its model. The clone is then placed in
                // the same classifier container as the original.
                p1 = (IPartPresentation) from.getPresentations().get(i);
                p2 = (IPartPresentation) p1.clone();
                diagram = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(p1.
                        getDiagram());

                doc.addEntity(p2);
                try {
                    // If the diagram rejects the model type, the error is only logged and the
                    // clone still gets its container.
                    diagram.addPresentation(p2, to);
                } catch (IllegalModelTypeException ex) {
                	logger.error("error has occurred.", ex);
                }

                IClassifierPresentation container;
                container = (IClassifierPresentation) p1.getContainer();
                p2.setContainer(container);
                container.addSubElement(p2);
            }
        } catch (Throwable ex) {
            // Any failure, checked or not, is rethrown unchanged, so it reaches execute's catch
            // blocks and the transaction is aborted.
            throw sneakyThrow(ex);
        }
    }

    /**
     * アソシエーションクラスの結合線プレゼンテーションを作成する。
     *
     * @return アソシエーションクラスの結合線プレゼテーション
     */
    private AssociationClassAnchorPresentation createAnchorPresentation() throws
            CloneNotSupportedException {
        AssociationClassAnchorPresentation pres = new
                AssociationClassAnchorPresentation();

        // The anchor gets a clone of the association's name label, if there is one, so it does not
        // share the label object.
        if (associationPresentation.getNamePresentation() != null) {
            pres.setNamePresentation((ILabelPresentation)
                    associationPresentation.getNamePresentation().clone());
        }
        return pres;
    }

    /**
     * アソシエーションクラスのプレゼンテーションを作成する。
     *
     * @param s アソシエーションの元端クラスプレゼンテーション
     * @param t アソシエーションの先端クラスプレゼンテーション
     * @return アソシエーションクラスのプレゼンテーション
     */
    private AssociationClassPresentation createAssociationClassPresentation(
            IRectPresentation s, IRectPresentation t) {
        // The location is the midpoint of the two end boxes' locations, shifted 33 left and 80
        // down. For ends at (100,200) and (300,400), the midpoint is (200,300) and the location is
        // (167,380).
        AssociationClassPresentation pres = new AssociationClassPresentation();
        ClassifierFactory.initPresentation(pres);

        // 位置を設定
        Pnt2d pStoS = s.getLocation();
        Pnt2d pTtoT = t.getLocation();
        Pnt2d pMid = new Pnt2d((pStoS.x + pTtoT.x) / 2,
                               (pStoS.y + pTtoT.y) / 2);
        pres.setLocation(new Pnt2d(pMid.x - 33,
                                   pMid.y + 80));

        return pres;
    }

    /**
     * アソシエーションクラスの経路プレゼンテーションを作成する。
     *
     * @param view プレゼンテーションを配置するビュー
     * @return アソシエーションクラスの経路プレゼンテーション
     */
    private AssociationPathPresentation createPathPresentation(DiagramView
            view) {
        try {
            AssociationPathPresentation pres = new AssociationPathPresentation();

            // The visibility flags come from ConfigSettings, not from the old presentation.
            pres.setNameDirectionVisible(ConfigSettings.getBoolean(
                    "uml.association_name_direction_visibility"));

            pres.setStereotypeVisibility(ConfigSettings.getBoolean(
                    "uml.association.stereotype_visibility"));
            pres.setConstraintVisibility(ConfigSettings.getBoolean(
                    "uml.association.constraint_visibility"));
            pres.setAssociationEndVisibilitykindVisibility(
                    ConfigSettings.getBoolean(
                    "uml.association_end.visibility_kind.visibility"));

            pres.setPoints(associationPresentation.getPoints());
            // A self-association with no bend points gets a right-angle constraint; the bend
            // points themselves are copied unchanged.
            if (associationPresentation.isSelfRelation() &&
                associationPresentation.getPoints().length == 0) {
                pres.setRightAngleConstraint(true);
            }

            // 端点を設定
            pres.setSourceEnd(associationPresentation.getSourceEndX(),
                              associationPresentation.getSourceEndY());
            pres.setTargetEnd(associationPresentation.getTargetEndX(),
                              associationPresentation.getTargetEndY());

            // The depth is one less than PresentationUtil.getMinDepth for the view's diagram, so
            // it sits below every depth that call reports.
            int newDepth = PresentationUtil.getMinDepth(view.getDiagram()) - 1;
            pres.setDepth(newDepth);

            // 経路プレゼンテーションの名前表示を結合線の表示に合わせる
            if (associationPresentation.getNamePresentation() != null) {
                // Clones the name label so the path shows the name the same way the old line did.
                pres.setNamePresentation(
                        (ILabelPresentation) associationPresentation
                        .getNamePresentation().clone());
            }

            return pres;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    /** チェック例外をそのまま再送出する。 */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable escape without being declared. The
        // method never returns normally; callers write throw only to satisfy the compiler.
        throw (T) thrown;
    }
}
