/*
 * Lays out the diagram's top-level presentations, with the move and dangling-relation steps of the
 * partial layout turned into no-ops.
 */
package com.fenralia.astah.extension.sysml.control;

import JP.co.obnevio.caddies.jomt.jview.DiagramView;

import java.util.List;

/**
 * Lays out all presentations of the diagram.
 */
public
class SysMLAutoLayoutCommand extends SysMLPartialLayoutCommand {
    @Override
    protected List collectPresentations(DiagramView v) {

        return collectTopLevelPresentations(v.getDiagram().getPresentations());
    }
    @Override
    protected void movePresentations() {
    }

    @Override
    protected void removeDanglingRelations() {
    }
}
