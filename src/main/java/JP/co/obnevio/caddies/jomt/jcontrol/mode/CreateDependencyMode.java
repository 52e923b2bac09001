/*
 * Draws a dependency between two labelled model elements; text, note and image presentations are
 * excluded. canStartFrom gates the start of the drag, and canShowFeedback judges the finished
 * pair. createRelation builds the presentation, spreads both ends and sends the command. The
 * presentation, the command, the command name and the error key each come from an overridable
 * method, so a subclass can reuse the flow with a narrower rule.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.DependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PresentationUtil;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.CommandEvent;

/**
 * Create a dependency connector.
 * 
 */

public class CreateDependencyMode extends CreateRelationMode {

    /*
     * This method creates a dependency presentation and a creating command.
     */
	@Override
	public void createRelation( MouseEvent e ) {
		// new connector
		IBinaryRelationPresentation dependencyPresentation = createPresentation();

		// validation
		if (!canShowFeedback()) {
			// An invalid pair shows the error named by getInvalidMessageKey and resets the mode
			// without creating anything.
			MessageDialogs.showError("uml", getInvalidMessageKey());
			resetState();
			return;
		}

		// Both casts rely on canShowFeedback having required ILabelPresentation. Subclasses that
		// override canShowFeedback must keep that rule.
		ILabelPresentation src = (ILabelPresentation) endpoints[0];
		ILabelPresentation tgt = (ILabelPresentation) endpoints[1];

		setIntermediatePoints(dependencyPresentation);

		// Each end is spread with the opposite end passed in as well, so both calls see the whole
		// pair.
		setSourceEndpointSpread(dependencyPresentation, src, tgt);
		setTargetEndpointSpread(dependencyPresentation, tgt, src);

		canvas.clearSelection();

		// set depth of the presentation
		dependencyPresentation.setDepth(PresentationUtil.getMinDepth(diagramView.getDiagram()) - 1);

		// make a command
		CreateRelationCommand command = createCommand();
		command.setRelationPresentation(dependencyPresentation);
		command.setTargetPresentation(tgt);
		command.setSourcePresentation(src);
		command.setDiagram(this.diagramView.getDiagram());
		// Holding Shift on release sets the command's notify-on-commit flag.
		command.setNotifyOnCommit(e.isShiftDown());
		executeCommand(new CommandEvent(e.getSource(), e.getID(), getCommandName(),
				command, e.getModifiers()));
	}

    /**
     * Returns whether the pair of transition target are valid.
     */
    @Override
    protected boolean canShowFeedback() {
        // Both ends need a model; beyond that, each must be a label presentation that is not a
        // text, note or image.
        if( endpoints[0].getModel() == null || endpoints[1].getModel() == null ) {
            // modelと関連づかない要素は不可
            return false;
        } else if( !(endpoints[0] instanceof ILabelPresentation) ||
                !(endpoints[1] instanceof ILabelPresentation) ||
                endpoints[0] instanceof ITextPresentation ||
                endpoints[1] instanceof ITextPresentation ||
                endpoints[0] instanceof INotePresentation ||
                endpoints[1] instanceof INotePresentation ||
                endpoints[0] instanceof IImagePresentation ||
                endpoints[1] instanceof IImagePresentation ) {
            return false;
        }
        return true;
    }

    /**
     * Return invalid message key.
     */
    protected String getInvalidMessageKey() {
        return "invalid_dependency.message";
    }

    /**
     * Return an instance.
     */
    protected IBinaryRelationPresentation createPresentation() {
        return new DependencyPresentation();
    }

    /**
     * Create a creating command.
     */
    protected CreateRelationCommand createCommand() {
        return new CreateDependencyCommand();
    }

    /**
     * Return command name.
     */
    protected String getCommandName() {
        return "CreateDependency";
    }

    @Override
    public int getHitKind() {
        return 4;
    }

    /**
     * Configures ends' previewPath. 
     */
    @Override
    protected void configureFeedbackLine() {
        // The source and target arrow kinds are fixed for the straight preview line.
        previewLine.setSourceArrow(1);
        previewLine.setTargetArrow(5);
    }

    /**
     * Configures previewPath.
     * @param bStrtPointValid valid start point ?
     * @param bEndPointValid valid end point?
     */
    @Override
    protected void configurePathFeedback( boolean bStrtPointValid, boolean bEndPointValid ) {
        previewPath.setLineColor(4);
        previewPath.setLineStyle( 0 );
        previewPath.setSourceArrow(1);
        previewPath.setTargetArrow(5);
        // Arrow heads are set to (0, 1) when both points are valid and to (1, 1) when the start is
        // invalid. They are left as they were when only the end is invalid.
        if( bStrtPointValid ) {
            if( bEndPointValid ) {
                previewPath.setArrowHead(0, 1);
            }
        } else {
            previewPath.setArrowHead(1, 1);
        }
    }

    /**
     * Reverses the points and swaps the source and target presentations.
     */
    @Override
    protected void onPointAdded() {
        // Each added point reverses the point list and swaps the two ends. For example, [A, B, C]
        // becomes [C, B, A], and a second call puts both back.
        List newPoints = new ArrayList();
        for( int i = points.size()-1; i >= 0; i-- ) {
            newPoints.add(points.get(i));
        }
        points = newPoints;
        IJomtPresentation p = endpoints[1];
        endpoints[1] = endpoints[0];
        endpoints[0] = p;
    }

    /**
     * Return if the model under the mouse cursor can be used.
     */
    @Override
    public boolean canStartFrom( IJomtPresentation pre ) {
        // A start needs a non-null presentation with a model that passes the same kind rule that
        // canShowFeedback applies to each end.
        if( pre != null && pre.getModel() != null ) {
            if( !(pre instanceof ILabelPresentation ) ||
                    pre instanceof ITextPresentation || 
                    pre instanceof INotePresentation ||
                    pre instanceof IImagePresentation ) {
                return false;
            }
            return true;
        }
        return false;
    }

}
