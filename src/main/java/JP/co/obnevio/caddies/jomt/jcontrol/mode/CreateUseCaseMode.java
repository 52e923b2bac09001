/*
 * Adapts classifier creation for use cases: it supplies a CreateUseCaseCommand, a
 * UseCasePresentation and the mode name "CreateUseCase", and only package presentations count as
 * containers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateUseCaseCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;

public class CreateUseCaseMode extends CreateClassifierMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateUseCaseCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        return new UseCasePresentation();
    }

    @Override
    protected String getModeName() {
        return "CreateUseCase";
    }


    @Override
    protected boolean isContainerTarget(IJomtPresentation target) {

        // Any other target, including null, returns false, since instanceof is false for null.
        if (target instanceof IPackagePresentation) return true;
        else return false;
    }

}
