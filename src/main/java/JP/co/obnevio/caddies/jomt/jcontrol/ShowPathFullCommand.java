/*
 * Runs the path command with the full path shown, level 2.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

public  class ShowPathFullCommand extends ShowPathCommand{
    @Override
	public void execute(){
        setVisibilityLevel(2);
        super.execute();
    }
}
