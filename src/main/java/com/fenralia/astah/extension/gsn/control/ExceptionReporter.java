package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

class ExceptionReporter {
  /**
   * The exception is handed to MessageDialogs.showException and not rethrown.
   */
  public void showException(Exception e) {
    MessageDialogs.showException(e);
  }
}
