/*
 * Chooses the view class for each presentation on a GSN diagram and falls back to the SysML
 * diagram parent for anything else. createViewElement tests presentation interfaces in a fixed
 * order, and the first matching branch wins. Dependencies are split by the GSN profile into
 * SupportedBy and InContextOf views. Each node builder sets editability from the diagram's enabled
 * and editing flags and refreshes handles; the two dependency builders do neither. Every GSN view
 * is then initialized with its editable flag briefly forced on.
 */
package com.fenralia.astah.extension.gsn.viewElement;

import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jviewElement.DefaultStyles;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import com.fenralia.astah.extension.gsn.model.GsnProfile;
import com.fenralia.astah.extension.gsn.model.IAssumptionPresentation;
import com.fenralia.astah.extension.gsn.model.IContextPresentation;
import com.fenralia.astah.extension.gsn.model.IGoalPresentation;
import com.fenralia.astah.extension.gsn.model.IJustificationPresentation;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.gsn.model.ISolutionPresentation;
import com.fenralia.astah.extension.gsn.model.IStrategyPresentation;
import com.fenralia.astah.extension.sysml.viewElement.SysmlDiagramViewElement;

/**
 *
 * GSNダイアグラムの表現制御クラス
 *
 */
public class GsnDiagramViewElement extends SysmlDiagramViewElement {

    /**
     * ゴールViewの生成
     */
    protected DefaultStyles createGoalView(IGoalPresentation goal) {
        // Each node view gets the parent's combined enabled && editing flag before refreshHandles, so the
        // handle refresh sees the current state.
        GoalView view = new GoalView(goal);
        // Example: enabled true and editing false give false, so the view stays read-only after
        // createViewElement turns the flag on briefly for initialize().
        view.setEditable(enabled && editing);
        view.refreshHandles();
        return view;
    }

    /**
     * 戦略Viewの生成<br>
     */
    protected DefaultStyles createStrategyView(IStrategyPresentation strategy) {

        StrategyNodeView view = new StrategyNodeView(strategy);
        view.setEditable(enabled && editing);
        view.refreshHandles();
        return view;
    }

    /**
     * 正当化Viewの生成<br>
     */
    protected DefaultStyles createJustificationView(IJustificationPresentation justification) {
        JustificationViewElement view = new JustificationViewElement(justification);
        view.setEditable(enabled && editing);
        view.refreshHandles();
        return view;
    }

    /**
     * 依存関係Viewの生成<br>
     */
    protected DefaultStyles createSupportedByView(IDependencyPresentation supportedBy) {
        // Dependency views skip the editable flag and refreshHandles here; createViewElement still
        // initializes them.
        DefaultStyles view = new DependencyPresentationView(supportedBy);
        return view;
    }

    /**
     * 依存関係Viewの生成<br>
     */
    protected DefaultStyles createInContextOfView(IDependencyPresentation inContextOf) {
        DefaultStyles view = new DependencyView(inContextOf);
        return view;
    }

    /**
     * 根拠Viewの生成
     */
    protected DefaultStyles createSolutionView(ISolutionPresentation solution) {
        SolutionViewElement view = new SolutionViewElement(solution);
        view.setEditable(enabled && editing);
        view.refreshHandles();
        return view;
    }

    /**
     * コンテキストViewの生成
     */
    protected DefaultStyles createContextView(IContextPresentation context) {
        ContextView view = new ContextView(context);
        view.setEditable(enabled && editing);
        view.refreshHandles();
        return view;
    }

    /**
     * 仮定Viewの生成
     */
    protected DefaultStyles createAssumptionView(IAssumptionPresentation assumption) {
        AssumptionViewElement view = new AssumptionViewElement(assumption);
        view.setEditable(enabled && editing);
        view.refreshHandles();
        return view;
    }

    /**
     * モジュールViewの生成
     */
    protected DefaultStyles createModuleView(IModulePresentation module) {
        ModuleViewElement view = new ModuleViewElement(module);
        view.setEditable(enabled && editing);
        view.refreshHandles();
        return view;
    }

    /**
     * IUPresentationに対するViewElementを生成する
     * @param presen 生成要求が来ているPresentation
     * @return presenに対応するViewElement
     */
    @Override
    public DefaultStyles createViewElement(IUPresentation presen) {

        DefaultStyles viewElement = null;
        // Node types are checked before dependencies; a presentation matching several interfaces
        // gets the first view in this chain.
        if (presen instanceof IGoalPresentation) {
            viewElement = createGoalView((IGoalPresentation) presen);
        } else if (presen instanceof IStrategyPresentation) {
            viewElement = createStrategyView((IStrategyPresentation) presen);
        } else if (presen instanceof IJustificationPresentation) {
            viewElement = createJustificationView((IJustificationPresentation) presen);
        } else if (presen instanceof ISolutionPresentation) {
            viewElement = createSolutionView((ISolutionPresentation) presen);
        } else if (presen instanceof IContextPresentation) {
            viewElement = createContextView((IContextPresentation) presen);
        } else if (presen instanceof IAssumptionPresentation) {
            viewElement = createAssumptionView((IAssumptionPresentation) presen);
        } else if (presen instanceof IDependencyPresentation
                && GsnProfile.isSupportedBy(presen.getModel())) {
            viewElement = createSupportedByView((IDependencyPresentation) presen);
        } else if (presen instanceof IDependencyPresentation
                && GsnProfile.isInContextOf(presen.getModel())) {
            viewElement = createInContextOfView((IDependencyPresentation) presen);
        } else if (presen instanceof IModulePresentation) {
            viewElement = createModuleView((IModulePresentation) presen);
        }
        // Null means no GSN branch matched, so only the parent can produce a view.
        if (viewElement != null) {
            // The view's own flag is forced on just for the initialize() call and then restored, so
            // creating the view does not leave the flag changed.
            boolean oldSensitive = viewElement.isEditable();
            {
                viewElement.setEditable(true);
                viewElement.initialize();
            }
            viewElement.setEditable(oldSensitive);
            // The returned view keeps the editable flag its builder set, or its own flag for
            // dependency views.
            return viewElement;
        }

        // GSNではない場合は親クラスに従う
        return super.createViewElement(presen);
    }

}
