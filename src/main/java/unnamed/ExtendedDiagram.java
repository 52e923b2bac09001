package unnamed;

import com.fenralia.jude.api.inf.model.IDiagram;

/**
 * Diagram interface です。
 */
public interface ExtendedDiagram extends IDiagram {
}
