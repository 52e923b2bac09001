/*
 * Creates verify dependencies between requirements and test cases on top of the
 * dependency-creation mode. canStartFrom picks the allowed start type from the
 * basic.change_direction_of_relation setting, while canShowFeedback requires endpoints[0] to be a
 * requirement and endpoints[1] a test case regardless of that setting. createCommand delegates to
 * createVerifyCommand, and getCommandName and getInvalidMessageKey give this mode's command name
 * and error key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateVerifyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

public class CreateVerifyDependencyMode extends CreateDependencyMode {
    @Override
    protected boolean canShowFeedback() {
        if (!(endpoints[0] instanceof IRequirementPresentation)) {
            return(false);
        }

        if (!(endpoints[1] instanceof ITestCasePresentation)) {
            return(false);
        }
        return(true);
    }

    @Override
    protected String getInvalidMessageKey() {
        return "invalid_verify_dependency.message";
    }

    protected CreateVerifyDependencyCommand createVerifyCommand() {
        return new CreateVerifyDependencyCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateVerifyDependency";
    }

    @Override
    public boolean canStartFrom(IJomtPresentation object) {
    	// With the setting on, only requirements may start the gesture; with it off, only test
    	// cases may.
    	if (AppContext.ConfigSettings.getBoolean("basic.change_direction_of_relation")) {
    		if(object instanceof IRequirementPresentation) {
    			return true;
    		}
    	}else {
    		if (object instanceof ITestCasePresentation) {
    			return(true);
    		}
    	}
        return(false);
    }


	/**
	 * A fresh command is built on every call through createVerifyCommand, so a subclass can
	 * override that method to change the command type.
	 */
	@Override
	protected CreateRelationCommand createCommand() {
		return createVerifyCommand();
	}
}
