/*
 * Runs the path command with the path shown up one level, level 1.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

public  class ShowPathUpOneLevelCommand extends ShowPathCommand{
    @Override
	public void execute(){
        setVisibilityLevel(1);
        super.execute();
    }
}
