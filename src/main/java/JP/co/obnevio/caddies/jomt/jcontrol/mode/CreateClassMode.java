/*
 * Class creation mode for class diagrams: it gives the base create mode a class creation command,
 * a ClassifierPresentation prepared by ClassifierFactory, and the mode name carried in the command
 * event.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * クラス作成モード
 *
 */
public class CreateClassMode extends CreateClassifierMode {

	/*
	 * CreateClassCommand を作成して返します。
	 */
	@Override
	protected CreateClassifierCommand createCommand() {
		return new CreateClassCommand();
	}

	/*
	 * クラス図用のクラス図形表現を作成して返します。
	 */
	@Override
	protected ILabelPresentation createPresentation() {
		ClassifierPresentation p = new ClassifierPresentation();
		// The factory sets up the new presentation before the base mode gives it a location and
		// depth at the pointer.
		ClassifierFactory.initPresentation(p);
		return p;
	}

	/**
	 * モード名を返却します。
	 *
	 * @return モード名
	 */
	@Override
	protected String getModeName() {
		return "CreateClass";
	}
}
