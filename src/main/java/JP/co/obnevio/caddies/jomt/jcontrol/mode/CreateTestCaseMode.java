/*
 * Makes the inherited CreateClassMode flow produce test cases instead of classes.
 * createPresentation builds a TestCasePresentation with class type 3 and classifier-factory
 * defaults, createCommand supplies a CreateTestCaseCommand, and getModeName returns
 * "CreateTestCase".
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateClassifierCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateTestCaseCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITestCasePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TestCasePresentation;

/**
 * 
 *         テストケース作成モード。<br>
 *         ダイアグラム上にテストケースを作成する。
 */
public class CreateTestCaseMode extends CreateClassMode {

	@Override
	protected ILabelPresentation createPresentation() {
		ITestCasePresentation pre = new TestCasePresentation();
		pre.setClassType(3);
		ClassifierFactory.initPresentation(pre);
		return pre;
	}

	@Override
	protected CreateClassifierCommand createCommand() {
		return new CreateTestCaseCommand();
	}

	@Override
	protected String getModeName() {
		return "CreateTestCase";
	}

}
