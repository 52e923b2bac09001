/*
 * Resize command for shapes in GSN diagrams, overriding two hooks of SysmlResizeCommand.
 * Classifier presentations are resized only when they are GSN nodes, and rect presentations only
 * when they are modules. Neither override calls the superclass hook, so every other presentation
 * is left untouched.
 */
package com.fenralia.astah.extension.gsn.control;

import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;

import com.fenralia.astah.extension.gsn.model.IGsnNodePresentation;
import com.fenralia.astah.extension.gsn.model.IModulePresentation;
import com.fenralia.astah.extension.sysml.control.SysmlResizeCommand;

/**
 * GSNダイアグラム内の図形に対する、リサイズコマンドクラス。<br />
 * <br />
 */
public class GsnResizeCommand extends SysmlResizeCommand {

    // ////////////////////////////////////////////////////////////////////
    // オーバーライドメソッド
    // ////////////////////////////////////////////////////////////////////

    /**
     * 独自のリサイズ処理を行います。<br />
     * 
     * @param pPresentation 処理対象となる、図形の表現
     * @see com.fenralia.astah.extension.sysml.control.SysmlResizeCommand#a
     *      (JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation)
     */
    @Override
    protected void onClassifierResized(IClassifierPresentation pPresentation) {

        // GSNノード
        if (pPresentation instanceof IGsnNodePresentation) {
            // resize() is called on the IClassifierPresentation reference itself, so no cast is
            // needed, unlike the module case below.
            pPresentation.resize();
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.fenralia.astah.extension.sysml.control.SysmlResizeCommand#onRectResized(
     * JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation)
     */
    @Override
    protected void onRectResized(IRectPresentation pPresentation) {

        // モジュールをリサイズ
        if (pPresentation instanceof IModulePresentation) {
            ((IModulePresentation) pPresentation).resize();
        }

    }
}
