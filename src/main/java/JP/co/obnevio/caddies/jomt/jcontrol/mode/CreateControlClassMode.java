/*
 * Creates a control class through the class creation flow of CreateClassMode, supplying its own
 * command, a classifier presentation in notation type 1 with the body color configured under
 * "control", and the mode name CreateControl.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateControlClassCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * <p>
 * コントロールクラス作成のためのモード。
 * </p>
 */
public class CreateControlClassMode extends CreateClassMode {

    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateControlClassCommand();
    }

    @Override
    protected ILabelPresentation createPresentation() {
        IClassifierPresentation pre = new ClassifierPresentation();
        pre.setNotationType(1);
        // The color is read from the external tool settings each time a presentation is created,
        // so changing the "control" entry affects control classes created afterwards.
        pre.setBodyColor(AppContext.ExternalTools.getColor("control"));
        return pre;
    }

    @Override
    protected String getModeName() {
        return "CreateControl";
    }
}
