/*
 * Adds a generalization between the models behind two label presentations on a diagram and
 * attaches a new line presentation for it. It either reuses a generalization that already links
 * the two models or builds a new one. Callers fill the fields through the setters and then call
 * execute. execute runs the work inside one document transaction when useTransaction is set, shows
 * any failure in a dialog and refreshes the view at the end. When a partner presentation is given
 * for a new model, the two lines are bundled into a group whose direction comes from bundleSide
 * and whose shared point comes from the offset helpers; subclasses adjust the flow through the
 * protected hooks and factories.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.er.exception.ERException;
import JP.co.obnevio.caddies.golf.geom2D.Line2d;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.GeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationGroupPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleGeneralization;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AbstractCommand;

/**
 * 
 * 汎化リレーションシップ作成コマンド
 * 
 */
public class CreateGeneralizationCommand extends AbstractCommand {

    /** 作成された汎化谷ージェンテーション */
    protected IGeneralizationPresentation newPresentation;

    /** 一般 側の谷ージェンテーション */
    protected ILabelPresentation superPresentation;

    /** 特殊側の谷ージェンテーション */
    protected ILabelPresentation subPresentation;

    /** リレーションシップが作成される図 */
    protected UDiagram diagram;

    /** 新しい汎化とグループ化する既存の汎化 */
    protected IGeneralizationPresentation existingPresentation;

    /** falseの場合再描画フラグ無し */
    protected boolean redrawFlag = false;

    /** 作成された汎化リレーション */
    UGeneralization generalization;

    /** 生成する汎化に付ける名前 */
    private String name;

    /** プリセット要素 */
    private UModelElement presetElement;

    /** 汎化の方向(0:垂直 | 1:水平) */
    protected int direction = 0;

    /**
     * 
     * コンストラクタ
     * 
     */
    public CreateGeneralizationCommand() {
        super();
    }

    /**
     * 
     * 新しい谷ージェンテーション設定
     * 
     * @param presentation
     *            谷ージェンテーション
     */
    public void setNewPresentation(IGeneralizationPresentation presentation) {
        newPresentation = presentation;

    }

    /**
     * 
     * 一般側の谷ージェンテーション設定
     * 
     * @param presentation
     *            一般側の谷ージェンテーション
     */
    public void setSuperPresentation(ILabelPresentation presentation) {
        superPresentation = presentation;
    }

    /**
     * 
     * 特殊側の谷ージェンテーション設定
     * 
     * @param presentation
     *            特殊側の谷ージェンテーション
     */
    public void setSubPresentation(ILabelPresentation presentation) {
        subPresentation = presentation;
    }

    /**
     * 
     * グループ化する既存の汎化設定
     * 
     * @param presentation
     *            グループ化する既存の汎化
     */
    public void setExistingPresentation(
            IGeneralizationPresentation presentation) {
        existingPresentation = presentation;
    }

    /**
     * 
     * 図設定
     * 
     * @param diagram
     *            図
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * 
     * 再描画フラグ設定
     * 
     * @param redrawFlag
     *            再描画フラグ
     */
    public void setRedrawFlag(boolean redrawFlag) {
        this.redrawFlag = redrawFlag;
    }

    /**
     * 
     * 名前設定
     * 
     * @param name
     *            名前
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * 汎化の方向設定
     * 
     * @param direction
     *            "vertical"|"horizontal"
     */
    public void setDirection(String direction) {
        if (direction == null) {
            return;
        }
        // Only the exact string "horizontal" gives 1; "vertical" and any other text give 0, while
        // null leaves the current value untouched.
        this.direction = direction.equals("horizontal") ? 1 : 0;
    }

    /**
     * 
     * コマンド実行
     * 
     */
    @Override
    public void execute() {

        EntityStore docStore = AppContext.ProjectHolder.getCurrentProject().doc;
        try {

            // Each early return here comes before the inner try, so it neither opens a transaction
            // nor reaches the refresh in that try's finally block.
            if (newPresentation == null) {
                return;
            }

            if (docStore == null) {
                return;
            }

            // Both ends must be set; without either one, no model or presentation is created.
            if (superPresentation == null || subPresentation == null) {
                return;
            }

            // Both models must be generalizable elements; a failed cast throws before any
            // transaction starts and lands in the outer catch, which only shows the exception.
            UGeneralizableElement superElement = (UGeneralizableElement)superPresentation.getModel();
            UGeneralizableElement subElement = (UGeneralizableElement)subPresentation.getModel();

            try {

                // Every exit of the inner try checks the same flag, so a begun transaction meets
                // an end on the normal path or an abort in each catch.
                if (useTransaction)
                    docStore.beginTransaction();

                SimpleDiagram facade = new SimpleDiagram(docStore, diagram);

                // 既に存在している場合はモデルを作成しない
                generalization = JomtUtilities.getGeneralizableRelation(superElement, subElement);

                // When a model already links the pair, at most a new line presentation is added;
                // the grouping with existingPresentation further down is skipped on this path.
                if (generalization != null) {
                    // Loop check
                    if (generalization.getSupertype() == subPresentation.getModel()) {
                        // The sub end is already above the super end (directly or up its chain of
                        // supertypes), so adding this one would form a cycle; nothing is added and
                        // the transaction still ends normally.
                        showLoopError();
                    } else if (hasCommonClient(superPresentation, subPresentation)) {
                        // hasCommonClient is true when a generalization presentation already hangs
                        // off both ends, so a second line for the same pair is refused with a
                        // message and nothing is added.
                        showDuplicatedError();
                    } else {
                        // The presentation is stored as an entity first, then given its two ends,
                        // then bound to the model through the diagram facade, and only then
                        // initialised; the new-model branch repeats the same order.
                        docStore.addEntity(newPresentation);
                        newPresentation.setSuperPresentation(superPresentation);
                        newPresentation.setSubPresentation(subPresentation);

                        facade.addPresentation(newPresentation, generalization);

                        CreateRelationCommand.initPresentation(newPresentation);

                        // Empty hook here; a subclass can add work once the line is on the
                        // diagram, still inside the transaction.
                        afterPresentationAdded();
                    }
                } else {

                    // Fills the generalization field that the facade call below binds the
                    // presentation to, so it must run first.
                    prepareGeneralization(docStore, superElement, subElement);

                    docStore.addEntity(newPresentation);
                    newPresentation.setSuperPresentation(superPresentation);
                    newPresentation.setSubPresentation(subPresentation);

                    facade.addPresentation(newPresentation, generalization);
                    
                    CreateRelationCommand.initPresentation(newPresentation);
                    
                    afterPresentationAdded();

                    if (existingPresentation != null) {

                        IGeneralizationGroupPresentation group = null;

                        // A partner already in a shared group just gains the new line; that
                        // group's bundle direction and point are left as they are.
                        if (existingPresentation.isShared()) {
                            IGeneralizationGroupPresentation groupPresentation = existingPresentation.getSharedGroup();
                            groupPresentation.add(newPresentation);
                        } else {
                            // Otherwise a fresh group is made by the factory, put on the diagram
                            // with no model element behind it, stored, and given both lines.
                            group = createGroupPresentation();

                            facade.addPresentation(group, null);

                            // グループ谷ージェンテーション追加
                            docStore.addEntity(group);

                            // Order matters: calculateBundlePoint takes the super presentation
                            // from the first entry, here the new line, whose super end was set
                            // just above.
                            List presentations = new ArrayList();
                            presentations.add(newPresentation);
                            presentations.add(existingPresentation);

                            group.add(newPresentation);
                            group.add(existingPresentation);
                            // The direction comes from where the midpoint of the two sub ends sits
                            // against the super box; the point is then computed for the direction
                            // just stored and read back.
                            group.setBundledDirection(bundleSide(superPresentation,
                                    subPresentation,
                                    (ILabelPresentation) existingPresentation.getSubPresentation()));
                            group.setBundledPoint(calculateBundlePoint(presentations, group.getBundledDirection()));
                        }
                    }
                }

                // Runs on every path that gets this far, including the loop and duplicate
                // messages, with the field holding either the reused or the new model; the
                // transaction then ends normally.
                afterCreate(generalization);

                if (useTransaction)
                    docStore.endTransaction();
            } catch (UMLSemanticsException exc) {
                // Each checked failure is shown (UML and ER ones by message, the others as
                // exceptions) and the transaction is aborted when one was begun.
                MessageDialogs.showError("uml", exc.getMessage());
                if (useTransaction)
                    docStore.abortTransaction();
            } catch (BadTransactionException exc) {
                MessageDialogs.showException(exc);
                if (useTransaction)
                    docStore.abortTransaction();
            } catch (IllegalModelTypeException exc) {
                MessageDialogs.showException(exc);
                if (useTransaction)
                    docStore.abortTransaction();
            } catch (ERException ex) {
            	MessageDialogs.showError("er", ex.getMessage());
            	if (useTransaction) {
            		docStore.abortTransaction();
            	}
            } catch (Exception e) {
                // Any other exception aborts the transaction and is rethrown to the outer catch,
                // which shows it after the finally block has refreshed the view.
                if (useTransaction)
                    docStore.abortTransaction();
                throw e;
            } finally {
                // Runs after success, after each handled failure and before a rethrow, passing
                // redrawFlag, which defaults to false.
                if (AppContext.Notifier != null)
                   AppContext.Notifier.refresh(redrawFlag);
            }

        } catch (Exception e) {
            // Catches failures raised before the inner try, such as a failed cast, as well as
            // those rethrown from inside it.
            MessageDialogs.showException(e);
        }

    }

    // リレーションシップの準備
    public void prepareGeneralization(EntityStore doc, UGeneralizableElement superElement, UGeneralizableElement subElement) {
        // リレーションシップを生成
        generalization = createGeneralization(doc, superElement, subElement);
        // Both ends are checked only after the generalization joins them; the field set just above
        // is what execute later binds the presentation to.
        superElement.ensureWellFormed();
        subElement.ensureWellFormed();
        // タグ設定
        JomtUtilities.compareStereotypeAndsetTagValue(generalization);
    }

    protected void showDuplicatedError() {

        // Protected so a subclass can show its own message for a refused duplicate.
        MessageDialogs.showError("uml", "duplicated_generalization.message");
    }

    protected void showLoopError() {

        MessageDialogs.showError("uml", "generalization_loop_detected.message");
    }

    /**
     * 
     * UMLモデル生成
     * 
     * @param doc
     *            ドキュメント・ストア
     * @param superElement
     *            一般側要素
     * @param subElement
     *            特殊側要素
     * @return 汎化リレーション
     */
    protected UGeneralization createGeneralization(EntityStore doc,
                                                   UGeneralizableElement superElement,
                                                   UGeneralizableElement subElement) {

        // A preset generalization is returned as it is, so no new model is made and the name from
        // setName is not applied to it.
        UModelElement prset = getPresetElement();
        if (prset instanceof UGeneralization) {
            return (UGeneralization) prset;
        }
        SimpleGeneralization facade = new SimpleGeneralization(doc);
        UGeneralization generalization = facade.createGeneralization(superElement, subElement);

        // The name is applied only to a generalization created here.
        if (name != null) {
            facade.setName(name);
        }

        return generalization;
    }

    /**
     * Empty hook that execute calls with the reused or new model just before the transaction ends.
     */
    protected void afterCreate(UGeneralization g) {

    }

    private boolean hasCommonClient(ILabelPresentation pre1, ILabelPresentation pre2) {

        // Scans each client of the first end that is a generalization presentation for an equal
        // object among the second end's clients; empty client lists give false.
        List list1 = pre1.getClients();
        List list2 = pre2.getClients();

        for (int i = 0; i < list1.size(); i++) {
            Object obj1 = list1.get(i);
            if (obj1 instanceof IGeneralizationPresentation) {
                for (int j = 0; j < list2.size(); j++) {
                    Object obj2 = list2.get(j);
                    if (obj2.equals(obj1)) {
                        return true;
                    }
                }
            }
        }

        return false;

    }

    protected Pnt2d calculateBundlePoint(List presentations, int bundleDirection) {

        // The super end of the first list entry anchors the point; its box gives the right and
        // bottom edges that the offsets are measured from.
        ILabelPresentation superPre = (ILabelPresentation) ((IGeneralizationPresentation) presentations.get(0)).getSuperPresentation();
        Pnt2d superPoint = superPre.getLocation();

        double width = superPre.getWidth();
        double height = superPre.getHeight();

        double right = superPoint.x + width;
        double bottom = superPoint.y + height;

        double offset = 0;

        // 1:水平
        if (bundleDirection == 1) {

            // Horizontal places the point on the super box's middle height, offset from its right
            // edge; the other branch places it on the box's middle width, offset from its bottom
            // edge.
            offset = computeHorizontalOffset(presentations, right, width);

            // 中心を結合点とする
            return new Pnt2d(right + offset, superPoint.y + (height / 2));
        } else {

            offset = computeVerticalOffset(presentations, bottom, height);

            // 中心を結合点とする
            return new Pnt2d(superPoint.x + (width / 2), bottom + offset);
        }

    }

    protected double computeHorizontalOffset(List presentations, double right, double width) {
        double offset = 0;

        // Example: a super box at x 100 with width 80 has right 180; subs at x 250 and 300 count
        // as right of it, and the nearest left edge at or past 180 is 250. The offset is (250 -
        // 180) / 2 = 35, which puts the point at x 215, midway in the gap. An offset under 15 is
        // raised to 15, including the case where no sub starts past 180 and nearestSubLeft returns
        // 0.
        if (hasSubPresentationRightOf(presentations, right, width)) {
            offset = (nearestSubLeft(presentations, right) - right) / 2;
            if (offset < 15) {
                offset = 15;
            }
        } else {
            // Here every sub starts left of the super box. Example: the same box with one sub at x
            // 0 and width 40 (right edge 40) gives ((40 - 180) + 80) / 2 = -30, then -30 - 80 =
            // -110, so the point is at x 70, midway between 40 and the super's left edge 100. The
            // cap at -15 before subtracting the width keeps the point at least 15 left of that
            // edge.
            offset = ((nearestSubRight(presentations, right) - right) + width) / 2;
            if (offset > -15) {
                offset = -15;
            }
            offset = offset - width;
        }

        return offset;
    }

    protected double computeVerticalOffset(List presentations, double bottom, double height) {
        double offset = 0;

        // The same scheme turned on its side: a sub whose top is at or below the super's top puts
        // the point halfway into the gap below the bottom edge, at least 15 down; otherwise the
        // point goes halfway into the gap above the top edge, at least 15 above it.
        if (hasSubPresentationBelow(presentations, bottom, height)) {
            offset = (nearestSubTop(presentations, bottom) - bottom) / 2;
            if (offset < 15) {
                offset = 15;
            }
        } else {
            offset = ((nearestSubBottom(presentations, bottom) - bottom) + height) / 2;

            if (offset > -15) {
                offset = -15;
            }
            offset = offset - height;
        }

        return offset;
    }

    protected boolean hasSubPresentationRightOf(List presentations, double right, double width) {

        int size = presentations.size();
        // right minus width is the super's left edge, so a sub counts as to the right when its
        // left edge is not left of that edge, even if it overlaps the box.
        double compare = right - width;

        for (int i = 0; i < size; i++) {
            Object obj = presentations.get(i);

            if (obj instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation pre = (IGeneralizationPresentation) obj;

                ILabelPresentation subPre = (ILabelPresentation) pre.getSubPresentation();

                Pnt2d point = subPre.getLocation();

                if (point.x >= compare) {
                    return true;
                }
            }
        }

        return false;

    }

    protected double nearestSubLeft(List presentations, double right) {

        int size = presentations.size();

        // Finds the smallest sub left edge at or beyond right; when there is none it returns 0
        // rather than a position, which makes the caller's offset negative and so clamped to 15.
        double minValue = Double.MAX_VALUE;

        for (int i = 0; i < size; i++) {

            Object obj = presentations.get(i);

            if (obj instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation pre = (IGeneralizationPresentation) obj;
                ILabelPresentation subPre = (ILabelPresentation) pre.getSubPresentation();

                Pnt2d point = subPre.getLocation();

                if (point.x < minValue) {
                    if (point.x >= right) {
                        minValue = point.x;
                    }
                }
            }
        }

        if (minValue == Double.MAX_VALUE) {
            minValue = 0;
        }

        return minValue;
    }

    protected double nearestSubRight(List presentations, double right) {
        int size = presentations.size();

        // Finds the largest sub right edge at or before right; with none it returns right itself,
        // so the caller gets width / 2, capped to -15, and the point lands 15 left of the super
        // box.
        double maxValue = -Double.MAX_VALUE;

        for (int i = 0; i < size; i++) {

            Object obj = presentations.get(i);

            if (obj instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation pre = (IGeneralizationPresentation) obj;
                ILabelPresentation subPre = (ILabelPresentation) pre.getSubPresentation();

                Pnt2d point = subPre.getLocation();

                double sr = point.x + subPre.getWidth();

                if (sr <= right) {
                    if (sr > maxValue) {
                        maxValue = sr;
                    }
                }
            }
        }

        if (maxValue == -Double.MAX_VALUE) {
            maxValue = right;
        }

        return maxValue;
    }

    protected boolean hasSubPresentationBelow(List presentations, double bottom, double height) {

        int size = presentations.size();
        // bottom minus height is the super's top edge.
        double compare = bottom - height;

        for (int i = 0; i < size; i++) {
            Object obj = presentations.get(i);

            if (obj instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation pre = (IGeneralizationPresentation) obj;

                ILabelPresentation subPre = (ILabelPresentation) pre.getSubPresentation();

                Pnt2d point = subPre.getLocation();

                if (point.y >= compare) {
                    return true;
                }
            }
        }

        return false;

    }

    protected double nearestSubTop(List presentations, double bottom) {
        int size = presentations.size();

        double minValue = Double.MAX_VALUE;

        for (int i = 0; i < size; i++) {

            Object obj = presentations.get(i);

            if (obj instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation pre = (IGeneralizationPresentation) obj;
                ILabelPresentation subPre = (ILabelPresentation) pre.getSubPresentation();

                Pnt2d point = subPre.getLocation();

                if (point.y < minValue) {
                    if (point.y >= bottom) {
                        minValue = point.y;
                    }
                }
            }
        }

        // Returns 0 when no sub top lies at or below bottom, which the caller then raises to the
        // minimum offset of 15.
        if (minValue == Double.MAX_VALUE) {
            minValue = 0;
        }

        return minValue;
    }

    protected double nearestSubBottom(List presentations, double bottom) {
        int size = presentations.size();

        double maxValue = -Double.MAX_VALUE;

        for (int i = 0; i < size; i++) {

            Object obj = presentations.get(i);

            if (obj instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation pre = (IGeneralizationPresentation) obj;
                ILabelPresentation subPre = (ILabelPresentation) pre.getSubPresentation();

                Pnt2d point = subPre.getLocation();

                double sb = point.y + subPre.getHeight();

                if (sb <= bottom) {
                    if (sb > maxValue) {
                        maxValue = sb;
                    }
                }
            }
        }

        // With no sub bottom at or above bottom, the fallback is bottom itself, which places the
        // point 15 above the super box.
        if (maxValue == -Double.MAX_VALUE) {
            maxValue = bottom;
        }

        return maxValue;
    }

    /**
     * Empty hook called after each new line presentation is added to the diagram.
     */
    protected void afterPresentationAdded() {
    }

    /**
     * 
     * グループ谷ージェンテーション生成
     * 
     * @return グループ谷ージェンテーション
     */
    protected IGeneralizationGroupPresentation createGroupPresentation() {
        // Factory used only when a new group is needed; a subclass can return its own group type.
        return new GeneralizationGroupPresentation();
    }

    /**
     * @return Returns the generalization.
     */
    public UGeneralization getGeneralization() {
        // Null until execute reaches the lookup; afterwards it holds the reused, preset or newly
        // created generalization.
        return generalization;
    }

    /**
     * @return Returns the presetElement.
     */
    public UModelElement getPresetElement() {
        return presetElement;
    }

    /**
     * @param presetElement
     *            The presetElement to set.
     */
    public void setPresetElement(UModelElement presetElement) {
        // When the preset is a generalization, createGeneralization returns it instead of creating
        // one; other element types are ignored there.
        this.presetElement = presetElement;
    }

    // 一般側の対角線に対する特殊側中点の位置から結合方向(0:垂直, 1:水平)を決める
    private int bundleSide(ILabelPresentation super1, ILabelPresentation sub1,
            ILabelPresentation sub2) {

        // Midpoint of the two sub ends' centres; for example, centres (100, 300) and (200, 300)
        // give (150, 300).
        Pnt2d point1 = new Pnt2d(
                (sub1.getCenterX() + sub2.getCenterX()) / 2,
                (sub1.getCenterY() + sub2.getCenterY()) / 2);
        // line1 runs from the super box's top-left corner to its bottom-right corner, and line2
        // from its top-right corner to its bottom-left corner.
        Line2d line1 = new Line2d(super1.getLocation().x, super1
                .getLocation().y, super1.getLocation().x
                + super1.getWidth(), super1.getLocation().y
                + super1.getHeight());
        Line2d line2 = new Line2d(super1.getLocation().x
                + super1.getWidth(), super1.getLocation().y, super1
                .getLocation().x, super1.getLocation().y
                + super1.getHeight());
        // The midpoint is tested against both diagonals: when both tests give at least 1, or both
        // give less than 1, the result is 1 (horizontal); when they differ, it is 0 (vertical).
        if (line1.relativeCCW(point1) >= 1
                && line2.relativeCCW(point1) >= 1) {
            return 1;
        } else if (line1.relativeCCW(point1) < 1
                && line2.relativeCCW(point1) < 1) {
            return 1;
        } else {
            return 0;
        }

    }
}
