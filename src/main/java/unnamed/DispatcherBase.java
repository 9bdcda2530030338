/*
 * Coroutine dispatcher that sends work to one Scheduler built from the pool settings given at
 * construction: core and maximum sizes, keep-alive in nanoseconds and a name.
 */
package unnamed;

public abstract class DispatcherBase extends CoroutineDispatcher {
   public final int coreSize;
   public final long keepAliveNanos;
   public final int maxSize;
   public final String schedulerName;
   public Scheduler scheduler;


   public DispatcherBase(int coreSize, int maxSize, long keepAliveNanos, String schedulerName) {
      this.coreSize = coreSize;
      this.maxSize = maxSize;
      this.keepAliveNanos = keepAliveNanos;
      this.schedulerName = schedulerName;
      // createScheduler reads the fields, so it must run after they are assigned; any earlier call
      // would see zero sizes and a null name.
      scheduler = createScheduler();
   }

   public final Scheduler createScheduler() {
      return new Scheduler(coreSize, maxSize, keepAliveNanos, schedulerName);
   }

   public final void dispatchTask(Runnable runnable, boolean blocking, boolean tailDispatch) {
      scheduler.dispatch(runnable, blocking, tailDispatch);
   }

   @Override
   public void X(CoroutineContext context, Runnable runnable) {
      Scheduler.dispatchDefault(scheduler, runnable, false, false, 6, null);
   }
}
