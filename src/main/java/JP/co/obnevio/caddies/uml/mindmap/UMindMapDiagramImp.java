package JP.co.obnevio.caddies.uml.mindmap;

import JP.co.obnevio.caddies.golf.geom2D.Vec2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagramImp;
import java.util.List;

/**
 * Implementation of UMindMapDiagram.
 */
public class UMindMapDiagramImp extends UDiagramImp implements UMindMapDiagram {

    private static final long serialVersionUID = 1L;

    private IMMTopicPresentation root;
    private List floatingTopicsList = newList();

    @Override
    public IMMTopicPresentation getRoot() {
        return root;
    }

    @Override
    public void setRoot(IMMTopicPresentation root) {
        modify();
        this.root = root;
    }

    @Override
    public List getFloatingTopics() {
        return floatingTopicsList;
    }

    @Override
    public void addFloatingTopic(IMMTopicPresentation topic) {
        modify();
        if (!floatingTopicsList.contains(topic)) {
            floatingTopicsList.add(topic);
        }
    }

    @Override
    public void removeFloatingTopic(IMMTopicPresentation topic) {
        modify();
        floatingTopicsList.remove(topic);
    }

    @Override
    public void startLayout() {
        // MANUAL
        throw new UnsupportedOperationException("startLayout");
    }

    @Override
    public void startLayout(String kind) {
        // MANUAL
        throw new UnsupportedOperationException("startLayout");
    }

    @Override
    public void move(IMMTopicPresentation topic, Vec2d offset) {
        // MANUAL
        throw new UnsupportedOperationException("move");
    }

    @Override
    public void move(IMMTopicPresentation topic, IMMTopicPresentation parent, int index, boolean keepOrder, boolean layoutSubTree) {
        // MANUAL
        throw new UnsupportedOperationException("move");
    }

    @Override
    public void changeLevel(IMMTopicPresentation topic, int level) {
        // MANUAL
        throw new UnsupportedOperationException("changeLevel");
    }

    @Override
    public Relocater getRelocater() {
        // MANUAL
        throw new UnsupportedOperationException("getRelocater");
    }
}
