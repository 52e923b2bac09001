/*
 * Builds the project view for a project, falling back to the current project when none is set, and
 * installs it in the application. It creates a DiagramView2 and loads the input-mode classes named
 * in resources by reflection. One mode set is registered per tree: project, component, diagram map
 * and alias. A diagram view mode goes to the diagram host. The view is then wrapped in a
 * PropertyView with an edit session and registered with the application, and the split divider is
 * positioned. Each tree gets its initial state, the view is refreshed, each tree gets its current
 * state, and finally the application listens to the project's document. Any exception that reaches
 * the outer catch clears diagramView and shows an error.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.util.PropertyCallback;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.DiagramViewMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectDnDMode;
import JP.co.obnevio.caddies.jomt.jcontrol.mode.ProjectViewMode;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jsystem.ResourceManager;
import JP.co.obnevio.caddies.jomt.jutil.ReflectionUtil;
import JP.co.obnevio.caddies.jomt.jview.AliasViewTree;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramView2;
import JP.co.obnevio.caddies.jomt.jview.DiagramViewHost;
import JP.co.obnevio.caddies.jomt.jview.EditSession;
import JP.co.obnevio.caddies.jomt.jview.ExternalSession;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jview.PropertyView;
import JP.co.obnevio.caddies.jomt.jview.StructureViewTree;
import JP.co.obnevio.caddies.jomt.jview.swing.AliasViewController;
import JP.co.obnevio.caddies.jomt.jview.swing.StructureViewController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AbstractCommand;
import unnamed.InputMode;

/**
 * 
 * The command for creating project view.
 * 
 * 
 */

public class CreateProjectViewCommand extends AbstractCommand {

     /**
     * The project.
     */
    private Project project;
    
    /**
     * ＵＭＬビュー.
     */
    private PropertyView diagramView;
    
    /**
     * ＵＩの初期化時に、分割線の位置にデフォルト値を使用するか否か.
     */
    private boolean useDefaultDividerLocation = true;
    
    private static final Logger logger = LoggerFactory.getLogger(CreateProjectViewCommand.class);


    /**
     * Sets the project.
     *
     * @param p The project to set.
     */
    public void setProject(Project p) {
        this.project = p;
    }
    
    /**
     * Sets if default divider location is used or not.
     *
     * @param useDefaultDividerLocation
     *            If true is set, default divider location is used.
     */
    public void setUseDefaultDividerLocation(
                                    boolean useDefaultDividerLocation) {
        this.useDefaultDividerLocation = useDefaultDividerLocation;
    }

    @Override
    public void execute() {
        try {
            // When no project was set, the current project is used; if there is none either,
            // nothing is built.
            if (project == null) {
                project = AppContext.ProjectHolder.getCurrentProject();
                if (project == null) {
                    return;
                }
            }
            // プロジェクトビュー生成ダイアグラムビュー
            DiagramView2 dv = new DiagramView2(project);
            ClassifierViewController projectView =  dv.getProjectTree();
            ClassifierViewController diagramMap = dv.getDiagramMap();
            ClassifierViewController componentMap = dv.getComponentMap();
            ClassifierViewController modelView = null;
            // The model view exists only when extra views are enabled, and later steps skip it
            // while it is null.
            if (AppContext.extraViewEnabled) {
                modelView = dv.getModelView();
            }
            ClassifierViewController aliasMap  = null;
            // The alias tree's structure tree is wrapped in a StructureViewController, so it can
            // be handled like the other ClassifierViewControllers, including in the state-apply
            // passes below.
            if (dv.hasAliasView()) {
               AliasViewTree aliasViewTree = ((AliasViewController) dv.getAliasView()).getTreeView();
               StructureViewTree fakeTree = aliasViewTree.getStructureTree();
               aliasMap = new StructureViewController(fakeTree);
            }
            DiagramViewHost diagramViewHost = dv.getDiagramViewHost();

            PropertyCallback pc = ResourceManager.getInstance();
            // Without a resource instance, no tree input modes are installed, but the rest of the
            // view is still built.
            if (pc != null) {
                try {
                    // InputModeManagerの初期化
                    Class projectViewModeManagerClass =
                            Class.forName(pc
                                    .getString("jude.project_view_mode_manager"));
                    // マウスとキーボードの実装
                    ProjectViewMode pvmm = (ProjectViewMode)
                    										projectViewModeManagerClass
                                                     		.newInstance();
                    pvmm.setMenuBuilder(dv);
                    // The project tree must be a TreeUIView; otherwise the cast fails, the catch
                    // at the end logs it, and none of the later tree modes are installed.
                    pvmm.setTreeView(((JP.co.obnevio.caddies.jomt.jview.TreeUIView) projectView).getTreeAccess());
                    
                    // D&Dの実装
                    ProjectDnDMode pdndm = ReflectionUtil.getProjectDnDMode();
                    pdndm.setTreeView(projectView);
                    
                    // The project tree gets both a mouse and keyboard mode and a drag-and-drop
                    // mode, in that order.
                    InputMode[] projectViewModes = { pvmm, pdndm };
                    dv.getProjectInputManager().addDefaultMode(projectViewModes);
        
                    // Each tree gets its own mode instance from newInstance. The component map
                    // gets only mouse and keyboard handling, without drag and drop.
                    if (componentMap != null) {
                        // InputModeManagerの初期化
            
                        ProjectViewMode pvmm2 =
                                (ProjectViewMode) projectViewModeManagerClass
                                        .newInstance();
                        pvmm2.setMenuBuilder(dv);
                        pvmm2.setTreeView(((JP.co.obnevio.caddies.jomt.jview.TreeUIView) componentMap).getTreeAccess());
                        
                        InputMode[] newProjectViewModes = { pvmm2 };
                        dv.getComponentInputManager().addDefaultMode(newProjectViewModes);
                    }
                    
                    if (diagramMap != null) {
                        // InputModeManagerの初期化                
                        // D&Dの実装
                        ProjectDnDMode pdndm2 = ReflectionUtil.getProjectDnDMode();
                        pdndm2.setTreeView(diagramMap);
                        
                        // マウスとキーボードの実装
                        ProjectViewMode pvmm3 = (ProjectViewMode) projectViewModeManagerClass
                                        .newInstance();
                        pvmm3.setMenuBuilder(dv);
                        pvmm3.setTreeView(((JP.co.obnevio.caddies.jomt.jview.TreeUIView) diagramMap).getTreeAccess());
                        
                        // InputManagerに登録
                        InputMode[] diagramMapViewModes = { pvmm3, pdndm2 };
                        dv.getDiagramMapInputManager().addDefaultMode(diagramMapViewModes);
                    }
                    
                    if (aliasMap != null) {
                        // InputModeManagerの初期化
                        Class aliasMapViewModeManagerClass =
                            Class.forName(pc
                                    .getString("jude.project_view_mode_manager"));

                        // マウスとキーボードの実装
                        ProjectViewMode pvmm4 = (ProjectViewMode) aliasMapViewModeManagerClass
                                        .newInstance();
                        pvmm4.setMenuBuilder(dv);
                        pvmm4.setTreeView(((JP.co.obnevio.caddies.jomt.jview.TreeUIView) aliasMap).getTreeAccess());
                        // Only the alias map's mode sets consumeMouse to true.
                        pvmm4.setConsumeMouse(true);
                        
                        // InputManagerに登録
                        InputMode[] aliasMapViewModes = { pvmm4 };
                        dv.getAliasInputManager().addDefaultMode(aliasMapViewModes);
                    }
                } catch (Exception e1) {
                    // A failure here is only logged: the remaining tree modes are skipped, but the
                    // view is still created and registered.
                    logger.error("error has occurred.", e1);
                }
            }
    
            // A null result from createDiagramViewMode leaves the diagram host without a default
            // mode.
            DiagramViewMode mode = createDiagramViewMode(diagramViewHost);
            if (mode != null) {
                InputMode[] ov = { mode };
                dv.getDiagramViewHost().addDefaultMode(ov);
                if (AppContext.extraViewEnabled) {
                    // The same mode instance is shared by the diagram host and the model view's
                    // input manager.
                    dv.getModelInputManager().addDefaultMode(ov);
                }
            }

            ExternalSession session = AppContext.ExternalTools.createSession(project);
            EditSession editSeesion = new EditSession(session);

            // The property view is created and registered before updateDividerLocation, which
            // reads this field and the application's split pane.
            diagramView = new PropertyView(dv, editSeesion);
            AppContext.application.setPropertyView(diagramView);

            // add property view into the workspace

            updateDividerLocation();
            // Initial tree states are applied before the view is registered and refreshed; after
            // the refresh, each tree's current state is applied again.
            projectView.applyState(projectView.getInitialState());
            if (componentMap != null) {
                componentMap.applyState(componentMap.getInitialState());
            }
            if (diagramMap != null) {
                diagramMap.applyState(diagramMap.getInitialState());
            }
            if (modelView != null) {
                modelView.applyState(modelView.getInitialState());
            }
            if (aliasMap != null) {
                aliasMap.applyState(aliasMap.getInitialState());
            }
            
            // project viewとプロジェクトを関連づける。
            AppContext.application.setProjectView(dv);
            AppContext.application.setEditSession(editSeesion);
            AppContext.application.setCommandTarget(dv.getCommandTarget());

            dv.refresh();
            
            projectView.applyState(projectView.getCurrentState());
            if (componentMap != null) {
                componentMap.applyState(componentMap.getCurrentState());
            }
            if (diagramMap != null) {
                diagramMap.applyState(diagramMap.getCurrentState());
            }
            if (modelView != null) {
                modelView.applyState(modelView.getCurrentState());
            }
            if (aliasMap != null) {
                aliasMap.applyState(aliasMap.getCurrentState());
            }

            // The application is added as a document listener last, after the view and edit
            // session are registered.
            project.doc.addListener(AppContext.application);
        } catch (Exception e2) {
            // Clearing the field marks that no usable property view came out of this run.
            diagramView = null;
            MessageDialogs.showError(e2);
        }
    }

    /**
     * ダイアグラムビュー用InputMode作成
     * 
     * @param diagramViewHost
     *                ダイアグラムビューをホスト
     * @return ダイアグラムビュー用InputMode、作成できない場合はnull
     */
    private DiagramViewMode createDiagramViewMode(
            DiagramViewHost diagramViewHost) {
        DiagramViewMode mode = null;

        try {
            // The class name comes from the resource key jude.diagram_view_mode_manager.
            Class cl = Class.forName(ResourceManager
                    .getInstance().getString("jude.diagram_view_mode_manager"));
            if (cl != null) {
                mode = (DiagramViewMode) cl.newInstance();
            }
        } catch (ClassNotFoundException e) {
            // Each of these reflective failures is logged and leaves mode null, so the caller
            // installs no diagram mode.
            logger.error("error has occurred.", e);
        } catch (InstantiationException e) {
            logger.error("error has occurred.", e);
        } catch (IllegalAccessException e) {
            logger.error("error has occurred.", e);
        }

        if (mode != null) {
            // The mode is attached to the host's list view only when it was created.
            mode.attachView(diagramViewHost.getListView());
        }

        return mode;
    }
    
    /**
     * 分割線の位置をリセットする.
     */
    private void updateDividerLocation() {
        // Does nothing when no property view was created.
        if (diagramView != null) {
            try {
                // A failure to validate the panel is logged, and initialization still runs.
                diagramView.getComponent().getPanel().validate();
            } catch (Exception ee) {
                logger.error("error has occurred.", ee);
            }
            
            diagramView.initialize();
            
            int i = 1;
            int dividerPos;

            // The setting is read with getInt in each of the three cases.
            if (useDefaultDividerLocation) {
                // All three branches read the same key, so the divider always ends up at the
                // configured value whatever the flag or the collapse check say.
                dividerPos =
                    AppContext.ConfigSettings
                        .getInt(
                            "jude.projectView.jSplitPane.dividerLocation");
            } else if (isDividerCollapsed()) {
                dividerPos =
                    AppContext.ConfigSettings.getInt(
                            "jude.projectView.jSplitPane.dividerLocation");
            } else {
                dividerPos =
                    AppContext.ConfigSettings
                        .getInt(
                            "jude.projectView.jSplitPane.dividerLocation");
            }
            // The divider position is applied to the application's project-view split pane.
            AppContext.application.getProjectViewSplit().setDividerLocation(dividerPos);
        }
    }
    
    /**
     * UIの初期化時に、分割線の位置が折り畳まれていた場合<code>true</code>を返す.
     * 
     * @return UIの初期化時に、分割線の位置が折り畳まれていた場合<code>true</code>を返す
     */
    private boolean isDividerCollapsed() {
    	int dividerPos = AppContext.ConfigSettings
        .getInt("jude.projectView.jSplitPane.dividerLocation");
        
        // Positions up to 10 count as collapsed: for example, 10 returns true and 11 returns
        // false.
        if (dividerPos <= 10) {
        	return true;
        }
        return false;
    }
}
