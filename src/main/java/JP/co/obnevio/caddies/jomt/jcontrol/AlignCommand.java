/*
 * Base command for aligning the selected diagram presentations. Subclasses supply alignAll, and
 * this class prepares the selection, groups it and post-processes each group inside one model
 * transaction. execute takes the selection and the diagram from the current diagram view unless
 * the selection field is already set, and it needs at least two layout targets. It then removes
 * mind-map elements, ports and pins, nested shapes and frames from the selection array, in that
 * order. alignGroups splits the targets by swimlane on activity diagrams; for each group it runs
 * alignAll, pulls rectangles back inside their swimlane's range and refits labels. Every move goes
 * through moveBy, which handles composite port labels and sub-elements that move together.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMindMapElementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectFlowStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPinPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IStateVertexPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISwimlanePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PartitionUtil;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UPartition;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateVertex;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 揃えクラス.
 */
public abstract class AlignCommand extends AbstractCommand {

    /** 選択リスト. */
    protected IUPresentation[] selection = null;

    /** 選択対象とする図. */
    protected UDiagram diagram = null;

    /**
     * @see unnamed.AbstractCommand#execute()
     */
    @Override
    public void execute() {
        // Any exception that escapes the inner block, including one rethrown after an abort, is
        // shown in an error dialog here.
        try {
	    	// When a selection is preset, the view lookup is skipped, the diagram field keeps its
	    	// current value and the read-only check is not made.
	    	if (selection == null) {
	    	    DiagramView view = AppContext.application.getCurrentDiagramView();
	    	    if (view == null) {
	                return;
	            }
	            diagram = view.getDiagram();
	    	    if (diagram.isReadOnly()) {
	    	        return;
	    	    }
	            selection = view.getSelectedPresentations();
	    	}
	    	if (selection == null || selection.length == 0) return;
	        // The two-target check runs on the selection before the removal steps below.
	        if (countTargets() < 2) {
	            return;
	        }

	        // Each step replaces the selection array. The mind-map and port/pin steps replace it
	        // even with an empty array, while retainTopLevelSelection and removeFrames keep the
	        // previous array when their filtered result is empty.
	        removeMindMapSelection();

	    	// ポートとピンの選択を落とす。
	    	removePortsAndPins();
	    	// 選択対象のうち、最も外側にあるオブジェクトだけを選択する。
	    	retainTopLevelSelection();
	    	//フレームを選択集合から外す。
	    	removeFrames();

	        // All moves and resizes happen in one transaction on the current project's entity
	        // store. A BadTransactionException is shown and the transaction is aborted; any other
	        // exception aborts the transaction and is rethrown to the outer handler.
	        EntityStore trx = ProjectHolder.getCurrentProject().doc;
	        try {
		        trx.beginTransaction();
		        alignGroups();
		        trx.endTransaction();

	        } catch (BadTransactionException e) {
	            MessageDialogs.showError(e);
	            trx.abortTransaction();
	        } catch (Exception e) {
	            trx.abortTransaction();

	            throw e;
	        }
        } catch (Exception e) {
        	MessageDialogs.showError(e);
        }
    }
    public void alignGroups() {
        // Each group is aligned on its own, so values such as the lowest bottom edge are computed
        // per swimlane group.
        List groups = groupSelectionBySwimlane();
        for (Iterator it = groups.iterator(); it.hasNext();) {
            List list = (List) it.next();
            // Empty groups are skipped, for example a swimlane that holds none of the selected
            // items.
            if (list != null && !list.isEmpty()) {
                alignAll(list);
                // Clamping runs after alignAll so it can pull back shapes that the alignment
                // pushed out of their lane, and labels are refit last.
                alignWithinSwimlanes(list);
                resizeLabels(list);
            }
        }
    }

    /**
     * 選択集合内のオブジェクトが全てスイムレーン内に収まるように移動する.
     *
     * @param list 選択集合
     */
    private void alignWithinSwimlanes(List list) {
        if (shouldAlignSwimlane(list)) {
            // The swimlane for the whole group is taken from the group's first element.
            ISwimlanePresentation xSwimlane = getXSwimlane(
                    (IUPresentation) list.get(0));
            if (xSwimlane != null) {
                clampToSwimlaneX(list, xSwimlane);
            }
        }

        if (shouldAlignYSwimlane(list)) {
            ISwimlanePresentation ySwimlane = getYSwimlane(
                    (IUPresentation) list.get(0));
            if (ySwimlane != null) {
                clampToSwimlaneY(list, ySwimlane);
            }
        }
    }

    /**
     * 選択集合内のオブジェクトをX軸の範囲内に収める.
     *
     * @param list 選択集合
     * @param swimlane スイムレーン
     */
    private void clampToSwimlaneX(List list,
    		ISwimlanePresentation swimlane) {
        Pnt2d swimlanePos = swimlane.getLocation();
        double min = swimlanePos.x;
        // The allowed x range runs from the lane's x to x plus its width. Non-rectangles and
        // object flow states are never clamped.
        double max = swimlanePos.x + swimlane.getWidth();

        for (int i = 0; i < list.size(); i++){
            IUPresentation p = (IUPresentation) list.get(i);
            if (!(p instanceof IRectPresentation)
                   || p instanceof IObjectFlowStatePresentation) continue;

            clampPresentationX(min, max, (IRectPresentation) p);
        }
    }

    /**
     * 選択集合内のオブジェクトをY軸の範囲内に収める.
     *
     * @param list 選択集合
     * @param swimlane スイムレーン
     */
    private void clampToSwimlaneY(List list,
    		ISwimlanePresentation swimlane) {
        Pnt2d swimlanePos = swimlane.getLocation();
        double min = swimlanePos.y;
        // The vertical range uses the lane's span, not its height.
        double max = swimlanePos.y + swimlane.getSpan();

        for (int i = 0; i < list.size(); i++){
            IUPresentation p = (IUPresentation) list.get(i);
            if (!(p instanceof IRectPresentation)
                    || p instanceof IObjectFlowStatePresentation) continue;
            clampPresentationY(min, max, (IRectPresentation) p);
        }
    }

    private void clampPresentationY(double min, double max, IRectPresentation p) {
        Pnt2d pos = p.getLocation();
        // moved, not relocated, so that its pins and ports go along
        if (pos.y < min) {
            // Only one edge is corrected. A shape above the lane is moved down to its top;
            // otherwise, a shape past the bottom is moved up until its bottom meets max. For
            // example, with max 400, y 380 and height 50, the shape moves by -30.
            moveBy(p, new Vec2d(0.0, min - pos.y));
        } else if (pos.y + p.getHeight() > max) {
            moveBy(p, new Vec2d(0.0, max - p.getHeight() - pos.y));
        }
    }

    private void clampPresentationX(double min, double max, IRectPresentation p) {
        Pnt2d pos = p.getLocation();
        // The x clamp uses the same one-edge rule as the y clamp, with the width in place of the
        // height.
        if (pos.x < min) {
            moveBy(p, new Vec2d(min - pos.x, 0.0));
        } else if (pos.x + p.getWidth() > max) {
            moveBy(p, new Vec2d(max - p.getWidth() - pos.x, 0.0));
        }
    }

    /**
     * 必要に応じてラベルを自動的にリサイズする.
     *
     * @param list 選択集合
     */
    private void resizeLabels(List list) {
        // The check uses the diagram field, which execute sets only when it looks up the view.
        if(diagram instanceof UMindMapDiagram){
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            IUPresentation item = (IUPresentation) list.get(i);
            if (item instanceof ILabelPresentation) {
                ILabelPresentation label = (ILabelPresentation) item;
                // the ports, pins, entry and exit points on its border stay on it after the refit
                Rectangle2d beforeRect = label.getBoundsRect();
                // The label is refit to its contents after moving, and the old bounds are captured
                // first so that adjustAttachedClients can move its border items.
                label.resize();
                label.adjustAttachedClients(beforeRect, label.getBoundsRect());
            }
        }
    }

    protected abstract void alignAll(List presentations);

    /**
     * 必要に応じてスイムレーンに対してアライメントを行うかをチェックする.
     *
     * @param presentations プレゼンテーションのリスト
     * @return スイムレーンに対してアライメントを行う場合は true,
     *          行わない場合は false
     */
    protected boolean shouldAlignSwimlane(List presentations) {
        // Returns true as soon as one rectangle in the list lies in a horizontal swimlane
        // partition; non-rectangles are ignored.
        for (Object o : presentations) {
            if (!(o instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation rect = (IRectPresentation) o;
            ISwimlanePresentation swimlane = getXSwimlane(rect);
            if (swimlane != null) {
                return true;
            }
        }
        return false;
    }

    protected boolean shouldAlignYSwimlane(List presentations) {
        for (Object o : presentations) {
            if (!(o instanceof IRectPresentation)) {
                continue;
            }
            IRectPresentation rect = (IRectPresentation) o;
            ISwimlanePresentation swimlane = getYSwimlane(rect);
            if (swimlane != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 選択集合内のプレゼンテーションの数を計算する.
     *
     * @return 選択集合内のプレゼンテーションの数
     */
    public int countTargets() {
        // The count is taken after collectPresentations has filtered the selection, so items that
        // are not layout targets, and duplicate interface partners, are not counted.
        return collectPresentations().size();
    }

    /**
     * 選択集合内のプレゼンテーションを収集する.
     *
     * @return 選択集合内のプレゼンテーションの集合
     */
    public List collectPresentations() {
        List result = new ArrayList();
        List list = getSelectedContents();
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);

            // Only layout targets are collected. An interface classifier shown as an icon is left
            // out when one of its partners is already in the result, so only the first of such a
            // pair collected is kept.
            if (item instanceof IUPresentation
                    && isLayoutTarget((IUPresentation) item)) {
                if (!(item instanceof IClassifierPresentation)
                        || !isPartnerSelected(result,
                                (IClassifierPresentation) item)) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    private boolean isPartnerSelected(List list, IClassifierPresentation item) {
    	if (item.isInterfaceAndInIconStatus()) {
            for (Object o : item.getPartner()) {
                if (list.contains(o)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 選択集合を取得する.
     *
     * @return 選択集合
     */
    private List getSelectedContents() {
        Object presentation = null;
        List list;
        // A single selected swimlane stands for its contents, so selecting a lane aligns
        // everything inside it.
        if (selection.length == 1
                && selection[0] instanceof ISwimlanePresentation) {
            ISwimlanePresentation swimlane = (ISwimlanePresentation) selection[0];
            list = swimlane.getContents();
        } else {
            list = Arrays.asList(selection);
        }
        return list;
    }

    /**
     * 整列対象となるかどうかを決定する.
     * 外部クラスへのフックポイントです.
     *
     * @param p 対象となるプレゼンテーション
     * @return 対象となる場合は true, それ以外は false
     */
    protected boolean isLayoutTarget(IUPresentation p) {
        // The check is delegated by reflection. The property names a class, and its
        // isLayoutTarget(IUPresentation) method is invoked with the Class object as receiver,
        // which works only for a static method. A missing resource manager, or any of the caught
        // reflection failures, yields false.
        PropertyCallback props = ResourceManager.getInstance();
        if (props == null) return false;
        try {
            String clazz = props.getString("jude.target_model_util");
            String method = "isLayoutTarget";
            Class cls = Class.forName(clazz);
            return (Boolean) cls.getMethod(method, new Class[] {
                    IUPresentation.class })
                    .invoke(cls, new Object[] { p });
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return false;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 1つのプレゼンテーションに対する処理の準備ができた場合に呼び出される.
     *
     * @param p 処理の準備ができたプレゼンテーション
     */
    protected void onPresentationPrepared(IUPresentation p) {
        // 何もしない
    }

    /**
     * 選択集合の中から、最も外側に位置するものだけを選択集合に残す。
     */
    private void retainTopLevelSelection() {
        // When nothing is top-level, the previous selection is kept.
        List list = filterTopLevel(Arrays.asList(selection));
        int size = list.size();
        if (size > 0) {
            selection =
                    (IUPresentation[]) list.toArray(new UPresentation[size]);
        }
    }

    /**
     * フレームを選択集合から落とす。
     */
    private void removeFrames() {
        List list = withoutFrames(Arrays.asList(selection));
        int size = list.size();
        if (size > 0) {
            selection =
                    (IUPresentation[]) list.toArray(new UPresentation[size]);
        }
    }

    /**
     * フレームを除いたリストを返す。
     *
     * @param list 入力となるリスト
     * @return フレーム以外のプレゼンテーションのリスト
     */
    private List withoutFrames(List list) {
        List result = new ArrayList();
        for(Iterator it = list.iterator(); it.hasNext();)
        {
            IJomtPresentation presentation = (IJomtPresentation)it.next();
            if(!(presentation instanceof IFramePresentation))
            {
                result.add(presentation);
            }

        }

        return result;
    }

    /**
     * 入力された選択リストを解析し、最も外側に位置するものだけを選択リストとして返す。
     *
     * @param list 入力となる選択リスト
     * @return 最も外側に位置する選択リスト
     */
    protected List filterTopLevel(List list) {
        // State vertices are kept when their model has no container or its container is among the
        // project's visible elements. Other rectangles are kept only when they have no container,
        // and lines are always kept. Every other kind of presentation is dropped.
        List result = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            IJomtPresentation presentation = (IJomtPresentation) it.next();
            // 状態階層の場合、第一階層だけを選択する。
            if (presentation instanceof IStateVertexPresentation) {
            	IStateVertexPresentation svp = (IStateVertexPresentation) presentation;
                // The visible elements are fetched again for each state vertex.
                Collection visibles = ModelAccess.getVisibleElements(ProjectHolder
                        .getCurrentProject().doc.getRoot());
                UModelElement model = svp.getModel();
                // A state vertex presentation whose model is not a UStateVertex is dropped.
                if (!(model instanceof UStateVertex)) {
                    continue;
                }
                UStateVertex stateVertex = (UStateVertex) model;
                if (stateVertex.getContainer() == null
                        || visibles.contains(stateVertex.getContainer())) {
                    result.add(presentation);
                }
            } else if (presentation instanceof IRectPresentation) {
                if (presentation.getContainer() == null) {
                    result.add(presentation);
                }
            } else if (presentation instanceof ILinePresentation) {
            	result.add(presentation);
            }
        }
        return result;
    }

    /**
     * 水平(X)方向スイムレーンを取得する.
     *
     * @param p プレゼンテーション
     * @return スイムレーン.
     * スイムレーンが存在しない場合、またはアクティビティ図以外では null
     */
    protected ISwimlanePresentation getXSwimlane(
            IUPresentation p) {
        if (p == null) {
            return null;
        }
        UDiagram diagram = p.getDiagram();
        if (!(diagram instanceof UActivityDiagram)) {
            return null;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram) p.getDiagram();
        // The false flag selects the horizontal partition, and getYSwimlane passes true.
        UPartition partition = PartitionUtil.getPartition(
        		activityDiagram, p.getModel(), false);
        if (partition != null) {
            // The partition's first presentation is taken as its swimlane shape.
            return (ISwimlanePresentation) partition.getPresentations()
                    .get(0);
        }
        return null;
    }

    /**
     * 垂直(Y)方向スイムレーンを取得する.
     *
     * @param p プレゼンテーション
     * @return スイムレーン.
     * スイムレーンが存在しない場合、またはアクティビティ図以外では null
     */
    protected ISwimlanePresentation getYSwimlane(
            IUPresentation p) {
        if (p == null) {
            return null;
        }
        UDiagram diagram = p.getDiagram();
        if (!(diagram instanceof UActivityDiagram)) {
            return null;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram) p.getDiagram();
        UPartition partition = PartitionUtil.getPartition(
        		activityDiagram, p.getModel(), true);
        if (partition != null) {
            return (ISwimlanePresentation) partition.getPresentations()
                    .get(0);
        }
        return null;
    }

    /**
     * 選択集合をスイムレーンなどで可能な範囲でグルーピングし、
     * それぞれを処理単位とする.
     * 通常の図ではグループ化されません。
     *
     * @return　プレゼンテーションのリストのリスト
     */
    protected List groupSelectionBySwimlane() {
        List result = new ArrayList();
        List list = collectPresentations();

        // With no swimlane membership, the whole list forms a single group.
        if (!shouldAlignSwimlane(list) && !shouldAlignYSwimlane(list)) {
            result.add(list);
            return result;
        }
        // The diagram is read from the current view here, not from the diagram field.
        UDiagram diagram = AppContext.application.getCurrentDiagramView().getDiagram();
        if (!(diagram instanceof UActivityDiagram)) {
            result.add(list);
            return result;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram) diagram;

        List swimlanes = getSwimlanes(activityDiagram);
        // Each swimlane takes the remaining items it contains, and those items are removed from
        // the list so none lands in two groups; what is left at the end forms the last group. For
        // example, items a, b and c, with a in lane 1 and b in lane 2, give [a], [b] and [c].
        for (Iterator it = swimlanes.iterator(); it.hasNext();) {
            ISwimlanePresentation p = (ISwimlanePresentation) it.next();
            List contents = retainContained(p.getContents(), list);
            result.add(contents);
            list.removeAll(contents);
        }
        result.add(list);
        return result;
    }

    /**
     * スイムレーンのリストを取得する.
     *
     * @param activityDiagram アクティビティ図
     * @return スイムレーンのリスト
     */
    protected List getSwimlanes(UActivityDiagram activityDiagram) {
        return PartitionUtil.getSwimlanes(activityDiagram);
    }

    /**
     * コレクション A 内のオブジェクトのうち、コレクション B にあるものを
     * 残して、残りを捨てる.
     *
     * @param A コレクション1
     * @param B コレクション2
     * @return A 内のオブジェクトのうち、B にも存在するもの
     */
    private List retainContained(List A, List B) {
        List result= new ArrayList();
        // B is iterated so the result keeps B's order.
        for (Iterator it = B.iterator(); it.hasNext();) {
            Object item = it.next();
            if (A.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * ポートやピンが選択集合に含まれている場合、他の図形と選択集合を共有しないよう
     * に外す。
     */
    private void removePortsAndPins() {
        // A copy is needed because the list from Arrays.asList cannot have elements removed.
        List list = new ArrayList(Arrays.asList(selection));
        for (int i = 0; i < selection.length; i++) {
            IUPresentation item = selection[i];
            if (item instanceof IPortPresentation
                    || item instanceof IPinPresentation) {
                list.remove(item);
            }
        }
        selection = (IUPresentation[]) list
                .toArray(new UPresentation[0]);
    }

    private void removeMindMapSelection() {
        List list = withoutMindMapElements(Arrays.asList(selection));
        int size = list.size();
        // The array is always replaced, even when the result is empty.
        selection =
                (IUPresentation[]) list.toArray(new UPresentation[size]);
    }

    /**
     * マインドマップ要素を除いたリストを返す。
     *
     * @param list 入力となるリスト
     * @return マインドマップ要素以外のプレゼンテーションのリスト
     */
    protected List withoutMindMapElements(List list) {
        List result = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            IUPresentation item = (IUPresentation) it.next();
            if (!(item instanceof IMindMapElementPresentation)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * プレゼンテーションを指定されたぶんだけ移動する.
     *
     * @param p 移動対象のプレゼンテーション.
     * @param vec 移動量
     */
    protected void moveBy(IJomtPresentation p, Vec2d vec) {
        // A port's composite label is shifted by adding the vector to its local movement instead
        // of calling move.
        if (isCompositePortLabel(p)) {
        	double x = p.getLocalMovement().x + vec.x;
        	double y = p.getLocalMovement().y + vec.y;
        	p.setLocalMovement(new Vec2d(x, y));
        } else {
            p.move(vec);
            // the shapes inside a container (and the lines between them) move along, as in a drag
            for (Object sub : PresentationUtil.addSubElementsMoveTogether(Collections.singletonList(p))) {
                // The presentation itself is skipped because it was already moved above.
                if (sub != p) {
                    ((IJomtPresentation) sub).move(vec);
                }
            }
        }
    }

    /**
     * 与えられたプレゼンテーションがポートの複合ラベルかどうか返す。
     *
     * @param presentation
     *            チェック対象のプレゼンテーション
     * @return ポートの複合ラベルである場合、true。
     */
    protected boolean isCompositePortLabel(IJomtPresentation presentation) {
        // True only when the label's composite parent is a port presentation.
        if (presentation instanceof ILabelPresentation
                && ((ILabelPresentation) presentation)
                .getCompositeParent() instanceof IPortPresentation) {
            return true;

        }
        return false;
    }
}
