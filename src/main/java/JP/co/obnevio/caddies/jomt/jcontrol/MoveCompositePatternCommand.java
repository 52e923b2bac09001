/*
 * Moves a selection of diagram presentations by a drag offset and, when they land in another
 * frame, re-parents their model elements, all inside one entity-store transaction. Callers set the
 * selection, the drop location, the offset, the target frame and, optionally, a source classifier
 * and subtype relationships, and then call execute. execute first prunes shapes already carried by
 * a selected container from the selection. It then widens the selection with notes, ports,
 * usage-linked classifiers and relations that move together, and rejects invalid targets before
 * any change is made. Inside the transaction it changes containers, drops connectors and
 * association presentations left without a partner, moves everything, refreshes partners, resizes
 * labels and shifts generalization groups, aborting the transaction on any failure.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jutil.NameValidator;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnector;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectorEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UProperty;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConnector;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleProperty;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

/**
 * Command run once per drag. The fields below are filled by the setters and by execute, and later
 * helper calls read the diagram, entity store, container map and current container that earlier
 * steps stored.
 */
public class MoveCompositePatternCommand extends AbstractCommand {

	private static final Logger logger = LoggerFactory.getLogger(MoveCompositePatternCommand.class);
	
    /**
     * Drop point handed to changeContainer for each re-parented element; execute does nothing when
     * it is null.
     */
    private Pnt2d location;

    /**
     * Offset applied to every moved presentation and to subtype relationship rectangles, and
     * applied in full or only along x to shared generalization groups.
     */
    private Vec2d movement;

    /**
     * Selection as the caller gave it; isInvalidTarget and containsModelPresentation read this
     * unpruned list, not the pruned one.
     */
    private List presentations;

    /**
     * Frame the selection is dropped into. Null means the diagram itself: isInvalidTarget then
     * looks up the diagram's owning package, and mapContainerChanges and
     * removeDuplicatedConnectors do nothing.
     */
    private IRectPresentation targetContainer;

    /**
     * Scratch field, not a caller setting: mapContainerChanges and execute's re-parenting loop
     * overwrite it for each element, and removeDuplicatedConnectors reads whatever value was left
     * last.
     */
    private IRectPresentation currentContainer;

    /**
     * Maps each pruned selection element to TRUE when its container differs from targetContainer.
     * It is rebuilt by every execute and stays empty when targetContainer is null, so
     * isContainerChanged then answers false.
     */
    private Map containerChanges = new HashMap();

    /**
     * When set, this presentation and its partners are copied as partners onto each moved public
     * classifier.
     */
    private IClassifierPresentation sourceClassifier = null;

    /**
     * Current diagram, fetched at the start of execute; isInvalidTarget, createPartners and
     * removeDuplicatedConnectors need it to be set first.
     */
    private UDiagram diagram;

    /**
     * Project document fetched in execute; it owns the transaction and is passed to
     * SimpleUmlUtil.setEntityStore before any SimpleUmlUtil.getSimpleUml call.
     */
    private EntityStore entityStore;

    /**
     * Subtype relationship presentations whose rectangles are shifted by movement at the start of
     * the transaction; may be null or empty.
     */
    private List subtypeRelationships;

    /**
     * 移動対象のプレゼンテーションのリストを指定します。
     * @param presentations プレゼンテーションのリスト
     */
    public void setPresentations(List presentations) {
        // Stored as given; execute returns at once for a null or empty list.
        this.presentations = presentations;
    }

    /**
     * マウスの移動先を指定します。
     * @param location マウスの移動先
     */
    public void setLocation(Pnt2d location) {
        // Only the null check in execute and the changeContainer calls read it; the shift itself
        // comes from movement.
        this.location = location;
    }

    /**
     * マウスの移動距離を指定します。
     * @param movement マウスの移動距離
     */
    public void setMovement(Vec2d movement) {
        // execute reads this without a null check once the transaction has started, so set it
        // before calling execute.
        this.movement = movement;
    }

    /**
     * 対象の枠オブジェクトのプレゼンテーションを指定します。
     * @param targetContainer 対象の枠オブジェクトのプレゼンテーション
     */
    public void setTargetContainer(IRectPresentation targetContainer) {
        // Leave null when dropping onto the diagram background; see isInvalidTarget for which
        // frames are accepted.
        this.targetContainer = targetContainer;
    }

    /**
     * このコマンドを実行します。
     */
    @Override
    public void execute() {

        // With nothing to move or no drop point, return before touching the project or opening a
        // transaction.
        if (presentations == null || presentations.isEmpty() || location == null) {
            return;
        }

        // The diagram and project document are read once here and kept in fields for the helpers
        // called later.
        diagram = AppContext.application.getCurrentDiagram();
        entityStore = ProjectHolder.getCurrentProject().doc;

        // Registers the store before any Simple wrapper is obtained, both below and in
        // removeDuplicatedConnectors.
        SimpleUmlUtil.setEntityStore(entityStore);

        // 移動済みのrelationを取り除く
        List list = excludeAttachedPresentations(presentations);
        // Computed from the pruned list before any container changes, so
        // removeDuplicatedConnectors and removeAssociationEndPresentations later see the
        // containers as they were when the drag started.
        containerChanges = mapContainerChanges(list);

        // 同名成立要素の作成チェック
        List listNameValidate = NameValidator.validateNames(list);

        // moveList is built up in order: validated names, then notes, then ports, then
        // usage-linked classifiers; each collector sees the earlier additions.
        List moveList = new ArrayList();
        moveList.addAll(listNameValidate); // 変更されたプレゼンテーション

        // Notes from the pruned selection are added on top of the name-validated list.
        List notes = collectNotes(list);
        moveList.addAll(notes);// プレゼンテーションにNotesも追加する

        // Ports are collected after the notes are added, so ports hanging on any collected
        // presentation are found; ports already in moveList are skipped.
        List ports = collectPorts(moveList);
        moveList.addAll(ports);// PortsはLineだが、移動するのでここで関連要素を追加する

        // Receives moveList with the ports just added, so usages on those ports also pull in their
        // classifiers.
        List classifierUsages = collectUsageClassifiers(moveList);
        moveList.addAll(classifierUsages);

        // Adds relations that travel with the collected shapes, drops the ones that must stay, and
        // prunes the result again so nothing carried by a selected container is listed on its own.
        List targetList = excludeAttachedPresentations(PresentationUtil
                .removeRelationsNotMoveTogether(PresentationUtil.addRelationsMoveTogether(moveList)));

        // 選択された矩形・線のプレゼンテーションを移動対象に追加する
        for (int i = 0; i < list.size(); i++) {
            IUPresentation temp = (IUPresentation) list.get(i);
            if ((temp instanceof IRectPresentation || temp instanceof ILinePresentation) && !targetList.contains(temp)) {
                targetList.add(temp);
            }
        }

        // The shapes inside the moving containers (and the lines between them) move along with
        // them, once: excludeAttachedPresentations left them out of the lists above.
        targetList = PresentationUtil.addSubElementsMoveTogether(targetList);

        // 選択した要素のpartnerを取り除く
        List portList = containsPortsOnly(targetList);
        
        // Checked before the transaction opens, so an invalid drop leaves the model untouched and
        // only shows an error. portList above is targetList itself, with the public classifiers
        // that are partners of other listed elements removed.
        if (isInvalidTarget()) {
            MessageDialogs.showError("uml", "invalid_model.message");
            return;
        }
        try {
            // Every model and presentation change from here on belongs to this one transaction.
            entityStore.beginTransaction();
            
            // Subtype relationship boxes are shifted by the same offset; for example, a box at
            // (100, 40) with movement (15, -5) goes to (115, 35).
            if(subtypeRelationships != null && !subtypeRelationships.isEmpty()) {
            	for(IERSubtypeRelationshipPresentation p: (List<IERSubtypeRelationshipPresentation>)subtypeRelationships) {
            		p.updateRectLoc(new Pnt2d(
            						p.getRect().getLocation().x + movement.x, 
            						p.getRect().getLocation().y + movement.y));
            	}
            }

            // Portのみが選択の場合はコンテナ変更なし
            if (isAllPorts(portList)) {
                // portのみ選択の場合、端子を付ける先のpartも移動するため非選択でも追加する
                List followList = new ArrayList();
                // An empty portList also counts as all ports and takes this branch, with nothing
                // to add.
                Iterator it = portList.iterator();
                while (it.hasNext()) {
                    PortPresentation port = (PortPresentation) it.next();
                    followList.addAll(port.getAllMoveTogether());
                }
                // The followers are appended after the loop, because adding to portList while
                // iterating it would break the iterator.
                portList.addAll(followList);
            } else { // Port以外のみが選択または両方
                // Walks backwards, so removing the current element from list on a name clash does
                // not skip the next one.
                for (int i = list.size() - 1; i >= 0; i--) {
                    IJomtPresentation jp = (IJomtPresentation) list.get(i);
                    // 枠オブジェクトの変更の場合
                    // TargetContainerは移動先の枠オブジェクトを指し、moveTargetContainerメソッドはこの値を使用するため、
                    // 常にTargetContainerの値を取り出すようにしたい。
                    currentContainer = jp.getContainer();
                    // Re-parents only packages, classifiers, instances, parts, requirements and
                    // test cases, and only when the frame changes or the target is a subsystem;
                    // parts are never moved onto the diagram itself. For example, a class dragged
                    // within its own package is skipped, and so is a part dropped with a null
                    // target.
                    if ((jp instanceof IPackagePresentation || jp instanceof IClassifierPresentation
                            || jp instanceof IInstancePresentation || jp instanceof IPartPresentation
                            || jp instanceof IRequirementPresentation || jp instanceof ITestCasePresentation)
                            && (targetContainer != currentContainer || targetContainer instanceof ISubsystemPresentation)
                            && (!(jp instanceof IPartPresentation) || targetContainer != null)) {

                        // For a part whose old and new frames share a model, the new frame must
                        // not already hold a property of the same name. A clash cancels this
                        // element's move, both the re-parenting and the shift, and the loop goes
                        // on with the rest.
                        if (jp instanceof IPartPresentation && currentContainer.getModel().equals(targetContainer.getModel())) {
                            // partの同名成立要素存在不可
                            if (!NameValidator.isNameUnique(jp.getModel(), null, targetContainer)) {
                                MessageDialogs.showError("uml", "samename_property_existed.message");

                                // 移動を取り消す
                                list.remove(jp);
                                portList.remove(jp);
                                continue;
                            }
                        }

                        // 枠オブジェクトの変更
                        NameValidator.changeContainer(entityStore, diagram, currentContainer, targetContainer, jp, location);

                    }
                }
            }

            // 重複したconnectorを削除する
            removeDuplicatedConnectors(list);
            
            // Shifts every element of portList, the final pruned set, by the same offset, and then
            // removes stale presentations of parts whose container changed.
            Iterator iterator = portList.iterator();
            // プレゼンテーションの移動及び関連要素の削除
            while (iterator.hasNext()) {
                IJomtPresentation jomtPresentation = (IJomtPresentation) iterator.next();
                movePresentation(jomtPresentation, movement);
                removeAssociationEndPresentations(jomtPresentation);
            }
            
            iterator = portList.iterator();
            // 代理タイプを作成/更新/削除
            while (iterator.hasNext()) {
                // Only public classifiers get their partner presentations refreshed, and only
                // after every element has moved.
                Object object = iterator.next();
                if (object instanceof IClassifierPresentation) {
                    if (PresentationCheck.isPublicClassifier(((IClassifierPresentation) object).getModel())) {
                        IClassifierPresentation classifier = (IClassifierPresentation) object;

                        // ソースのpartnerをコピー
                        if (sourceClassifier != null) {
                            // Source partners are copied before updatePartner is called, so the
                            // refresh sees them.
                            createSourcePartners(classifier);
                        }
                        classifier.updatePartner();
                    }
                }
            }

            iterator = portList.iterator();
            while(iterator.hasNext()) {
                IJomtPresentation jp = (IJomtPresentation)iterator.next();
                if(jp instanceof ILabelPresentation) {
                    // the ports, pins and constraint parameters on its border stay on it, whatever
                    // size the refit gives
                    Rectangle2d beforeRect = jp.getBoundsRect();
                    ((ILabelPresentation) jp).resize();
                    ((ILabelPresentation) jp).adjustAttachedClients(beforeRect, jp.getBoundsRect());
                    // For an ER entity, the local offsets of both role labels on each attached
                    // relationship are reset to zero.
                    if(jp instanceof EREntityPresentation) {
                        for(Iterator i = ((EREntityPresentation)jp).getClients().iterator(); i.hasNext();) {
                            JomtPresentation p = (JomtPresentation)i.next();
                            if(p instanceof IERRelationshipPresentation) {
                                ((IERRelationshipPresentation)p).getRoleAPresentation().setLocalMovement(new Vec2d(0, 0));
                                ((IERRelationshipPresentation)p).getRoleBPresentation().setLocalMovement(new Vec2d(0, 0));
                            }
                        }
                    }
                }

                // If the element sits in a component or node symbol, setting the symbol's depth to
                // its current value makes the symbol revalidate.
                IJomtPresentation symbol = jp.getTopContainer();
                if (symbol != null && (symbol instanceof IComponentPresentation
                        || symbol instanceof INodePresentation)) {
                    // symbolをrevalidateさせる
                    symbol.setDepth(symbol.getDepth());
                    // The top container is read again after the first revalidation and, if it is
                    // still a component or node, revalidated once more.
                    symbol = jp.getTopContainer();
                    if(symbol != null
                            && (symbol instanceof IComponentPresentation
                                    || symbol instanceof INodePresentation)) {
                        // symbolをrevalidateさせる
                        symbol.setDepth(symbol.getDepth());
                    }
                }
            }

            // Runs after all moves; portList is used to tell whether a group's shared
            // presentations moved.
            moveGeneralizationGroups(portList);

            // 移動先コンテナのサイズの更新
            if (targetContainer != null && targetContainer instanceof ILabelPresentation) {
                ((ILabelPresentation) targetContainer).resize();
            }

            // Reached only when every step above has succeeded; any exception below aborts the
            // transaction instead of ending it.
            entityStore.endTransaction();
        } catch (UMLSemanticsException e) {
            // A model rule violation shows only the exception's message as a UML error, with no
            // log entry.
            MessageDialogs.showError("uml", e.getMessage());
            entityStore.abortTransaction();
        } catch (BadTransactionException e) {
        	// An unexpected transaction state is logged with its stack trace and shown as an
        	// exception dialog.
        	logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
            entityStore.abortTransaction();
        } catch (OutOfMemoryError error) {
            // The transaction is aborted first, before the dialog is shown; the user's choice is
            // only logged.
            entityStore.abortTransaction();
            int choice = MessageDialogs.showOptionDialog("app", "out_of_memory.message");
            logger.error("OutOfMemoryError has occurred.", error);
        	logger.info("choose value: {}", choice);
        } catch (Exception e) {
            // Any other exception aborts the transaction, is logged and is shown to the user.
            entityStore.abortTransaction();
            logger.error("error has occurred.", e);
            MessageDialogs.showException(e);
        }
    }

    /**
     * portだけが選択さているかを判定する。
     * @param list 対象のリスト
     * @return portだけの場合true
     */
    private boolean isAllPorts(List list) {
        // Returns true for an empty list. It casts every element to JomtPresentation, so the list
        // must hold only such presentations.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            JomtPresentation presentation = (JomtPresentation) iterator.next();
            if (!(presentation instanceof IPortPresentation)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 関連するUsageに接続できるclassifier集める <br>
     * <p>
     * 条件:<br>
     * 1. classifierの子でかつusage <br>
     * 2. 孫のことはあってはいけない.対象classifierから直接接点の無いclassifier<br>
     * @param list 選択クラシファイア
     * @return 関連するclassifierリスト
     */
    private List collectUsageClassifiers(List list) {
        // Holds only classifiers that are not already in list or in the result, so the caller can
        // append it to list without duplicates.
        List usageReferList = new ArrayList(0);
        // 選択した全部のPresentation
        Iterator it = list.iterator();
        while (it.hasNext()) {
            JomtPresentation presentation = (JomtPresentation) it.next();
            // partまたはPort
            if (presentation instanceof IPortPresentation || presentation instanceof IPartPresentation
                    // publicでないclassifier
                    || (presentation instanceof IClassifierPresentation && !PresentationCheck.isPublicClassifier(presentation
                            .getModel()))) {
                // 選択した要素の関連PresentationからUsageを探す
                Iterator connections = presentation.getClients().iterator();
                while (connections.hasNext()) {
                    JomtPresentation connection = (JomtPresentation) connections.next();
                    if (connection instanceof IUsagePresentation) {
                        // A usage has two ends, and the partner is whichever end is not this
                        // presentation; for example, server(0) when this presentation is
                        // server(1).
                        IUPresentation partner = presentation == connection.getServer(0) ? connection.getServer(1)
                                : connection.getServer(0);
                        // クラシファイアかつ
                        if (partner instanceof IClassifierPresentation
                                // パブリック classifier
                                && PresentationCheck.isPublicClassifier(partner.getModel())
                                // notation typeが0はダメ
                                && ((IClassifierPresentation) partner).getNotationType() != 0
                                // すでにリストに存在しない
                                && !usageReferList.contains(partner)
                                // 選択されていない
                                && !list.contains(partner)
                                // presentationと一緒に移動できる
                                && ((ClassifierPresentation) partner).canMoveTogether(presentation)
                                // containerなし
                                && ((ClassifierPresentation) partner).getContainer() == null) {
                            usageReferList.add(partner);
                        }
                    }
                }
            }
        }

        // Empty when no port, part or non-public classifier in list has a usage leading to a
        // qualifying classifier.
        return usageReferList;
    }

    /**
     * 関連するPortを集める。
     */
    private List collectPorts(List list) {

        // Looks one level out only: just the direct clients of each listed presentation are
        // checked, and ports already in list are skipped.
        List portList = new ArrayList(0);
        Iterator outer = list.iterator();
        while (outer.hasNext()) {
            JomtPresentation jp = (JomtPresentation) outer.next();
            Iterator inner = jp.getClients().iterator();
            while (inner.hasNext()) {
                JomtPresentation c = (JomtPresentation) inner.next();
                if (c instanceof IPortPresentation && !list.contains(c)) {
                    portList.add(c);
                }
            }
        }
        return portList;
    }

    /**
     * publicのclassifier presentationを作成する。
     * @param presentation 対象のプレゼンテーション
     * @param originalPartner publicのclassifier presentation
     */
    private void createPartners(IClassifierPresentation presentation, List originalPartner) {
        // Delegates to CreatePartnerCommand run through callCommand, inside execute's open
        // transaction.
        CreatePartnerCommand command = new CreatePartnerCommand();
        command.setDiagram(diagram);
        command.setClassifierPresentation(presentation);
        command.setPartners(originalPartner);
        callCommand(command);
    }

    /**
     * 選択した要素のpartnerであるpublicのclassifierをリストから取り除く。
     * @param list 対象のリスト
     */
    private List containsPortsOnly(List list) {
        // Returns the input list itself after removing every public classifier that is a partner
        // of another listed element; the removed classifiers are collected here.
        List portList = new ArrayList();
        Object[] object = list.toArray();
        for (int outer = 0; outer < object.length; outer++) {
            // An element is tested for partners only if it is not a public classifier with a
            // nonzero interface type. For example, a note or a non-public class qualifies, but a
            // public classifier with interface type 1 does not.
            boolean isValueObject = object[outer] != null
                    && (!(object[outer] instanceof IClassifierPresentation)
                            || !PresentationCheck.isPublicClassifier(((IClassifierPresentation) object[outer]).getModel()) || ((IClassifierPresentation) object[outer])
                            .getInterfaceType() == 0);

            if(!isValueObject){
            	continue;
            }
            // Scans all elements for public classifiers that list the outer element among their
            // partners.
            for (int inner = 0; inner < object.length; inner++) {
                if (object[inner] != null
                        && object[inner] instanceof IClassifierPresentation
                        && PresentationCheck.isPublicClassifier(((IClassifierPresentation) object[inner]).getModel())
                        && ((IClassifierPresentation) object[inner]).getPartner().contains(object[outer])) {
                    if (!portList.contains(object[inner])) {
                        portList.add(object[inner]);
                    }
                    // Set to null in the array copy, so each partner is matched only once and is
                    // never itself tested as an outer element.
                    object[inner] = null;
                }
            }

        }
        // Mutates and returns the caller's list, so targetList and portList in execute are the
        // same object.
        list.removeAll(portList);
        return list;
    }

    /**
     * ソースのclassifierとそのpartnerを選択した要素のPartnerとしてセットする。
     * @param classifier 対象のプレゼンテーション
     */
    private void createSourcePartners(IClassifierPresentation classifier) {

        // Order: the source classifier first, then its partners.
        List copyList = new ArrayList();
        copyList.add(sourceClassifier);
        copyList.addAll(sourceClassifier.getPartner());

        // public classifierのpartnerリスト
        createPartners(classifier, copyList);
    }

    /**
     * containerが変化するかしないかをMappingする。<br>
     * @param list 対象のリスト
     * @return  コンテナが変化の有無をのMappingの結果を取得する
     */
    private Map mapContainerChanges(List list) {

        Map containerMap = new HashMap();

        // With no target frame every element is skipped and the map stays empty. Otherwise, for
        // example, a class in package P maps to TRUE when dropped into package Q and to FALSE when
        // dropped back into P, compared by identity.
        for (Iterator i = list.iterator(); i.hasNext();) {
            Object next = i.next();
            if (targetContainer != null) {
                currentContainer = ((IJomtPresentation) next).getContainer();
                if (currentContainer != targetContainer) {
                    containerMap.put(next, Boolean.TRUE);
                } else {
                    containerMap.put(next, Boolean.FALSE);
                }
            }
        }

        return containerMap;
    }

    /**
     * IPartPresentation の移動後、partが複数個存在する可能性があるので <br>
     * connectorが重複しているものを削除する <br>
     * @param list IPartPresentation が含まれるCollection
     **/
    private void removeDuplicatedConnectors(List list) {
        //移動先がモデルの場合
        if (targetContainer == null) {
            // Dropping onto the diagram itself skips connector cleanup.
            return;
        }

        // 関係あるPort
        List portsAllLinks = new ArrayList(0);
        // 選択リスト
        portsAllLinks.addAll(list);
        // First pass: collects the ports of every part whose container changed, so a connector end
        // counts as kept if its far property belongs to one of these ports or to any selected
        // element.
        for (Iterator i = list.iterator(); i.hasNext();) {
            IJomtPresentation jp = (IJomtPresentation) i.next();
            if (jp instanceof IPartPresentation) {
                // Containerの変化
                if (isContainerChanged(jp)) {
                    for (Iterator c = jp.getClients().iterator(); c.hasNext();) {
                        Object obj = c.next();
                        if (obj instanceof IPortPresentation) {
                            portsAllLinks.add(obj);
                        }
                    }
                }
            }
        }

        // Second pass over parts whose container changed: each connector end of the part is
        // checked against the collected presentations.
        for (Iterator i = list.iterator(); i.hasNext();) {
            IJomtPresentation jp = (IJomtPresentation) i.next();
            if (jp instanceof IPartPresentation) {
                // Containerの変化
                if (isContainerChanged(jp)) {
                    for (Iterator c = jp.getClients().iterator(); c.hasNext();) {
                        Object obj = c.next();
                        if (obj instanceof IPortPresentation) {
                            portsAllLinks.add(obj);
                        }
                    }

                    // Wraps the part's model to reach every connector end on the part and on its
                    // ports.
                    SimpleProperty simpleProperty = (SimpleProperty) SimpleUmlUtil.getSimpleUml(jp.getModel());

                    Object[] ends = simpleProperty.getAllPartAndPortconnectorEnds().toArray();
                    for (int endNum = 0; endNum < ends.length; endNum++) {
                        UConnectorEnd end = (UConnectorEnd) ends[endNum];
                        UConnector connector = (UConnector) end.getAssociation();

                        // The far end of the connector; its role is the property the part connects
                        // to.
                        UConnectorEnd other = (UConnectorEnd) SimpleAssociationEnd.getOppositeAssociationEnd(end);

                        UProperty op = (UProperty) other.getRole();

                        // コネクタ相手が存在するか
                        boolean portExisted = false;
                        // Each collected presentation's model is compared to the far property by
                        // identity.
                        for (Iterator pm = portsAllLinks.iterator(); pm.hasNext();) {
                            IUPresentation portPres = (IUPresentation) pm.next();
                            if (portPres.getModel() == op) {
                                // Portの存在チェック
                                portExisted = true;
                            }
                        }
                        // The connector needs handling only when its far side moves neither with
                        // the selection nor as a port of a moved part.
                        if (!portExisted) {

                            // 存在しないクライアントと判断
                            if (jp instanceof IPartPresentation
                                    && currentContainer.getModel().equals(targetContainer.getModel())) {
                                // When the old and new frames share a model, only this part's
                                // presentations of the connector are removed and the connector
                                // itself is kept. The loop walks from the end so removals cannot
                                // shift indices still to be visited; currentContainer here is the
                                // value left by execute's loop.
                                for (int p1 = jp.getClients().size() - 1; p1 >= 0; p1--) {
                                    IUPresentation po = (IUPresentation) jp.getClients().get(p1);
                                    // 対象のconnectorのプレゼンテーションを削除
                                    if (po.getModel().equals(connector)) {
                                        SimpleDiagram diagramUtil = (SimpleDiagram) SimpleUmlUtil
                                                .getSimpleUml(diagram);
                                        diagramUtil.removePresentation(po);
                                    }
                                }
                            } else {
                                // When the models differ, the connector element itself is removed
                                // through its Simple wrapper.
                                SimpleConnector connectorUtil = (SimpleConnector) SimpleUmlUtil
                                        .getSimpleUml(connector);
                                connectorUtil.remove();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * プレゼンテーションのリストからNoteのリストを返す。
     */
    private List collectNotes(List list) {
        // Keeps list order; an empty list gives an empty result.
        List noteList = new ArrayList();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof INotePresentation) {
                noteList.add(list.get(i));
            }
        }

        return noteList;
    }

    /**
     * ターゲットコンテナが有効であるか否かを判定します。
     * @return ターゲットコンテナが有効な場合false、無効な場合true
     */
    private boolean isInvalidTarget() {

        // A model or subsystem frame always accepts the drop; any other frame is refused only when
        // the selection contains a model presentation.
        if (targetContainer != null) {
            if (targetContainer instanceof IModelPresentation) {
                return false;
            } else if (targetContainer instanceof ISubsystemPresentation) {
                return false;
            } else if (containsModelPresentation()) {
                // セットされたターゲットコンテナがモデルプレゼンテーションではないので、
                // ソースにモデルプレゼンテーションが含まれる場合は無効となる。
                return true;
            }
        } else {
            // ターゲットコンテナがセットされていなかった場合。
            //
            // 該当図がどこに属しているか再取得してみる。
            UNamespace namespace = new SimpleDiagram(this.entityStore, this.diagram).getNamespace();
            // A diagram with no owner is treated as invalid.
            if (namespace == null) {
                return true;
            }
            // Climbs the namespace chain to the nearest package; running off the top without
            // finding one is also invalid.
            while (!(namespace instanceof UPackage)) {
                namespace = namespace.getNamespace();
                if (namespace == null) {
                    return true;
                }
            }
            if (namespace instanceof UModel || namespace instanceof USubsystem) {
                // パッケージがモデルまたはサブシステムの時は正常
                return false;
            } else {
                // ソースプレゼンテーションの中に所属先プレゼンテーションが
                // 含まれるか否かをチェックする。
                // 　→ 含まれない場合は不正。
                //    → 含まれる場合は正常。
                for (int i = 0; i < presentations.size(); i++) {
                    // Invalid when a selected model presentation sits in a frame that is not
                    // selected too; for example, a model inside package P selected without P.
                    Object obj = presentations.get(i);
                    if (obj instanceof IModelPresentation) {
                        IModelPresentation presentation = (IModelPresentation) obj;
                        IRectPresentation parent = presentation.getContainer();
                        if (parent != null && !presentations.contains(parent)) {
                            return true;
                        }
                    }
                }
            }
        }

        // A target that is neither model nor subsystem, with no model presentation in the
        // selection, falls through to valid.
        return false;
    }

    /**
     * ソースプレゼンテーション中にモデルプレゼンテーションが存在するか否かを判定します。
     */
    private boolean containsModelPresentation() {

        // Checks the caller's unpruned selection.
        for (int i = 0; i < presentations.size(); i++) {
            if (presentations.get(i) instanceof IModelPresentation) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移動対象のプレゼンテーションのリストから移動済みのリレーションを除くリストを返します。
     */
    private List excludeAttachedPresentations(List list) {
        // Works on a copy, so the input stays unchanged and membership tests still see every
        // original element.
        List concreteList = new ArrayList(list);
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object presentation = iterator.next();

            if (presentation instanceof IPackagePresentation || presentation instanceof IClassifierPresentation
                    || presentation instanceof IInstancePresentation || presentation instanceof IPartPresentation) {
                // Packages, classifiers, instances and parts are dropped when any frame above them
                // is selected.
                IJomtPresentation jp = (IJomtPresentation) presentation;
                // Elements inside any selected container are dropped, because they move with that
                // container (execute adds them back to the moved ones, see
                // PresentationUtil.addSubElementsMoveTogether).
                if (isInsideAny(jp, list)) {
                    concreteList.remove(jp);
                }
            } else if (presentation instanceof IPortPresentation) {
                // A port or connector is dropped when its first server is selected or sits inside
                // a selected frame; for example, a port on a part inside selected package P is
                // dropped because P carries it.
                IPortPresentation jomtPresentation = (IPortPresentation) presentation;
                IJomtPresentation sp = (IJomtPresentation) jomtPresentation.getServer(0);
                if (list.contains(sp) || isInsideAny(sp, list)) {
                    concreteList.remove(jomtPresentation);
                }
            } else if (presentation instanceof IConnectorPresentation) {
                IConnectorPresentation jomtPresentation = (IConnectorPresentation) presentation;
                IJomtPresentation sp = (IJomtPresentation) jomtPresentation.getServer(0);
                if (list.contains(sp) || isInsideAny(sp, list)) {
                    concreteList.remove(jomtPresentation);
                }
            }
        }
        return concreteList;
    }

    /**
     * presentationのコンテナのいずれかがaListに含まれているか
     * @param presentation IJomtPresentation Objcet
     * @param aList List Object
     * @return boolean 判定結果
     */
    private boolean isInsideAny(IJomtPresentation presentation, List aList) {
        // Walks the whole container chain, not just the direct parent, so a class two frames deep
        // inside a selected package counts.
        IRectPresentation parent = presentation.getContainer();
        while (parent != null) {
            if (aList.contains(parent)) {
                return true;
            }
            parent = parent.getContainer();
        }
        return false;
    }

    /**
     * プレゼンテーションを移動します。
     * @param presentation 対象プレゼンテーション
     * @param distance 移動量
     */
    private void movePresentation(IJomtPresentation presentation, Vec2d distance) {
        // The single point through which execute shifts each element.
        presentation.move(distance);
    }

    /**
     * 一般化グループプレゼンテーションの移動を行います。
     */
    private void moveGeneralizationGroups(List portList) {
        // Groups are distinct, so each moves only once even when several of its generalizations
        // moved.
        List groups = collectSharedGroups(portList);

        for (int i = 0; i < groups.size(); i++) {
            IGeneralizationGroupPresentation group = (IGeneralizationGroupPresentation) groups.get(i);
            // A group with any of its shared presentations among the moved ones takes the full
            // offset; otherwise it takes only the x part, so movement (20, 10) moves it by (20,
            // 0).
            if (containsAny(portList, group.getSharedPresentations())) {
                group.move(this.movement);
            } else {
                group.move(new Vec2d(this.movement.x, 0));
            }
        }
    }

    /**
     * Returns true on the first element of listB found in listA, and false when listB is empty.
     */
    private static boolean containsAny(List listA, List listB) {

        Iterator it = listB.iterator();
        while (it.hasNext()) {
            if (listA.contains(it.next())) {
                return true;
            }
        }
        return false;
    }

    /*
     * 共有されている一般化グループのリストを作成する。
     */
    private List collectSharedGroups(List list) {

        // Only shared generalizations contribute, and each group is added once.
        List groups = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            IUPresentation presentation = (IUPresentation) list.get(i);
            if (presentation instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation generalization = (IGeneralizationPresentation) presentation;
                if (generalization.isShared()) {
                    IGeneralizationGroupPresentation group = generalization.getSharedGroup();
                    if (!groups.contains(group)) {
                        groups.add(group);
                    }
                }
            }
        }
        return groups;
    }

    /**
     * プレゼンテーションと関連モデルのAssociationを削除します。
     * @param presentation プレゼンテーション
     **/
    private void removeAssociationEndPresentations(IJomtPresentation presentation) {
        // Fetched again from the project rather than taken from entityStore; used to wrap each
        // affected diagram.
        JomtEntityStore doc = ProjectHolder.getCurrentProject().doc;
        // Called before the part-only check below; removeOtherPresentations itself ignores
        // everything but parts.
        removeOtherPresentations(presentation);
        if (!(presentation instanceof IPartPresentation)) {
            return;
        }
        // For a re-parented part whose model is an association end, every presentation of the
        // owning association is removed from every diagram that shows it.
        if (presentation.getModel() instanceof UAssociationEnd) {
            // partの場合のみ
            if (isContainerChanged(presentation)) {
                UAssociationEnd end = (UAssociationEnd) presentation.getModel();
                UAssociation assoc = end.getAssociation();
                // Each diagram is collected once, so a diagram showing the association twice is
                // visited only once.
                List relatedDia = new ArrayList();
                Iterator iPresentations = assoc.getPresentations().iterator();
                while (iPresentations.hasNext()) {
                    IUPresentation u = (IUPresentation) iPresentations.next();

                    if (!relatedDia.contains(u.getDiagram())) {
                        relatedDia.add(u.getDiagram());
                    }
                }
                Iterator iDia = relatedDia.iterator();
                while (iDia.hasNext()) {
                    UDiagram la = (UDiagram) iDia.next();
                    // Diagrams with no presentations are skipped.
                    if (la.getPresentations() == null || la.getPresentations().size() == 0) {
                        continue;
                    }
                    // Iterates a copy, so removing presentations from the diagram cannot disturb
                    // the loop.
                    ArrayList presentatins = new ArrayList(la.getPresentations());
                    Iterator iPres = presentatins.iterator();
                    while (iPres.hasNext()) {
                        IUPresentation p = (IUPresentation) iPres.next();
                        // Associationのプレゼンテーションを削除する
                        if (p.getModel() == assoc) {
                            SimpleDiagram due = new SimpleDiagram(doc, la);
                            due.removePresentation(p);
                        }
                    }
                }

            }
        }
    }

    /**
     * コンテナが変化したpartの、他のプレゼンテーションを取り除きます。
     * @param presentation プレゼンテーション
     **/
    private void removeOtherPresentations(IJomtPresentation presentation) {
        if (!(presentation instanceof IPartPresentation)) {
            return;
        }
        // A part that changed container keeps only the presentation being moved, and every other
        // presentation of the same model is removed. The loop walks an array snapshot, so removals
        // cannot affect it.
        if (isContainerChanged(presentation)) {
            Object[] p = presentation.getModel().getPresentations().toArray();

            // プレゼンテーションを削除する
            for (int i = 0; i < p.length; i++) {
                IJomtPresentation e = (IJomtPresentation) p[i];
                if (e != presentation) {
                    e.remove();
                }
            }
        }
    }

    /*
     * presentation parentが異なるか否か.
     */
    private boolean isContainerChanged(IJomtPresentation aPresentation) {
        // Looks up the map that mapContainerChanges filled at the start of execute, keyed by
        // presentation.
        Object value = containerChanges.get(aPresentation);
        if (value != null) {
            return ((Boolean) value).booleanValue();
        } else {
            // プレゼンテーションがリストに登録されないケースは、
            // プレゼンテーションのコンテナは変化しない。
            return false;
        }
    }

    /**
     * publicのClassifierの元プレゼンテーションをセットします。
     * @param sourceClassifier publicのClassifieの元プレゼンテーション。
     */
    public void setSourceClassifier(IClassifierPresentation sourceClassifier) {
        // Optional; when it is null, moved public classifiers only refresh their own partners.
        this.sourceClassifier = sourceClassifier;
    }
    
    public void setSubtypeRelationships(List subtypeRelationships) {
    
        // Optional; null or empty means no subtype rectangle is shifted.
        this.subtypeRelationships = subtypeRelationships;
    }
}
