/*
 * Block view that adds nothing to BlockView and passes the presentation straight on.
 */
package com.fenralia.astah.extension.sysml.viewElement;

import com.fenralia.astah.extension.sysml.model.IBlockPresentation;

public class BlockView2 extends BlockView {
    public BlockView2(IBlockPresentation p) {
        super(p);
    }
}
