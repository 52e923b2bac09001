package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.InheritanceView;

import unnamed.AbstractCommand;

/**
 * Switches the current editor's inheritance view to the sub types; does nothing without a view.
 */
public class SetInhiretanceSubTypeCommand extends AbstractCommand {

    @Override
    public void execute() {
      InheritanceView diagram = AppContext.application.getCurrentEditor().getInheritanceView();
      if( diagram != null ){
          diagram.setInheritanceType(InheritanceView.SUB_TYPE);
      }
    }
}
