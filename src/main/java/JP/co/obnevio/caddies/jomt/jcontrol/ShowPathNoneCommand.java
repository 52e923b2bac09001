/*
 * Runs the path command with no path shown, level 0.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

public  class ShowPathNoneCommand extends ShowPathCommand{
    @Override
	public void execute(){
        setVisibilityLevel(0);
        super.execute();
    }
}
