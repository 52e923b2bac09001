/*
 * Mouse mode for drawing a duration constraint between two message presentations. Feedback
 * highlights the hovered messages, the path is forced to be vertical, and on release
 * createRelation checks the endpoints and builds a CreateDurationConstraintCommand with the
 * preview path points and a depth below everything else on the diagram. Only one constraint is
 * drawn per use of the mode.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.DurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDurationConstraintPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;

import unnamed.ArrowLine;
import unnamed.CommandEvent;

/**
 * メッセージ間の経過時間制約を新規作成するモードです。<br>
 *
 */
public class CreateDurationConstraintMode extends CreateRelationMode{

    /**
     * クリックされた座標の配列を返します。<br>
     * 終点のx座標は始点のx座標に揃えます。
     * @return クリックされた座標の配列
     */
    @Override
    protected Pnt2d[] buildPathPoints(MouseEvent e){
        // Example: clicks at (40, 10) and (90, 80) give (40, 10) and (40, 80), so the line stays
        // vertical.
        Pnt2d[] pnts = super.buildPathPoints(e);

        pnts[1].x = pnts[0].x;

        return pnts ;
    }

    /**
     * 対象のメッセージプレゼンテーションに沿って強調線を表示します。<br>
     *
     * @param pres
     * @param index
     */
    @Override
    protected void showFeedbackFor(IUPresentation pres,int index) {
        // Feedback is shown only on relatable presentations, and for the end (index 1) only where
        // a constraint may end.
        if(!isRelatablePresentation(pres)){
            return ;
        }
        if(index == 1 && !canEndAt((IJomtPresentation)pres)){
            return ;
        }

        IUPresentation mPres = resolvePresentation(pres);
        if(mPres instanceof IMessagePresentation){
            IMessagePresentation tempmPres = (IMessagePresentation)mPres ;
            // Each index keeps its own highlight line; the old one for that index is removed
            // first, so at most one line per end is drawn.
            currentLine = (index == 0) ? sourceLine : targetLine ;

            if(currentLine != null){
                drawingLayer.removeFigure(currentLine);
                currentLine = null ;
            }

            currentLine = new ArrowLine(tempmPres.getOuterPoints()) ;
            currentLine.setLineStyle(3) ;
            currentLine.setArrowStyle(0);
            drawingLayer.addFigure(currentLine);
            if(index == 0){
                sourceLine = currentLine ;
            }else{
                targetLine = currentLine ;
            }

            canvas.updateView();
            canvas.redrawView();
        }
    }

    @Override
    public void createRelation(MouseEvent e)  {
        // The presentation is created before the check and dropped when the check fails.
        IDurationConstraintPresentation pres = new DurationConstraintPresentation();
        // Both endpoints must be distinct message presentations; otherwise the error is shown and
        // the mode is reset.
        if(!canShowFeedback()){
            MessageDialogs.showError("uml", getErrorMessage() );
            this.resetState();
            return ;
        }

        //プレゼンテーションの配置
        IMessagePresentation source = (IMessagePresentation)endpoints[0];
        IMessagePresentation target = (IMessagePresentation)endpoints[1];

        pres.setPoints(previewPath.getPoints());

        canvas.resetView();
        // Depth is one below the diagram's current minimum depth.
        pres.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram())-1);

        CreateDurationConstraintCommand cmd = new CreateDurationConstraintCommand();
        cmd.setRelationPresentation(pres);
        cmd.setTargetPresentation(target);
        cmd.setSourcePresentation((IJomtPresentation)source);
        cmd.setDiagram( diagramView.getDiagram() );
        // Holding Shift on release turns on notify-on-commit for the command.
        cmd.setNotifyOnCommit(e.isShiftDown());

        CommandEvent ce = new CommandEvent( e.getSource(), e.getID(), getCommandName(), cmd, e.getModifiers() );
        executeCommand( ce );
    }

    @Override
    protected boolean canShowFeedback()  {
        // Both endpoints are checked with canStartFrom, since canEndAt applies the same rule.
        return endpoints[0] != endpoints[1]
                && canStartFrom(endpoints[0]) && canStartFrom(endpoints[1]);
    }

    protected String getErrorMessage(){
        // A constraint from a message to itself gets its own error key; every other failure uses
        // the general one.
        if(endpoints[0] == endpoints[1]) return "duration_constraint_for_self_message_detected.message";
        return "invalid_duration_constraint.message";
    }

    /**
     * 経過時間制約を作成するコマンド名を返します。<br>
     *
     */
    protected String getCommandName() {
        return "CreateDurationConstraint";
    }

    /**
     * 対象となるプレゼンテーションの種類を返します。<br>
     *
     */
    @Override
    public int getHitKind(){
        // Target type 8 is the filter passed to findFigures when the mouse is released.
        return 8;
    }

    @Override
    protected void onHoverEnd() {
    }

    @Override
    protected void configurePathFeedback(boolean flag, boolean flag1) {
        previewPath.setLineStyle(4);
        previewPath.setArrowStyle(0);
        previewPath.setEndSize(0, 15);
        previewPath.setEndSize(1, 15);
    }

    @Override
    public boolean canStartFrom(IJomtPresentation pres){
        if(pres == null || pres.getModel() == null) return false;
        return pres instanceof IMessagePresentation;
    }

    @Override
    public boolean canEndAt(IJomtPresentation pres){
        return canStartFrom(pres);
    }

    @Override
    protected boolean isContinuousCreation(){
        // Only one constraint is drawn per use of the mode.
        return false;
    }

    /*
     * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        // A release over no figure of the hit kind consumes the event and skips the superclass's
        // release handling.
        if (findFigures(e, getHitKind()).isEmpty()) {
            e.consume();
            return;
        }
        super.mouseReleased(e);
    }
}
