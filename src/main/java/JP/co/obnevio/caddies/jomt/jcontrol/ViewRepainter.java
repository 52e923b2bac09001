package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jview.DiagramView;

/**
 * Centres the root topic of a new mind map in its view, on the event thread.
 */
class ViewRepainter implements Runnable {

    final CreateMindMapDiagramFromPrjCommand command;

    private final DiagramView view;

    private final IMMTopicPresentation root;

    ViewRepainter(CreateMindMapDiagramFromPrjCommand command, DiagramView view,
            IMMTopicPresentation root) {
        this.command = command;
        this.view = view;
        this.root = root;
    }

    @Override
    public void run() {
        view.centerPresentation(root);
    }
}
