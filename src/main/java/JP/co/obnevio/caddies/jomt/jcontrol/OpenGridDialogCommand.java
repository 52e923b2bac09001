/*
 * Shows the grid settings dialog and applies the confirmed values to every open diagram view.
 * execute finishes any pending edit and creates the dialog. populateGridSettings fills the dialog
 * from the first layer of the active diagram view. Only a result of 1 goes on to
 * applyGridSettings, which runs inside a transaction on the current project's entity store. That
 * method writes visibility, intervals and color to each grid layer and then refreshes the view's
 * grid. An exception aborts the transaction and is shown.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.EntityStore;
import JP.co.obnevio.caddies.jomt.jmodel.DiagramViewInfo;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.jomt.jview.GridLayer;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;
import JP.co.obnevio.caddies.jomt.jviewElement.DiagramViewElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AbstractCommand;
import unnamed.ComponentUtil;
import unnamed.ColorValue;
import unnamed.AppWindow;
import unnamed.GridDialog;
import unnamed.GridSettings;
import unnamed.Layer;

/**
 * グリッド設定ダイアログ表示操作をします。
 *
 */
public class OpenGridDialogCommand extends AbstractCommand {

    /**
     * コンストラクタ
     */
    public OpenGridDialogCommand() {
    }

    /**
     * コマンド実行です。<br>
     * アクションイベントを受けた際に実行されます。
     */
    @Override
    public void execute() {
        
        // doc is read before the try block so the catch block can call abortTransaction on it.
        EntityStore doc = ProjectHolder.getCurrentProject().doc;
           
        try {
        
        AppWindow diagramWindow = (AppWindow) AppContext.application.getMainWindow().getComponent();
        // Pending editing on the main window is finished before the dialog opens.
        ComponentUtil.finishEditing(AppContext.application.getMainWindow().getComponent());
        GridDialog dialog = AppContext.ExternalTools.createGridDialog(diagramWindow);
        populateGridSettings(dialog);
        dialog.setVisible(true); // dialog open
        // Any result other than 1 returns before beginTransaction, leaving all views unchanged.
        int ret = dialog.getResult();
        if (ret != 1) {
            return;
        } 
        
        Map settings = dialog.getSettings();
        // Transaction changes are ended only after every view has been updated; a failure inside
        // applyGridSettings is aborted in the catch block.
        doc.beginTransaction();
        
        applyGridSettings(settings);
        doc.endTransaction();
        // The notifier is disabled only on the successful path, after endTransaction.
        AppContext.Notifier.setEnabled(false);
        } catch (Exception ex) {
            doc.abortTransaction();
            MessageDialogs.showException(ex);
        }
        
    }

    /**
     * Walks every diagram view and every GridLayer in it, not only the active one. Keys missing
     * from the map leave the matching setting as it is.
     */
    private void applyGridSettings(Map settings) {
        List views = AppContext.application.getDiagramViews();
        for (int j = 0; j < views.size(); ++j) {
            DiagramView view = (DiagramView) views.get(j);
            // Null entries in the view list are skipped without a grid refresh.
            if (view == null) {
                continue;
            }
            Layer[] layers = view.getCanvas().getLayers();
            for (int i = 0; i < layers.length; ++i) {
                if (layers[i] instanceof GridLayer) {
                    GridLayer gridLayer = (GridLayer) layers[i];
                    GridSettings gs = gridLayer.getElement().getGridElement().getGridSettings();
                    // With a null map the layers keep their settings, but refreshGrid still runs
                    // for the view.
                    if (settings != null) {
                        Boolean b = (Boolean) settings.get("grid.diagram_visibility"); 
                        if (b != null) {
                            gridLayer.getInfo().setGridMode(
                                    b.booleanValue());
                            // kept as the on-screen setting that image copies restore
                            AppContext.ConfigSettings.setBoolean("grid.diagram_visibility",
                                    b.booleanValue());
                        }
                        // Interval strings are parsed as double and raised to at least 1.0: "0.5"
                        // becomes 1.0, while "20" stays 20.0. A non-numeric string throws
                        // NumberFormatException, which execute reports after aborting the
                        // transaction.
                        String value = (String) settings.get("grid.interval_x"); 
                        if (value != null) {
                            double x = Double.valueOf(value).doubleValue();
                            gs.setIntervalX(Math.max(x, 1.0));
                        }
                        value = (String) settings.get("grid.interval_y"); 
                        if (value != null) {
                            double y = Double.valueOf(value).doubleValue();
                            gs.setIntervalY(Math.max(y, 1.0));
                        }
                        ColorValue color = (ColorValue)
                                settings.get("grid.color"); 
                        if (color != null) {
                            gs.setColor(color);
                        }
                    }                    
                }
            }
            // the grid is shown or hidden as its mode now says
            view.getCanvas().refreshGrid();
        }
    }

    /**
     * Reads only the first layer of the active diagram view. With no view, or when that layer is
     * not a GridLayer, the dialog is opened without settings from this method.
     */
    private void populateGridSettings(GridDialog dialog) {
        DiagramView view = AppContext.application.getDiagramView();
        if (view == null) {
            return;
        }
        Layer[] layers = view.getCanvas().getLayers();
        if (layers.length > 0 && layers[0] instanceof GridLayer) {
            GridLayer gridLayer = (GridLayer) layers[0];
            DiagramViewElement diagramElement = gridLayer.getElement();
            DiagramViewInfo viewInfo = gridLayer.getInfo();
            GridSettings gs = diagramElement.getGridElement().getGridSettings();
            Map settings = new HashMap();
            settings.put("grid.diagram_visibility",
                    viewInfo.isGridMode() ? Boolean.TRUE : Boolean.FALSE);
            // Intervals are truncated to Integer for display, so 12.7 is shown as 12.
            settings.put("grid.interval_x", new Integer(
                    (int) gs.getIntervalX()));
            settings.put("grid.interval_y", new Integer(
                    (int) gs.getIntervalY()));
            settings.put("grid.color", gs.getColor());
            dialog.setSettings(settings);
        }
    }
}
