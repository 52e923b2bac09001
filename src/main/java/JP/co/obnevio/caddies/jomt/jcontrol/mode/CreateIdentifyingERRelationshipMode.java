/*
 * Supplies the step that creates an identifying ER relationship. Once the inherited mode has a
 * source, a target and a link presentation, it puts them and the current diagram into a command
 * and dispatches it as a command event.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateIdentifyingERRelationshipCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IERRelationshipPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import java.awt.event.MouseEvent;

import unnamed.CommandEvent;

/**
 * ID依存の関係作成モードです。
 */
public class CreateIdentifyingERRelationshipMode extends CreateERRelationshipMode {

    /**
     * 関係線の作成後処理を実行します。
     */
    @Override
    protected void onRelationCreated(
        IRectPresentation source,
        IRectPresentation target,
        IERRelationshipPresentation link,
        MouseEvent ev) {
        CreateIdentifyingERRelationshipCommand c
            = new CreateIdentifyingERRelationshipCommand();
        c.setSourcePresentation(source);
        c.setTargetPresentation(target);
        c.setRelationPresentation(link);
        c.setDiagram(diagramContext.getDiagram());
        // A Shift key held at creation time becomes the command's notify-on-commit flag.
        c.setNotifyOnCommit(ev.isShiftDown());
        CommandEvent ce = new CommandEvent(ev.getSource(),
                    ev.getID(),
                    "CreateIdentifyingERRelationship",
                    c,
                    ev.getModifiers());
        executeCommand(ce);
    }
    
}
