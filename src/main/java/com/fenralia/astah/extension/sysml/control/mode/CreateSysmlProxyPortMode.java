/*
 * Port creation mode that keeps CreateSysmlPortMode's target lookup and visibility but builds
 * ports with CreateSysmlProxyPortCommand.
 */
package com.fenralia.astah.extension.sysml.control.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreatePortCommand;

import com.fenralia.astah.extension.sysml.control.CreateSysmlProxyPortCommand;

/**
 * ProxyPortを作成するためのモード。
 */
public class CreateSysmlProxyPortMode extends CreateSysmlPortMode {

    @Override
    protected CreatePortCommand createCommand() {
        return new CreateSysmlProxyPortCommand();
    }
}
