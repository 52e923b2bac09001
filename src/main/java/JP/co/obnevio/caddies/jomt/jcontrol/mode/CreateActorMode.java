/*
 * Creates actors through the classifier creation mode, using an actor command and a classifier
 * presentation drawn in actor notation.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateActorCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

public class CreateActorMode extends CreateClassifierMode {
    
    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateActorCommand();
    }
    
    @Override
    protected ILabelPresentation createPresentation() {
        // The presentation gets notation type 1 and the body color configured for "actor", then
        // the shared setup from ClassifierFactory.
        IClassifierPresentation classifier = new ClassifierPresentation();
        classifier.setNotationType(1);
        classifier.setBodyColor(AppContext.ExternalTools.getColor("actor"));
        ClassifierFactory.initPresentation(classifier);
        return classifier;
    }
    
    @Override
    protected String getModeName() {
        return "CreateActor";
    }
}
