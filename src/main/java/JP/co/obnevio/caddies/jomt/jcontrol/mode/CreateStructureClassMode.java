package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.ClassifierFactory;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;

/**
 * A diagram mode to create a structure class.
 */
public class CreateStructureClassMode extends CreateClassMode {

	/**
	 * Same setup as any classifier presentation, with class type 1 set after initPresentation; that
	 * value is what distinguishes this mode's result.
	 */
	@Override
	protected ILabelPresentation createPresentation() {
		IClassifierPresentation base_figure = new ClassifierPresentation();
		ClassifierFactory.initPresentation(base_figure);
		base_figure.setClassType(1);
		return base_figure;
	}

};
