/*
 * Supplies the inherited object-creation mode with a CreateObjectEntityCommand, the command name
 * for its CommandEvent, and a new object-class presentation. The inherited mode decides where and
 * when these are used.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateInstanceCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateObjectEntityCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.DiagramInstanceHelper;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectClassPresentation;

/**
 *
 * CreateObjectEntityMode
 *
 */
//ダイアグラム上でオブジェクトクラス(Entity)を作成するモードクラスです。

public class CreateObjectEntityMode extends CreateObjectMode {
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected CreateInstanceCommand createCommand() {
        return new CreateObjectEntityCommand();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getCommandName() {
        return "CreateObjectEntity";
    }

    /**
     * Object-class visibility defaults are applied first, then notation type 1 is set. That
     * matches the other object-class modes shown, so only the command and its name tell this one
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
