/*
 * Holds a TrackedState in an observable cell, starting at InitialState, and lets concurrent
 * callers advance it through compare-and-set retries. update replaces a ReplaceableState or
 * InitialState, otherwise replaces a RankedState only with a higher rank, and keeps a FinalState;
 * getStateFlow exposes the same cell to observers.
 */
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class MaxStateHolder {
  public final MutableObservableState state;

  public final TrackedState getState() {
    return (TrackedState)state.getValue();
  }

  public final ObservableState getStateFlow() {
    return state;
  }

  public final TrackedState update(TrackedState newState) {
    // Fails with NullPointerException on a null argument before touching the state.
    newState.getClass();
    MutableObservableState stateFlow = state;
    Object current;
    TrackedState next;
    // Retries until the compare-and-set succeeds; the current state is kept unless it may be replaced.
    do {
      current = stateFlow.getValue();
      TrackedState value = (TrackedState)current;
      boolean shouldUpdate = value instanceof ReplaceableState || Equality.areEqual(value, InitialState.INSTANCE);

      if (!shouldUpdate) {
        if (value instanceof RankedState) {
          // Strict comparison: a rank-2 state survives another rank-2 update and yields only to
          // rank 3 or higher.
          shouldUpdate = newState.getRank() > value.getRank();
        } else if (value instanceof FinalState) {
          shouldUpdate = false;
        } else {
          // Any other state type aborts the update.
          throw new NoWhenBranchMatchedException();
        }
      }

      next = shouldUpdate ? newState : value;
    } while (!stateFlow.compareAndSet(current, next));

    return next;
  }

  public MaxStateHolder() {
   InitialState initialState = InitialState.INSTANCE;
    initialState.getClass();
    this.state = StateFactory.create(initialState);
  }
}
