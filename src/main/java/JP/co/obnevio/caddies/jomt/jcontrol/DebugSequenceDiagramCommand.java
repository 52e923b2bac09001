/*
 * Debug command that builds a sample sequence diagram. It creates a new project, then runs
 * project-tree commands to add a class, a method and a sequence diagram and to open that diagram.
 * It then places two classifier roles, each 60 by 30 with a 300-unit lifeline, at (50, 30) and
 * (250, 30), and sends a message between them. Each later step depends on the diagram view that
 * the earlier steps made current.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierRolePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MessagePresentation;
import JP.co.obnevio.caddies.jomt.jsystem.AppContext;
import JP.co.obnevio.caddies.jomt.jview.ClassifierViewController;
import JP.co.obnevio.caddies.jomt.jview.DiagramEditor;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import unnamed.AbstractCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * アプリのテストをシーケンス図に対して行うコマンドです。
 */
public class DebugSequenceDiagramCommand extends AbstractCommand {

    /**
     * 実行メソッド
     */
    @Override
    public void execute() {
        createNewProject();
        createMessageExample();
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
    private IClassifierRolePresentation createClassifierRole(Pnt2d topLeftPnt) {
        CreateClassifierRoleCommand cmd = new CreateClassifierRoleCommand();
        IClassifierRolePresentation classRolePre
                = new ClassifierRolePresentation();
        // Auto-resize is off while the width, height and lifeline length are set, and is switched
        // back on before the role is created.
        classRolePre.setAutoResize(false);
        classRolePre.setWidth(60.0);
        classRolePre.setHeight(30.0);
        classRolePre.setLifelineLength(300.0);
        classRolePre.setLocation(topLeftPnt);
        classRolePre.setDepth(1);
        classRolePre.setAutoResize(true);
        cmd.setPresentation((IUPresentation) classRolePre);
        cmd.setDiagram(getDiagram());
        callCommand(cmd);

        return classRolePre;
    }


    /**
     * メッセージの例
     */
    private void createMessageExample() {
        ClassifierViewController controller = 
            getDiagramEditor().getClassifierViewController();
        controller.setRightMargin(1);
        callCommand(new CreateClassFromPrjCommand());

        // The right margin is changed on the controller before each project-tree command runs.
        controller.setRightMargin(4);
        callCommand(new CreateMethodFromPrjCommand());

        controller.setRightMargin(5);
        callCommand(new CreateSequenceDiagramFromPrjCommand());

        controller.setRightMargin(6);
        callCommand(new OpenDiagramEditorFromPrjCommand());

        // 分類子ロールを２つ作成する
        Pnt2d srcLoc = new Pnt2d(50.0, 30.0);
        // The two role locations are reused below to place the message points.
        IClassifierRolePresentation src = createClassifierRole(srcLoc);
        Pnt2d destLoc = new Pnt2d(250.0, 30.0);
        IClassifierRolePresentation dest = createClassifierRole(destLoc);

        // メッセージを作成する
        MessagePresentation newMessage = new MessagePresentation();
        CreateMessageCommand cmd = new CreateMessageCommand();
        cmd.setSourcePresentation(src);
        cmd.setTargetPresentation(dest);
        cmd.setMessagePresentation(newMessage);
        cmd.setDiagram(getDiagram());

        // Copies of the two role locations are shifted by (50, 100), giving (100, 130) and (300,
        // 130), which sets the message on one horizontal line.
        List points = new ArrayList();
        Pnt2d pntSrc = new Pnt2d(srcLoc);
        Pnt2d pntDest = new Pnt2d(destLoc);
        pntSrc.add(new Vec2d(50.0, 100.0));
        pntDest.add(new Vec2d(50.0, 100.0));
        points.add(pntSrc);
        points.add(pntDest);
        cmd.setPoints(points);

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
        // A new editor wrapping the current view is built on every call.
        return new DiagramEditor(AppContext.application.getCurrentDiagramView());
    }

}
