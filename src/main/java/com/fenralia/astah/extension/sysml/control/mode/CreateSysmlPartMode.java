/*
 * Creates parts on a SysML internal block diagram after the user picks existing model elements in
 * a dialog. On a left-button release, selectParts opens AddPartsDialog and fills the
 * selectedModels set. If the set stays empty, the release is handed to CreatePartMode's own
 * handling. Otherwise a CreateSysMLModelPresentationCommand places presentations of the chosen
 * models at the click point, inside the diagram's parent block presentation. That parent block
 * from SysMLUtil is passed both to the dialog and to the command as the container.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import unnamed.FrameProvider;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePartMode;
import JP.co.obnevio.caddies.jomt.jmodel.IPartPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.AddPartsDialog;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.RectFigure;
import unnamed.CommandEvent;

/**
 * Part作成のためにCreatePartModeを拡張したクラス。
 */
public class CreateSysmlPartMode extends CreatePartMode {
    
    //===================
    // フィールド
    //===================
    /**
     * ダイアログで選択されたモデルの集合。
     */
    private Set selectedModels = new HashSet();

    //===================
    // メソッド
    //===================
    /**
     * Partと交差するPresentationがあるかチェックをする。
     * InternalBlockDiagramの場合のみ存在するとみなす。
     */
    @Override
    protected boolean isDiagramValid() {
        // Only an internal block diagram with a pending presentation in containerRect counts as an overlap.
        if (containerRect != null && SysMLUtil.isInternalBlockDiagram(diagramView.getDiagram())) {
            return true;
        }
        return false;
    }

    /**
     * parentBlockフレームを親に表示するようにする
     */
    @Override
    protected IRectPresentation findContainer(IRectPresentation rect, RectFigure figure, Pnt2d
            startPoint) {
        // The rectangle, figure and start point are ignored, so the container is always the
        // diagram's parent block presentation.
        return SysMLUtil.getParentBlockPresentation(getDiagram());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isLeftButton(e)) {
            return;
        }
        // False means the dialog was cancelled or nothing was selected, so nothing is created and
        // the event is not consumed.
        boolean isMade = selectParts(e);
        if (!isMade) {
            return;
        }
        //選択されたモデルがない場合には、UMLのPartになる例外処理
        if (selectedModels.isEmpty()) { 
            // This runs when the dialog asked for new parts only, so the ordinary UML part
            // creation takes over.
            super.mouseReleased(e);
            return;
        }
        stopEditing(e, true);
        // 現在の図の選択を解除
        canvas.clearSelection();
        // 論理座標に変換
        double a = coordinateConverter.toModelX(e.getX());
        double b = coordinateConverter.toModelY(e.getY());
        Pnt2d point = new Pnt2d(a, b);
        // CreateModelPresentationCommand を生成
        CreateSysMLModelPresentationCommand command = new CreateSysMLModelPresentationCommand();
        command.setIsTransact(true);
        command.setContainer(SysMLUtil.getParentBlockPresentation(getDiagram()));
        command.setDiagram(getDiagram());
        command.setModels(selectedModels);
        command.setLocation(point);

        // 生成したコマンドをイベント発行
        executeCommand(new CommandEvent(e.getSource(), e.getID(), getCommandName(), command,
                e.getModifiers()));
        e.consume();
        // コマンドを積む
        drawingLayer.clear();

        // With Shift held the mode stays active; the preview rectangle and chosen models are reset
        // so the next click starts fresh.
        if (e.isShiftDown()) {
            // 作成状態は維持　プレビューと設定値をクリア
            containerRect = null;
            // An empty highlight rectangle is put back on the cleared drawing layer, so the
            // preview is ready for the next part.
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(highlightRect);
            selectedModels.clear();
        }
        if (AppContext.Notifier != null) {
            AppContext.Notifier.refresh(e.isShiftDown());
        }
    }

    /**
     * パーツ選択ダイアログを表示し、選択されたモデルを保持する。
     * キャンセルされた場合や何も選択されなかった場合はfalseを返す。
     */
    protected boolean selectParts(MouseEvent e) {
        // The set is cleared first so models from an earlier dialog never carry over into this
        // creation.
        selectedModels.clear();
        JFrame frame = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();
        AddPartsDialog dialog = new AddPartsDialog(frame, SysMLUtil.getParentBlockPresentation(getDiagram()));
        dialog.setVisible(true);
        // Any non-zero result counts as a cancel: the default selection command is announced to
        // the notifier and creation stops.
        if (dialog.getResult() != 0) {
            AppContext.Notifier.notifyCommand(ResourceManager.getInstance().getString("jude.default_selection_command_manager"));
            return false;
        }
        // With new parts only, the set stays empty and true is returned, which makes mouseReleased
        // fall back to the superclass.
        if (!dialog.isNewPartsOnly()) {
            if (dialog.getSelectedEnds().isEmpty()) {
                return false;
            }
            selectedModels.addAll(dialog.getSelectedEnds());
        }
        return true;
    }

    @Override
    protected void setVisibilities(IPartPresentation part) {
        // Part visibility follows SysMLUtil's settings instead of the superclass defaults.
        SysMLUtil.setPartVisibility(part);
    }
}
