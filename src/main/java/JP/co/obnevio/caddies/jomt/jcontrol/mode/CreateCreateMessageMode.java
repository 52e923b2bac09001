/*
 * Drives the drag gesture that draws a create message on a sequence diagram, from a source
 * presentation to a classifier role or an activation. While the pointer moves, buildPathPoints
 * keeps the preview horizontal at the press height and records the pointer in mousePoint.
 * onHoverEnd reads mousePoint to show an operand band on the combined fragment holding the drag.
 * onTargetSelected highlights a hovered activation. On release, createRelation checks the target
 * and builds a message presentation. It passes the message to a CreateCreateMessageCommand
 * together with both ends, the diagram, the fragment whose band is showing, and the Shift state.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateCreateMessageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ICombinedFragmentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IInteractionUsePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtUtilities;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CommandEvent;
import unnamed.RectFigure;

public class CreateCreateMessageMode extends CreateRelationMode {

    @Override
    public void setDiagramView(DiagramView view) {
        super.setDiagramView(view);

        // Turning the center-point setting off here means createRelation takes its fixed-anchor
        // branch unless something switches the setting back on before release.
        this.diagramView.getEditor().getSettings().setSetCenterPntMode(false);
    }

    @Override
    public void createRelation( MouseEvent e ) {

        IMessagePresentation messagePresen = new MessagePresentation();
        // Stereotype and constraint visibility are read from configuration each time a message is
        // created, so a change in settings applies to the next message.
        messagePresen.setStereotypeVisibility(AppContext.ConfigSettings.getBoolean("uml.message.stereotype_visibility"));
        messagePresen.setConstraintVisibility(AppContext.ConfigSettings.getBoolean("uml.message.constraint_visibility"));
        // The target must be a classifier role or an activation that has a father. An orphan
        // activation is rejected here, even though canShowFeedback and canEndAt accept it.
        if( !(endpoints[1] instanceof IClassifierRolePresentation) &&
                !(endpoints[1] instanceof IActivationPresentation) ||
                endpoints[1] instanceof IActivationPresentation &&
                ((IActivationPresentation)endpoints[1]).getFather() == null) {
            MessageDialogs.showError("uml", "invalid_create_message.message");
            resetState();
            return;
        }
        // endpoints[0] is where the drag started and endpoints[1] is where it ended; both are read
        // by the command below.
        IJomtPresentation pres_1 = endpoints[0];
        IJomtPresentation pres_2 = endpoints[1];

        setIntermediatePoints(messagePresen);

        if( diagramView.getEditor().getSettings().isSetCenterPntMode() ) {
            messagePresen.setSourceEnd(0.5,0.5);
            messagePresen.setTargetEnd(0.5,0.5);
        } else {
            // A classifier role source is anchored at (1.0,0.0) and a classifier role target at
            // (0.0,0.5) of its shape; an activation end keeps whatever end the new presentation
            // starts with.
            if( pres_1 instanceof IClassifierRolePresentation ) {
                messagePresen.setSourceEnd(1.0,0.0);
            }
            if( pres_2 instanceof IClassifierRolePresentation ) {
                messagePresen.setTargetEnd(0.0,0.5);
            }
        }

        canvas.clearSelection();

        // 最前面に置くため深度を設定
        messagePresen.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

        CreateCreateMessageCommand command = new CreateCreateMessageCommand();
        // This is the fragment whose operand band onHoverEnd left in feedbackMap, or null when no
        // band is showing, so the message is placed in that fragment.
        command.setCombinedFragment(findCombinedFragment());
        command.setMessagePresentation(messagePresen);
        command.setTargetPresentation(pres_2);
        command.setSourcePresentation(pres_1);
        command.setDiagram(diagramView.getDiagram());

        command.setPoints(getPoints());

        // Holding Shift on release sets the command's lost flag.
        command.setLost(e.isShiftDown());

        // The command name "CreateCreateMessage" travels with the event so that the command can be
        // told apart when it is executed.
        executeCommand(new CommandEvent(e.getSource(),e.getID(),"CreateCreateMessage",command, e.getModifiers()));
    }

    @Override
    public int getHitKind() {
        return 4;
    }

    @Override
    protected boolean allowsBendPoints() {
        // With bend points refused, the preview and the message are built only from the two points
        // that buildPathPoints returns.
        return false;
    }

    @Override
    protected Pnt2d[] buildPathPoints( MouseEvent e ) {
        // 終点設定
        double xx = coordinateConverter.toModelX(e.getX());
        double yy = coordinateConverter.toModelY(e.getY());
        Pnt2d end = new Pnt2d(xx,yy);
        // A copy of the pointer is kept in mousePoint because containsDragPoints reads its x when
        // deciding which fragment band to show.
        mousePoint = new Pnt2d(end);
        Pnt2d start = originPoint;
        // The start is the source anchor, except when there is no source or the source is an
        // interaction use or a frame; then the raw press point is kept.
        if( endpoints[0] != null && !(endpoints[0] instanceof IInteractionUsePresentation) && !(endpoints[0] instanceof IFramePresentation) ) {
            start = anchorPoint(endpoints[0], e);
        }

        // Y軸は水平固定
        if( originPoint != null ) {
            end.y = originPoint.y;
        }

        // The end x snaps to the target's anchor. Since anchorPoint reads originPoint.y, this call
        // needs originPoint to be non-null.
        end.x = anchorPoint(endpoints[1], e).x;
        // For example, with originPoint.y = 50, a target classifier role at x = 100 with width 80
        // gives an end of (140, 50). An activation at x = 100 with width 10 gives (110, 50).
        return new Pnt2d[]{start, end };
    }

    /**
     * Configures handles.
     * @param bStrtPointValid valid start point ?
     * @param bEndPointValid valid end point?
     */
    @Override
    protected void configurePathFeedback( boolean bStrtPointValid, boolean bEndPointValid ) {
        // The style and arrow heads are the same whatever the two validity flags say.
        previewPath.setLineColor(4);
        previewPath.setLineStyle( 0 );
        previewPath.setArrowHead(1, 1);
    }


    /**
     * Returns if the model under the mouse cursor can be used.
     */
    @Override
    public boolean canEndAt( IJomtPresentation pre ) {
        // Classifier roles, frames, interaction uses, normal activations and null are accepted.
        // Null lets the drag end over empty canvas, which createRelation later rejects with an
        // error.
        if( !(pre instanceof IClassifierRolePresentation) 
                && !(pre instanceof IFramePresentation) 
                && !(pre instanceof IInteractionUsePresentation) ) {
            if( pre instanceof IActivationPresentation &&
                    ((IActivationPresentation)pre).isNormalActivationPresentation() ) {
                return true;
            }
            if( pre == null ) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Returns if transition can be created between the first model and the last one.
     */
    @Override
    protected boolean canShowFeedback() {
        // A null target passes. Otherwise the target must be one of the four kinds accepted by
        // canEndAt.
        if( endpoints[1] != null && 
                !(endpoints[1] instanceof IClassifierRolePresentation) &&
                !(endpoints[1] instanceof IActivationPresentation) &&
                !(endpoints[1] instanceof IFramePresentation) &&
                !(endpoints[1] instanceof IInteractionUsePresentation) ) {
            return false;
        }
        return true;
    }

    /**
     * Returns whether a activation connector can be created.
     */
    protected boolean canCreateActivationConnector() {
        // Returns true only when the drag runs from an activation to a classifier role; a null end
        // on either side gives false.
        if( endpoints[0] != null && endpoints[0] instanceof IActivationPresentation &&
                endpoints[1] != null && endpoints[1] instanceof IClassifierRolePresentation ) {
            return true;
        }
        return false;
    }

    /**
     * Returns ClassifierRoles the user entered. 
     */
    @Override
    protected List findSecondaryTargets( MouseEvent e ) {

        List presentations = diagramView.getDiagram().getPresentations();
        List result = new ArrayList();

        double xx = coordinateConverter.toModelX(e.getX());
        double yy = coordinateConverter.toModelY(e.getY());
        // Only the frontmost classifier role that contains the pointer is taken, so the list holds
        // either no items or exactly one.
        IClassifierRolePresentation pre = PresentationUtil.getFronterEnteredClassifierRole(presentations, new Pnt2d(xx,yy));

        if( pre != null ) {
            result.add(pre);
        }

        return result;
    }

    /**
     * Convert the UPresentation to matchable one.
     * @param presentation UPresentation
     */
    @Override
    protected IUPresentation resolvePresentation( IUPresentation presentation ) {
        // An activation is swapped for its father so that it is matched as the presentation it
        // belongs to; every other presentation is returned as given.
        if( presentation instanceof IActivationPresentation ) {
            return ((IActivationPresentation)presentation).getFather();
        } 
        return presentation;
    }

    /**
     * The x comes from the shape: a classifier role gives its horizontal center, an activation
     * gives its right edge, and anything else, null included, gives the pointer x. The y is always
     * originPoint.y, so the line stays level and originPoint must be set.
     */
    private Pnt2d anchorPoint( IJomtPresentation presentation, 
            MouseEvent e ) {
        if( presentation instanceof IClassifierRolePresentation ) {
            Pnt2d pnt = presentation.getLocation();
            double w = ((IClassifierRolePresentation)presentation).getWidth();
            return new Pnt2d(pnt.x + w*0.5, originPoint.y);
        } else if( presentation instanceof IActivationPresentation ) {
            Pnt2d pnt = presentation.getLocation();
            double w = ((IActivationPresentation)presentation).getWidth();
            return new Pnt2d(pnt.x + w, originPoint.y);
        } else {
            return new Pnt2d(coordinateConverter.toModelX(e.getX()), originPoint.y);
        }
    }

    // Activationのハイライト図形
    private RectFigure highlight;

    /**
     * Shows or hides the operand bands of the combined fragments.
     */
    @Override
    protected void onHoverEnd() {
        // Every combined fragment on the diagram is checked on each call, so a band that is no
        // longer valid is taken down in the same pass that puts up a new one.
        List list = diagramView.getDiagram().getPresentations();
        Iterator itr = list.iterator();

        while( itr.hasNext() ) {
            Object ele = itr.next();
            if( ele instanceof ICombinedFragmentPresentation ) {
                ICombinedFragmentPresentation fragmentPresentation = (ICombinedFragmentPresentation)ele;
                // Adding and removing are both no-ops when the band is already in that state, so
                // repeated hover events leave one figure per fragment.
                if( isActiveFragment(fragmentPresentation) ) {
                    addFragmentBand((IRectPresentation)fragmentPresentation);
                } else {
                    removeFragmentBand((IRectPresentation)fragmentPresentation);
                }
            }
        }
    }

    /**
     * 対象がアクティブを返します。
     * Returns whether the combined fragment related with drag points is active.
     * @param ele 対象Fragment
     * @return trueの場合アクティブとします。
     */
    private boolean isActiveFragment( ICombinedFragmentPresentation ele ) {
        // If any fragment owned by this one contains the drag, this one is not treated as active.
        // The band then goes to the inner fragment rather than to the one around it.
        List list = ele.getAllOwnedFragments();
        for( int i=0; i<list.size(); i++ ) {
            if( list.get(i) instanceof ICombinedFragmentPresentation &&  
                    containsDragPoints( (ICombinedFragmentPresentation) list.get(i)) ) {
                // 内部にCombinedFragmentがあり、包含するドラッグイベントの場合、親をアクティブとしない
                return false;
            }
        }
        return containsDragPoints(ele) && createOperandBand(ele) != null ;
    }

    // ドラッグ始点終点がFragmentに含まれるか
    private boolean containsDragPoints(ICombinedFragmentPresentation fragment) {
        // Both tests use originPoint.y, so this asks whether the level segment from the press x to
        // the pointer x lies inside the fragment. mousePoint must already have been set by
        // buildPathPoints.
        return fragment.getRect().contains(originPoint.x, originPoint.y)
            && fragment.getRect().contains(mousePoint.x, originPoint.y);
    }

    /**
     * Combined Fragmentの帯を表示します。
     * Adds and configures fragment band.
     * @param ele 対象Fragment
     */
    private void addFragmentBand( IRectPresentation ele ) {
        // feedbackMap is keyed by the fragment, and this check stops a second figure from being
        // added for the same fragment.
        if( feedbackMap.containsKey(ele) ) {
            return;// すでにある場合何もしない
        }
        // add figure
        RectFigure bandBox = createOperandBand( (ICombinedFragmentPresentation) ele);
        // The band is kept in feedbackMap so that removeFragmentBand can take it away and
        // findCombinedFragment can report its fragment.
        feedbackMap.put(ele, bandBox);
        bandBox.setLineColor(11);
        bandBox.setLineStyle(0);
        bandBox.setLineWidth(2);
        drawingLayer.addFigure(bandBox);
        canvas.invalidateFigures();
        canvas.repaint();
    }

    /**
     * Combined Fragmentの帯を削除します。
     * Removes fragment band.
     * @param ele 対象Fragment
     */
    private void removeFragmentBand( IRectPresentation ele ) {
        if( !feedbackMap.containsKey(ele) ) {
            return;// すでに無い場合何もしない
        }
        // The band leaves both feedbackMap and the drawing layer, so findCombinedFragment no
        // longer sees its fragment.
        RectFigure box = (RectFigure) feedbackMap.remove(ele);
        drawingLayer.removeFigure(box);
        box = null;
        canvas.invalidateFigures();
        canvas.repaint();
    }

    // 始点を含むオペランドの帯を作成
    private RectFigure createOperandBand( ICombinedFragmentPresentation ele ) {
        // Operand offsets are read from index 1 and are relative to the fragment top; a following
        // offset of 0 marks the last operand, whose band runs to the fragment bottom.
        int opeSize = ele.getOperandOffsets().size();
        Pnt2d pnt = ele.getLocation();
        double w = ele.getWidth();
        double h = ele.getHeight();
        for( int i=0; i<opeSize; i++ ) {
            double yy1 = ele.getOperandOffset(i+1);
            double yy2 = ele.getOperandOffset(i+2);
            // For example, take a fragment at y = 100 with height 200 and offsets 40 and 120. A
            // press at y = 180 passes 180 > 140 and 180 < 220, so the band starts at y = 140 with
            // height 80.
            if( originPoint.y > pnt.y + yy1 ) {
                if( yy2 == 0 ) {
                    // 終端の場合
                    return new RectFigure(pnt.x,pnt.y+yy1,w,h-yy1);
                } else if( originPoint.y < pnt.y + yy2 ) {
                    return new RectFigure(pnt.x,pnt.y+yy1,w,yy2-yy1);
                }
            }
        }
        // A press above the first operand line, such as y = 130 in that example, matches no
        // operand. It gets the band from the top at y = 100 with height 40; with no operands at
        // all, the band covers the whole fragment.
        if( opeSize > 0 ) {
            // FragmentとOperandの間の領域は、先頭のオペランドと同じとみなす
            double yy1 = ele.getOperandOffset(1);
            return new RectFigure(pnt.x,pnt.y,w,yy1);
        } else {
            // 特例(Operandが無い場合全領域とみなす)
            return new RectFigure(pnt.x,pnt.y,w,h);
        }
    }

    private ICombinedFragmentPresentation findCombinedFragment() {

        // If more than one band is showing, the first combined fragment yielded by the key set is
        // used.
        Set fragments = feedbackMap.keySet();
        for( Iterator itr = fragments.iterator(); itr.hasNext(); ) {
            Object ele = itr.next();
            if( ele instanceof ICombinedFragmentPresentation ) {
                return (ICombinedFragmentPresentation)ele;
            }
        }

        return null;
    }

    /**
     * Highlights the activation under the cursor, or removes the highlight.
     */    
    @Override
    protected void onTargetSelected( IUPresentation pre ) {
        // The figure returned by the helper is kept in highlight so that the next call can replace
        // it or remove it.
        if( pre instanceof IActivationPresentation ) {
            highlight = JomtUtilities.hightLightNode((IActivationPresentation)pre, highlight, drawingLayer);
        } else {
            highlight = JomtUtilities.removeNode(highlight,drawingLayer);
        }
    }

}
