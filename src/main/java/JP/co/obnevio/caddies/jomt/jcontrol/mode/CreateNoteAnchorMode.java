/*
 * Builds an anchor line between a note and another element. The inherited relationship mode keeps
 * the drag in endpoints and points. mouseMoved redraws a preview path and uses
 * findTargetPresentation and canShowFeedback to judge the hovered shape. createRelation validates
 * the pair, turns it so the note is the source, and issues a CreateNoteAnchorCommand. When the
 * hovered item is an anchorable feature inside a label, anchorElement remembers it, and a
 * temporary rectangle with the feature's bounds is returned as the target; resetState clears the
 * field.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateNoteAnchorCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationHolder;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jmodel.QualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.PresentationElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;
import unnamed.ConnectorFeedback;
import unnamed.ElementView;

/**
 *
 * CreateNoteAnchorMode
 *
 */
//ダイアグラム上で注釈アンカを作成するモードクラスです。

public class CreateNoteAnchorMode extends CreateRelationMode {

    /**
     * アンカーの対象となるフィーチャーの要素を保持します。
     */
    protected PresentationElement anchorElement;

    //-----------------------------------------------------------------
    // CreateRelationModeのメソッドのオーバライド
    //

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    protected IJomtPresentation findTargetPresentation( MouseEvent e ) {
        // A drag that began on a non-note shape must end on the note, so the feature lookup is
        // skipped and the ordinary hit test decides.
        if( endpoints[0] != null &&
            !( endpoints[0] instanceof INotePresentation ) ) {
            // CreateNoteAnchorCommandは常にNotePresentationをSourceとして持つ。
            return super.findTargetPresentation( e );
        }

        // Cleared on each lookup so a feature hovered earlier does not linger once the cursor
        // leaves it.
        anchorElement = null;

        List list = findFigures( e, 65 );
        // A null or empty hit list falls back to the ordinary lookup.
        if( list == null || list.isEmpty() ) {
            return super.findTargetPresentation( e );
        }

        // Only the topmost hit is examined. It must be a PresentationElement whose holder is
        // judged an anchorable feature.
        ElementView elementView = getTopElement( list );
        if( elementView instanceof PresentationElement ) {
            PresentationHolder holder =
                ( PresentationHolder ) elementView.getHolder();
            if( ReflectionUtil.isNoteAnchorTargetFeature( holder ) ) {
                anchorElement = ( PresentationElement ) elementView;
                ILabelPresentation presentation =
                    ( ILabelPresentation ) holder.getPresentation();

                // フィーチャとのアンカーの場合、そのフィーチャの位置と同じ位置に
                // 仮の矩形を作成する。
                ClassifierPresentation classifier = new ClassifierPresentation();
                // The rectangle copies the feature's target area: an area at (40, 70) sized 120 by
                // 18 gives a classifier located at (40, 70) with width 120 and height 18.
                Rectangle2d area = presentation.getTargetRect(
                    ( UModelElement ) holder.getElement() );
                classifier.setLocation(
                    new Pnt2d( area.x, area.y ) );
                classifier.setWidth( area.getWidth() );
                classifier.setHeight( area.getHeight() );
                // With anchorElement now set, canShowFeedback and createRelation accept this
                // target even when its getModel returns null.
                return classifier;
            }
        }
        return super.findTargetPresentation( e );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSameSourceAndTarget() {
        // While a feature is anchored and both ends are classifiers (or the target is a
        // subsystem), this reports true without comparing the two objects; otherwise the inherited
        // check decides.
        if( anchorElement != null &&
            endpoints[0] instanceof IClassifierPresentation &&
            ( endpoints[1] instanceof IClassifierPresentation ||
              endpoints[1] instanceof ISubsystemPresentation ) ) {
            return true;
        }

        return super.isSameSourceAndTarget();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void resetState() {
        // The feature reference is cleared before the inherited reset so the next anchor starts
        // without it.
        anchorElement = null;
        super.resetState();
    }

    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    @Override
    public void mouseMoved( MouseEvent e ) {
        updateHoverTarget( e );

        // With no last point recorded there is no path to preview, so the event is only consumed.
        if( lastPoint == null ) {
            e.consume();
            return;
        }

        updateFeedback( e );

        // The previous preview is removed before a new ConnectorFeedback is built, keeping one
        // preview path on the layer.
        if( previewPath != null ) {
            drawingLayer.removeFigure( previewPath );
        }

        boolean isDirectionReversed = isDirectionReversed();
        Pnt2d[] points = buildPathPoints( e );

        boolean isSameOrigin = false;
        // A reference comparison: the flag is true only when lastPoint is the same object as
        // originPoint. This override of configurePathFeedback ignores it.
        if( originPoint == lastPoint ) {
            isSameOrigin = true;
        }

        previewPath = new ConnectorFeedback();

        configurePathFeedback( isDirectionReversed, isSameOrigin );

        previewPath.setPoints( points );
        drawingLayer.addFigure( previewPath );
        // The target is cleared and looked up again on each move, so endpoints[1] always holds the
        // shape under the cursor or null.
        endpoints[1] = null;
        IJomtPresentation presentation =
            findTargetPresentation( e );
        if( presentation != null ) {
            endpoints[1] = presentation;

            // この辺りに、マウスオーバー時のターゲットに対する操作を記述する。
            if( !isDirectionReversed ) {
                onPointAdded();
            }
            // canShowFeedback reads endpoints[1] as set just above. When it refuses, the feedback
            // is cleared but the shape stays in endpoints[1].
            if( canShowFeedback() ) {
                showFeedbackFor( presentation, 1 );
                onTargetSelected( presentation );
            }
            else {
                clearFeedback();
            }

            if( !isDirectionReversed ) {
                onPointAdded();
            }
        }
        else {
            clearFeedback();
        }
        // マウスオーバーが終わった時に実行するメソッド
        onHoverEnd();

        editStateManager.repaint();
        editStateManager.repaint();
        e.consume();
    }


    /**
     * {@inheritDoc}
     * @param e MouseEvent
     */
    // 終点を設定し、コマンドを発行する。
    @Override
    public void createRelation( MouseEvent e ) {
        // cancelCreation returns a fresh NoteAnchorPresentation, which becomes the anchor passed
        // to the command.
        INoteAnchorPresentation anchor = cancelCreation();

        NotePresentation source = null;
        IJomtPresentation target = null;
        boolean isValid = true;

        // Either end may be the note, and the note always becomes the source.
        if( endpoints[0] instanceof NotePresentation ) {
            source = ( NotePresentation ) endpoints[0];
            target = endpoints[1];
        }
        else if( endpoints[1] instanceof NotePresentation ) {
            source = ( NotePresentation ) endpoints[1];
            target = endpoints[0];
            // When the note is the second end, the points are reversed and the endpoints swapped
            // so the path runs from the note: [p0, p1, p2] becomes [p2, p1, p0].
            List reversedPoints = new ArrayList();
            for( int i = points.size() - 1; i >= 0; i-- ) {
                reversedPoints.add( points.get( i ) );
            }
            points = reversedPoints;
            endpoints[0] = source;
            endpoints[1] = target;
        }
        else {
            // Neither end is a note; because isValid is false, the check below stops before target
            // is dereferenced.
            isValid = false;
        }

        // A qualifier box is replaced by its composite parent, so the anchor attaches to the
        // owning shape.
        if( target instanceof QualifierBoxPresentation ) {
            target = ( JomtPresentation ) target.getCompositeParent();
        }

        // The anchor is rejected when no end is a note, when the target has no model and no
        // feature is hovered, or when the target is the note itself. An error dialog appears and
        // feedback is cleared, and no command is issued.
        if( !isValid ||
            ( target.getModel() == null && anchorElement == null ) ||
            target.equals( source ) ) {

            MessageDialogs.showError(
                "uml", "invalid_anchor.message" );
            editStateManager.clearFeedback();
            return;
        }

        // Intermediate points and both endpoint spreads are set before the command is built. The
        // target spread applies only to rectangular targets.
        setIntermediatePoints( anchor );
        if( target instanceof RectPresentation ) {
            setTargetEndpointSpread(
                anchor, ( RectPresentation ) target, source );
        }
        setSourceEndpointSpread( anchor, source, target );

        // 一時描画を消す
        editStateManager.clearFeedback();

        // ダイアグラムの最背面に配置する。
        anchor.setDepth( PresentationUtil.getMinDepth(
            diagramContext.getDiagram() ) - 1 );

        // コマンドを発行する。
        CreateNoteAnchorCommand command = new CreateNoteAnchorCommand();
        command.setSourcePresentation( source );
        command.setTargetPresentation( target );
        command.setRelationPresentation( anchor );
        command.setDiagram( diagramContext.getDiagram() );
        // Holding Shift at release sets the command's notify-on-commit flag.
        command.setNotifyOnCommit( e.isShiftDown() );
        // For a feature anchor, the command's target becomes the label holding the feature
        // together with the feature's model element, replacing the temporary rectangle set above.
        if( anchorElement != null ) {
            PresentationHolder holder =
                ( PresentationHolder ) anchorElement.getHolder();
            command.setTargetPresentation( ( IJomtPresentation ) holder.getPresentation() );
            command.setTargetElement( ( UModelElement ) holder.getElement() );
        }
        executeCommand( new CommandEvent( e.getSource(),
                                  e.getID(),
                                  "CreateNoteAnchor",
                                  command,
                                  e.getModifiers() ) );
    }

    /**
     * 注釈アンカのプレゼンテーションを生成する。
     */
    protected INoteAnchorPresentation cancelCreation() {
        return new NoteAnchorPresentation();
    }

    //-----------------------------------------------------------------
    // CreateRelationModeのメソッドのオーバライド
    //

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean canShowFeedback() {
        // Applies the same validity rules as createRelation without reordering points, so the
        // hover preview and the final command accept the same pairs.
        NotePresentation source = null;
        IJomtPresentation target = null;
        boolean isValid = true;

        if( endpoints[0] instanceof NotePresentation ) {
            source = ( NotePresentation ) endpoints[0];
            target = endpoints[1];
        }
        else if( endpoints[1] instanceof NotePresentation ) {
            source = ( NotePresentation ) endpoints[1];
            target = endpoints[0];
        }
        else {
            isValid = false;
        }

        if( target instanceof QualifierBoxPresentation ) {
            target = ( JomtPresentation ) target.getCompositeParent();
        }

        return isValid
            && ( ( target.getModel() != null ) || ( anchorElement != null ) )
            && !target.equals( source );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void configureFeedbackLine() {
        // The straight preview line uses the same width and style values as the path preview
        // below.
        previewLine.setLineWidth( 1 );
        previewLine.setLineStyle( 5 );
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void configurePathFeedback( boolean isDirectionReversed,
                                          boolean isSourceTargetSame ) {
        // Only the target end gets an arrow. Both incoming flags are ignored, so reversed and
        // same-origin drags draw alike.
        previewPath.setTargetArrow( 4 );
        previewPath.setSourceArrow( 0 );
        previewPath.setLineWidth( 1 );
        previewPath.setLineStyle( 5 );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canStartFrom( IJomtPresentation target ) {
        // A drag may start from any non-null presentation except lines, anchors, texts, images,
        // frames and plain rectangles. A rectangle that is also a label is allowed.
        if( target != null &&
            !( target instanceof ILinePresentation ) &&
            !( target instanceof INoteAnchorPresentation ) &&
            !( target instanceof ITextPresentation ) &&
            !( target instanceof IImagePresentation ) &&
            !( target instanceof IFramePresentation ) &&
            !( target instanceof IRectPresentation &&
               !( target instanceof ILabelPresentation ) ) ) {

            return true;
        }
        return false;
    }
}
