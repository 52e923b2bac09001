/*
 * Restricts dependency creation to copy dependencies between two requirements: both the start and
 * the end must be requirement presentations, an invalid pair uses its own message key, and both
 * the command and the command name are replaced.
 */
package JP.co.obnevio.caddies.jomt.jcontrol.mode;

import JP.co.obnevio.caddies.jomt.jcontrol.CreateCopyDependencyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.CreateRelationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRequirementPresentation;

/**
 * <p>
 * コピー依存を作成するためのモード。
 * </p>
 */
public class CreateCopyDependencyMode extends CreateDependencyMode {

    /**
     * 両端点が要求のときだけtrueを返す。
     */
    @Override
    protected boolean canShowFeedback() {
      // Each endpoint is checked separately; if either one is not a requirement, the feedback is
      // turned off.
      if (!(endpoints[0] instanceof IRequirementPresentation)) {
          return false;
      }
      if (!(endpoints[1] instanceof IRequirementPresentation)) {
          return false;
      }
      return true;
    }

    /**
     * isValidDependency()が成立しないときに表示されるメッセージのキーを返す。
     * サブクラスで再定義可能。
     * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateDependencyMode#getInvalidMessageKey()
     */
    @Override
    protected String getInvalidMessageKey() {
        return "invalid_copy_dependency.message";
    }

    /**
     * コピー依存作成用のコマンドを生成して返す。
     */
    protected CreateCopyDependencyCommand createCommand9() {
        return new CreateCopyDependencyCommand();
    }

  /* (非 Javadoc)
   * @see JP.co.obnevio.caddies.jomt.jcontrol.mode.CreateDependencyMode#getCommandName()
   */
  @Override
  protected String getCommandName() {
    return "CreateCopyDependency";
  }

  @Override
  public boolean canStartFrom(IJomtPresentation target) {
      // null fails the instanceof check, so it cannot start a copy dependency.
      if ((target instanceof IRequirementPresentation)) {
          return true;
      }
      else {
          return false;
      }
  }

  @Override
  protected CreateRelationCommand createCommand() {
    // createCommand delegates to createCommand9, so a subclass can change the copy dependency
    // command by overriding either method.
    return createCommand9();
  }
}
