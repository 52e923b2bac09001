/*
 * Creation mode for requirement elements. It reuses the class-creation flow of CreateClassMode but
 * supplies its own pieces: a RequirementPresentation with class type 2, initialised by
 * ClassifierFactory, a CreateRequirementCommand to create the element, and the mode name
 * "CreateRequirement".
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRequirementCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RequirementPresentation;

public class CreateRequirementMode extends CreateClassMode {

    @Override
    protected ILabelPresentation createPresentation() {
        IRequirementPresentation reqPresentation =
            new RequirementPresentation();
        reqPresentation.setClassType(2);
        ClassifierFactory.initPresentation(reqPresentation);
        return reqPresentation;
    }

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateRequirementCommand();
    }

    @Override
    protected String getModeName() {
        return "CreateRequirement";
    }
}
