/*
 * Applies a mode and icon chosen from a drop-down button. For block, part and port-flow views, the
 * pair is stored through a static setter on that view class. Every other view, including null,
 * goes to the inherited handling.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ModeDropDownController;

import com.fenralia.astah.extension.sysml.viewElement.BlockViewElement;
import com.fenralia.astah.extension.sysml.viewElement.PartView;
import com.fenralia.astah.extension.sysml.viewElement.PortFlowView;

import java.awt.event.ActionListener;

import unnamed.ElementView;
import unnamed.IconAdapter;
import unnamed.ModeAction;

public class DropDownButtonModeController extends ModeDropDownController implements ActionListener {

    /**
     * Holds the same command that the constructor hands to the parent, typed as the SysML command
     * class.
     */
    final SetSysMLDropDownButtonModeCommand command;

    /**
     * @param command SetSysMLDropDownButtonModeCommand instance
     * @param presentation ModeAction instance
     */
    public DropDownButtonModeController(SetSysMLDropDownButtonModeCommand command, ModeAction presentation) {
        super(command, presentation);
        this.command = command;
    }

    /**
     * 指定されたViewにModeとIconを設定します。
     * @param mode 変更後のMode
     * @param icon 変更後のIcon
     * @param view Modeを変更するViewオブジェクト
     */
    @Override
    protected void handleAction(String mode, IconAdapter icon, ElementView view) {
        // Each branch builds a fresh array ordered mode, then icon. The setters are called on the
        // class, not on the view instance. A null view fails every instanceof test and reaches the
        // parent method.
        if (view instanceof BlockViewElement) {
            BlockViewElement.setSavedState(new Object[] { mode, icon });
        } else if (view instanceof PartView) {
            PartView.setSharedArgs(new Object[] { mode, icon });
        } else if (view instanceof PortFlowView) {
            PortFlowView.setSharedData(new Object[] { mode, icon });
        } else {
            super.handleAction(mode, icon, view);
        }
    }

}
