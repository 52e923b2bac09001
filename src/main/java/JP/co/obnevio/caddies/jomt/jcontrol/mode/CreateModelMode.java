/*
 * Makes the inherited package-creation flow produce a model: it supplies the command, presentation
 * and mode name, and isContainerTarget decides whether a shape under the cursor may hold the new
 * element.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateModelCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreatePackageCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;

/**
 *
 * CreateModelMode
 *
 */
//ダイアグラム上でモデルを作成するモードクラスです。

public class CreateModelMode extends CreatePackageMode {

    /**
     * {@inheritDoc}
     */
    @Override
    protected CreatePackageCommand createCommand() {
        return new CreateModelCommand();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected IPackagePresentation createPresentation() {
        return new ModelPresentation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getModeName() {
        return "CreateModel";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isContainerTarget(IJomtPresentation presentation) {
        // Only models and subsystems can contain the new model; any other presentation, and null
        // (instanceof is false for null), yields false.
        if (presentation instanceof IModelPresentation ||
            presentation instanceof ISubsystemPresentation) {
        
            return true;
        }
        return false;
    }
}
