package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.GsnNodeRenamer;

/**
 * GSN IDを再発番するCommand
 */
public class ResetGsnModelIdCommand extends AbstractCommand {
  
  private static final Logger logger = LoggerFactory.getLogger(ResetGsnModelIdCommand.class);

  /*
   * (non-Javadoc)
   * 
   * @see unnamed.AbstractCommand#execute()
   */
  @Override
  public void execute() {
    GsnNodeRenamer renamer = new GsnNodeRenamer();
    UDiagram diagram = getCurrentDiagram();
    EntityStore entityStore = getEntityStore();
    // beginTransaction() is called before renaming and endTransaction() after it. On any exception abortTransaction() is called, and the
    // error is only logged, not shown.
    entityStore.beginTransaction();
    try {
      renamer.renameDiagramNodes(diagram);
      entityStore.endTransaction();
    } catch (Exception e) {
      entityStore.abortTransaction();
      logger.error("exception has occurred.", e);
    }
  }

  private EntityStore getEntityStore() {
    return AppContext.ProjectHolder.getCurrentProject().doc;
  }

  private UDiagram getCurrentDiagram() {
    return AppContext.application.getCurrentDiagramView().getDiagram();
  }
}
