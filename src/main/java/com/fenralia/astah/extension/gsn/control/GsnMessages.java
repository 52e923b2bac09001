/*
 * Groups the GSN extension's dialogs behind named methods, so callers never pass the "app" bundle
 * or message keys themselves. The show methods only display a message and return nothing. The two
 * confirm methods ask the user to confirm deletions tied to deploying a module.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

/**
 * Each method shows one fixed "app" message key. The confirm methods return MessageDialogs.showConfirm's int result, the
 * same kind of value OpenGsnDiagramCommand compares with 0.
 */
class GsnMessages {
  public void showGsnDiagramNotFound() {
    MessageDialogs.showMessage("app", "tell_gsn_diagram_is_not_found.message");
  }

  public void showRelatedModuleWarning() {
    MessageDialogs.showMessage("app", "tell_selected_module_is_related_to_other_module.message");
  }

  public void showSameDiagramWarning() {
    MessageDialogs
        .showMessage("app", "tell_deploy_diagram_and_target_diagram_is_equal.message");
  }

  public void showExistingModuleWarning() {
    MessageDialogs.showMessage("app", "tell_exists_module_on_other_diagram.message");
  }

  public void showParentModuleWarning() {
    MessageDialogs.showMessage("app", "tell_selected_module_is_parent_module_of_this_diagram.message");
  }

  public void showTopGoalNotFound() {
    MessageDialogs.showMessage("app", "tell_top_goal_is_not_found.message");
  }

  /**
   * Nothing here acts on the answer; the caller decides what the returned int means and what to
   * delete.
   */
  public int confirmDeleteIncontextOf() {
    return MessageDialogs.showConfirm("app", "confirm_delete_incontextof_for_deploy_module.message");
  }

  public int confirmDeleteNoteAnchor() {
    return MessageDialogs.showConfirm("app", "confirm_delete_note_anchor_for_deploy_module.message");
  }
}
