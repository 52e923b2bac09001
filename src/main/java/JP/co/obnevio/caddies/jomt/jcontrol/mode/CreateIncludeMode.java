/*
 * Specializes dependency creation for include links between use cases. It supplies the include
 * presentation, the command, the command name and the invalid-message key. A drag may start only
 * on a use case, and feedback is shown only when both endpoints are use cases with different
 * models.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateIncludeCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IncludePresentation;

public class CreateIncludeMode extends CreateDependencyMode {

	/**
	 * 両端がユースケースで、異なるモデルであるかチェックする
	 */
	@Override
	protected boolean canShowFeedback() {
		// Both endpoints must be use cases, and their models are compared by reference, so two
		// presentations of the same use-case model give no feedback.
		if (endpoints[0] instanceof IUseCasePresentation && 
				endpoints[1] instanceof IUseCasePresentation &&
				endpoints[0].getModel() != endpoints[1].getModel())  {
			return true;
		}
		return false;
	}
	
	
	@Override
	protected String getInvalidMessageKey() {
		return "invalid_include.message";
	}


	@Override
	protected IBinaryRelationPresentation createPresentation() {
		return new IncludePresentation();
	}


	@Override
	protected CreateRelationCommand createCommand() {
		return new CreateIncludeCommand();
	}


	@Override
	protected String getCommandName() {
		return "CreateInclude";
	}


	@Override
	public boolean canStartFrom(IJomtPresentation source) {
		if (source instanceof IUseCasePresentation) {
			return true;
		}
		return false;
	}
}
