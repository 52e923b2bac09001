/*
 * Specializes class creation for boundary classes by overriding three hooks of CreateClassMode:
 * the command object, the presentation and the mode name. The presentation is an ordinary
 * ClassifierPresentation with notation type 1 and a body color looked up under the key boundary
 * from AppContext.ExternalTools.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateBoundaryClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

/**
 * 境界クラスを作成するモードクラスです。
 * 
 */
public class CreateBoundaryClassMode extends CreateClassMode {

    /**
     * 境界クラスを作成するコマンドを返します。<p>
     * 
     */
    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateBoundaryClassCommand();
    }

    /**
     * 境界クラスのプレゼンテーションを作成します。<p>
     * 
     */
    @Override
    protected ILabelPresentation createPresentation() {
        IClassifierPresentation boundary = new ClassifierPresentation();
        boundary.setNotationType(1);
        boundary.setBodyColor(
            AppContext.ExternalTools
                .getColor(
                "boundary"));
        return boundary;
    }

    /**
     * モード名を返します。<p>
     * 
     */
    @Override
    protected String getModeName() {
        return "CreateBoundary";
    }

}
