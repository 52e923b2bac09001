/*
 * Ends a drag between two shapes by building a non-identifying E-R relationship command and
 * running it through executeCommand. The inherited relationship mode tracks the drag and calls
 * onRelationCreated with both end shapes and the new connector.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateNonIdentifyingERRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import unnamed.CommandEvent;

import java.awt.event.MouseEvent;

/**
 *
 * CreateNonIdentifyingERRelationshipMode
 *
 */
//ダイアグラム上で"Non Identifying"のE-R Relationshipを作成するモードクラスです。

public class CreateNonIdentifyingERRelationshipMode
    extends CreateERRelationshipMode {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRelationCreated( IRectPresentation source,
                                      IRectPresentation target,
                                      IERRelationshipPresentation relation,
                                      MouseEvent e ) {
        CreateNonIdentifyingERRelationshipCommand command = new CreateNonIdentifyingERRelationshipCommand();
        command.setSourcePresentation( source );
        command.setTargetPresentation( target );
        command.setRelationPresentation( relation );
        command.setDiagram( diagramContext.getDiagram() );
        // Holding Shift at release turns on the command's notify-on-commit flag.
        command.setNotifyOnCommit( e.isShiftDown() );
        // The CommandEvent reuses the mouse event's source, id and modifiers with the fixed
        // command name as its action string.
        executeCommand( new CommandEvent( e.getSource(),
                                  e.getID(),
                                  "CreateNonIdentifyingERRelationship",
                                  command,
                                  e.getModifiers() ) );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isSelfRelation() {
        return false;
    }
}
