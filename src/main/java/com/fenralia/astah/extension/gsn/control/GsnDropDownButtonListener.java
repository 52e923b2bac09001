/*
 * Action listener for GSN drop-down mode buttons; all behavior comes from
 * DropDownButtonModeController, and SetGsnDropDownButtonModeCommand creates one per mode, passing
 * itself as the command.
 */
package com.fenralia.astah.extension.gsn.control;

import java.awt.event.ActionListener;

import com.fenralia.astah.extension.sysml.control.DropDownButtonModeController;

import unnamed.ModeAction;

public class GsnDropDownButtonListener extends DropDownButtonModeController implements ActionListener {

    /**
     * コンストラクタ。<br />
     * 
     * @param cmd
     *            ドロップダウンボタン動作コマンド
     * @param mode
     *            対象モード
     */
    public GsnDropDownButtonListener(SetGsnDropDownButtonModeCommand cmd, ModeAction mode) {
        super(cmd, mode);
    }
}
