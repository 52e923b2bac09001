/*
 * Auto-lays out only the selected part of a diagram, or hands mind maps over to ReLayoutCommand.
 * For other editable diagrams, execute collects the selected presentations, drops links whose ends
 * are not both in the set, and runs AutoLayouter over them. It then shifts the result by the
 * canvas offset, resizes labels and their partners, and recentres subtype rectangles, all inside
 * one update bracket and an optional store transaction. The presentations field is shared by these
 * steps, which read and replace it in that order.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.EREntityPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.FramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IERSubtypeRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IEntryPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExitPointPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPortPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.ActiveView;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.AbstractCommand;
import unnamed.AutoLayouter;
import unnamed.CoordinateConverter;
import unnamed.DiagramCanvas;

/**
 * 選択プレゼンテーションのみ自動レイアウトを行うコマンドクラス<br>
 */

public class PartialLayoutCommand extends AbstractCommand {

    /**
     * 対象となるプレゼンテーションのリスト
     */
    protected List presentations;

    /**
     * コンストラクタ
     */
    public PartialLayoutCommand() {
    }

    /**
     * 自動配置を実施
     *
     */
    @Override
    public void execute() {

        try {

            ActiveView activeView = AppContext.application.getActiveView();

            if (!(activeView instanceof DiagramView)) {
                return;
            }

            UDiagram diagram = ((DiagramView) activeView).getDiagram();

            // Mind maps are checked before the read-only test, so a read-only mind map still
            // reaches ReLayoutCommand.
            if (diagram instanceof UMindMapDiagram) {
                Object[] selectedModels = activeView.getSelectedModels();
                // With nothing selected the root topic is selected, so ReLayoutCommand has
                // something to work on.
                if (selectedModels == null || selectedModels.length == 0) {
                    ((DiagramView) activeView).selectPresentation((MMTopicPresentation) ((UMindMapDiagram) diagram).getRoot());
                }

                AbstractCommand cmd = new ReLayoutCommand();
                // The delegated command follows this command's transaction setting.
                cmd.setUseTransaction(useTransaction);
                callCommand(cmd);
                return;
            } else if (diagram.isReadOnly()) {
                return;
            }

            EntityStore store = ProjectHolder.getCurrentProject().doc;

            if (presentations == null) {
                // This returns null when there is no diagram view or the diagram type is refused,
                // and execute then ends at the next check.
                presentations = getPresentationsToLayout();
            }

            if (presentations == null || presentations.isEmpty()) {
                return;
            }

            removeDanglingRelations();

            // The filter can empty the list, for example when only links were selected.
            if (presentations.isEmpty()) {
                return;
            }

            try {
                if (useTransaction) {
                    store.beginTransaction();
                }

                // Every path after this point reaches endUpdate in the finally block, including a
                // failed layout.
                AppContext.application.beginUpdate();

                applyLayout(presentations);

                // プレゼンテーションをオフセット分移動
                movePresentations();

                // This runs after the move, so resizing and partner updates see final positions.
                resizeLabelsAndPartners();

                // サブタイプ関係の矩形の位置を調整
                updateSubtypeLabelPositions(presentations);

                PresentationUtil.updateFrame(diagram);

                // The static frame flag is cleared only while the transaction ends, because frames
                // were just updated, and the finally block restores it even if endTransaction
                // throws.
                boolean bk = FramePresentation.NEED_UPDATED;
                try {
                    FramePresentation.NEED_UPDATED = false;
                    if (useTransaction) {
                        store.endTransaction();
                    }
                } finally {
                    FramePresentation.NEED_UPDATED = bk;
                }

            } catch (Exception e) {
                MessageDialogs.showException(e);
                // The store is rolled back only when this command opened the transaction.
                if (useTransaction) {
                    store.abortTransaction();
                }
            } finally {
                AppContext.application.endUpdate();
            }

        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }

    /**
     * For each label it calls resize, and when the model can have a partner it casts to
     * IClassifierPresentation, so such labels must implement that interface.
     */
    private void resizeLabelsAndPartners() {
        Object obj;
        for (Iterator i = presentations.iterator(); i.hasNext(); //
                ) {
            obj = i.next();
            if (obj instanceof ILabelPresentation) {
                ((ILabelPresentation) obj).resize();
                if (PresentationCheck.canHavePartner(((IJomtPresentation) obj).getModel())) {
                    ((IClassifierPresentation) obj).updatePartner();
                    ((IClassifierPresentation) obj).changeEndPointForIF();
                }
            }
        }
    }

    /**
     * プレゼンテーションのレイアウトを適用する
     *
     * @param presList プレゼンテーションのリスト
     */
    public static void applyLayout(List presList) {
        // prepare, layout and finish must run in this order on the same layouter.
        AutoLayouter ovh = new AutoLayouter(presList);

        ovh.prepare();
        ovh.layout();
        ovh.finish();
    }

    /**
     * プレゼンテーションをオフセット分移動する
     */
    protected void movePresentations() {
        DiagramView diagramView = AppContext.application.getDiagramView();
        CoordinateConverter cc = diagramView.getCoordinateConverter();
        DiagramCanvas dc = diagramView.getCanvasAdapter();
        // A sample trace: a count of 300 and an index of 150 give offsets of 100 and 50, which are
        // converted to model X and Y and applied to every node.
        double scale = 3.0;
        double offsetX = dc.getCount() / scale;
        double offsetY = dc.getIndex() / scale;
        Vec2d vec2d = new Vec2d(cc.toModelX((int) offsetX), cc.toModelY((int) offsetY));

        for (int i = 0; i < presentations.size(); i++) {
            // Line presentations are not moved here, and entries that are not IJomtPresentation
            // are skipped.
            if (!(presentations.get(i) instanceof IJomtPresentation) || //
                    ((presentations.get(i) instanceof ILinePresentation))) {
                continue;
            }
            IJomtPresentation pres = (IJomtPresentation) presentations.get(i);
            pres.move(vec2d);
        }
    }

    /**
     * 自動配置の対象となるプレゼンテーションを取得する
     *
     * @return プレゼンテーションのリスト
     */
    protected List getPresentationsToLayout() {
        DiagramView diagramView = AppContext.application.getDiagramView();

        if (diagramView == null || !isAutoLayoutAllowed(diagramView.getDiagram())) {
            return null;
        }

        return collectPresentations(diagramView);
    }

    /**
     * 自動配置の対象となるプレゼンテーションをすべて集める
     */
    protected List collectPresentations(DiagramView diagramView) {
        // Arrays.asList gives a fixed-size list, so growth happens only on the fresh ArrayList
        // returned by collectTopLevelPresentations.
        List all = Arrays.asList(diagramView.getSelectedPresentations());

        List list = collectTopLevelPresentations(all);

        // Partner-group heads from the whole selection are appended, including ones that have a
        // container.
        list.addAll(collectPartnerGroups(all));

        return list;
    }

    /**
     * 図の種類を調べて自動配置が実行できるかどうかを判定する 必要ならメッセージを出す
     *
     * @param diagram 配置対象の図
     */
    protected boolean isAutoLayoutAllowed(UDiagram diagram) {
        // Both diagram types are refused on any thread, but the dialog appears only on the Swing
        // event thread.
        if (diagram.getDiagramType().equals("Sequence Diagram") //
                || diagram.getDiagramType().equals("Activity Diagram")) {
            if (SwingUtilities.isEventDispatchThread()) {
                MessageDialogs.showMessage("app", "confirm_auto_layout.message");
            }
            return false;
        }
        return true;
    }

    /**
     * 両端の接続しているプレゼンテーションが選択されていないリンクを取り除く
     */
    protected void removeDanglingRelations() {
        if (presentations == null) {
            return;
        }

        List filtered = new ArrayList();
        IUPresentation pres;

        // A link is kept only when both its source and target are in the list. For example, [A, B,
        // link A–C] becomes [A, B].
        for (int i = 0; i < presentations.size(); i++) {
            pres = (IUPresentation) presentations.get(i);
            if (pres instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation rel = (IBinaryRelationPresentation) pres;
                if (presentations.contains(rel.getSourcePresentation()) //
                        && presentations.contains(rel.getTargetPresentation())) {
                    filtered.add(pres);
                }
            } else {
                filtered.add(pres);
            }
        }
        presentations = filtered;
    }

    /**
     * レイアウト対象となるプレゼンテーションか？ (ノートアンカーは、対象外とする)
     */
    protected boolean isLayoutable(IUPresentation pres) {
        // The last two tests compare exact classes, so subclasses of IRectPresentation and
        // ILinePresentation stay layoutable, while the instanceof tests also exclude subtypes.
        if ((pres instanceof IFramePresentation) //
                || (pres instanceof INoteAnchorPresentation) //
                || (pres instanceof IEntryPointPresentation) //
                || (pres instanceof IExitPointPresentation) //
                || (pres instanceof IPortPresentation) //
                || pres.getClass() == IRectPresentation.class //
                || pres.getClass() == ILinePresentation.class) {
            return false;
        }
        return true;
    }

    /**
     * 自動配置の対象となる最上位のプレゼンテーションを集める
     */
    protected List collectTopLevelPresentations(List all) {
        List list = new ArrayList();
        IUPresentation pres;

        // The first pass keeps layoutable presentations with no container, so only top-level items
        // are arranged and nested ones move with their container.
        for (Iterator i = all.iterator(); i.hasNext(); //
                ) {
            pres = (IUPresentation) i.next();
            if (isLayoutable(pres)) {
                if (((IJomtPresentation) pres).getContainer() == null) {
                    list.add(pres);
                }
            }
        }

        ArrayList filtered = new ArrayList();

        for (Iterator i = list.iterator(); i.hasNext(); //
                ) {
            pres = (IUPresentation) i.next();
            // Link ends are checked against the first-pass list, so a link survives only if both
            // ends are top-level and layoutable.
            if (pres instanceof IBinaryRelationPresentation) {
                IBinaryRelationPresentation rel = (IBinaryRelationPresentation) pres;
                if (!list.contains(rel.getSourcePresentation()) //
                        || !list.contains(rel.getTargetPresentation())) {
                    continue;
                }
            }
            filtered.add(pres);
        }

        INoteAnchorPresentation anchor;

        // Note anchors fail isLayoutable, so they enter only here, and only when both ends
        // survived the link filter.
        for (Iterator i = all.iterator(); i.hasNext(); //
                ) {
            pres = (IUPresentation) i.next();
            if (pres instanceof INoteAnchorPresentation) {
                anchor = (INoteAnchorPresentation) pres;
                IUPresentation source = anchor.getSourcePresentation();
                IUPresentation target = anchor.getTargetPresentation();
                if (filtered.contains(source) //
                        && filtered.contains(target)) {
                    filtered.add(pres);
                }
            }
        }
        return filtered;
    }

    /**
     * 自動配置の対象となる関連するプレゼンテーションをグループ化し、リストを返す
     */
    protected List collectPartnerGroups(List all) {
        List list = new ArrayList();
        List in = new ArrayList();
        IJomtPresentation pres;
        // Every selected entry is cast to IJomtPresentation, so the selection must hold only such
        // presentations.
        for (Iterator i = all.iterator(); i.hasNext(); //
                ) {
            pres = (IJomtPresentation) i.next();
            if (PresentationCheck.canHavePartner(pres.getModel())) {
                // A presentation already recorded as a partner of an earlier head is skipped. For
                // example, with a selection [X, Y] where X's partners are {Y}, the method returns
                // [X].
                if (!((IClassifierPresentation) pres).getPartner().isEmpty() //
                        && !list.contains(pres)) {
                    in.add(pres);
                    list.addAll(((IClassifierPresentation) pres).getPartner());
                }
            }
        }
        // Only the group heads are returned, not the partners gathered in list.
        return in;
    }

    /**
     * サブタイプ関係の矩形の位置をレイアウトに合わせて調整する
     *
     * @param presentations プレゼンテーションのリスト
     */
    public static void updateSubtypeLabelPositions(List presentations) {
        Object obj;
        for (Iterator it = presentations.iterator(); it.hasNext(); //
                ) {
            obj = it.next();
            if (obj instanceof IERSubtypeRelationshipPresentation) {
                IERSubtypeRelationshipPresentation subtypePres = (IERSubtypeRelationshipPresentation) obj;
                EREntityPresentation _masterPres = (EREntityPresentation) subtypePres.getSuperPresentation();
                EREntityPresentation _slavePres = (EREntityPresentation) subtypePres.getSubPresentation();
                // X is the midpoint of the two entity centres. Y is the midpoint between the
                // bottom of the supertype and the top of the subtype.
                double rlocX = (_masterPres.getCenterX() + _slavePres.getCenterX()) / 2.0;
                double rlocY = (_masterPres.getLocation().y + _masterPres.getHeight() + _slavePres.getLocation().y)
                        / 2.0;
                ILabelPresentation rlabel = subtypePres.getRect();
                // Subtracting half the rectangle size turns the centre into a top-left location.
                // With centres 100 and 200, supertype y 0 and height 40, subtype y 120, and a
                // 20×10 rectangle, the location becomes (140, 75).
                rlocX = rlocX - rlabel.getWidth() / 2.0;
                rlocY = rlocY - rlabel.getHeight() / 2.0;
                subtypePres.updateRectLoc(new Pnt2d(rlocX, rlocY));
                // Rect-attached points are recomputed after the rectangle moves, so the lines
                // follow it.
                subtypePres.updatePointsForRect();
            }
        }
    }
}
