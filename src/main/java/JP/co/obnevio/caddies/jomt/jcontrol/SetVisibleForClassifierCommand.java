package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

/**
 * Switches a visibility option of the selected classifier presentations: the subclass reads and
 * sets the option of one classifier presentation; other selected presentations are left alone.
 * The view is refreshed after the change.
 */
public abstract class SetVisibleForClassifierCommand extends SetVisibleCommand {

    /** Whether the option is on for the presentation. */
    protected abstract boolean getVisibility(IClassifierPresentation presentation);

    /** Sets the option of the presentation. */
    protected abstract void applyVisibility(IClassifierPresentation presentation, boolean flag);

    /** Redraws the view after the change. */
    protected void refreshView() {
    }

    @Override
    protected boolean isApplicable(IUPresentation pre) {
        return pre instanceof IClassifierPresentation;
    }

    @Override
    protected boolean isCurrentlyVisible(IUPresentation pre) {
        return getVisibility((IClassifierPresentation) pre);
    }

    @Override
    protected void applyVisible(IUPresentation pre, boolean visible) {
        applyVisibility((IClassifierPresentation) pre, visible);
    }

    @Override
    protected void prepare() {
        refreshView();
    }
}
