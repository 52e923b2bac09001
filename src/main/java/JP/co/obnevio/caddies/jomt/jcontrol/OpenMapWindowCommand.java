/*
 * Creates and shows a single map window for the current project. If the application already holds
 * a map window, nothing happens. Otherwise a MapView is built over the current project and wrapped
 * in a MapWindow. Its frame is titled, placed at (300, 400), sized 300 by 300 and shown. The view
 * is then linked to the current diagram view, and both window and view are registered with the
 * application.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jsystem.core.ProjectHolder;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.MapView;
import JP.co.obnevio.caddies.jomt.jview.MapWindow;
import JP.co.obnevio.caddies.jomt.jview.MessageDialogs;

import java.awt.Point;

import unnamed.AbstractCommand;

/**
 * Mapウィンドウ表示するコマンド。
 *
 */
public class OpenMapWindowCommand extends AbstractCommand {

    /**
     * コンストラクタ
     */
    public OpenMapWindowCommand() {
    }

    /**
     * コマンドを実行する。<br>
     * アクションイベントを受けた際に実行されます。
     */
    @Override
    public void execute() {

        try {
            // This check depends on the registration at the end; until setMapWindow runs, a
            // further call would create another window.
            if (AppContext.application.getMapWindow() != null) { //MapWindowは既に存在
                return; //開かない
            }
            Project project = ProjectHolder.getCurrentProject();
            MapView mapView = new MapView(project);
            MapWindow mapWindow = new MapWindow(mapView);
            mapWindow.getFrame().setTitle("Map Window");
            mapWindow.getFrame().setLocation(new Point(300, 400));
            mapWindow.getFrame().setSize(300, 300);
            mapWindow.getFrame().setVisible(true);
            // The diagram view is linked only after the frame is already visible.
            mapView.setDiagramView(AppContext.application.getDiagramView());
            // If an earlier step throws, nothing is registered, and the next run tries to create
            // the window again.
            AppContext.application.setMapWindow(mapWindow);
            AppContext.application.setMapView(mapView);
        } catch (Exception e) {
            MessageDialogs.showException(e);
        }
    }
}
