package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateExtendCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IBinaryRelationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;

/**
 * extend を生成するMode.<br>
 */
public class CreateExtendMode extends CreateDependencyMode {




    /**
     * extend は [UseCase -> UseCase] の Relationship であり、
     * 異なる UseCase 同士の場合に true を返す。
     * 
     * @return 結果
     */
    @Override
    protected boolean canShowFeedback() {
        // Both ends must be use cases with different models; two presentations of one use case are
        // rejected.
        if ( (endpoints[0] instanceof IUseCasePresentation) &&
                (endpoints[1] instanceof IUseCasePresentation) &&
                (endpoints[0].getModel() != endpoints[1].getModel()) ) {
            return true;
        }
        return false;
    }
    
    /**
     * 生成対応していない Relation に対応した Message を表示するためのキーを返す。<br>
     * @return "invalid_extend.message"
     */
    @Override
    protected String getInvalidMessageKey(){
        return "invalid_extend.message";
    }
    
    /**
     * Extend が持つ、Presentationを生成する.
     * @return 生成された ExtendPresentation
     */
    @Override
    protected IBinaryRelationPresentation createPresentation() {
        return new ExtendPresentation();
    }
    
    /**
     * extend に必要な Command を返す。
     * 
     * @return extend に必要な Command
     */
    @Override
    protected CreateRelationCommand createCommand() {
        return new CreateExtendCommand();
    }
    
    /**
     * Mode名を示す String を返す.
     * 
     * @return CreateExtend
     */
    @Override
    protected String getCommandName() {
        return "CreateExtend";
    }    
    
    /**
     * 接続可能な Presentation かどうかを返す。<br>
     * 
     * @param ip 判定対象となる Presentation
     * @return 判定結果
     */
    @Override
    public boolean canStartFrom( IJomtPresentation ip ) {
        // Only use case presentations can be connected, which matches the check in
        // canShowFeedback.
        if ( ip instanceof IUseCasePresentation ) {
            return true;
        }
        return false;
    }    
}
