/*
 * Parametric-diagram mouse mode that lets the user pick value properties in AddValuePropertyDialog
 * and places their presentations inside the diagram's parent block. On a left-button release it
 * opens a transaction if none is open and fills selectedModels from the dialog. If nothing was
 * chosen, it aborts and hands back to the default selection command. Otherwise it runs a
 * non-transactional CreateSysMLModelPresentationCommand at the click point. With Shift held, the
 * container, highlight and selection are reset afterwards.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import unnamed.FrameProvider;
import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.golf.view.swing.MouseEventFilter;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePartCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePropertyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.CreatePropertyMode;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PartPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;

import com.fenralia.astah.extension.sysml.control.CreateSysMLModelPresentationCommand;
import com.fenralia.astah.extension.sysml.util.SysMLUtil;
import com.fenralia.astah.extension.sysml.view.AddValuePropertyDialog;

import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.RectFigure;
import unnamed.CommandEvent;

/**
 * ValueProperty用のプレゼンテーションを生成するマウスモードを定義したクラスです。
 */
public class CreateSysmlValuePropertyMode extends CreatePropertyMode {

    /**
     * Part command and presentation classes are reused for value properties.
     */
    @Override
    protected CreatePropertyCommand createCommand() {
        return new CreatePartCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return new PartPresentation();
    }

    @Override
    protected String getCommandName() {
        return "CreateSysmlValuePropertyMode";
    }

    /**
     * Models chosen in the last dialog; cleared before each dialog and, with Shift, after
     * creation.
     */
    private Set selectedModels = new HashSet();

    /**
     * Active only on a parametric diagram, and only while containerRect is set.
     */
    @Override
    protected boolean isDiagramValid() {
        return (containerRect != null && SysMLUtil
                .isParametricDiagram(diagramView.getDiagram()));
    }

    @Override
    protected IRectPresentation findContainer(IRectPresentation rect, RectFigure figure,
            Pnt2d p) {

        // Always the diagram's parent block, whatever rectangle or point is passed.
        return SysMLUtil.getParentBlockPresentation(getDiagram());
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (!MouseEventFilter.isLeftButton(e))
            return;

        if (!isDiagramValid())
            return;

        EntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;
        // Records whether this call began the transaction, so only then is it ended or aborted
        // here; a transaction a caller opened is left alone.
        boolean m_isTransact = false;
        if (!doc.isInTransaction()) {
            doc.beginTransaction();
            m_isTransact = true;
        }
        
        selectValueProperties();
        
        // Empty when the dialog result was not 0 or the dialog returned no attributes.
        if (selectedModels.isEmpty()) {
            if (m_isTransact) {
                doc.abortTransaction();
            }

            AppContext.Notifier.notifyCommand(ResourceManager.getInstance().getString(
                    "jude.default_selection_command_manager"));
            return;
        }
        
        stopEditing(e, true);
        canvas.clearSelection();

        // Mouse coordinates are converted from view to model space before use as the location.
        double x = coordinateConverter.toModelX(e.getX());
        double y = coordinateConverter.toModelY(e.getY());

        Pnt2d pos = new Pnt2d(x, y);

        CreateSysMLModelPresentationCommand command = new CreateSysMLModelPresentationCommand();
        command.setIsTransact(false);
        command.setContainer(SysMLUtil.getParentBlockPresentation(getDiagram()));
        command.setDiagram(getDiagram());
        command.setModels(selectedModels);
        command.setLocation(pos);
        executeCommand(new CommandEvent(e.getSource(), e.getID(),
                getCommandName(), command, e.getModifiers()));

        if (m_isTransact) {
            doc.endTransaction();
        }
        e.consume();
        drawingLayer.clear();
        if (e.isShiftDown()) {
            // After this reset, isDiagramValid returns false until containerRect is set again.
            containerRect = null;
            highlightRect.setBounds(0.0, 0.0, 0.0, 0.0);
            drawingLayer.addFigure(highlightRect);
            selectedModels.clear();
        }

        if (AppContext.Notifier != null) {
            AppContext.Notifier.refresh(e.isShiftDown());
        }
    }
    
    protected void selectValueProperties() {
        selectedModels.clear();

        JFrame desktop = (JFrame) ((FrameProvider) AppContext.application.getMainWindow().getComponent()).getComponent();
        AddValuePropertyDialog dialog = new AddValuePropertyDialog(desktop, SysMLUtil
                .getParentBlockPresentation(getDiagram()));
        dialog.setVisible(true);
        // Only result 0 adds the created attributes; any other result leaves the set empty.
        if(dialog.getResult() == 0){
            selectedModels.addAll(dialog.getCreatedAttributes());
        }
    }
}
