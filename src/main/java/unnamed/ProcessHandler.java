package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ProcessHandler {
  public Object process(Continuation cont);

  public Boolean getFlag();

  public Config getConfig();

  public Double getScore();

  public abstract class DefaultImpls {
      /**
       * Default body for process: ignores the continuation and returns Unit.INSTANCE.
       */
      public static Object defaultProcess(ProcessHandler handler, Continuation cont) {
      return Unit.INSTANCE;
    }
  }
}
