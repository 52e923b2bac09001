package JP.co.obnevio.caddies.jomt.jutil;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Which presentations carry mini icons: the shapes of model elements other than mind map topics
 * (topics have icons of their own).
 */
public class MiniIconUtil {

    private MiniIconUtil() {
    }

    public static boolean supportsMiniIcons(IUPresentation presentation) {
        return presentation instanceof IRectPresentation && !(presentation instanceof IMMTopicPresentation)
                && presentation.getModel() != null;
    }
}
