/*
 * Adapts a PluginAction to the IWindow interface, so plugin code gets the main application frame
 * as its parent window and the action's parameter map.
 */
package com.fenralia.astah.extension.plugin.ui;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MainView;

import com.fenralia.jude.api.inf.ui.IWindow;

import java.awt.Window;
import java.util.Map;

import javax.swing.JFrame;

import unnamed.FrameProvider;
import unnamed.ProgressContext;

class PluginActionWindow implements IWindow {
    final PluginAction action;
    PluginActionWindow(PluginAction action) {
        this.action = action;
    }
    @Override
    public Window getParent() {
        JFrame parent = null;
        MainView mainView = AppContext.application.getMainView();
        ProgressContext component = mainView.getComponent();
        if (component instanceof FrameProvider) {
            parent = (JFrame) ((FrameProvider)component).component;
        }
        return parent;
    }
    @Override
    public Map getParameters() {
        return action.parameters;
    }
}
