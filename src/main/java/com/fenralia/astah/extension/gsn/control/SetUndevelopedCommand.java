/*
 * Toggles the undeveloped tagged value of the GSN elements selected in the current diagram view.
 * With one selection, that element's value is flipped. With several, all get a common value: true
 * unless every element that has the tag is already undeveloped, in which case all become false.
 * Each path runs in one transaction on the project's entity store, and on any exception it logs
 * the error and aborts.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.JomtEntityStore;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;

import com.fenralia.astah.extension.gsn.model.GsnModelEditor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;

public class SetUndevelopedCommand extends AbstractCommand {
  
  private static final Logger logger = LoggerFactory.getLogger(SetUndevelopedCommand.class);

  /*
   * (非 Javadoc)
   * 
   * @see unnamed.AbstractCommand#execute()
   */
  @Override
  public void execute() {

    // エンティティストアを取得
    JomtEntityStore doc = AppContext.ProjectHolder.getCurrentProject().doc;

    // プレゼンテーションを取得
    UPresentation[] presentations = AppContext.application.getCurrentDiagramView().getSelectedPresentations();

    if (presentations == null || presentations.length == 0) {
      return;
    }
    // Example: three nodes where two are undeveloped and one is not give allUndeveloped false, so
    // all three are set to true; if all three were undeveloped, all would become false.
    if (presentations.length == 1) {
      runToggleUndeveloped(doc, presentations[0]);

    } else {
      setUniformUndeveloped(doc, presentations, !allUndeveloped(presentations));
    }
  }
  
  private void setUniformUndeveloped(EntityStore doc, UPresentation[] presentations, boolean isUndeveloped) {
    logger.debug("uniform undeveloped");
    try {
      // トランザクションを開始
      doc.beginTransaction();
      for (UPresentation presentation : presentations) {
          UModelElement me = presentation.getModel();
          // Presentations without a model or without the undeveloped tag are skipped, so they
          // neither block nor receive the change.
          if (me != null) {
              UTaggedValue tag = GsnModelEditor.getIsUndeveloped(me);
              if (tag != null) {
                  String value = Boolean.toString(isUndeveloped);
                  new SimpleTaggedValue(doc, tag).setValue(value);
              }
          }
      }

      doc.endTransaction();

    } catch (BadTransactionException e) {
      // BadTransactionException is caught separately from the general Exception only to log a
      // different message; both abort the transaction.
      logger.error("bad transaction", e);
      doc.abortTransaction();
      return;

    } catch (Exception e) {
      logger.error("exception has occurred", e);
      doc.abortTransaction();
      return;
    }
  }
  
  private boolean allUndeveloped(UPresentation[] presentations) {
    // Because this starts true, a selection where no element has the tag counts as all
    // undeveloped; the multi-select path then writes false, but no tag exists to receive it.
    boolean result = true;
    for (UPresentation presentation : presentations) {
        UModelElement me = presentation.getModel();
        if (me != null) {
            if (GsnModelEditor.getIsUndeveloped(me) != null) {
                result &= GsnModelEditor.isUndeveloped(me);
            }
        }
    }
    return result;
  }

  private void runToggleUndeveloped(EntityStore doc,
      UPresentation presentation) {

    try {
      // トランザクションを開始
      doc.beginTransaction();
      toggleUndeveloped(doc, presentation);

      doc.endTransaction();

    } catch (BadTransactionException e) {
      logger.error("bad transaction", e);
      doc.abortTransaction();
      return;

    } catch (Exception e) {
      logger.error("exception has occurred", e);
      doc.abortTransaction();
      return;
    }
  }

  private void toggleUndeveloped(EntityStore doc, UPresentation presentation) {
    UModelElement me = presentation.getModel();
    UTaggedValue tag = GsnModelEditor.getIsUndeveloped(me);
    // A model without the undeveloped tag is left unchanged, and the caller still ends the now
    // empty transaction.
    if (tag == null) {
      return;
    }
    String value = Boolean.toString(!GsnModelEditor.isUndeveloped(me));
    new SimpleTaggedValue(doc, tag).setValue(value);
  }
}
