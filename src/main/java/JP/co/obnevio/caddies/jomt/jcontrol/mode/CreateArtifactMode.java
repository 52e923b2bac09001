/*
 * Creates artifacts through the classifier creation mode, using an artifact command and
 * presentation, and lets only component presentations act as containers.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateArtifactCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

public class CreateArtifactMode extends CreateClassifierMode {
    
    @Override
    protected CreateClassifierCommand createCommand() {
        return new CreateArtifactCommand();
    }
    
    @Override
    protected ILabelPresentation createPresentation() {
        // The artifact presentation is returned with its default settings, with no notation or
        // color set here.
        ArtifactPresentation dep = new ArtifactPresentation();
        
        return dep;
    }
    
    @Override
    protected String getModeName() {
        return "CreateComponent";
    }
    
    /**
     * コンポーネントのプレゼンテーションをコンテナの対象とする。
     * @param presentation 判定するプレゼンテーション
     * @return コンポーネントなら true
     */
    @Override
    protected boolean isContainerTarget(IJomtPresentation presentation) {
        if (presentation instanceof IComponentPresentation) {
            return true;
        }
        return false;
    }
}
