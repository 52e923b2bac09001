/*
 * Shows or hides a classifier's operations of one visibility kind (public, protected, private or
 * package). It does this by adding or removing the matching operation filter on the presentation,
 * through the getVisibility, applyVisibility and refreshView hooks of
 * SetVisibleForClassifierCommand. setArgumentString must run first. It splits the argument at the
 * first '&', passes the tail to the superclass and matches the head against the UVisibilityKind
 * names. The stored kind selects both the query in getVisibility and the filter name in
 * applyVisibility.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;

/**
 * 操作の表示/非表示をアクセス種別ごとに切り替えるコマンドクラスです。
 */
public class SetVisibilityKindOperationVisibleCommand extends
		SetVisibleForClassifierCommand {

	/**
	 * Null until an argument matches a kind; getVisibility and applyVisibility call equals on it,
	 * so it must be set first.
	 */
	private UVisibilityKind visibility = null;

	/**
	 * argumentStringを処理し、'&'より前をvisibility、後ろをsuper.argumentStringとして格納する。
	 * 
	 * @param argumentString
	 *            source文字列
	 */
	@Override
	public void setArgumentString(String argumentString) {
		if (argumentString != null) {
			// For example "a&b" passes "b" to the superclass and matches "a". Without '&', the
			// whole string is matched and the superclass is not called.
			int i = argumentString.indexOf('&');
			if (i != -1) {
				super.setArgumentString(argumentString.substring(i + 1));
				argumentString = argumentString.substring(0, i);
			}
			// Names are compared ignoring case, and a head that matches no kind leaves the
			// previous visibility in place.
			if (argumentString.equalsIgnoreCase(UVisibilityKind.PUBLIC.toString())) {
				visibility = UVisibilityKind.PUBLIC;
			} else if (argumentString.equalsIgnoreCase(UVisibilityKind.PROTECTED
					.toString())) {
				visibility = UVisibilityKind.PROTECTED;
			} else if (argumentString.equalsIgnoreCase(UVisibilityKind.PRIVATE
					.toString())) {
				visibility = UVisibilityKind.PRIVATE;
			} else if (argumentString.equalsIgnoreCase(UVisibilityKind.PACKAGE
					.toString())) {
				visibility = UVisibilityKind.PACKAGE;
			}
		}
	}

	@Override
	protected boolean getVisibility(IClassifierPresentation presen) {
		// Stays false if the kind matches none of the four branches.
		boolean flag = false;
		if (visibility.equals(UVisibilityKind.PUBLIC)) {
			flag = presen.isPublicOperationVisibility();
		} else if (visibility.equals(UVisibilityKind.PROTECTED)) {
			flag = presen.isProtectedOperationVisibility();
		} else if (visibility.equals(UVisibilityKind.PRIVATE)) {
			flag = presen.isPrivateOperationVisibility();
		} else if (visibility.equals(UVisibilityKind.PACKAGE)) {
			flag = presen.isPackageOperationVisibility();
		}
		return flag;
	}

	@Override
	protected void applyVisibility(IClassifierPresentation presen,
			boolean flag) {
		// The same kind picks the filter written here as the one read in getVisibility, so reading
		// and writing stay paired.
		if (visibility.equals(UVisibilityKind.PUBLIC)) {
			setPublicOperationVisibilityWithFlag(presen, flag);
		} else if (visibility.equals(UVisibilityKind.PROTECTED)) {
			setProtectedOperationVisibilityWithFlag(presen, flag);
		} else if (visibility.equals(UVisibilityKind.PRIVATE)) {
			setPrivateOperationVisibilityWithFlag(presen, flag);
		} else if (visibility.equals(UVisibilityKind.PACKAGE)) {
			setPackageOperationVisibilityWithFlag(presen, flag);
		}
	}

	private void setPublicOperationVisibilityWithFlag(
			IClassifierPresentation presen, boolean flag) {
		// true adds the "publicoperation" filter and false removes it. The three methods below
		// follow the same pattern for their own kinds.
		if (flag) {
			presen.setOperationVisibilityFilter("publicoperation");
		} else {
			presen
					.removeOperationVisibilityFilter("publicoperation");
		}
	}

	private void setProtectedOperationVisibilityWithFlag(
			IClassifierPresentation presen, boolean flag) {
		if (flag) {
			presen.setOperationVisibilityFilter("protectedoperation");
		} else {
			presen
					.removeOperationVisibilityFilter("protectedoperation");
		}
	}

	private void setPrivateOperationVisibilityWithFlag(
			IClassifierPresentation presen, boolean flag) {
		if (flag) {
			presen.setOperationVisibilityFilter("privateoperation");
		} else {
			presen
					.removeOperationVisibilityFilter("privateoperation");
		}
	}

	private void setPackageOperationVisibilityWithFlag(
			IClassifierPresentation presen, boolean flag) {
		if (flag) {
			presen.setOperationVisibilityFilter("packageoperation");
		} else {
			presen
					.removeOperationVisibilityFilter("packageoperation");
		}
	}

	@Override
	protected void refreshView() {
		// The diagram view is not null-checked before its panel is refreshed.
		DiagramView view = AppContext.application.getDiagramView();
		view.getDiagramPanel().refresh();
	}

}
