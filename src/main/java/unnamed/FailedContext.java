/*
 * Pairs a Throwable with a CoroutineContext; plus, get, fold and minusKey all forward unchanged to
 * the delegate, so the stored failure is carried alongside but plays no part in lookups or in the
 * contexts these calls return.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class FailedContext implements CoroutineContext {

	public final CoroutineContext delegate;
	public final Throwable failure;

	public FailedContext(Throwable failure, CoroutineContext delegate) {
		this.delegate = delegate;
		this.failure = failure;
	}

	@Override
	public CoroutineContext plus(CoroutineContext ctx)
	{ return delegate.plus(ctx); }

	@Override
	public CoroutineContext.Element get(CoroutineContext.Key k) {
		return delegate.get(k);
	}

	@Override
	public Object fold(Object initial, Function2 function) {
		return delegate.fold(initial, function);
	}

	@Override
	public CoroutineContext minusKey(CoroutineContext.Key key) {
		return delegate.minusKey(key);
	}
}
