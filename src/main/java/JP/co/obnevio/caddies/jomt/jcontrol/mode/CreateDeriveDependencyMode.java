package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateDeriveDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 * Create a derive dependency connector.
 * 
 */
public class CreateDeriveDependencyMode  extends CreateDependencyMode {

    /**
      * Returns whether the pair of transition target are valid. 
      */
     @Override
     protected boolean canShowFeedback() {
         // ２つの要素が両方ともRequirementの場合に可能とする。
         if( !(endpoints[0] instanceof IRequirementPresentation) ) {
             // Both ends must be requirements. This also meets the ILabelPresentation cast in
             // createTransition only if requirements are labels.
             return false;
         }
         if( !(endpoints[1] instanceof IRequirementPresentation) ) {
             return false;
         }
         return true;
     }

    /**
     * Return invalid message key.
     */
    @Override
    protected String getInvalidMessageKey() {
        return "invalid_derive_dependency.message";
    }

    /**
      * Return instance.
     */
    protected CreateDeriveDependencyCommand createDeriveCommand() {
       return new CreateDeriveDependencyCommand();
    }

    /**
      * Return command name.
     */
    @Override
    protected String getCommandName() {
        return "CreateDeriveDependency";
    }
    /**
     * Returns if the model under the mouse cursor can be used.
     */
    @Override
    public boolean canStartFrom( IJomtPresentation pre ) {
        if( pre instanceof IRequirementPresentation ) {
            return true;
        } else {
            return false;
        }
    }

     /**
      * Return to create a creating command.
     */
    @Override
    protected CreateRelationCommand createCommand() {
        // The derive command is returned through the CreateRelationCommand type that
        // createTransition expects.
        return createDeriveCommand();
    }
}
