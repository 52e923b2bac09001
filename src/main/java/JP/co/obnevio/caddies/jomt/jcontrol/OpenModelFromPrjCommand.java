/*
 * Jumps from a path chosen in the project browser to the element it names. execute resolves the
 * path against the current project root; for a presentation, it finds the containing diagram and
 * opens its editor through the matching open command. For ordinary diagrams, it then deselects
 * other views, selects the presentation's model in the application and moves the view so the
 * presentation's bounds are centred. Matrix diagrams and element tables are only opened. Paths
 * that resolve to nothing or to a non-presentation do nothing.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jmodel.IHeaderCellPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelAccess;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.matrix.UMatrixDiagram;
import JP.co.obnevio.caddies.table.UModelElementTable;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.util.IExObservable;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AbstractCommand;
import unnamed.CoordinateConverter;
import JP.co.obnevio.caddies.jomt.jview.DiagramCanvas;
import unnamed.ElementView;
import unnamed.PopupPositioner;

/**
 * <b>OpenModelFromPrjCommand</b>はプロジェクトブラウザで選択した
 * 要素をエディタ内で編集可能にするコマンドです。
 *
 */
public class OpenModelFromPrjCommand extends AbstractCommand {

    /**
     * 対象となる要素のパスを保持します。
     */
    String path = null;

    /**
     * 指定パスのモデル要素を開きます。
     * @param path パス
     */
    @Override
    public void setArgumentString(String path) {
        this.path = path;
    }

    /**
     * path で指定された要素を探し、それがプレゼンテーションの場合は
     * それを含むダイアグラムのエディタを開き、その presentation を
     * 選択した状態で表示します。
     */
    @Override
    public void execute() {

        // Without a path set through setArgumentString, there is nothing to look up.
        if (path == null) {
            return;
        }

        IExObservable obj = ModelAccess.findByPath(ProjectHolder.getCurrentProject().doc.getRoot(), path);
        if (obj == null) {
            return;
        }
        if (obj instanceof IUPresentation) {
            IUPresentation presentation = (IUPresentation) obj;
            UDiagram diagram = findDiagramOf(presentation);
            openDiagramEditor(diagram);
            // 要素に飛ぶことはマトリックスエディタでは行わない
            if (diagram instanceof UMatrixDiagram 
                || diagram instanceof UModelElementTable) {
                return;
            }
            // Reads the view made current after openDiagramEditor ran, which is the one the
            // canvas, selection and centring below act on.
            DiagramView view = AppContext.application.getCurrentDiagramView();
            DiagramCanvas canvas = view.getCanvas();
            // 同じモデルに複数の presentation が存在する場合、ターゲット以外を unselect する。
            deselectOthers(canvas, presentation, view);
            AppContext.application.selectModel(presentation.getModel());
            centerViewOn(canvas.getVisibleRect(), presentation, view);
        }
    }

    /**
     * Scans the project's diagrams in list order and returns the first whose presentations include
     * the given one, or null when none does. Header-cell presentations are sought only in matrix
     * diagrams.
     */
    private static UDiagram findDiagramOf(IUPresentation presentation) {
        List diagrams = ModelAccess.getDiagrams(ProjectHolder.getCurrentProject().doc);
        for (int index = 0; index < diagrams.size(); index++) {
            UDiagram dest = (UDiagram) diagrams.get(index);
            // ヘッダセルのプレゼンテーションはマトリックス図の中でのみ探す
            if ((presentation instanceof IHeaderCellPresentation) 
                && !(dest instanceof UMatrixDiagram)) {
                continue;
            }
            if (dest.getPresentations().contains(presentation)) {
                return dest;
            }
        }
        return null;
    }

    /**
     * Picks the open command by diagram type: a matrix diagram goes to OpenMatrixEditorCommand and
     * an element table to OpenRequirementTableEditorCommand. Anything else goes to
     * OpenDiagramEditorCommand with a fresh CoordinateConverter, and each command runs through
     * PopupPositioner.
     */
    private static void openDiagramEditor(UDiagram diagram) {
        if (diagram instanceof UMatrixDiagram) {
            OpenMatrixEditorCommand editor = new OpenMatrixEditorCommand();
            // ダイアグラムを設定
            editor.openEditor(diagram);
            PopupPositioner.getInstance().execute(editor);
        } else if (diagram instanceof UModelElementTable) {
            OpenRequirementTableEditorCommand editor = new OpenRequirementTableEditorCommand();
            // ダイアグラムを設定
            editor.openEditor(diagram);
            PopupPositioner.getInstance().execute(editor);
        } else {
            OpenDiagramEditorCommand editor = new OpenDiagramEditorCommand();
            // ダイアグラムを設定
            editor.setDiagramViewInfo(new DiagramViewInfo(diagram, new CoordinateConverter()));
            PopupPositioner.getInstance().execute(editor);
        }
    }

    /**
     * 選択された presentation 以外の模型が同じ他の presentation を Unselect します。
     * @param canvas DiagramCanvas
     * @param presentation IUPresentation
     * @param view DiagramView
     */
    public static void deselectOthers(DiagramCanvas canvas, IUPresentation presentation, DiagramView view) {
        // Everything is selected, then every view but the one holding the target is unselected.
        SelectAllCommand.selectAllInView(view);
        // The selection is read after selectAllInView. Views whose holder is null, or whose holder
        // holds the target presentation, stay selected, and every other view in it is deselected.
        List pvs = canvas.getSelection();
        for (Iterator iter = pvs.iterator(); iter.hasNext();) {
            ElementView elementView = (ElementView) iter.next();
            PresentationHolder holder = (PresentationHolder) elementView.getHolder();
            if (holder == null) {
                continue;
            }
            if (holder.getPresentation() == presentation) {
                continue;
            }
            elementView.setSelected(false);
        }
    }

    /**
     * モデル要素が、desktop の中心に来るよう location をセットします。
     * @param desktopSize Rectangle
     * @param presentation IUPresentation
     * @param view DiagramView
     */
    private static void centerViewOn(Rectangle desktopSize, IUPresentation presentation, DiagramView view) {
        // Bounds come from PresentationUtil for a one-element list; null or empty bounds leave the
        // view where it is.
        List content = new ArrayList();
        content.add(presentation);
        Rectangle2D rect = PresentationUtil.getBoundsRect(content, true);
        if (rect == null || rect.isEmpty()) {
            return;
        }

        double left = view.getViewport().getX();
        double top = view.getViewport().getY();
        double scale = view.getViewport().getScale();

        double width = desktopSize.getWidth();
        double height = desktopSize.getHeight();
        // Half the visible width and height, divided by the scale, are added to the viewport
        // origin to get the centre point. For left 100, top 50, scale 2 and an 800 by 600
        // rectangle, the centre is (300, 200). A presentation at (400, 300) sized 100 by 50 has
        // its centre at (450, 325), giving a translation of (150, 125).
        double centerX = left + width / 2 / scale;
        double centerY = top + height / 2 / scale;
        double diffX = rect.getX() + rect.getWidth() / 2 - centerX;
        double diffY = rect.getY() + rect.getHeight() / 2 - centerY;

        Vec2d trans = new Vec2d(diffX, diffY);
        view.translate(trans);
        view.refresh();
    }
}
