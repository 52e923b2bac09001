/*
 * Moves a stereotype one position up in a model element's stereotype list from the property view.
 * canApply refuses the move when the stereotype is already first, or when the stereotype above it
 * is invalid or not visible. It also refuses it for create or destroy messages when the stereotype
 * is at index 0 or 1. applyStereotype performs the move, and afterApply resets the stereotype
 * color when the moved stereotype equals the element's getStereotype().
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

/**
 * プロパティビューより、ステレオタイプを上へ移動させます。
 *
 */
public class UpStereotypeFromPropViewCommand extends EditStereotypeFromPropViewCommand {

    @Override
    protected void applyStereotype(UStereotype stereotype, SimpleModelElement simpleME) {
        simpleME.upStereotype(stereotype);
    }

    @Override
    protected boolean canApply(UStereotype stereotype, UModelElement me) {

        if(!isMoveAllowed(stereotype, me)) {
            return false;
        }

        if (me instanceof UMessage) {
            // Create and destroy messages lock their first two stereotypes: a stereotype at index
            // 1 cannot move up, while one at index 2 passes this check.
            int stRowIndex = me.getStereotypes().indexOf(stereotype);

            if(((UMessage) me).isCreateMsg() || ((UMessage) me).isDestroyMsg()) {
                // 生成・破棄メッセージでは先頭二つのステレオタイプは移動不可
                if (stRowIndex == 0 || stRowIndex == 1) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    protected void afterApply(UModelElement me) {
        if (stereotype == me.getStereotype()) {
            StereotypeColors.setStereotypeColor(stereotype);
        }
    }

    private boolean isMoveAllowed(UStereotype stereotype, UModelElement me) {
        List stereotypes = me.getStereotypes();
        // 対象stereotypeのインデックスを取得
        int stereoIndex = stereotypes.indexOf(stereotype);
        // 対象stereotypeが既に一番上の場合はfalse
        if (stereoIndex == 0) {
            return false;
        } else {

            // stereoIndexより一つ上のインデックスのstereotype（以下、隣のstereotype）を取得
            int topNeighborIndex = stereoIndex - 1;
            // The neighbor directly above is the entry the stereotype would swap places with.
            UStereotype topNeighbor = (UStereotype) stereotypes.get(topNeighborIndex);

            // 隣のstereotypeが無効なステレオタイプの場合はfalse
            if(ProfileUtilities.isInValidateStereotype(topNeighbor)) {
                return false;
            }
            if(!hasMovableNeighbor(stereotype, me)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Searches the list for the stereotype by identity and checks whether the entry just before it
     * is visible; it returns true when the stereotype is first or not found.
     */
    private boolean hasMovableNeighbor(UStereotype stereotype, UModelElement me) {
        // 一つ前のStereotypeについて判定する
        List stereotypes = me.getStereotypes();
        UStereotype previewStereotype = null;
        for (Object o : stereotypes) {
            if(o == stereotype) {
                if(previewStereotype != null) {
                    return PresentationCheck.isVisible(previewStereotype);
                }
                return true;
            } else {
                previewStereotype = (UStereotype) o;
            }
        }
        return true;
    }
}
