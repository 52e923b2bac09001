/*
 * Interface-creation mode that only overrides getNotationType to return 0.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

public class CreateRectangleInterfaceMode
            extends CreateInterfaceMode {

	/**
	 * 新しいインスタンスを生成します。
	 */
	public CreateRectangleInterfaceMode(){
		super();
    }

	@Override
	protected int getNotationType(){
        return 0;
    }
}
