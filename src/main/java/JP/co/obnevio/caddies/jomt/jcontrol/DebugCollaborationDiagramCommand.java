/*
 * Debug command that builds a fixed sample collaboration. It creates a new project, then runs
 * project-tree commands to add a class, a method and a collaboration diagram and to open that
 * diagram in the editor. Finally it places two objects at (50, 80) and (250, 80) and joins them
 * with a link. The order matters because the later steps read the current diagram view that the
 * earlier steps opened.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ObjectPresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditor;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.AbstractCommand;

/**
 * デバッグ用に、新規プロジェクトのコラボレーション図上に
 * 2つのオブジェクトとリンクを作成するコマンドです。
 */
public class DebugCollaborationDiagramCommand extends AbstractCommand {

    /**
     * 実行メソッド
     */
    @Override
    public void execute() {
        createNewProject();
        createLinkedObjects();
    }

    /**
     * 新規プロジェクトを作成します。
     */
    protected void createNewProject() {
        callCommand("CreateNewPrj");
    }

    /**
     * 新しいクラスの役割を生成します。
     */
    private IObjectPresentation createObjectAt(Pnt2d where) {
        // The presentation is placed at the given point on depth 1 and created on the current
        // diagram; the same instance is returned so it can serve as a link end.
        CreateClassifierRoleCommand cmd = new CreateClassifierRoleCommand();
        IObjectPresentation pres = new ObjectPresentation();
        pres.setLocation(where);
        pres.setDepth(1);
        cmd.setPresentation((IUPresentation) pres);
        cmd.setDiagram(getDiagram());
        callCommand(cmd);

        return pres;
    }


    /**
     * 新しく2つの役割を生成し、リンク(関連)を作成します。
     */
    private void createLinkedObjects() {
        ClassifierViewController controller = 
            getDiagramEditor().getClassifierViewController();
        // The controller comes from one editor wrapping the current view, and its right margin is
        // set before each project-tree command that follows.
        controller.setRightMargin(1);
        callCommand(new CreateClassFromPrjCommand());
        
        controller.setRightMargin(4);
        callCommand(new CreateMethodFromPrjCommand());
        
        controller.setRightMargin(5);
        callCommand(new CreateCollaborationDiagramFromPrjCommand());
        
        controller.setRightMargin(6);
        callCommand(new OpenDiagramEditorFromPrjCommand());

        // Both objects sit on the same row, 200 units apart horizontally.
        IObjectPresentation clsrole1 = createObjectAt(new Pnt2d(50.0, 80.0));
        IObjectPresentation clsrole2 = createObjectAt(new Pnt2d(250.0, 80.0));

        // The link is created on the current diagram from a fresh link presentation, running from
        // the first object to the second.
        LinkPresentation newLink = new LinkPresentation();
        CreateLinkCommand cmd = new CreateLinkCommand();
        cmd.setSourcePresentation(clsrole1);
        cmd.setTargetPresentation(clsrole2);
        cmd.setRelationPresentation(newLink);
        cmd.setDiagram(getDiagram());
        callCommand(cmd);
    }

    /**
     * 現在のDiagramViewを返します。
     */
    protected DiagramView getDiagramView() {
        return AppContext.application.getCurrentDiagramView();
    }

    /**
     * 現在のUDiagramを返します。
     */
    protected UDiagram getDiagram() {
        return getDiagramView().getCurrentDiagram();
    }

    /**
     * DiagramEditorを返します。
     */
    protected DiagramEditor getDiagramEditor() {
        // A new editor wrapping the current view is built on every call; nothing is cached.
        return new DiagramEditor(AppContext.application.getCurrentDiagramView());
    }
}
