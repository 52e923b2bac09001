/*
 * Association-end editor that applies SysML type rules. Internal-block part ends accept only Block
 * or InterfaceBlock types, parametric part ends accept only ConstraintBlocks, and all other ends
 * accept any classifier. Each check casts the inherited end field to UAssociationEnd.
 */
package com.fenralia.astah.extension.sysml.view;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;

import com.fenralia.astah.extension.sysml.util.SysMLUtil;

import unnamed.AssociationEndEditor;

public class PartAssociationEndEditor extends AssociationEndEditor {

    @Override
    protected void validateAssociationEnd() {
        // Parametric part ends skip the inherited validation entirely.
        if (SysMLUtil.isParametricPartAssociationEnd((UAssociationEnd) end)) {
            return;
        }
        super.validateAssociationEnd();
    }

    /**
     * Typeに設定できないClassifierかどうかを判定する
     */
    @Override
    public boolean isNotTypeClassifier(UClassifier classifier) {

        // Internal-block ends are tested first, so an end that passes both tests follows the block
        // rule.
        if (SysMLUtil.isInternalBlockPartAssociationEnd((UAssociationEnd) end)) {
            UAssociationEnd oppositeEnd = SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) end);
            if (SysMLUtil.isBlock(classifier) || SysMLUtil.isInterfaceBlock(classifier)) {
                return false;
            }
            return true;
        }
        if (SysMLUtil.isParametricPartAssociationEnd((UAssociationEnd) end)) {
            UAssociationEnd oppositeEnd = SimpleAssociationEnd.getOppositeAssociationEnd((UAssociationEnd) end);
            if (SysMLUtil.isConstraintBlock(classifier)) {
                return false;
            }
            return true;
        }
        // 上記以外。通常のAssociationEnd
        return false;
    }
    
    @Override
    protected boolean isValidClassifier(UClassifier classifier) {
        
        // Rejects a classifier that is not a constraint block for a parametric end. The method
        // shows the message itself, so callers only receive false.
        if (SysMLUtil.isParametricPartAssociationEnd((UAssociationEnd) end)
                && !SysMLUtil.isConstraintBlock(classifier)) {
            MessageDialogs.showMessage("uml", "is_not_constraint_block"
                + ".message");
            return false;
        }
        return true;
    }

}
