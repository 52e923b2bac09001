/*
 * Opens the activity template dialog from the main window. Before that, if the current diagram
 * view's mode stack holds exactly one mode and that mode is a CreateActivityFromTemplateMode, the
 * mode is popped. Any exception is shown in a message dialog.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jutil.JomtWidgetFactory;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import com.fenralia.judebiz.control.mode.CreateActivityFromTemplateMode;

import java.util.List;

import unnamed.AbstractCommand;
import unnamed.AppWindow;

public class SetActivityTemplateCommand extends AbstractCommand {

	public void execute() {
        try {
            DiagramView v = AppContext.application.getCurrentDiagramView();
            if (v != null) {
            	List modes = v.getModeManager().getModeStack();
            	if (!modes.isEmpty()) {
            		// A stack of two or more modes is left alone, even if it holds a template
            		// mode.
            		if (modes.size() == 1) {
            			if (modes.get(0) instanceof CreateActivityFromTemplateMode) {
            				v.getModeManager().popMode();
            			}
            		}
            	}
            }
            AppWindow mainFrame =
                (AppWindow)AppContext.application.getMainWindow().getComponent();
            JomtWidgetFactory jwf = JomtWidgetFactory.getInstance();
            jwf.createActivityTemplateDialog(mainFrame).setVisible(true);
        } catch (Exception ex) {
            MessageDialogs.showException(ex);
        }
    }
}
