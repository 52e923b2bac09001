/*
 * Makes the inherited SysML resize mode build a GsnResizeCommand, so a resize in this mode runs
 * through that command.
 */
package com.fenralia.astah.extension.gsn.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ResizeCommand;

import com.fenralia.astah.extension.gsn.control.GsnResizeCommand;
import com.fenralia.astah.extension.sysml.control.mode.SysmlResizeMode;

public class GsnResizeMode extends SysmlResizeMode {

    @Override
    protected ResizeCommand createResizeCommand() {
        return new GsnResizeCommand();
    }
}
