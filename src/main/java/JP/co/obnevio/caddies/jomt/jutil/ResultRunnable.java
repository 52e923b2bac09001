package JP.co.obnevio.caddies.jomt.jutil;

/**
 * {@link java.lang.Runnable} を実装した、戻り値付きの {@code run} メソッドを
 * 提供するクラスです。
 */
public abstract class ResultRunnable implements Runnable{
    
    /**
     * This stays null until run has completed.
     */
    private Object result;
    
    /**
     * 戻り値付きの {@code run} メソッドを実装します。
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run(){
        // The method is final so that every subclass's result is stored where getResult reads it.
        this.result = this.compute();
    }
    
    /**
     * 計算を実装してください。
     * @return 計算結果
     */
    public abstract Object compute();
    
    /**
     * 計算結果を返します。
     * @return 計算結果
     */
    public Object getResult(){
        return result;
    }
}
