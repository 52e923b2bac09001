/*
 * Moves a stereotype one place down in a model element's stereotype list from the property view,
 * filling in the hooks of EditStereotypeFromPropViewCommand. canApply refuses the move in four
 * cases: the stereotype is last, the next one is flagged by
 * ProfileUtilities.isInValidateStereotype, the stereotype is not editable, or it is first on a
 * create or destroy message. applyStereotype calls downStereotype on the simple-UML wrapper, and
 * afterApply may update stereotype colour.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.PresentationCheck;
import JP.co.obnevio.caddies.jomt.jmodel.StereotypeColors;
import JP.co.obnevio.caddies.jomt.jutil.ProfileUtilities;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UMessage;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;

import java.util.List;

public class DownStereotypeFromPropViewCommand extends
        EditStereotypeFromPropViewCommand {
    
    @Override
    protected void applyStereotype(UStereotype stereotype,
            SimpleModelElement simpleUml) {
        
        simpleUml.downStereotype(stereotype);
    }
    
    @Override
    protected boolean canApply(UStereotype stereotype, UModelElement forUml) {
        
        if (!isDownStereotypeAllowed(stereotype, forUml)) {
            return false;
        }
        
        // 生成・破棄メッセージの先頭のステレオタイプは移動しない
        if (forUml instanceof UMessage) {
            int index = (forUml).getStereotypes().indexOf(stereotype);
            if (((UMessage) forUml).isCreateMsg()
                    || ((UMessage) forUml).isDestroyMsg()) {
                if (index == 0) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    /**
     * The colour is set only when the inherited stereotype now sits second. For example, moving A
     * down in [A, B] gives [B, A].
     */
    @Override
    protected void afterApply(UModelElement element) {
        
        if (element.getStereotypes().size() >= 2) {
            if (stereotype == element.getStereotypes().get(1)) {
                StereotypeColors.setStereotypeColor(stereotype);
            }
        }
    }
    
    /**
     * Checks the neighbour below: for [A, B, C], moving A checks B, and moving C is refused at
     * once because it is last.
     */
    private boolean isDownStereotypeAllowed(UStereotype stereotype,
            UModelElement umlElement) {
        List list = umlElement.getStereotypes();
        int index = list.indexOf(stereotype);
        if (index == list.size() - 1) {
            return false;
        }
        Object nextStereotype = list.get(index + 1);
        if (ProfileUtilities.isInValidateStereotype((UStereotype) nextStereotype)) {
            return false;
        } else if (!PresentationCheck.isEditable(stereotype)) {
            return false;
        }
        return true;
    }
    
}
