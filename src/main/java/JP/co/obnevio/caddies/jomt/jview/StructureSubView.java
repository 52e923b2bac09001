package JP.co.obnevio.caddies.jomt.jview;

/**
 * A second structure tree (the extra model view), which does not follow the editor selection.
 */
public class StructureSubView extends StructureView {

    public StructureSubView(StructureViewTree tree) {
        super(tree);
    }
}
