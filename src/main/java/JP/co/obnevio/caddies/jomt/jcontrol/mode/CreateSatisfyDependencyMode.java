/*
 * Dependency-creation mode limited to satisfy dependencies between a requirement and a classifier
 * or package. canShowFeedback checks both endpoint types, and canStartFrom picks the allowed first
 * element according to a configuration setting. createCommand delegates to
 * createSatisfyDependencyCommand, and failures report the invalid_satisfy_dependency key.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateSatisfyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

public class CreateSatisfyDependencyMode extends CreateDependencyMode {

    @Override
    protected boolean canShowFeedback() {

        // Feedback is shown only when endpoints[0] is a requirement and endpoints[1] is a
        // classifier or a package; any other pairing returns false.
        if (!(endpoints[0] instanceof IRequirementPresentation)
            ) {
            return false;
        }

        if (!(endpoints[1] instanceof IClassifierPresentation)
        	&& !(endpoints[1] instanceof IPackagePresentation)
            ) {
            return false;
        }

        return true;
    }

    @Override
    protected String getInvalidMessageKey() {
        return "invalid_satisfy_dependency.message";
    }

    /**
     * createCommand goes through this protected method, so overriding it changes the command that
     * is built.
     */
    protected CreateSatisfyDependencyCommand createSatisfyDependencyCommand() {
        return new CreateSatisfyDependencyCommand();
    }

    @Override
    protected String getCommandName() {
        return "CreateSatisfyDependency";
    }

    @Override
    public boolean canStartFrom(IJomtPresentation startPres) {
        // With "basic.change_direction_of_relation" on, drawing may start only at a requirement;
        // with it off, only at a classifier or package.
        if (AppContext.ConfigSettings
            .getBoolean("basic.change_direction_of_relation")) {
            if (startPres instanceof IRequirementPresentation ) {
                return true;
            }
        } else {
            if (startPres instanceof IClassifierPresentation
            	|| startPres instanceof IPackagePresentation) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected CreateRelationCommand createCommand() {
    	return createSatisfyDependencyCommand();
    }
}
