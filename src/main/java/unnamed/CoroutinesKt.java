/*
 * Builds or runs continuations around an Operation that takes one argument plus a continuation.
 * createCoroutine returns a continuation that does nothing until resumed. invokeCoroutine runs the
 * operation at once against a pass-through wrapper of the completion. intercepted swaps a
 * ContinuationImpl for its w() result when that is non-null. Both creation and invocation first
 * pass the completion through ContinuationUtils.probe. The wrapper is a RestrictedContinuation
 * when the context is CoroutineSingletons.a and a ContinuationImpl given the context otherwise.
 */
package unnamed;

public abstract class CoroutinesKt {

   // Creates a continuation that runs op with p1 once it is resumed.
   public static Continuation createCoroutine(final Operation op, final Object p1, Continuation completion) {
      final Continuation probed = ContinuationUtils.probe(completion);
      // For a SuspendLambda, p1 and the probed completion are handed to its l method and that
      // result is returned; no wrapper is built here.
      if (op instanceof SuspendLambda) {
         return ((SuspendLambda) op).l(p1, probed);
      } else {
         CoroutineContext context = probed.a();
         if (context == CoroutineSingletons.a) {
            return new RestrictedContinuation(probed) {
               // Resume counter: 0 before the first resume, 1 after op has been started, 2 once
               // the final result has been returned.
               public int label;

               @Override
               public Object s(Object result) {
                  switch (label) {
                     case 0:
                        // The label moves before op runs, so a resume made while or after op runs
                        // lands in case 1 instead of running op a second time.
                        label = 1;
                        ResultKt.b(result);
                        // op receives this continuation, so when op later resumes it, control
                        // comes back here at case 1.
                        return ((Operation) TypeIntrinsics.a(op, 2)).invoke(p1, this);
                     case 1:
                        label = 2;
                        ResultKt.b(result);
                        // The second resume carries op's outcome, which is passed to ResultKt.b
                        // and then returned as the final result.
                        return result;
                     default:
                        // A third resume goes to Errors.fail; the null return is reached only if
                        // fail returns normally.
                        Errors.fail("This coroutine had already completed");
                        return null;
                  }
               }
            };
         } else {
            // Same two-step machine as above, built on ContinuationImpl and given the probed
            // completion's context.
            return new ContinuationImpl(probed, context) {
               public int label;

               @Override
               public Object s(Object result) {
                  switch (label) {
                     case 0:
                        label = 1;
                        ResultKt.b(result);
                        return ((Operation) TypeIntrinsics.a(op, 2)).invoke(p1, (Continuation) this);
                     case 1:
                        label = 2;
                        ResultKt.b(result);
                        return result;
                     default:
                        Errors.fail("This coroutine had already completed");
                        return null;
                  }
               }
            };
         }
      }
   }

   /**
    * Runs op straight away with p1 and a wrapped probed completion, and returns whatever op
    * returns.
    */
   public static Object invokeCoroutine(Operation op, final Object p1, Continuation completion) {
      completion = ContinuationUtils.probe(completion);
      Continuation wrapped = wrapCompletion(completion);
      return ((Operation) TypeIntrinsics.a(op, 2)).invoke(p1, wrapped);
   }

   /**
    * The wrapper's s hands the result to ResultKt.b and returns it unchanged; the same context
    * test as createCoroutine picks the base class.
    */
   public static final Continuation wrapCompletion(final Continuation completion) {
      final CoroutineContext context = completion.a();
      return context == CoroutineSingletons.a
         ? (Continuation) (new RestrictedContinuation(completion) {
         @Override
         public Object s(Object result) {
            ResultKt.b(result);
            return result;
         }
      })
         : (Continuation) (new ContinuationImpl(completion, context) {
         @Override
         public Object s(Object result) {
            ResultKt.b(result);
            return result;
         }
      });
   }

   /**
    * Any continuation that is not a ContinuationImpl, or whose w() is null, is returned as given.
    */
   public static Continuation intercepted(Continuation continuation) {
      ContinuationImpl present;
      if (continuation instanceof ContinuationImpl) {
         present = (ContinuationImpl) continuation;
      } else {
         present = null;
      }

      if (present != null) {
         Continuation intercepted = present.w();
         if (intercepted != null) {
            return intercepted;
         }
      }

      return continuation;
   }

}
