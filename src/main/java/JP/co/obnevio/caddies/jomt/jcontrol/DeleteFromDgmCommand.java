/*
 * Removes a chosen set of presentations from a diagram, and in some cases deletes or edits the
 * model elements behind them. execute first resolves the project document, the target diagram and
 * the selection, and drops presentations that cannot be deleted. It then gathers model elements to
 * delete outright and association or link ends whose labels are selected, and expands the
 * selection with nested elements, anchors, mind-map subtrees and partner classifiers. One optional
 * document transaction then runs, in order, the model deletion, dependency-partner cleanup,
 * orphan-port removal, the diagram removal itself and the label-driven clearing. The fields
 * presentations and diagram are rewritten step by step during execute and read by most helpers, so
 * the order of calls inside execute matters. Subclasses can change behaviour through
 * isDeleteBlocked, isNonDeletable, beforeDelete, isComplexSelection and
 * createDeleteFromModelCommand.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.ErrorUtil;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationPathPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierTypes;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ContainmentUtil;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IConnectorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMEdgePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IQualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITransitionPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jutil.DiagramFilter;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jutil.PresentationFilter;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UObjectFlowState;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UComponentInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UNodeInstance;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UGuard;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConnectableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPort;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateBinding;
import JP.co.obnevio.caddies.uml.Foundation.Core.UTemplateParameter;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponentInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleLinkEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleNodeInstance;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleObject;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTransition;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.ColorValue;

/**
 * 図から要素を削除するコマンド。
 *
 */
public class DeleteFromDgmCommand extends AbstractCommand {

    /** クラスのロガー */
    private static final Logger logger =
        LoggerFactory.getLogger(DeleteFromDgmCommand.class);
    /** 削除対象のプレゼンテーション */
    protected IUPresentation[] presentations = null;
    /** プレゼンテーションが所属する図、または削除対象のプレゼンテーションが関係する図 */
    protected UDiagram diagram = null;

    /**
     * トランザクションエラーが発生したかどうか。
     */
    private boolean transactionFailed = false;

    /**
     * コマンド実行中に例外が発生し、処理を中断したかどうか。
     */
    private boolean executionFailed = false;

    /** 要素の削除を確認するかどうか。 */
    private boolean confirmDeleting = false;

    /**
     * 削除対象のプレゼンテーションを設定する。
     *
     * @param presentations プレゼンテーションの配列
     */
    public void setPresentations(IUPresentation[] presentations) {
        // When this is left null, execute uses the presentations currently selected in the active
        // diagram view.
        this.presentations = presentations;
    }

    /**
     * プレゼンテーションが含まれるまたはプレゼンテーションが関係する図を設定する。
     *
     * @param diagram 図
     */
    public void setDiagram(UDiagram diagram) {
        // When this is left null, execute takes the diagram shown in the current diagram view.
        this.diagram = diagram;
    }

    /**
     * 要素の削除を確認するかどうかを設定する。
     *
     * @param confirmDeleting 削除を確認するかどうか
     */
    public void setConfirmDeleting(boolean confirmDeleting) {
        // The prompt also needs the basic.confirm_deleting_elements_on_diagram setting to be on;
        // see askDeleteConfirmation.
        this.confirmDeleting = confirmDeleting;
    }

    /**
     * コマンドを実行する。
     */
    @Override
    public void execute() {

        // This outer catch handles any exception that reaches it, including those rethrown by the
        // inner block. It sets executionFailed, logs the exception and shows it in a dialog
        // instead of passing it to the caller.
        try {

            // diagramのdocを取得する。
            EntityStore doc =
                JP.co.obnevio.caddies.jomt.jsystem.AppContext.ProjectHolder.getCurrentProject().doc;

            // Without a project document nothing can be edited, so the command ends silently.
            if (doc == null) {
                return;
            }

            // 図もビューもない場合は対象が不明なのでリターン。
            DiagramView currentDiagramView = null;
            // The application context may be unset. In that case the current view stays null and
            // only an explicitly set diagram lets the command go on.
            if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.application != null) {
                currentDiagramView = JP.co.obnevio.caddies.jomt.jsystem.AppContext.application.getCurrentDiagramView();
            }

            // With neither a diagram nor a view, the command has no target and returns.
            if (diagram == null
                && currentDiagramView == null) {
                return;
            }

            // 未指定の場合はビューで選択中のプレゼンテーションを対象とする。
            if (presentations == null && currentDiagramView != null) {
                // Presentations passed in by setPresentations take priority. The view selection is
                // used only when none were passed.
                presentations = currentDiagramView.getSelectedPresentations();
            }

            // 削除不可なプレゼンテーション（アクティベーションなど）を除外する。
            presentations = filterDeletable(presentations);

            // filterDeletable returns null only for null input. An array emptied by filtering also
            // ends the command here.
            if (presentations == null || presentations.length == 0) {
                return;
            }

            // 選択状態の要素からモデルから削除する要素を集める。
            Set deletedModelNames
                = collectDeletableModels(currentDiagramView);

            // 削除する要素のプレゼンテーションを削除対象から外す。
            removeSelectedPresentations(currentDiagramView,
                deletedModelNames);

            //リンクエンドに名前が設定されているか確認し、名前が設定されているなら
            //保持しておく。
            List nedList = collectNamedAssociationEnds(presentations);
            // All three end lists are built from the filtered selection before it is expanded, so
            // only labels the user selected directly take part. Their clearing runs after the
            // presentations are removed.
            List medList = collectMultiplicityAssociationEnds(presentations);
            // Only the role labels of object links take part here. Each link end whose name is not
            // empty is collected once.
            List lendList = collectNamedLinkEnds(presentations);

            //アクティブ図を得る
            if (diagram == null) {
                diagram = currentDiagramView.getDiagram();
                // ErrorUtil.reportUnexpected is called when the view has no diagram.
                if (diagram == null) {
                    ErrorUtil.reportUnexpected();
                }
            }

            // 読み取り専用の図からは削除できない。
            if (diagram.isReadOnly()) {
                // A read-only diagram ends the command before any dialog is shown or any
                // transaction starts.
                return;
            }

            // トレーサビリティマップでは処理しない。
            if (ClassifierTypes.isTraceabilityMap(diagram)) {
                // Traceability maps are also left untouched.
                return;
            }

            // This subclass hook can stop the deletion after all checks and collection steps and
            // before any change is made.
            if (isDeleteBlocked()) {
                return;
            }

            List pList = new ArrayList();

            if (isInteractionOrStateDiagram(diagram)
                && isComplexSelection(presentations)) {
                deleteModelsForPresentations();
                for (int i = 0; i < presentations.length; i++) {
                    // Frames are dropped here. The IRectPresentation test accepts every rectangle
                    // subtype, while hasComplexPresentation matches only the exact
                    // RectPresentation class.
                    if (presentations[i] instanceof IFramePresentation) {

                    } else if (presentations[i] instanceof ITextPresentation
                                || presentations[i] instanceof IRectPresentation
                                || presentations[i] instanceof ILinePresentation) {
                        pList.add(presentations[i]);
                    }
                }
                int size = pList.size();
                if (size > 0) {
                    // The array's component type is UPresentation, so every element kept must be a
                    // UPresentation instance, or toArray throws ArrayStoreException.
                    IUPresentation[] plist = (IUPresentation[]) pList.toArray(new UPresentation[size]);
                    presentations = plist;
                } else {
                    // When only complex presentations were selected, their models have already
                    // been deleted and nothing is left to remove from the diagram, so the command
                    // ends here.
                    return;
                }
            }
            // The topic to select afterwards is chosen now, while parent and child links are still
            // intact and before the selection is expanded.
            IMMTopicPresentation topic = findNextSelectionTopic(presentations);

            // In mind maps pList starts empty at this point. Every non-root topic and every
            // non-topic presentation is copied into it.
            if (DiagramFilter.isMindMap(diagram)) {
                for (int i = 0; i < presentations.length; i++) {
                    if (presentations[i] instanceof IMMTopicPresentation) {
                        // ルートトピックは削除しない
                        IMMTopicPresentation tp = (IMMTopicPresentation) presentations[i];
                        // The root topic is never removed, even when it is selected.
                        if (!tp.isRoot()) {
                            pList.add(tp);
                        }
                    } else {
                        pList.add(presentations[i]);
                    }
                }
            } else if (diagram instanceof UActivityDiagram) {
                // In activity diagrams every presentation is copied, and then top-level partitions
                // (those with no super partition) are taken back out. For example, with a
                // top-level lane and a nested lane selected, only the nested lane stays.
                pList = new ArrayList(Arrays.asList(presentations));
                for (int i = 0; i < presentations.length; i++) {
                    if (presentations[i] instanceof ISwimlanePresentation) {
                        ISwimlanePresentation slane = (ISwimlanePresentation) presentations[i];
                        UPartition uslane = (UPartition) slane.getModel();
                        if (uslane.getSuperPartition() == null) {
                            pList.remove(presentations[i]);
                        }
                    }
                }
            } else {
                // For every other diagram kind, the whole filtered selection is copied into pList.
                pList = new ArrayList(Arrays.asList(presentations));
            }

            // This loop walks the selection as it stood before the branch above and appends
            // related presentations to pList. pList is an ArrayList, so one presentation can
            // appear in it more than once.
            for (int i = 0; i < presentations.length; i++) {
                if (presentations[i] instanceof IPackagePresentation) {
                    IPackagePresentation pk = (IPackagePresentation) presentations[i];

                    // For packages, getAllSubSubElements takes no argument and returns the nested
                    // presentations. The continue skips the association and classifier cases
                    // below.
                    List<IJomtPresentation> subPresentations = pk.getAllSubSubElements();
                    for (IJomtPresentation ps : subPresentations) {
                        pList.add(ps);
                    }
                    continue;
                }

                if (presentations[i] instanceof IComponentPresentation) {
                    IComponentPresentation pk = (IComponentPresentation) presentations[i];

                    // Components, nodes and instances fill a new list passed in to
                    // getAllSubSubElements and then skip the cases below.
                    List subPresentations = pk.getAllSubSubElements(new ArrayList());
                    for (Iterator it = subPresentations.iterator(); it.hasNext();) {
                        pList.add((IJomtPresentation) it.next());
                    }
                    continue;
                }

                if (presentations[i] instanceof INodePresentation) {
                    INodePresentation pk = (INodePresentation) presentations[i];

                    List subPresentations = pk.getAllSubSubElements(new ArrayList());
                    for (Iterator it = subPresentations.iterator(); it.hasNext();) {
                        pList.add((IJomtPresentation) it.next());
                    }
                    continue;
                }

                if (presentations[i] instanceof IInstancePresentation) {
                    IInstancePresentation pk = (IInstancePresentation) presentations[i];

                    List subPresentations = pk.getAllSubSubElements(new ArrayList());
                    for (Iterator it = subPresentations.iterator(); it.hasNext();) {
                        pList.add((IJomtPresentation) it.next());
                    }
                    continue;
                }

                // For an association class, each anchor's association path is added only when that
                // path has exactly one anchor. All anchors are then added. For example, a path
                // with one anchor is deleted together with the class, while a path with two
                // anchors stays.
                if (presentations[i] instanceof IAssociationClassPresentation) {
                    IAssociationClassPresentation acp = (IAssociationClassPresentation) presentations[i];
                    List<UPresentation> aclist = acp.getAssociationClassAnchorPresentations();
                    for (int j = 0; j < aclist.size(); j++) {
                        AssociationClassAnchorPresentation ap = (AssociationClassAnchorPresentation) aclist.get(j);
                        AssociationPathPresentation ab = (AssociationPathPresentation) ap.getAssociationPathPresentation();
                        List<UPresentation> alist = ab.getAssociationClassAnchorPresentations();
                        if (alist.size() == 1) {
                            pList.add(ab);
                        }
                    }
                    pList.addAll(aclist);
                } else if (presentations[i] instanceof AssociationPathPresentation) {
                    // For a selected association path, the matching rule runs in the other
                    // direction, through collectAssociationClasses.
                    collectAssociationClasses(pList, (AssociationPathPresentation) presentations[i]);
                } else if (presentations[i] instanceof IMMTopicPresentation) {
                    // collectTopicSubtree adds the topic's edge, boundary and all descendant
                    // topics with their edges. It returns the same list it was given.
                    pList = collectTopicSubtree(pList, (IMMTopicPresentation) presentations[i]);
                } else if (presentations[i] instanceof IClassifierPresentation
                    && PresentationCheck.isPartnerClassifier(presentations[i].getModel())) {
                    pList.addAll(((IClassifierPresentation) presentations[i]).getPartner());
                } else if (presentations[i] instanceof IClassifierPresentation) {
                    // For any other classifier, its nested presentations are added.
                    IClassifierPresentation cp = (IClassifierPresentation) presentations[i];
                    List<IJomtPresentation> subPresentationSet = cp.getAllSubSubElements(new ArrayList());
                    for (Iterator it = subPresentationSet.iterator(); it.hasNext();) {
                        pList.add((IJomtPresentation) it.next());
                    }

                }
            }
            // The expanded list becomes the new selection that every later step acts on.
            int size = pList.size();
            if (size > 0) {
                presentations = (IUPresentation[]) pList.toArray(new UPresentation[size]);
            } else {
                // 選択リストが空、かつ削除対象のモデルや端点も空の場合のみリターン。
                if (!isNotEmpty(deletedModelNames)
                    && !isNotEmpty(nedList)
                    && !isNotEmpty(medList)
                    && !isNotEmpty(lendList)) {
                    return;
                }
            }

            // Return code 0 means go ahead, and any other code cancels. When confirmDeleting is
            // false, no prompt is shown.
            if (confirmDeleting) {
                int rc = askDeleteConfirmation();
                if (rc != 0) {
                    return;
                }
            }

            try {
                // useTransaction is inherited. When it is false, the caller owns the transaction
                // and this command does not begin, end or abort one.
                if (useTransaction) {
                    doc.beginTransaction();
                }
                deleteModels(deletedModelNames);

                // 削除前処理
                beforeDelete(doc, diagram, presentations);

                // 依存に関係するパートナー表示を解除する
                removeDependencyPresentations(doc,
                    diagram, Arrays.asList(presentations));

                // 所有者のいないポートを削除する
                presentations = removeOrphanPorts(doc,
                    presentations);

                // 図からプレゼンテーションを削除
                removePresentationsFromDiagram(doc,
                    diagram, presentations);

                //遷移の線につながっているガードを削除
                clearTransitionGuards(doc);
                //AssociationEndの名前を削除。
                clearAssociationEndNames(doc, nedList);
                //AssociationEndのMultiplicityを削除。
                clearAssociationEndMultiplicity(doc, medList);
                //LinkEndの名前を削除。
                clearLinkEndNames(doc, lendList);
                //パートナー表示のクラスを整理する。
                detachPartnerClassifiers();
                //削除されたEdgeにつながっていたトピックを切り離す。
                detachEdgedTopics();

                // The transaction is committed only after every step succeeds. A failure jumps to
                // one of the catch blocks, which abort instead.
                if (useTransaction) {
                    doc.endTransaction();
                }

                // 次のトピックを選択する
                if (topic != null && currentDiagramView != null) {
                    // The next topic is selected only after the commit, and only when a view is
                    // available.
                    currentDiagramView.selectPresentation(topic);
                }

            } catch (BadTransactionException ex) {
                // A transaction error is logged, shown, flagged in transactionFailed and rolled
                // back. It is not rethrown, so executionFailed stays false in this case.
                logger.error("error has occurred.", ex);

                // トランザクションエラーの場合
                MessageDialogs.showException(ex);
                transactionFailed = true;
                //rollback実行
                if (useTransaction) {
                    doc.abortTransaction();
                }
            } catch (Exception ex) {
                // Any other exception rolls back and is then rethrown to the outer catch, which
                // sets executionFailed.
                if (useTransaction) {
                    doc.abortTransaction();
                }
                throw ex;
            }

        } catch (Exception ex1) {
            executionFailed = true;
            logger.error("error has occurred.", ex1);
            MessageDialogs.showException(ex1);
        }
    }

    /**
     * 削除を禁止するかどうかを返す。
     * このメソッドがtrueを返す場合、後続の処理は実行されない。
     */
    protected boolean isDeleteBlocked() {
        // By default deletion is never blocked. Subclasses override this to stop execute before
        // any change is made.
        return false;
    }

    /**
     * 削除されたMindMap上のEdgeにつながっていたトピックについて、接続を解除する。
     */
    private void detachEdgedTopics() {
        // Only mind-map diagrams need this step. Other diagram kinds pass through untouched.
        if (diagram instanceof UMindMapDiagram) {
            UMindMapDiagram mmd = (UMindMapDiagram) diagram;
            boolean isLayoutRequired = false;

            // This scans the diagram as it is after removal. It looks at every topic that is
            // neither the root nor already floating.
            for (Object o : mmd.getPresentations()) {
                if (o instanceof IMMTopicPresentation
                    && o != mmd.getRoot()
                    && mmd.getFloatingTopics().contains(o) == false) {

                    IMMTopicPresentation tp = (IMMTopicPresentation) o;
                    // When a topic's edge was among the removed presentations, the topic has lost
                    // its link to its parent, so it becomes a floating topic.
                    IMMEdgePresentation ep = tp.getEdge();

                    //削除されている線上にあるなら
                    if (Arrays.asList(presentations).contains(ep)) {
                        isLayoutRequired = true;

                        // The topic is unlinked from both sides of the old parent relation. Its
                        // index is then reset to 0 and its position set to "center" before it is
                        // added as a floating topic.
                        tp.setEdge(null);
                        //もとの親子関係を解除
                        tp.getParent().removeChildren(tp);
                        tp.setParent(null);
                        tp.setTopicIndex(0);

                        tp.setPosition("center");
                        mmd.addFloatingTopic(tp);
                        tp.resize();

                        // The topic and its direct children are resized to fit their new role.
                        for (IMMTopicPresentation ct : (List<IMMTopicPresentation>) tp.getChildren()) {
                            ct.resize();
                        }

                        // When the diagram's use_custom_color style is set, each child edge
                        // without its own line color gets a configured color chosen by its
                        // position. For example, the child at index 0 gets mindmap.edge.color1 and
                        // the child at index 2 gets mindmap.edge.color3.
                        if (ContainmentUtil.getBooleanStyle(mmd, "use_custom_color")) {
                            //子以下トピックに対してEdgeColorをセット
                            for (int indx = 0; indx < tp.getChildren().size(); indx++) {
                                IMMTopicPresentation cp = (IMMTopicPresentation) tp.getChildren().get(indx);
                                if (ContainmentUtil.getLineColor((UPresentation) cp.getEdge()) == null) {
                                    ColorValue clr = JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings.getColor("mindmap.edge.color" + (indx +1));
                                    ContainmentUtil.setLineColor(cp.getEdge(), clr);
                                }
                            }
                        }
                    }
                }
            }

            // Layout runs once after the scan, and only when at least one topic was detached.
            if (isLayoutRequired) {
                mmd.startLayout();
            }

        }
    }

    /**
     * ユーザに要素を削除するか確認する。
     *
     * @return ボタン
     */
    private int askDeleteConfirmation() {
        // When the setting is off, 0 is returned, which execute treats the same as a confirmed
        // deletion.
        if (JP.co.obnevio.caddies.jomt.jsystem.AppContext.ConfigSettings.getBoolean("basic.confirm_deleting_elements_on_diagram")) {
            return MessageDialogs.showConfirmDialog(
                "app",
                "delete_presentation_from_diagram.message");
        }
        return 0;
    }

    /**
     * 複雑な削除かどうかを返す。
     *
     * @param presentations プレゼンテーション
     * @return 複雑な削除の場合は true
     */
    protected boolean isComplexSelection(IUPresentation[] presentations) {
        // By default, a selection counts as complex exactly when hasComplexPresentation returns
        // true. Subclasses can change this rule.
        return hasComplexPresentation(presentations);
    }

    /**
     * 引数の図がインタラクション図かステートマシン図かを返す。
     *
     * @param diagram 対象の図
     * @return インタラクション図かステートマシン図の場合は true
     */
    protected boolean isInteractionOrStateDiagram(UDiagram diagram) {
        // Only these two diagram kinds take the model-deleting path in execute.
        return diagram instanceof UInteractionDiagram ||
            diagram instanceof UStateChartDiagram;
    }

    /*
     * 図で参照されなくなったクラスを削除する
     */
    private void detachPartnerClassifiers() {
        // After removal, this scans all remaining presentations for partner classifiers with no
        // visible client left. Those that still have partners are separated and then removed from
        // the diagram.
        List list = new ArrayList();
        List ls = diagram.getPresentations();
        for (int i = 0; i < ls.size(); i++) {
            IUPresentation up = (IUPresentation) ls.get(i);
            if (hasNoVisibleClients(up)) {
                IClassifierPresentation cp = (IClassifierPresentation) up;
                // When the classifier is its own center partner and the center count is 1,
                // separatePartners is called once before the general call. The removal is deferred
                // until after the scan, so the diagram's list is not changed while it is indexed.
                if (!cp.getPartner().isEmpty()) {
                    //表示パートナが一つであるならパートナは解除されるべき
                    if (cp.getCenterPartner() == cp && cp.getCenterPartnerCount() == 1) {
                        PresentationFilter.separatePartners(cp);
                    }
                    PresentationFilter.separatePartners(cp);
                    list.add(cp);
                } else {
                    //表記種別3を1に戻す
                    if (cp.getNotationType() == 3) {
                        cp.setNotationType(1);
                    }
                }
            }
        }

        // The removal goes through the SimpleUML wrapper of the diagram.
        SimpleDiagram sm = (SimpleDiagram) SimpleUmlUtil.getSimpleUml(diagram);
        for (IClassifierPresentation cp : (List<IClassifierPresentation>) list) {
            sm.removePresentation(cp);
        }
    }

    private boolean hasNoVisibleClients(IUPresentation up) {
        // Only partner classifiers can qualify. They do when every client is null or a hidden
        // dependency, so a partner whose single client is a hidden dependency counts as having no
        // visible clients.
        if (up instanceof IClassifierPresentation
            && PresentationCheck.isPartnerClassifier(up.getModel())) {
            return getVisibleClients(((IClassifierPresentation) up)).isEmpty();
        } else {
            return false;
        }
    }

    /**
     * 非表示の依存を除いたクライアントを返す。
     *
     */
    private List getVisibleClients(IClassifierPresentation classifierPresentation) {
        // Null entries and hidden dependencies are skipped. An empty result means nothing visible
        // still refers to the classifier.
        List result = new ArrayList();
        List addedDep = classifierPresentation.getClients();
        for (IUPresentation dp : (List<IUPresentation>) addedDep) {
            if (dp != null) {
                if (!isHiddenDependency(dp)) {
                    result.add(dp);
                }
            }
        }
        return result;
    }

    private boolean isHiddenDependency(IUPresentation presentation) {
        JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement mel = presentation.getModel();
        if (mel instanceof UDependency) {
            // Only dependency models are checked, and ClassifierTypes decides whether they are
            // hidden. Any other model counts as visible.
            return ClassifierTypes.isHideDependency((UDependency) mel);
        }
        return false;
    }

    private void clearAssociationEndMultiplicity(EntityStore doc, List amlist) {
        // Each end collected by collectMultiplicityAssociationEnds gets an empty multiplicity
        // through its SimpleUML wrapper.
        for (UAssociationEnd ae : (List<UAssociationEnd>) amlist) {
            SimpleAssociationEnd sae = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(ae);
            sae.setMultiplicity("");
        }
    }

    private void clearAssociationEndNames(EntityStore doc, List namedAssociationEnds) {
        // Each end collected by collectNamedAssociationEnds gets an empty name.
        for (UAssociationEnd ae : (List<UAssociationEnd>) namedAssociationEnds) {
            SimpleAssociationEnd sae = (SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(ae);
            sae.setName("");
        }
    }

    private void clearLinkEndNames(EntityStore doc, List namedLinkEnds) {
        // Each link end collected by collectNamedLinkEnds gets an empty name.
        for (ULinkEnd ae : (List<ULinkEnd>) namedLinkEnds) {
            SimpleLinkEnd sae = (SimpleLinkEnd) SimpleUmlUtil.getSimpleUml(ae);
            sae.setName("");
        }
    }

    /**
     * This collects the association ends whose role-name label is in the selection and whose name
     * is not empty. For example, selecting the B role label of an association whose end B is named
     * "items" adds end B, and its name is cleared after removal.
     */
    private List collectNamedAssociationEnds(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation up2 = presentations[i];
            if (!(up2 instanceof ILabelPresentation)) {
                continue;
            }

            ILabelPresentation lp = (ILabelPresentation) up2;
            // Only labels whose composite parent is an association are of interest here. Other
            // labels are skipped.
            IUPresentation parent = lp.getCompositeParent();
            if (!(parent instanceof IAssociationPresentation)) {
                continue;
            }
            IAssociationPresentation ap = (IAssociationPresentation) parent;

            UAssociationEnd ase = null;
            // The label is matched against the parent's role presentations by identity, to pick
            // end A or end B.
            if (ap.getRoleAPresentation() == lp) {
                ase = ap.getAssociationEndA();
            } else if (ap.getRoleBPresentation() == lp) {
                ase = ap.getAssociationEndB();
            }
            if (ase == null) {
                continue;
            }

            //同じアソシエーションエンドは含んではならない。
            if (result.contains(ase)) {
                continue;
            }

            // Ends that already have an empty name are skipped, so there is nothing to clear for
            // them.
            if (!"".equals(((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(ase)).getName())) {
                result.add(ase);
            }
        }
        return result;
    }

    /**
     * This works the same way as collectNamedAssociationEnds, but for the role labels of object
     * links and their link ends.
     */
    private List collectNamedLinkEnds(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation up2 = presentations[i];
            if (!(up2 instanceof ILabelPresentation)) {
                continue;
            }

            ILabelPresentation lp = (ILabelPresentation) up2;
            IUPresentation parent = lp.getCompositeParent();
            if (!(parent instanceof IObjectLinkPresentation)) {
                continue;
            }
            IObjectLinkPresentation ap = (IObjectLinkPresentation) parent;

            ULinkEnd ase = null;
            if (ap.getRoleAPresentation() == lp) {
                ase = ap.getLinkEndA();
            } else if (ap.getRoleBPresentation() == lp) {
                ase = ap.getLinkEndB();
            }
            if (ase == null) {
                continue;
            }

            //同じリンクエンドは含んではならない。
            if (result.contains(ase)) {
                continue;
            }

            if (!"".equals(((SimpleLinkEnd) SimpleUmlUtil.getSimpleUml(ase)).getName())) {
                result.add(ase);
            }
        }
        return result;
    }

    /**
     * This collects the association ends whose multiplicity label is selected and whose
     * multiplicity range string is not empty.
     */
    private List collectMultiplicityAssociationEnds(IUPresentation[] presentations) {
        List result = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation up2 = presentations[i];
            if (!(up2 instanceof ILabelPresentation)) {
                continue;
            }

            ILabelPresentation lp = (ILabelPresentation) up2;
            IUPresentation parent = lp.getCompositeParent();
            if (!(parent instanceof IAssociationPresentation)) {
                continue;
            }
            IAssociationPresentation ap = (IAssociationPresentation) parent;

            UAssociationEnd ase = null;
            if (ap.getMultiplicityAPresentation() == lp) {
                ase = ap.getAssociationEndA();
            } else if (ap.getMultiplicityBPresentation() == lp) {
                ase = ap.getAssociationEndB();
            }
            if (ase == null) {
                continue;
            }

            //同じアソシエーションエンドは含んではならない。
            if (result.contains(ase)) {
                continue;
            }

            if (!"".equals(((SimpleAssociationEnd) SimpleUmlUtil.getSimpleUml(ase)).getMultiplicityRangeString())) {
                result.add(ase);
            }
        }
        return result;
    }

    /*
     * モデルに所属していないポートを削除する。
     */
    private IUPresentation[] removeOrphanPorts(EntityStore doc, IUPresentation[] presentations) {
        // Ports that lose their owner are handled on their own. They are taken out of the
        // presentation list, their connectors are moved, and their port model is removed directly.
        List presentationList = new ArrayList(Arrays.asList(presentations));

        // The candidates are the selected ports plus the ports attached to selected parts. Only
        // ports whose model has no owning classifier are kept.
        Collection originPorts = collectUnownedPorts(presentations);
        presentationList.removeAll(originPorts);

        Object[] originList = originPorts.toArray();
        for (int i = 0; i < originList.length; i++) {
            // Connectors are moved off a port before its model is removed.
            disconnectPortConnectors((IPortPresentation) originList[i]);
            SimpleUmlUtil.getSimpleUml(
                    (UPort) ((IPortPresentation) originList[i]).getModel()).remove();
        }

        // The array returned replaces the selection, so the ports handled here are no longer part
        // of it for the later diagram removal.
        return PresentationUtil.toPresentationArray(presentationList);
    }

    /**
     * ポートが接続されているコネクタの端点をポートから外す。
     * @param port コネクタが接続されているポート
     **/
    private void disconnectPortConnectors(IPortPresentation port) {
        // The port's first server is treated as the element it sits on. Connectors are moved to
        // that element only when its model is a UConnectableElement, and otherwise nothing is
        // done.
        IJomtPresentation portTarget = (IJomtPresentation) port.getServer(0);
        if (portTarget == null || portTarget.getModel() instanceof UConnectableElement == false) {
            return;
        }

        // The loop works on a copy of the client list made into an array, not on the list itself,
        // while the commands below change connector ends.
        Object[] clientArray = port.getClients().toArray();
        for (int i = 0; i < clientArray.length; i++) {
            if (clientArray[i] instanceof IConnectorPresentation == false) {
                continue;
            }
            IConnectorPresentation lp = (IConnectorPresentation) clientArray[i];
            // ModRelationPntsCommand moves whichever end, source or target, was attached to this
            // port over to the port's owner.
            ModRelationPntsCommand c = new ModRelationPntsCommand();
            c.setRelationPresentation(lp);

            // ポートから外す
            if (lp.getSourcePresentation() == port) {
                c.setNewSourcePresentation(portTarget);
            } else if (lp.getTargetPresentation() == port) {
                c.setNewTargetPresentation(portTarget);
            }

            // The inner command joins the transaction execute already opened and does not start
            // its own.
            c.setUseTransaction(false);
            callCommand(c);
        }
    }

    /** プレゼンテーションと子孫のポートのプレゼンテーション */
    private Collection collectPortsAndPartPorts(IUPresentation[] orphanPresentations) {
        // A HashSet keeps each port once, even when it is both selected directly and reached
        // through a selected part.
        Collection collectedPorts = new HashSet();
        for (int i = 0; i < orphanPresentations.length; i++) {
            if (orphanPresentations[i] instanceof IPortPresentation) {
                collectedPorts.add(orphanPresentations[i]);
            } else if (orphanPresentations[i] instanceof IPartPresentation) {
                Object[] clientArray = orphanPresentations[i].getClients().toArray();
                for (int j = 0; j < clientArray.length; j++) {
                    if (clientArray[j] instanceof IPortPresentation) {
                        collectedPorts.add(clientArray[j]);
                    }
                }
            }
        }
        return collectedPorts;
    }

    /**
     * 孤立するポートを返す。
     * @param orphanPresentations 除去対象プレゼンテーション
     * @return 孤立するポートの集合
     **/
    private Collection collectUnownedPorts(IUPresentation[] orphanPresentations) {
        // Only ports that isUnowned confirms as having no owner are returned.
        Collection rslt = new HashSet();
        Collection col = collectPortsAndPartPorts(orphanPresentations);
        for (Iterator i = col.iterator(); i.hasNext();) {
            IPortPresentation ppm = (IPortPresentation) i.next();
            if (isUnowned(ppm)) {
                rslt.add(ppm);
            }
        }
        return rslt;
    }

    /**
     * ポートが孤立するかどうか調べる。
     * 所属クラスが存在しなければtrue
     * @return boolean
     * @param ppm IPortPresentation
     **/
    private boolean isUnowned(IPortPresentation ppm) {
        // A port counts as unowned when its model's owner is null.
        UPort port = (UPort) ppm.getModel();
        UClassifier cls = port.getOwner();
        return (cls == null);
    }

    /*
    * 子で実装して利用する
    */
    protected void beforeDelete(
        EntityStore doc,
        UDiagram diagram2,
        IUPresentation[] presentations2) {
    }

    /**
     * 配列に複雑なプレゼンテーションを含むかどうかをチェックする。
     */
    protected boolean hasComplexPresentation(IUPresentation[] presentations) {
        // This returns true at the first presentation that is not a topic, link, text, line, image
        // or exact RectPresentation. Subclasses of RectPresentation count as complex, and an empty
        // array gives false.
        for (int i = 0; i < presentations.length; i++) {
            if (!(presentations[i] instanceof IMMTopicPresentation)
                && !(presentations[i] instanceof IMMLinkPresentation)
                && !(presentations[i] instanceof ITextPresentation)
                && !(presentations[i].getClass().equals(RectPresentation.class))
                && !(presentations[i] instanceof ILinePresentation)
                && !(presentations[i] instanceof IImagePresentation)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The models of all selected presentations are deleted through a DeleteFromModelCommand that
     * uses this command's transaction setting.
     */
    protected void deleteModelsForPresentations() {
        DeleteFromModelCommand deleteModelsCommand = createDeleteFromModelCommand();
        deleteModelsCommand.setUseTransaction(useTransaction);
        deleteModelsCommand.setDiagram(diagram);
        deleteModelsCommand.setElements(collectDeletedModels());
        // Presentations are normally kept for this command to remove. If any note anchor is
        // selected, the model command is asked to remove presentations as well.
        deleteModelsCommand.setRemovePresentations(false);
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof INoteAnchorPresentation) {
                deleteModelsCommand.setRemovePresentations(true);
                break;
            }
        }
        callCommand(deleteModelsCommand);
    }

    protected DeleteFromModelCommand createDeleteFromModelCommand() {
        // This is a subclass hook that supplies the model-deleting command.
        return JomtUtilities.getDeleteFromModelCommand();
    }

    /**
     * Presentations without a model are skipped, and the set stores each model only once.
     */
    protected Set collectDeletedModels() {
        Set removeModels = new HashSet();
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation up = presentations[i];
            if (up.getModel() != null) {
                removeModels.add(up.getModel());
            }
        }
        return removeModels;
    }

    /**
     * This chooses the topic to select after deletion: a surviving sibling near the first selected
     * topic, the parent, or the root.
     */
    private IMMTopicPresentation findNextSelectionTopic(IUPresentation[] presentations) {
        IMMTopicPresentation topic = findFirstTopic(presentations);
        IMMTopicPresentation siblingTopic = findSiblingAfterDelete(topic, presentations);
        return siblingTopic;
    }

    private IMMTopicPresentation findSiblingAfterDelete(IMMTopicPresentation topic, IUPresentation[] presentations) {
        // When no topic is selected, there is nothing to select afterwards.
        if (topic == null) {
            return null;
        }
        IMMTopicPresentation parent = topic.getParent();
        // A topic without a parent falls back to the diagram's root. That root is also what is
        // returned when the root itself is the first topic.
        if (parent == null) {
            return ((UMindMapDiagram) topic.getDiagram()).getRoot();
        } else {
            // Among the siblings that are not being deleted, the nearest one to the removed topic
            // is chosen. When none remain, the parent is returned.
            IMMTopicPresentation closest = findClosestTopic(topic, excludeSelected(parent.getChildren(), presentations));
            if (closest != null) {
                return closest;
            }
        }
        return parent;
    }

    private List excludeSelected(List children, IUPresentation[] presentations) {
        // The list is copied so the parent's real child list is not changed.
        List candidates = new ArrayList(children);
        candidates.removeAll(Arrays.asList(presentations));
        return candidates;
    }

    /**
     * This picks the candidate whose center is nearest to the target. The target itself is
     * skipped, and on a tie the earlier candidate wins. For example, siblings at distances 5 and 3
     * give the second one.
     */
    private IMMTopicPresentation findClosestTopic(IMMTopicPresentation target, List candidate) {
        IMMTopicPresentation siblingClosest = null;
        for (Iterator it = candidate.iterator(); it.hasNext();) {
            IMMTopicPresentation sibling = (IMMTopicPresentation) it.next();
            if (sibling == target) {
                continue;
            } else if (siblingClosest == null) {
                siblingClosest = sibling;
            } else if (distanceBetween(sibling, target) < distanceBetween(siblingClosest, target)) {
                siblingClosest = sibling;
            }
        }
        return siblingClosest;
    }

    /**
     * This is the Euclidean distance between centers. For example, centers (0,0) and (3,4) are 5
     * apart. A null argument gives Double.MAX_VALUE, so that candidate never wins.
     */
    private double distanceBetween(IMMTopicPresentation pt, IMMTopicPresentation target) {
        if (pt != null && target != null) {
            double dx = target.getCenterX() - pt.getCenterX();
            double dy = target.getCenterY() - pt.getCenterY();
            return Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        } else {
            return Double.MAX_VALUE;
        }
    }

    /**
     * A selected root returns at once. Otherwise the topic with the lowest index wins, so selected
     * topics with indices 3 and 1 give the one with index 1.
     */
    private IMMTopicPresentation findFirstTopic(IUPresentation[] presentations) {
        IMMTopicPresentation topic = null;
        for (int j = 0; j < presentations.length; j++) {
            if (presentations[j] instanceof IMMTopicPresentation) {
                IMMTopicPresentation select = (IMMTopicPresentation) presentations[j];
                if (select.isRoot()) {
                    return select;
                } else if (topic == null) {
                    topic = select;
                } else if (select.getTopicIndex() < topic.getTopicIndex()) {
                    topic = select;
                }
            }
        }
        return topic;
    }

    /*
     * 指定トピックの子トピックを再帰的にcollect
     *
     */
    protected List collectTopicSubtree(List pList, IMMTopicPresentation tpp) {
        //Root削除は禁止で。
        if (tpp.isRoot()) {
            // A root topic is returned unchanged, so its subtree is never collected.
            return pList;
        }

        List childPresentations = tpp.getChildren();

        // The topic's own edge is added, and its boundary is added only when it has one.
        pList.add(tpp.getEdge());
        if (tpp.getBoundary() != null) {
            pList.add(tpp.getBoundary());
        }

        // The recursion adds each child, its edge and the child's whole subtree. It returns the
        // same list it was given.
        for (int j = 0; j < childPresentations.size(); j++) {
            IMMTopicPresentation cp = (IMMTopicPresentation) childPresentations.get(j);
            pList.add(cp);
            pList.add(cp.getEdge());
            pList = collectTopicSubtree(pList, cp);
        }
        return pList;
    }

    private void collectAssociationClasses(List pList, AssociationPathPresentation abp) {
        // For each anchor of the path, its association class is added only when that class has
        // exactly one anchor. All anchors of the path are added.
        List aclist = abp.getAssociationClassAnchorPresentations();
        for (int j = 0; j < aclist.size(); j++) {
            AssociationClassAnchorPresentation ap = (AssociationClassAnchorPresentation) aclist.get(j);
            AssociationClassPresentation ac = (AssociationClassPresentation) ap.getAssociationClassPresentation();
            List alist = ac.getAssociationClassAnchorPresentations();
            if (alist.size() == 1) {
                pList.add(ac);
            }
        }
        pList.addAll(aclist);
    }

    /**
     * 図から，プレゼンテーションを削除する。
     * @param doc EntityStore
     * @param dgm 大元となる図
     * @param presentations 削除対象となるプレゼンテーション
     */
    public void removePresentationsFromDiagram(EntityStore doc, UDiagram dgm, IUPresentation[] presentations) {
        // The diagram is wrapped in SimpleUML, and the array is passed on as a fixed-size list
        // view.
        SimpleDiagram diagram = new SimpleDiagram(doc, dgm);

        List presenationList = Arrays.asList(presentations);
        removeIsolatedPresentations(doc, dgm, diagram, presenationList);
    }

    /**
     * 図から，プレゼンテーションのリストを削除する。
     * @param doc EntityStore
     * @param dgm 大元となる図
     * @param presenationList 削除対象となるプレゼンテーションのリスト
     */
    public void removePresentationListFromDiagram(EntityStore doc, UDiagram dgm, List presenationList) {
        // This variant takes a list instead of an array and otherwise does the same as
        // removePresentationsFromDiagram.
        SimpleDiagram diagram = new SimpleDiagram(doc, dgm);
        removeIsolatedPresentations(doc, dgm, diagram, presenationList);
    }

    /**
     * 図から，プレゼンテーションを削除する。
     * @param doc EntityStore
     * @param dgm 大元となる図
     * @param diagram 対象の図
     * @param presenationList 対象プレゼンテーションのリスト
     */
    private void removeIsolatedPresentations(EntityStore doc, UDiagram dgm, SimpleDiagram diagram, List presenationList) {
        // The presentations are unregistered from PresentationRegistry before they are detached.
        PresentationRegistry.getInstance().unregister((IUPresentation[]) presenationList.toArray(new IUPresentation[0]));

        // 残すプレゼンテーションを求め、それ以外を削除対象とする
        List mainList = new ArrayList(dgm.getPresentations());
        // The presentations that would survive are filtered by getValidPresentations. Everything
        // it does not keep is removed, not just the given list. For example, deleting A from {A,
        // B, L} removes {A, L} if the filter keeps only B.
        mainList.removeAll(presenationList);

        List list2 = PresentationFilter.getValidPresentations(mainList, true);

        List list3 = new ArrayList(dgm.getPresentations());
        list3.removeAll(list2);

        // 削除対象のプレゼンテーションを切り離す。
        for (int i = 0; i < list3.size(); i++) {
            ((IUPresentation) list3.get(i)).isolate();
        }

        // The document is set on SimpleUmlUtil before the removals below use it.
        SimpleUmlUtil.setEntityStore(doc);
        for (int i = 0; i < list3.size(); i++) {
            IUPresentation ip = (IUPresentation) list3.get(i);
            // コンテナとの関係を解除する。
            JomtPresentation.clearRelationWithContainer(ip);
            // A mind-map topic is also taken out of its parent's child list.
            if (ip instanceof IMMTopicPresentation && ((IMMTopicPresentation) ip).getParent() != null) {
                ((IMMTopicPresentation) ip).getParent().removeChildren((IMMTopicPresentation) ip);
            }
            // 必要なら関連したモデル（ノートやオブジェクトなど）を消す
            removeModelForPresentation(doc, ip);
            // 修飾子ボックスは図から削除しない
            if (ip instanceof IQualifierBoxPresentation) {
                // Qualifier boxes are isolated and go through removeModelForPresentation, but they
                // are not removed from the diagram.
                continue;
            }

            // Removal goes through the SimpleUML diagram wrapper.
            diagram.removePresentation(ip);
        }

        if (DiagramFilter.isMindMap(dgm)) {
            ((UMindMapDiagram) dgm).startLayout();
        }
    }

    /**
     * プレゼンテーションからモデル要素を削除する。
     *
     * @param doc EntityStore
     * @param presentation プレゼンテーション
     */
    protected void removeModelForPresentation(EntityStore doc, IUPresentation presentation) {
        // Only notes, component instances, node instances, objects and object links lose their
        // models here. Models of any other presentation kind are kept. After each instance or link
        // removal, the document cache is released.
        if (presentation instanceof INotePresentation) {
            new SimpleComment(doc, (UComment) presentation.getModel()).remove();
        } else if (presentation instanceof IComponentInstancePresentation) {
            new SimpleComponentInstance(doc, (UComponentInstance) presentation.getModel()).remove();
            releaseDocumentCache(doc);
        } else if (presentation instanceof INodeInstancePresentation) {
            new SimpleNodeInstance(doc, (UNodeInstance) presentation.getModel()).remove();
            releaseDocumentCache(doc);
        } else if (presentation instanceof IObjectClassPresentation) {
            new SimpleObject(doc, (UObject) presentation.getModel()).remove();
            releaseDocumentCache(doc);
        } else if (presentation instanceof IObjectLinkPresentation) {
            new SimpleLink(doc, (ULink) presentation.getModel()).remove();
            releaseDocumentCache(doc);
        }

    }

    /**
     * This is a static step. It finds partner classifiers reached through dependencies of the
     * selected presentations, either directly or through their ports. Those that still have
     * partners are removed from the diagram after the scan.
     */
    private static void removeDependencyPresentations(EntityStore doc, UDiagram dgm, List presentations) {
        SimpleDiagram smp = new SimpleDiagram(doc, dgm);
        List removedPs = new ArrayList();
        for (Iterator it = presentations.iterator(); it.hasNext();) {
            Object o = it.next();
            if (!(o instanceof IUPresentation)) {
                continue;
            }
            // A selected dependency is checked itself. For any other presentation, the
            // dependencies and port dependencies among its clients are checked.
            if (o instanceof IDependencyPresentation) {
                collectDependencyClassifiers((IDependencyPresentation) o, removedPs);
            } else {
                Object[] clients = ((IUPresentation) o).getClients().toArray();
                for (int i = 0; i < clients.length; i++) {
                    Object clint = clients[i];
                    if (clint instanceof IDependencyPresentation) {
                        collectDependencyClassifiers((IDependencyPresentation) clint, removedPs);
                    } else if (clint instanceof IPortPresentation) {
                        // A port's own clients are searched one level deep for dependencies.
                        Object[] elems = ((IPortPresentation) clint).getClients().toArray();
                        for (int j = 0; j < elems.length; j++) {
                            Object uep = elems[j];
                            if (uep instanceof IDependencyPresentation) {
                                collectDependencyClassifiers((IDependencyPresentation) uep, removedPs);
                            }
                        }
                    }
                }
            }
        }
        //最後には一括して削除
        for (Iterator it = removedPs.iterator(); it.hasNext();) {
            IClassifierPresentation cp = (IClassifierPresentation) it.next();
            smp.removePresentation(cp);
        }
    }

    /**
     * Only a partner classifier at the dependency's source end counts, and only if it is a partner
     * through this dependency alone.
     */
    private static void collectDependencyClassifiers(IDependencyPresentation dep, List removedPs) {
        if (dep.getSourcePresentation() instanceof IClassifierPresentation
            && PresentationCheck.isPartnerClassifier(dep.getSourcePresentation().getModel())) {
            IClassifierPresentation cp = (IClassifierPresentation) dep.getSourcePresentation();
            //この関係だけのパートナーでなければskipする
            if (!cp.isPartnerWithRelationOnly(dep)) {
                return;
            }
            // The partner handling matches detachPartnerClassifiers. Classifiers with partners are
            // separated and queued for removal, and those without partners have notation type 3
            // reset to 1.
            if (!cp.getPartner().isEmpty()) {
                //表示パートナが一つであるならパートナは解除されるべき
                if (cp.getCenterPartner() == cp && cp.getCenterPartnerCount() == 1) {
                    PresentationFilter.separatePartners(cp);
                }
                PresentationFilter.separatePartners(cp);
                removedPs.add(cp);
            } else {
                //表記種別3を1に戻す
                if (cp.getNotationType() == 3) {
                    cp.setNotationType(1);
                }
            }
        }
    }

    /**
     * The shared document cache is released only when it exists and is not empty.
     */
    public static void releaseDocumentCache(EntityStore doc) {
        JP.co.obnevio.caddies.golf.model.DocumentCache bdr = JP.co.obnevio.caddies.jomt.jsystem.SystemContext.documentCache;
        if (bdr != null) {
            if (!bdr.isEmpty()) {
                PresentationFilter.releaseCache(bdr, doc);
            }
        }
    }

    /**
     * 削除対象のプレゼンテーションを調整する。
     *
     * @param presentations プレゼンテーション
     * @return 削除対象のプレゼンテーション
     */
    protected IUPresentation[] filterDeletable(IUPresentation[] presentations) {
        // Activations, frames and presentations for which the hook isNonDeletable returns true are
        // dropped. The result array's component type is UPresentation.
        if (presentations == null) {
            return null;
        }
        List list = new ArrayList();
        for (int i = 0; i < presentations.length; i++) {
            if (presentations[i] instanceof IActivationPresentation) {
                //アクティベーションは削除対象ではない。
            } else if (presentations[i] instanceof IFramePresentation) {
                //フレームは削除不可
            } else if (isNonDeletable(presentations[i])) {
                //削除不可
            } else {
                list.add(presentations[i]);
            }
        }
        return (IUPresentation[]) list.toArray(new UPresentation[0]);
    }

    /**
     * 削除不可なプレゼンテーションかどうかを返す。
     *
     * @param presentation プレゼンテーション
     * @return 削除不可なら true
     */
    protected boolean isNonDeletable(IUPresentation presentation) {
        // By default every presentation can be deleted. Subclasses override this.
        return false;
    }

    /**
     * トランザクションを使用するかどうかを設定する。
     *
     * @param useTransaction トランザクションを使用する場合は true
     */
    public void setUseDocumentTransaction(boolean useTransaction) {
        // This sets the inherited useTransaction flag that execute and its inner commands read.
        this.useTransaction = useTransaction;
    }

    /**
     * Every selected presentation found in the given list is removed, and the field is rebuilt
     * from what is left.
     */
    private void removeSelectedFrom(List deletedModels) {
        List presentationList = new ArrayList(Arrays.asList(presentations));
        for (int i = 0; i < presentations.length; i++) {
            if (deletedModels.contains(presentations[i])) {
                presentationList.remove(presentations[i]);
            }
        }

        presentations = PresentationUtil.toPresentationArray(presentationList);
    }

    /**
     * This finds the view-selected presentations whose element is queued for model deletion. An
     * attribute link is matched through its attribute. Each presentation is listed once, and the
     * result is empty when there is no view.
     */
    private List collectSelectedPresentations(DiagramView livingDiagramView,
        Collection deletedModelNames) {
        List deletedModels = new ArrayList();
        if (livingDiagramView != null) {
            Object[] selectedModels = livingDiagramView.getSelectedModels();
            for (int i = 0; i < selectedModels.length; i++) {
                if (selectedModels[i] instanceof PresentationHolder) {
                    UElement key = ((PresentationHolder) selectedModels[i]).getElement();
                    if (key instanceof UAttributeLink) {
                        // ここでAttributeLinkからAttributeを取得する。
                        key = ((UAttributeLink) key).getAttribute();
                    }

                    if (deletedModelNames.contains(key)) {
                        IUPresentation upp = ((PresentationHolder) selectedModels[i]).getPresentation();
                        if (!deletedModels.contains(upp)) {
                            deletedModels.add(upp);
                        }
                    }
                }
            }
        }
        return deletedModels;
    }

    /**
     * 選択中の要素から、モデルから削除する要素を集める。
     */
    protected Set collectDeletableModels(DiagramView currentDiagramView) {
        // Without a view there is no selection to inspect, so the set is empty.
        Set deletedElements = new HashSet();
        if (currentDiagramView == null) {
            return deletedElements;
        }

        Object[] selectedModels = currentDiagramView.getSelectedModels();
        for (int i = 0; i < selectedModels.length; i++) {
            if (selectedModels[i] instanceof PresentationHolder) {
                UElement key = ((PresentationHolder) selectedModels[i]).getElement();
                // Attributes and operations selected in the view are always queued for model
                // deletion.
                if (key instanceof UAttribute || key instanceof UOperation){
                    deletedElements.add(key);
                } else if (key instanceof UAttributeLink) {
                    // ここでAttributeLinkからAttributeを取得する。
                    key = ((UAttributeLink) key).getAttribute();
                    deletedElements.add(key);

                }else if (key instanceof UStereotype) {
                    //拡張している要素の種類によって削除対象とするかを判断する
                    UStereotype ste = (UStereotype)key;
                    List elems = ste.getExtendedElements();
                    // Only the first element the stereotype extends decides what happens. The
                    // diagram type of that element's first presentation is used for the
                    // requirement check.
                    Object exElem = elems.get(0);

                    String diagKind = null;
                    List pList = new ArrayList();
                    if (exElem instanceof UModelElement) {
                        pList = ((UModelElement)exElem).getPresentations();
                        if (pList.size() > 0) {
                            UDiagram dgm = ((IUPresentation)pList.get(0)).getDiagram();
                            if (dgm != null) {
                                diagKind = dgm.getDiagramType();
                            }
                        }
                    }

                    // Stereotypes on template bindings, includes and extends are not queued. The
                    // same holds for requirement-style stereotypes on dependencies shown in a
                    // Requirement Diagram.
                    if (exElem instanceof UTemplateBinding) {
                    } else if (exElem instanceof UInclude) {
                    } else if (exElem instanceof UExtend) {
                    } else if (exElem instanceof UDependency &&
                        "Requirement Diagram".equals(diagKind) &&
                        isRequirementStereotype((UDependency)exElem, ste)) {

                    } else if ((exElem instanceof UClassifier) &&
                        (ClassifierTypes.isRequirement((UClassifier)exElem) ||
                            ClassifierTypes.isTestCase((UClassifier)exElem))) {
                        //要求あるいはテストケースの場合は、その要素のプレゼンテーションを削除対象から外す。
                        List updatedList = new ArrayList(Arrays.asList(presentations));
                        // For stereotypes on requirements or test cases, the stereotype is not
                        // queued. Instead, that element's presentations are taken out of the
                        // presentations field.
                        for (int k = 0; k < presentations.length; k++) {
                            if (pList.contains(presentations[k])) {
                                updatedList.remove(presentations[k]);
                            }
                        }

                        presentations = PresentationUtil.toPresentationArray(updatedList);

                    } else {
                        // A stereotype on any other element is queued for deletion.
                        deletedElements.add(key);
                    }
                } else if (key instanceof UTemplateParameter) {
                    // Template parameters, extension points and actions are queued
                    // unconditionally.
                    deletedElements.add(key);
                } else if (key instanceof UExtensionPoint) {
                    deletedElements.add(key);
                } else if (key instanceof UAction) {
                    deletedElements.add(key);
                } else if (key instanceof UTransition) {
                    // A transition is queued only if it is an internal transition, that is, if it
                    // has an owner through getInternalTransitionInv.
                    if (((UTransition) key).getInternalTransitionInv() != null) {
                        deletedElements.add(key);
                    }
                } else if (key instanceof UTaggedValue) {
                    UTaggedValue tv = (UTaggedValue)key;
                    // A tagged value is queued when its owner is a data store, a process box or an
                    // object flow state. On a transition, it is queued only when the selected
                    // holder is the transition's weight.
                    UModelElement invElem = tv.getInvTaggedValue();
                    if ((invElem instanceof UClassifier) &&
                        ClassifierTypes.isDataStore((UClassifier)invElem) ||
                            ClassifierTypes.isProcessBox(invElem)) {
                        deletedElements.add(tv);
                    } else if (invElem instanceof UObjectFlowState) {
                        deletedElements.add(tv);

                    } else if (invElem instanceof UTransition) {
                        if (JomtUtilities.isTransitionWeight((PresentationHolder) selectedModels[i])) {
                            deletedElements.add(tv);
                        }
                    }
                } else if (key instanceof UState) {
                    UState uslt = (UState)key;
                    // A state is queued only when getInStatesInv is not empty.
                    if (!uslt.getInStatesInv().isEmpty()) {
                        deletedElements.add(key);
                    }
                }
            }
        }

        return deletedElements;
    }

    private boolean isRequirementStereotype(UDependency dep, UStereotype ste) {
        // True only for these six stereotype names. The dependency passed in plays no part in the
        // result.
        String name = ste.getNameString();
        if ("deriveReqt".equals(name) ||
            "copy".equals(name) ||
            "satisfy".equals(name) ||
            "verify".equals(name) ||
            "refine".equals(name) ||
            "trace".equals(name)) {
            return true;
        }
        return false;
    }

    private void removeSelectedPresentations(DiagramView livingDiagramView,
        Collection deletedModelNames) {
        // The selected presentations of queued models are removed from the deletion list, so their
        // models go through deleteModels instead.
        List deletedModels = collectSelectedPresentations(livingDiagramView, deletedModelNames);

        removeSelectedFrom(deletedModels);

    }

    private void deleteModels(Set deleteModelNames) {
        // A null or empty set means there is nothing to delete from the model.
        if (deleteModelNames == null || deleteModelNames.isEmpty()) {
            return;
        }

        DeleteFromModelCommand dmc = JomtUtilities.getDeleteFromModelCommand();
        // The model command runs inside execute's transaction and does not open its own.
        dmc.setUseTransaction(false);
        dmc.setElements(deleteModelNames);
        callCommand(dmc);
    }

    private boolean isNotEmpty(Collection col) {
        // Both null and empty count as empty.
        return col != null && !col.isEmpty();
    }

    /**
     * A selected label whose composite parent is a transition with a guard clears that guard on
     * the transition model.
     */
    private void clearTransitionGuards(EntityStore doc) {
        for (int i = 0; i < presentations.length; i++) {
            IUPresentation up2 = presentations[i];
            if (!(up2 instanceof ILabelPresentation)) {
                continue;
            }

            ILabelPresentation lp = (ILabelPresentation) up2;
            IUPresentation parent = lp.getCompositeParent();
            if (!(parent instanceof ITransitionPresentation)) {
                continue;
            }

            ITransitionPresentation transitionPresentation = (ITransitionPresentation) parent;
            if (JP.co.obnevio.caddies.jomt.jmodel.ObjectFlowStateUtil.hasGuard(transitionPresentation)) {
                SimpleTransition simpleTransition = (SimpleTransition) SimpleUmlUtil.getSimpleUml((UTransition) transitionPresentation.getModel());
                simpleTransition.setGuard((UGuard) null);
            }
        }
    }

    /**
     * トランザクションエラーが発生したかどうかを返す。
     *
     * @return トランザクションエラーが発生したかどうか
     */
    public boolean isTransactionFailed() {

        // True only when a BadTransactionException was caught and rolled back during execute.
        return transactionFailed;
    }

    /**
     * コマンド実行中に例外が発生し、処理を中断したかどうかを返す。
     * これは エラーが発生したことを意味する。
     *
     * @return 例外が発生し、処理を中断したかどうか
     */
    public boolean isExecutionFailed() {
        // Set for every exception caught by the outer handler, but not for a
        // BadTransactionException.
        return executionFailed;
    }

    /**
     * コマンド実行中に保持したリソースをクリアする。
     */
    public void clearState() {
        // These references are reset so the command keeps no diagram objects after use. The
        // inherited event field is cleared too.
        presentations = null;
        diagram = null;
        event = null;
    }
}
