/*
 * A variant of subactivity creation that removes each source model element right after its
 * subactivity state is set up. After the run it refreshes the view, passing keepElement as the
 * flag; setKeepElement must be called beforehand to change that flag from false.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

/**
 * モデル要素から状態を作成するコマンド。
 *
 */
public class CreateSubactivityStateFromDgmCommand
    extends CreateSubactivityStateCommand {
    
    protected boolean keepElement = false;
    
    protected void onModelElementSetup(UModelElement element) {
        ((SimpleModelElement)SimpleUmlUtil.getSimpleUml(element)).remove();
    }
    
    protected void postOperation() {
        AppContext.Notifier.refresh(keepElement);
    }
    
    public void setKeepElement(boolean keepElement) {
        this.keepElement = keepElement;
    }
    
}
