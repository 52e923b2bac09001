package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ContainerPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ElementPresentationPair;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.ActiveViewFrame;
import JP.co.obnevio.caddies.jomt.jview.VisibilityChooserDialog;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateSignature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateableElement;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import unnamed.FrameProvider;
import JP.co.obnevio.caddies.jomt.jview.EditSession;

/**
 * 非表示の関連のプレゼンテーションを一括して追加する命令です。
 * 確認ダイアログを表示し、選択された関連とその端の要素の
 * プレゼンテーションを作成します。
 */
public class AddHiddenPresentationsCommand extends AddDependedPresentationsCommand {

    // 確認ダイアログに渡すフラグ
    private boolean includeRelations = false;
    // ダイアグラム全体を対象にするかどうかのフラグ
    private boolean diagramScope = false;

    /**
     * Presentations the command starts from. When null, execute fills it once from the selection
     * or the whole diagram and then keeps it, so a second execute on the same instance reuses the
     * first targets. linkPropertyServer treats element 0 as the edited label presentation.
     */
    protected List targetPresentations = null;

    /**
     * 引数に応じてフラグを設定します。
     * "true" で includeRelations、"dgm" でダイアグラム全体を対象、
     * "erdgm" で両方を設定します。
     *
     * @param arg 引数の文字列 (null 可)
     */
    @Override
    public void setArgumentString(String arg) {
        // The comparisons ignore case, and a null or unknown argument leaves both flags as they
        // are. The flags are only ever set to true here, so an earlier call's flags survive later
        // calls. For example, "dgm" followed by "true" ends with both flags set, the same result
        // as "erdgm".
        if (arg != null && arg.equalsIgnoreCase("true")) {
            includeRelations = true;
        }
        if (arg != null && arg.equalsIgnoreCase("dgm")) {
            diagramScope = true;
        }
        if (arg != null && arg.equalsIgnoreCase("erdgm")) {
            includeRelations = true;
            diagramScope = true;
        }
    }

    /**
     * この命令の処理を実行します。
     *
     */
    @Override
    public void execute() {
        // The current project's entity store; every transaction below begins, ends or aborts on
        // it.
        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        try {
            ActiveViewFrame viewFrame = AppContext.application.getActiveViewFrame();
            // The target diagram is taken from the active view only when none was set in advance,
            // so a caller may assign diagram before execute.
            if (diagram == null) {
                diagram = viewFrame.getDiagram();
            }
            // 選択されたプレゼンテーションを取得します。
            if (targetPresentations == null) {
                targetPresentations = getSelectedPresentation();
            }
            // targetClassifiers receives relationships not yet on the diagram, and
            // projectClassifiers receives those whose two ends are already drawn; both go to the
            // dialog.
            List targetClassifiers = new ArrayList();
            List projectClassifiers = new ArrayList();
            // Every target contributes candidates to the same two shared lists. Each collector
            // checks contains before adding, so a relationship reached from two targets is listed
            // once.
            for (int index = 0; index < targetPresentations.size(); index++) {
                IUPresentation presentation =
                    (IUPresentation) targetPresentations.get(index);
                UModelElement element = presentation.getModel();
                collectRelatedElements(element,
                    targetClassifiers,
                    projectClassifiers);
            }
            // ダイアログを表示します。
            JFrame mainFrame = (JFrame) ((FrameProvider) AppContext.application
                .getFrameProvider().getComponent()).getComponent();
            // The dialog also receives includeRelations and diagramScope, which makes the
            // setArgumentString flags reach the user interface.
            VisibilityChooserDialog dialog = this.createVisibilityDialog(mainFrame,
                targetClassifiers,
                projectClassifiers);
            // isConfirmed is read right after setVisible returns, so the chosen elements are taken
            // once the dialog has been closed.
            dialog.setSize(800, 400);
            dialog.setLocationRelativeTo(mainFrame);
            dialog.setVisible(true);
            // 実行をキャンセルする場合。
            if (!dialog.isConfirmed()) {
                // On cancel the method returns before any session or transaction starts, so
                // neither the model nor the diagram changes.
                return;
            }
            // モデル要素を取得します。
            List relatedClassifiers = dialog.getSelectedElements();
            // allElements collects the targets plus every end element of the chosen relationships.
            // pClassifiers receives those already drawn on this diagram and newClassifiers those
            // still missing.
            List allElements = new ArrayList();
            List pClassifiers = new ArrayList();
            List newClassifiers = new ArrayList();
            for (int index = 0;
                index < targetPresentations.size();
                index++) {
                IUPresentation presentation =
                    (IUPresentation) targetPresentations.get(index);
                UModelElement element = presentation.getModel();
                // Skips a second presentation of an element that was already handled, for example
                // two shapes of the same class, so its relation ends are not gathered twice.
                if (allElements.contains(element)) {
                    continue;
                }
                allElements.add(element);
                // collectRelationEnds walks all chosen relationships, not just those touching this
                // element, and appends their ends to allElements.
                collectRelationEnds(diagram,
                    element,
                    relatedClassifiers,
                    allElements);
                // 要素を分類します。
                classifyElements(diagram,
                    allElements,
                    pClassifiers,
                    newClassifiers);
                addExtraElements(diagram,
                    newClassifiers);
            }
            // Every path below ends this session, whether it succeeds, hits a transaction failure
            // or meets any other exception.
            EditSession session = new EditSession();
            session.start();
            try {
                if (useTransaction) {
                    doc.beginTransaction();
                }
                List allCreatedPresentations = new ArrayList();
                for (int index = 0;
                    index < targetPresentations.size();
                    index++) {
                    IUPresentation targetPresentation =
                        (IUPresentation) targetPresentations.get(index);
                    UModelElement targetElement = targetPresentation
                        .getModel();
                    // For each target, ReflectionUtil picks a handler that fits the diagram,
                    // element and presentation. The handler is given the chosen relationships
                    // before any new presentation exists, so it can only relate presentations
                    // already on the diagram.
                    ReflectionUtil
                        .getAddRelatedPsForClassifierMethod(diagram,
                            targetElement,
                            targetPresentation)
                        .relateSelectedPresentations(relatedClassifiers);
                }
                // Creation, attaching, label sizing and layout run only when some end element is
                // not drawn yet. Otherwise only existing presentations are used below.
                if (!newClassifiers.isEmpty()) {
                    // プレゼンテーションを作成します。
                    List createdPresentations = createPresentations(doc,
                        diagram,
                        newClassifiers);
                    // Keeps every created presentation, whether element or relationship, so that
                    // sizing, layout and the final relationship pass all see them.
                    allCreatedPresentations.addAll(createdPresentations);
                    // 作成したプレゼンテーションを配置先に追加します。
                    for (Iterator p = createdPresentations.iterator(); p
                        .hasNext(); ) {
                        IUPresentation presentation =
                            (IUPresentation) p.next();
                        // Attaching happens before resizing and layout, so part presentations
                        // already sit in their container when those steps run.
                        this.attachPresentation(presentation);
                    }
                    // ラベルのサイズを調整します。
                    this.resizeLabels(allCreatedPresentations);
                    // プレゼンテーションを配置します。
                    for (int index = 0;
                        index < targetPresentations.size();
                        index++) {
                        IUPresentation presentation =
                            (IUPresentation) targetPresentations.get(index);
                        // Only label-type targets anchor a layout, and each such target is handed
                        // the whole created list.
                        if (presentation instanceof ILabelPresentation) {
                            this.layoutPresentations(
                                (ILabelPresentation) presentation,
                                allCreatedPresentations);
                        }
                    }
                }
                // 既にダイアグラムにある要素のプレゼンテーションを追加します。
                this.addPresentationsInDiagram(allCreatedPresentations,
                    pClassifiers);
                // 関連するプレゼンテーションを追加する。
                this.collectRelatedPresentations(allCreatedPresentations,
                    relatedClassifiers,
                    diagram);
                this.updateClassifierPresentations(diagram);
                // 既存のプレゼンテーションで不要なコネクタを削除します。
                this.removeInvalidConnectors();
                // The transaction ends before the view is reset, updated and repainted, and the
                // session ends between the update and the repaint.
                if (useTransaction) {
                    doc.endTransaction();
                }
                this.resetViewSelection();
                viewFrame.updateView();
                session.end();
                viewFrame.repaint();
            } catch (BadTransactionException bte) {
                MessageDialogs.showError(bte);
                if (useTransaction) {
                    doc.abortTransaction();
                }
                session.end();
            } catch (Exception e) {
                if (useTransaction) {
                    doc.abortTransaction();
                }
                session.end();
                throw e;
            }
        } catch (Exception e) {
            // Also catches failures from before the session, such as collecting candidates or
            // building the dialog.
            MessageDialogs.showError(e);
        }
    }

    /**
     * ダイアグラム上のコネクタのうち、両端が同じ容器内にないものを削除します。
     *
     */
    private void removeInvalidConnectors() {
        // Iterates over a copied array, so the loop does not depend on the live presentation list
        // while connectors are removed.
        Object[] elements = diagram.getPresentations().toArray();
        for (int index = 0; index < elements.length; index++) {
            Object obj = elements[index];
            if(obj instanceof IConnectorPresentation){
                IConnectorPresentation conn = (IConnectorPresentation)obj;
                if (!connectsSameContainer(conn)) {
                    // Only connector presentations are examined. Every other presentation is left
                    // in place.
                    conn.remove();
                }
            }
        }
    }

    /**
     * コネクタの両端が同じ容器内にある場合、真を返します。
     *
     * @param conn 確認するコネクタ
     * @return T 同じ容器内に要素がある場合
     */
    protected boolean connectsSameContainer(IConnectorPresentation conn){
        // Compares the owning classifier presentations of the two ends by identity. When both ends
        // have no owner, null equals null and the connector is kept, so a connector between two
        // top-level shapes stays.
        return getOwningClassifierPresentation(conn.getSourcePresentation())
            == getOwningClassifierPresentation(conn.getTargetPresentation());
    }

    /**
     * 作成したプレゼンテーションを配置します。
     * 関連端のプレゼンテーションは相手の型の図形に入れ、
     * ポートのプレゼンテーションにはサーバーを設定します。
     *
     * @param presentation 対象とするプレゼンテーション
     */
    protected void attachPresentation(IUPresentation presentation) {
        // A part's model is an association end, and its container is searched among the
        // presentations of the opposite end's type.
        if (isPartPresentation(presentation)) {
            UAssociationEnd associationEnd = (UAssociationEnd) presentation
                .getModel();
            UAssociationEnd partner = SimpleAssociationEnd
                .getOppositeAssociationEnd(associationEnd);
            List parents = partner.getType().getPresentations();
            for (int index = 0; index < parents.size(); index++) {
                IUPresentation parent = (IUPresentation) parents.get(index);
                // The first presentation of that type on this diagram becomes the container. If
                // none is on this diagram, the part is left where it was created.
                if (diagram.equals(parent.getDiagram())) {
                    IRectPresentation container = (IRectPresentation) parent;
                    ((ILabelPresentation) presentation).setContainer(container);
                    ((ContainerPresentation) container).addSubElement((ILabelPresentation) presentation);
                    // 容器の左上からずらした位置に置きます。
                    ((ILabelPresentation) presentation).setLocation(
                        new Pnt2d(container.getMinX() + 15.0,
                        container.getMinY() + 30.0));
                    return;
                }
            }
        } else if (isPortPresentation(presentation)) {
            UProperty property = (UProperty) presentation.getModel();
            // ダイアグラム全体が対象でない場合、必要に応じてサーバーを設定します。
            if(diagramScope || presentation.getServer(0) != null){
                return;
            }
            linkPropertyServer(property, presentation);
        }
    }

    /**
     * PropertyプレゼンテーションからClassifierプレゼンテーションへの参照を設定します。
     *
     * @param property モデルのProperty
     * @param presentation Propertyに対応するプレゼンテーション
     */
    protected void linkPropertyServer(UProperty property,
        IUPresentation presentation) {
        // ダイアグラムから編集対象のコンテナを取得します。
        ILabelPresentation targetPresentation = (ILabelPresentation) targetPresentations.get(0);
        IClassifierPresentation owner = getOwningClassifierPresentation(targetPresentation);
        // First choice: the presentation of the port's part-with-port inside that owner. If it is
        // found, the port is attached to that part.
        ILabelPresentation portServer = findPresentationOf(getPartWithPort(property), owner);
        if (portServer != null) {
            // 同じダイアグラムで、PropertyがpartとしてTypeのプレゼンテーションがある場合
            presentation.addServer(portServer,0);
        }else  if (owner != null && owner.getModel() == property.getOwner()) {
            // ポートのオーナがオーナのクラスの場合
            // ダイアグラムで編集対象の容器を設定します。
            presentation.addServer(owner,0);
        }
    }

    /**
     * Builds the list of target presentations without duplicates. In diagram scope it takes every
     * presentation on the diagram whose model passes isStructural. Otherwise it takes only
     * selected ports.
     */
    protected List getSelectedPresentation() {
        List list = new ArrayList();
        if (diagramScope) {
            List all = diagram.getPresentations();
            for (int index = 0; index < all.size(); index++) {
                IUPresentation presentation = (IUPresentation) all.get(index);
                UModelElement element = presentation.getModel();
                // Relationships and other non-structural presentations are skipped, so that only
                // element shapes become targets.
                if (!isStructural(element)) {
                    continue;
                }
                if (!list.contains(presentation)) {
                    list.add(presentation);
                }
            }
        } else {
            Object[] elements = AppContext.application.getActiveViewFrame().getSelectedModels();
            // With nothing selected the list is empty. execute then collects no candidates but
            // still opens the dialog.
            if (elements == null || elements.length == 0) {
                return list;
            }
            // 操作対象のプレゼンテーションを抽出して、対象リストを作成します。
            for (int index = 0; index < elements.length; index++) {
                Object element = elements[index];
                // Outside diagram scope, only selected items that pair an element with its
                // presentation and whose element is a port are taken. Other selections are
                // ignored.
                if (element instanceof ElementPresentationPair) {
                    if (isPort(((ElementPresentationPair) element)
                        .getElement())) {
                        IUPresentation targetPresentation =
                            ((ElementPresentationPair) element)
                            .getPresentation();
                        if (!list.contains(targetPresentation)) {
                            list.add(targetPresentation);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 対象のモデル要素のプレゼンテーションのうち、このダイアグラムに
     * 属するものをリストに追加します。
     *
     * @param presentations 全て処理するプレゼンテーションを入れるリスト
     * @param relatedClassifiers 既にあるモデル要素リスト
     */
    private void addPresentationsInDiagram(List presentations,
        List relatedClassifiers) {
        // Adds every presentation of each listed element that lies on this diagram, not just the
        // first, and changes the presentations list passed in.
        for (int index = 0; index < relatedClassifiers.size(); index++) {
            UModelElement classifier =
                (UModelElement) relatedClassifiers
                    .get(index);
            List list = classifier.getPresentations();
            for (int index2 = 0; index2 < list.size(); index2++) {
                IUPresentation presentation = (IUPresentation) list.get(index2);
                if (diagram.equals(presentation
                    .getDiagram())
                    && !presentations.contains(presentation)) {
                    presentations.add(presentation);
                }
            }
        }
    }

    /**
     * 要素がすでにダイアグラムに表示されているかどうかを判定して、
     * リストを分けます。
     *
     * @param diagram 選択パートが属するダイアグラム
     * @param relationElements 分類する要素のリスト
     * @param pClassifiers すでに表示されている要素を格納する
     * @param newClassifiers まだ表示されていない要素を格納する
     */
    protected void classifyElements(UDiagram diagram,
        List relationElements,
        List pClassifiers, List newClassifiers) {
        // 該当するクラスをリストアップします。
        Object[] elements = relationElements.toArray();
        // Each element goes to exactly one of the two lists, depending on whether it is already
        // drawn on the diagram.
        for (int index = 0; index < elements.length; index++) {
            UModelElement element = (UModelElement) elements[index];
            // ダイアグラムに属するクラスか確認します。
            if (isPresented(diagram, element)) {
                // 既存のクラスのリスト
                if (!pClassifiers.contains(element)) {
                    pClassifiers.add(element);
                }
            } else {
                // まだ表示されていないクラスリストに入れます。
                if (!newClassifiers.contains(element)) {
                    newClassifiers.add(element);
                }
            }
        }
    }

    /**
     * 各プレゼンテーションについて、関連するプレゼンテーションを集めます。
     *
     * @param all 現在処理されているプレゼンテーションのリスト
     * @param newClassifiers 対象とする要素のリスト
     * @param diagram プレゼンテーションが所属するダイアグラム
     * @return 関連するプレゼンテーションの集合
     * @throws IllegalModelTypeException プレゼンテーションが対応していない場合
     */
    public List collectRelatedPresentations(List all,
        List newClassifiers, UDiagram diagram)
    throws IllegalModelTypeException {
        // Collects the handlers' results for each presentation in order. Association class anchors
        // and association paths are skipped, so a relationship shape is never asked to create more
        // relationships.
        List filtered = new ArrayList();
        for (Iterator p = all.iterator(); p.hasNext(); ) {
            IUPresentation presentation = (IUPresentation) p.next();
            if (presentation instanceof IAssociationClassAnchorPresentation) {
                continue;
            } else if (presentation instanceof IAssociationPathPresentation) {
                continue;
            }
            UModelElement element = presentation.getModel();
            // Only classifiers, packages, association ends and ports act as anchors. Any other
            // model element is passed over without calling a handler.
            if (!((element instanceof UClassifier)
                  || (element instanceof UPackage)
                  || (element instanceof UAssociationEnd)
                  || isPort(element))) {
                continue;
            }
            filtered.addAll(ReflectionUtil
                .getAddRelatedPsForClassifierMethod(diagram,
                element,
                presentation)
                .createSelectedPresentations(newClassifiers));
        }
        return filtered;
    }

    /**
     * A single overridable test that collectRelatedPresentations and getSelectedPresentation share
     * for what counts as a port.
     */
    protected boolean isPort(UModelElement element) {
        return element instanceof UPort;
    }

    /**
     * 要素に関連する対象を集めます。
     *
     * @param classifier 対象のモデル要素
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    protected void collectRelatedElements(UModelElement classifier,
        List classifiers, List pClassifiers) {
        // Non-structural elements add nothing. For a structural one, each relationship kind it
        // supports is checked, and the call order sets the order in which candidates enter the two
        // lists.
        if (!isStructural(classifier)) {
            return;
        }
        if (classifier instanceof UClassifier) {
            this.collectAssociations((UClassifier) classifier,
                classifiers, pClassifiers);
        }
        if (classifier instanceof UConnectableElement) {
            this.collectConnectors((UConnectableElement) classifier,
                classifiers, pClassifiers);
        }
        // Dependencies are checked for every structural element, both from the client side and the
        // supplier side.
        this.collectClientDependencies(classifier, classifiers, pClassifiers);
        this.collectSupplierDependencies(classifier, classifiers, pClassifiers);
        if (classifier instanceof UGeneralizableElement) {
            this.collectGeneralizations((UGeneralizableElement) classifier,
                classifiers, pClassifiers);
            this.collectSpecializations((UGeneralizableElement) classifier,
                classifiers, pClassifiers);
        }
        // Both template collectors return at once when the element is not templateable.
        this.collectTemplateBindings(classifier, classifiers, pClassifiers);
        this.collectOwnedTemplateBindings(classifier, classifiers, pClassifiers);
        if (classifier instanceof UUseCase) {
            this.collectIncludes((UUseCase) classifier,
                classifiers, pClassifiers);
            this.collectExtends((UUseCase) classifier,
                classifiers, pClassifiers);
        }
    }

    /**
     * Associationを集めます。
     *
     * @param classifier 対象のモデル要素
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    private void collectAssociations(UClassifier classifier,
        List classifiers, List pClassifiers) {
        // Goes through every association end the classifier owns and finds the association and its
        // opposite end.
        List associationEnds = classifier.getAssociationEnds();
        for (int index = 0;
            index < associationEnds.size();
            index++) {
            UAssociationEnd associationEnd =
                (UAssociationEnd) associationEnds.get(index);
            UAssociation association = associationEnd.getAssociation();
            UAssociationEnd partnerEnd = SimpleAssociationEnd
                .getOppositeAssociationEnd(associationEnd);
            // Ends without an opposite end are skipped, which also keeps hasUndefinedType from
            // being called with one.
            if (partnerEnd == null) {
                continue;
            }
            UClassifier partner = partnerEnd.getType();
            // Associations whose other end's type is a template parameter are left out of both
            // lists.
            if (!isNotParameter(partner)) {
                continue;
            }
            // An association becomes a candidate only when it is not listed yet, not drawn, and
            // neither end's type is undefined.
            if (!classifiers.contains(association)) {
                if (!isPresented(diagram, association)) {
                    if (!hasUndefinedType(associationEnd)) {
                        classifiers.add(association);
                    }
                }
            }
            // It goes to the second list only when this classifier and its partner are both drawn
            // and the association itself is not.
            if (isPresented(diagram, classifier)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(association)
                    && !isPresented(diagram, association)) {
                    if (!hasUndefinedType(associationEnd)) {
                        pClassifiers.add(association);
                    }
                }
            }
        }
    }

    /**
     * パラメータは関連しません。
     *
     * @param partner 対象とするtype
     * @return true パラメータでない場合
     */
    protected boolean isNotParameter(UClassifier partner) {
        // True when the type belongs to no template parameter; collectAssociations uses it to
        // leave parameter types out.
        return partner.getOwningParameter() == null;
    }

    /**
     * コネクタを集めます。
     *
     * @param classifier 対象のモデル要素
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    protected void collectConnectors(UConnectableElement classifier,
        List classifiers, List pClassifiers) {
        // The connector is listed as a candidate before its opposite end is checked, so a
        // connector with no opposite end can still be offered.
        List connectorEnds = classifier.getConnectorEnds();
        for (int index = 0; index < connectorEnds.size(); index++) {
            UConnectorEnd connectorEnd =
                (UConnectorEnd) connectorEnds.get(index);
            UConnector connector =
                (UConnector) connectorEnd.getAssociation();
            // 現在の対象リストに入っていない場合は、追加します。
            if (isNewConnector(classifiers,
                connector)) {
                classifiers.add(connector);
            }
            UConnectorEnd partnerEnd =
                (UConnectorEnd) SimpleAssociationEnd
                .getOppositeAssociationEnd(connectorEnd);
            if (partnerEnd == null) {
                continue;
            }
            UConnectableElement partner = partnerEnd.getRole();
            // It goes to the second list only when both roles are drawn and the connector itself
            // is not.
            if (isPresented(diagram, classifier)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(connector)) {
                    if (!isPresented(diagram, connector)) {
                        pClassifiers.add(connector);
                    }
                }
            }
        }
    }

    /**
     * 新しいコネクタの場合、真を返します。
     *
     * @param classifiers 現在の対象を入れるリスト
     * @param connector 確認対象のコネクタ
     * @return true 新しいコネクタの場合
     */
    protected boolean isNewConnector(List classifiers, UConnector connector) {
        // True only when the connector is neither listed nor drawn; subclasses can override this
        // to narrow the candidates.
        return !classifiers.contains(connector) && !isPresented(diagram, connector);
    }

    /**
     * 関連のどちらかの端の型が未定義の場合、真を返します。
     *
     * @param associationEnd 確認したい関連の端
     * @return true 関連のどちらかの端の型が未定義の場合
     */
    private boolean hasUndefinedType(UAssociationEnd associationEnd) {
        UAssociationEnd partnerEnd = SimpleAssociationEnd
            .getOppositeAssociationEnd(associationEnd);
        // The only caller has already skipped ends without an opposite, so partnerEnd is not null
        // here. An undefined type on either side excludes the association.
        return ClassifierTypes.isTypeUndefined(associationEnd)
            || ClassifierTypes.isTypeUndefined(partnerEnd);
    }

    /**
     * クライアントが対象類の依存関係を集めます。
     *
     * @param classifier 対象のモデル要素
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    private void collectClientDependencies(UModelElement classifier,
        List classifiers, List pClassifiers) {
        // Dependencies where the element is the client; the partner is the first supplier only.
        List clientDependencies =
            classifier.getClientDependencys();
        for (int index = 0;
            index < clientDependencies.size();
            index++) {
            UDependency dependency =
                (UDependency) clientDependencies.get(index);
            // Hidden dependencies, partners excluded for this diagram type, and requirements
            // outside a requirement diagram are skipped. The supplier-side collector does not
            // apply the requirement check.
            if (!isVisibleDependency(dependency)) {
                continue;
            }
            UModelElement partner =
                (UModelElement) dependency.getSupplier().get(0);
            if (isExcludedElement(partner)) {
                continue;
            }
            if (!isAllowedInDiagram(partner)) {
                continue;
            }

            // A dependency is offered when it is not listed and not drawn, and goes to the second
            // list when both of its ends are drawn.
            if (!classifiers.contains(dependency)) {
                if (!isPresented(diagram, dependency)) {
                    classifiers.add(dependency);
                }
            }
            if (isPresented(diagram, classifier)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(dependency)) {
                    if (!isPresented(diagram, dependency)) {
                        pClassifiers.add(dependency);
                    }
                }
            }
        }
    }

    /**
     * 要求ダイアグラムは特別扱いでリクワイヤメントを表示します。
     * 他のダイアグラムではリクワイヤメントを表示しません。
     *
     * @param classifier 対象とするのモデル要素
     * @return リクワイヤメントの場合だけfalse
     */
    private boolean isAllowedInDiagram(UModelElement classifier) {
        // On a diagram whose type string is "Requirement Diagram" every partner is allowed.
        // Elsewhere only classifiers that ClassifierTypes marks as requirements are refused, and
        // non-classifiers always pass.
        if (diagram.getDiagramType().equals(
            "Requirement Diagram")) {
            return true;
        }
        if (classifier instanceof UClassifier) {
            return !ClassifierTypes.isRequirement((UClassifier) classifier);
        }
        return true;
    }

    /**
     * サプライヤーが対象類の依存関係を集めます。
     *
     * @param classifier 対象のモデル要素
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    private void collectSupplierDependencies(UModelElement classifier,
        List classifiers, List pClassifiers) {
        // Dependencies where the element is the supplier; the partner is the first client only.
        List supplierDependencies =
            classifier.getSupplierDependencys();
        for (int index = 0;
            index < supplierDependencies.size();
            index++) {
            UDependency dependency =
                (UDependency) supplierDependencies.get(index);
            // Skips hidden dependencies and excluded partners, then applies the same listing rules
            // as the client side.
            if (!isVisibleDependency(dependency)) {
                continue;
            }
            UModelElement partner =
                (UModelElement) dependency.getClient().get(0);
            if (isExcludedElement(partner)) {
                continue;
            }
            if (!classifiers.contains(dependency)) {
                if (!isPresented(diagram, dependency)) {
                    classifiers.add(dependency);
                }
            }
            if (isPresented(diagram, classifier)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(dependency)) {
                    if (!isPresented(diagram, dependency)) {
                        pClassifiers.add(dependency);
                    }
                }
            }
        }
    }

    /**
     * 隠蔽された依存を表示しません。
     *
     * @param dependency 判定対象の依存関係
     * @return 隠蔽された依存の場合、falseを返す
     */
    protected boolean isVisibleDependency(UDependency dependency) {
        // The default keeps a dependency unless it is marked hidden; subclasses can override this.
        if (dependency.isHideDependency()) {
            return false;
        }
        return true;
    }

    /**
     * ダイアグラムタイプ別に表示分けてる関連は選択しません。
     *
     * @param element  対象とするのモデル要素
     * @return 選択しない場合は、真を返す
     */
    private boolean isExcludedElement(UModelElement element) {
        // Decides by the diagram type string and the element's kind. For example, a UComponent
        // partner on a "Class Diagram" is excluded, while on a "Deployment Diagram" it passes
        // every test and is kept.
        String type = diagram.getDiagramType();
        if (((element instanceof UNode) && type
            .equals("Component Diagram"))
            || ((element instanceof UArtifact) && type
            .equals("Deployment Diagram"))) {
            // A node on a component diagram, or an artifact on a deployment diagram, is always
            // excluded.
            return true;
        }
        // Nodes, components and artifacts are always excluded from class, use case and composite
        // structure diagrams.
        if (((element instanceof UNode)
            || (element instanceof UComponent)
            || (element instanceof UArtifact))
            && (type.equals("Class Diagram")
            || type.equals("UseCase Diagram")
            || type.equals("CompositeStructure Diagram"))) {
            return true;
        }
        // インスタンス、オブジェクト、ポート、関連端は、
        // ダイアグラムに表示されていない場合だけ除外します。
        if (element instanceof UNodeInstance) {
            return this.isNotPresentInDiagram(element);
        }
        if (element instanceof UComponentInstance) {
            return this.isNotPresentInDiagram(element);
        }
        if (element instanceof UObject) {
            return this.isNotPresentInDiagram(element);
        }
        if ((element instanceof UPort)) {
            return this.isNotPresentInDiagram(element);
        }
        if (element instanceof UAssociationEnd) {
            return this.isNotPresentInDiagram(element);
        }
        return false;
    }

    /**
     * 要素の最初のプレゼンテーションがこのダイアグラムにない場合、真を返します。
     *
     * @param element  対象とするのモデル要素
     * @return プレゼンテーションがダイアグラムにない場合は、真を返す
     */
    private boolean isNotPresentInDiagram(UModelElement element) {
        // Only the first presentation is checked. An element with no presentation, or whose first
        // presentation is on another diagram, counts as not present even if a later one is on this
        // diagram.
        List ps = element.getPresentations();
        if (ps.size() > 0) {
            IUPresentation presentation = (IUPresentation) ps.get(0);
            if (diagram.equals(presentation.getDiagram())) {
                return false;
            }
        }
        return true;
    }

    /**
     * スーパータイプとの汎化関係を集めます。
     *
     * @param classifier 対象のモデル要素
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    private void collectGeneralizations(UGeneralizableElement classifier,
        List classifiers, List pClassifiers) {
        // Generalizations where the element is the subtype; the partner is the supertype.
        List rels =
            classifier.getGeneralizations();
        for (int index = 0; index < rels.size(); index++) {
            UGeneralization generalization =
                (UGeneralization) rels.get(index);
            // The isIncludedGeneralization hook can drop a generalization before it reaches either
            // list.
            if (!isIncludedGeneralization(generalization)) {
                continue;
            }
            if (!classifiers.contains(generalization)) {
                if (!isPresented(diagram, generalization)) {
                    classifiers.add(generalization);
                }
            }
            UGeneralizableElement supertype = generalization.getSupertype();
            if (isPresented(diagram, classifier)
                && isPresented(diagram, supertype)) {
                if (!pClassifiers.contains(generalization)) {
                    if (!isPresented(diagram, generalization)) {
                        pClassifiers.add(generalization);
                    }
                }
            }
        }
    }

    /**
     * サブタイプとの汎化関係を集めます。
     *
     * @param classifier 対象のモデル要素
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    private void collectSpecializations(UGeneralizableElement classifier,
        List classifiers, List pClassifiers) {
        // Generalizations where the element is the supertype; the partner is the subtype.
        List rels =
            classifier.getSpecializations();
        for (int index = 0; index < rels.size(); index++) {
            UGeneralization generalization =
                (UGeneralization) rels.get(index);
            if (!isIncludedGeneralization(generalization)) {
                continue;
            }
            UGeneralizableElement subtype = generalization.getSubtype();
            // パラメータテンプレートとの関連は集めません。
            if (classifier instanceof UClassifier) {
                if (((UClassifier) subtype).getOwningParameter() != null) {
                    continue;
                }
            }
            if (!classifiers.contains(generalization)) {
                if (!isPresented(diagram, generalization)) {
                    classifiers.add(generalization);
                }
            }
            // It goes to the second list when this element and the subtype are both drawn and the
            // generalization itself is not.
            if (isPresented(diagram, classifier)
                && isPresented(diagram, subtype)) {
                if (!pClassifiers.contains(generalization)) {
                    if (!isPresented(diagram, generalization)) {
                        pClassifiers.add(generalization);
                    }
                }
            }
        }
    }

    /**
     * 汎化を扱う場合。
     *
     * @param generalization 汎化
     * @return 扱う場合は真を返す
     */
    protected boolean isIncludedGeneralization(UGeneralization generalization)
    {
        // Accepts every generalization; subclasses can override this to filter.
        return true;
    }

    /**
     * 対象類のテンプレートバインディングを集めます。
     *
     * @param classifier 対象のモデル要素
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    private void collectTemplateBindings(UModelElement classifier,
        List classifiers, List pClassifiers) {
        if (!(classifier instanceof UTemplateableElement)) {
            return;
        }
        // Bindings where the element is the bound element; the partner is the template that owns
        // the bound signature.
        List rels = ((UTemplateableElement) classifier)
            .getTemplateBinding();
        for (int index = 0; index < rels.size(); index++) {
            UTemplateBinding tb = (UTemplateBinding) rels.get(index);
            if (!classifiers.contains(tb)) {
                if (!isPresented(diagram, tb)) {
                    classifiers.add(tb);
                }
            }
            UTemplateableElement partner =
                tb.getSignature().getTemplate();
            if (isPresented(diagram, classifier)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(tb)) {
                    if (!isPresented(diagram, tb)) {
                        pClassifiers.add(tb);
                    }
                }
            }
        }
    }

    /**
     * 対象類が所有するテンプレートから、テンプレートバインディングを集めます。
     *
     * @param classifier 対象のモデル要素
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    private void collectOwnedTemplateBindings(UModelElement classifier,
        List classifiers, List pClassifiers) {
        if (!(classifier instanceof UTemplateableElement)) {
            return;
        }
        // Bindings of templates the element owns; without an owned signature nothing is collected.
        UTemplateSignature sig = ((UTemplateableElement) classifier)
            .getOwnedTemplateSignature();
        if (sig == null) {
            return;
        }
        List rels = sig.getTemplateBindings();
        for (int index = 0; index < rels.size(); index++) {
            UTemplateBinding tb = (UTemplateBinding) rels.get(index);
            if (!classifiers.contains(tb)) {
                if (!isPresented(diagram, tb)) {
                    classifiers.add(tb);
                }
            }
            // Here the partner is the bound element, the opposite direction from
            // collectTemplateBindings.
            UTemplateableElement partner =
                tb.getBoundElement();
            if (isPresented(diagram, classifier)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(tb)) {
                    if (!isPresented(diagram, tb)) {
                        pClassifiers.add(tb);
                    }
                }
            }
        }
    }

    /**
     * インクルードを集めます。
     *
     * @param uuc 対象のユースケース
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    private void collectIncludes(UUseCase uuc,
        List classifiers, List pClassifiers) {
        // Includes from getAdditionInvs pair the use case with each include's base.
        List includes = uuc.getAdditionInvs();
        for (int index = 0; index < includes.size(); index++) {
            UInclude include =
                (UInclude) includes.get(index);
            if (!classifiers.contains(include)) {
                if (!isPresented(diagram, include)) {
                    classifiers.add(include);
                }
            }
            UUseCase partner =
                include.getBase();
            if (isPresented(diagram, uuc)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(include)) {
                    if (!isPresented(diagram, include)) {
                        pClassifiers.add(include);
                    }
                }
            }
        }
        // Includes from getInclude pair it with each include's addition; both loops share the same
        // listing rules.
        includes = uuc.getInclude();
        for (int i = 0; i < includes.size(); i++) {
            UInclude include = (UInclude) includes.get(i);
            if (!classifiers.contains(include)) {
                if (!isPresented(diagram, include)) {
                    classifiers.add(include);
                }
            }
            UUseCase partner =
                include.getAddition();
            if (isPresented(diagram, uuc)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(include)) {
                    if (!isPresented(diagram, include)) {
                        pClassifiers.add(include);
                    }
                }
            }
        }
    }

    /**
     * 拡張を集めます。
     *
     * @param uuc 対象のユースケース
     * @param classifiers まだ表示されていない関連を入れるリスト
     * @param pClassifiers 両端が表示されている関連を入れるリスト
     */
    private void collectExtends(UUseCase uuc, List classifiers,
        List pClassifiers) {
        // Extends from getExtend pair the use case with each extend's base.
        List extList = uuc.getExtend();
        for (Iterator e = extList.iterator(); e.hasNext(); ) {
            UExtend extend = (UExtend) e.next();
            if (!classifiers.contains(extend)) {
                if (!isPresented(diagram, extend)) {
                    classifiers.add(extend);
                }
            }
            UUseCase partner =
                extend.getBase();
            if (isPresented(diagram, uuc)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(extend)) {
                    if (!isPresented(diagram, extend)) {
                        pClassifiers.add(extend);
                    }
                }
            }
        }
        // Extends from getExtendBaseInv pair it with each extend's extension.
        List extensions = uuc.getExtendBaseInv();
        for (Iterator e = extensions.iterator(); e.hasNext();) {
            UExtend extend = (UExtend) e.next();
            if (!classifiers.contains(extend)) {
                if (!isPresented(diagram, extend)) {
                    classifiers.add(extend);
                }
            }
            UUseCase partner =
                extend.getExtension();
            if (isPresented(diagram, uuc)
                && isPresented(diagram, partner)) {
                if (!pClassifiers.contains(extend)) {
                    if (!isPresented(diagram, extend)) {
                        pClassifiers.add(extend);
                    }
                }
            }
        }
    }

    /**
     * 関連の非選択の端も対象にします。
     * 探索対象のリストに入ってくるものだけ処理します。
     *
     * @param diagram 現在のダイアグラム
     * @param element 対象エレメント
     * @param selectedElements 選択したエレメント
     * @param relatedElements 処理されるエレメント
     */
    public static void collectRelationEnds(UDiagram diagram,
        UModelElement element,
        List selectedElements,
        List relatedElements) {
        // Static, and it uses only its parameters: it adds to relatedElements the end elements of
        // every selected relationship, skipping any already present.
        for (int index = 0; index < selectedElements.size(); index++) {
            UModelElement elem =
                (UModelElement) selectedElements.get(index);
            if (elem instanceof UConnector) {
                // 関連のもう一方の１クラスを取得して、定義されていない場合、定義済リストに入れます。
                List cons = ((UConnector) elem)
                    .getConnections();
                for (int index2 = 0; index2 < cons.size(); index2++) {
                    UConnectorEnd ae =
                        (UConnectorEnd) cons.get(index2);
                    // A connector end's part-with-port is added directly, except on a
                    // "BlockDefinition Diagram", where the part's owner is added in place of the
                    // part.
                    UProperty part = ae.getPartWithPort();
                    if (part != null && !relatedElements.contains(part)) {
                        if (diagram.getDiagramType().equals(
                            "BlockDefinition Diagram")) {
                            UClassifier owner = part.getOwner();
                            if (owner != null && !relatedElements.contains(owner)) {
                                relatedElements.add(owner);
                            }
                        } else {
                            relatedElements.add(part);
                        }
                    }
                    // The role is always added. On a block definition diagram the role's owner is
                    // added as well, and this cast needs the role to be a UFeature.
                    UConnectableElement partner
                            = ae.getRole();
                    if (!relatedElements.contains(partner)) {
                        relatedElements.add(partner);
                        if (diagram.getDiagramType().equals(
                            "BlockDefinition Diagram")) {
                            UClassifier owner = ((UFeature) partner).getOwner();
                            if (owner != null && !relatedElements.contains(owner)) {
                                relatedElements.add(owner);
                            }
                        }
                    }
                }
            } else if (elem instanceof UAssociation
                && element instanceof UClassifier) {
                // 関連のもう一方の１クラスを取得して、定義されていない場合、定義済リストに入れます。
                UAssociation association = (UAssociation) elem;
                // Association ends are added only when the element is a classifier. The types of
                // all connections are added, including the element's own, which is already in the
                // list.
                List arr = association.getConnections();
                for (int index2 = 0; index2 < arr.size(); index2++) {
                    UAssociationEnd ae =
                        (UAssociationEnd) arr.get(index2);
                    UClassifier partner = ae.getType();
                    if (!relatedElements.contains(partner)) {
                        relatedElements.add(partner);
                    }
                }
            } else if (elem instanceof UDependency) {
                UDependency dependency = (UDependency) elem;
                // Only the first supplier and first client count. An endpoint that is an
                // association end is replaced by the type at its opposite end.
                UModelElement supplier
                    = (UModelElement) dependency.getSupplier().get(0);
                if (supplier instanceof UAssociationEnd) {
                    UClassifier partner
                            = SimpleAssociationEnd
                            .getOppositeAssociationEnd((UAssociationEnd) supplier)
                            .getType();
                    if (!relatedElements.contains(partner)) {
                        relatedElements.add(partner);
                    }
                } else if (!relatedElements.contains(supplier)) {
                    relatedElements.add(supplier);
                }
                UModelElement client
                    = (UModelElement) dependency.getClient().get(0);
                if (client instanceof UAssociationEnd) {
                    UClassifier partner
                            = SimpleAssociationEnd
                            .getOppositeAssociationEnd((UAssociationEnd) client)
                            .getType();
                    if (!relatedElements.contains(partner)) {
                        relatedElements.add(partner);
                    }
                } else if (!relatedElements.contains(client)) {
                    relatedElements.add(client);
                }
            } else if (elem instanceof UGeneralization) {
                UGeneralization generalization = (UGeneralization) elem;
                // The supertype is always added. The subtype is left out only when the element is
                // a classifier and the subtype is a template parameter.
                UGeneralizableElement parent = generalization.getSupertype();
                if (!relatedElements.contains(parent)) {
                    relatedElements.add(parent);
                }
                UGeneralizableElement child = generalization.getSubtype();
                if (!relatedElements.contains(child)
                    && (!(element instanceof UClassifier)
                    || ((UClassifier) child).getOwningParameter() == null)) {
                    relatedElements.add(child);
                }
            } else if (elem instanceof UTemplateBinding) {
                UTemplateBinding tb = (UTemplateBinding) elem;
                // Both the template and the bound element are added.
                UTemplateableElement parent
                        = tb.getSignature().getTemplate();
                if (!relatedElements.contains(parent)) {
                    relatedElements.add(parent);
                }
                UTemplateableElement child = tb.getBoundElement();
                if (!relatedElements.contains(child)) {
                    relatedElements.add(child);
                }
            } else if (elem instanceof UInclude
                && element instanceof UUseCase) {
                // An include adds only the use case on the side opposite this element, and only
                // when the include is in one of this element's two include lists. An include that
                // does not touch the element adds nothing.
                UUseCase uuc = (UUseCase) element;
                UInclude include = (UInclude) elem;
                List includes = uuc.getAdditionInvs();
                for (int i = 0; i < includes.size(); i++) {
                    UInclude in = (UInclude) includes.get(i);
                    if (include.equals(in)) {
                        UUseCase base = include.getBase();
                        if (!relatedElements.contains(base)) {
                            relatedElements.add(base);
                        }
                    }
                }
                includes = uuc.getInclude();
                for (int i = 0; i < includes.size(); i++) {
                    UInclude in = (UInclude) includes.get(i);
                    if (include.equals(in)) {
                        UUseCase addition = include.getAddition();
                        if (!relatedElements.contains(addition)) {
                            relatedElements.add(addition);
                        }
                    }
                }
            } else if (elem instanceof UExtend
                && element instanceof UUseCase) {
                // Extends follow the same rule, using the base for getExtend and the extension for
                // getExtendBaseInv.
                UUseCase uuc = (UUseCase) element;
                UExtend extend = (UExtend) elem;
                List extendList = uuc.getExtend();
                for (Iterator i = extendList.iterator(); i.hasNext(); ) {
                    UExtend ext = (UExtend) i.next();
                    if (extend.equals(ext)) {
                        UUseCase base = extend.getBase();
                        if (!relatedElements.contains(base)) {
                            relatedElements.add(base);
                        }
                    }
                }
                extendList = uuc.getExtendBaseInv();
                for (Iterator i = extendList.iterator(); i.hasNext(); ) {
                    UExtend ext = (UExtend) i.next();
                    if (extend.equals(ext)) {
                        UUseCase extension = extend.getExtension();
                        if (!relatedElements.contains(extension)) {
                            relatedElements.add(extension);
                        }
                    }
                }
            }
        }
    }

    /**
     * 確認ダイアログを作成して返します。
     *
     * @param parent 親となるフレーム
     * @param classifiers 確認ダイアログに表示するクラスのリスト
     * @param pClassifiers 確認ダイアログで選択済みとするクラスのリスト
     * @return 確認ダイアログ
     */
    protected VisibilityChooserDialog createVisibilityDialog(
        JFrame parent, List classifiers, List pClassifiers) {
        // The dialog receives the candidate list and the list whose ends are already drawn, plus
        // both command flags.
        VisibilityChooserDialog multidialog = new VisibilityChooserDialog(
            parent,
            classifiers,
            pClassifiers, includeRelations,
            diagramScope);
        multidialog.setTitle(
            this.localize(
            "ui.dialog.multi_relation_visibility_chooser.title.label"));
        return multidialog;
    }

    /**
     * 指定されたキーの翻訳された文字列を返します。
     *
     * @param key リソースキー
     * @return 翻訳された文字列
     */
    protected String localize(String key) {
        String msg =
            ResourceManager.getInstance().getString(key);
        // Falls back to the key itself when the resource lookup returns null, so the title is
        // never null.
        return msg == null ? key : msg;
    }
}
