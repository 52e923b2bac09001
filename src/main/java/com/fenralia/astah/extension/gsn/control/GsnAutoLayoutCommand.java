/*
 * Runs the GSN automatic layout on the current diagram inside one model transaction. A non-GSN
 * diagram is skipped with a trace log, and a layout failure aborts the transaction and is logged
 * as an error.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import com.fenralia.astah.extension.gsn.model.GsnProfile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.GsnLayout;

public class GsnAutoLayoutCommand extends AbstractCommand {

    private static final Logger LOGGER = LoggerFactory.getLogger(GsnAutoLayoutCommand.class);
    /**
     * One static layouter instance is shared by every command object.
     */
    private static final GsnLayout layouter = new GsnLayout();

    @Override
    public void execute() {
        UDiagram diagram = getCurrentDiagram();
        EntityStore store = AppContext.ProjectHolder.getCurrentProject().doc;

        if (!GsnProfile.isGsnDiagram(diagram)) {
            LOGGER.trace("Current diagram is not GSN.");
            return;
        }

        // The transaction begins outside the try, so only exceptions thrown during the layout or
        // while ending the transaction trigger the abort. No dialog is shown on failure, only the
        // log entry.
        store.beginTransaction();
        try {
            layouter.layoutDiagram(diagram);
            store.endTransaction();
        } catch (Exception e) {
            store.abortTransaction();
            LOGGER.error("exception has occurred.", e);
        }
    }

    private UDiagram getCurrentDiagram() {
        return AppContext.application.getCurrentDiagramView().getDiagram();
    }

}
