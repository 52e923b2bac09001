/*
 * Supplies the inherited object-creation mode with a CreateObjectBoundaryCommand, the command name
 * for its CommandEvent, and a new object-class presentation. The inherited mode decides where and
 * when these are used.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectBoundaryCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DiagramInstanceHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;

/**
 *
 * CreateObjectBoundaryMode
 *
 */
//ダイアグラム上でオブジェクトクラス(Boundary)を作成するモードクラスです。

public class CreateObjectBoundaryMode extends CreateObjectMode {
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected CreateInstanceCommand createCommand() {
        return new CreateObjectBoundaryCommand();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getCommandName() {
        return "CreateObjectBoundary";
    }

    /**
     * Object-class visibility defaults are applied first, then notation type 1 is set. That value
     * is the same in all five object-class modes shown, so only the command and its name tell them
     * apart.
     */
    @Override
    protected ILabelPresentation createPresentation() {
        IObjectClassPresentation presentation = new ObjectClassPresentation();
        DiagramInstanceHelper.applyObjectClassVisibility( presentation );
        presentation.setNotationType(1);
        return presentation;
    }
}
