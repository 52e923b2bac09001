/*
 * Creates refine dependencies from a requirement to a classifier or package, reusing the
 * dependency mode's flow while supplying its own endpoint check, message key, command name and
 * command. createCommand delegates to createRefineDependencyCommand, so a subclass can swap the
 * command there.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateRefineDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

public class CreateRefineDependencyMode
	extends CreateDependencyMode {
	
    @Override
    protected boolean canShowFeedback(){
        if(endpoints[0] instanceof IRequirementPresentation){
            if(endpoints[1] instanceof IClassifierPresentation ||
               endpoints[1] instanceof IPackagePresentation){
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getInvalidMessageKey(){
        return "invalid_refine_dependency.message";
    }

    protected CreateRefineDependencyCommand createRefineDependencyCommand() {
        return new CreateRefineDependencyCommand();
    }

    @Override
	protected String getCommandName() {
        return "CreateRefineDependency";
    }

    @Override
	public boolean canStartFrom(IJomtPresentation p){
        // With the direction-change setting on, only a requirement may start the gesture;
        // otherwise only a classifier or package may.
        if( AppContext.ConfigSettings.getBoolean("basic.change_direction_of_relation") ){
            if( p instanceof IRequirementPresentation ){
                return true;
            }
        }else{
            if(p instanceof IClassifierPresentation ||
               p instanceof IPackagePresentation ){
                return true;
            }
        }
        return false;
    }

    @Override
	protected CreateRelationCommand createCommand(){
        return createRefineDependencyCommand();
    }
}
