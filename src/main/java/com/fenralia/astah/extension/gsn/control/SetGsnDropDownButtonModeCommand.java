/*
 * Drop-down mode command for GSN that differs from its SysML parent only in createPopupListener,
 * which returns a GsnDropDownButtonListener bound to this command and the given mode.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jcontrol.ModeDropDownController;

import com.fenralia.astah.extension.sysml.control.SetSysMLDropDownButtonModeCommand;

import unnamed.ModeAction;

public class SetGsnDropDownButtonModeCommand extends SetSysMLDropDownButtonModeCommand {

    /**
     * GSN用のドロップダウンボタンのリスナーを作成します。<br />
     * 
     * @param mode
     *            対象モード
     * @return 作成された拡張コントローラ
     */
    @Override
    protected ModeDropDownController createPopupListener(ModeAction mode) {
        return new GsnDropDownButtonListener(this, mode);
    }
}
