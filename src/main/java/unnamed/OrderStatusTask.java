package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hk.braneno.poemsMobileFX.CallWebServiceAsyncTask;

/**
 * Calls the named WebServiceActivity method off the UI thread, like CallWebServiceAsyncTask,
 * and leaves its return value in result before the caller's handler runs. Run it with
 * execute(0) or executeOnExecutor(executor, 0).
 */
public class OrderStatusTask extends CallWebServiceAsyncTask {
    public Object result;

    public OrderStatusTask(String methodName, Activity parent, Handler handler,
            boolean showProgressBar, Object... params) {
        this(new ResultRelay(handler), methodName, parent, showProgressBar, params);
    }

    private OrderStatusTask(ResultRelay relay, String methodName, Activity parent,
            boolean showProgressBar, Object[] params) {
        super(methodName, parent, relay, showProgressBar, params);
        relay.task = this;
    }

    public boolean cancel() {
        return cancel(true);
    }

    /**
     * Receives the task's finished message on the main thread, copies retObj into result and
     * passes the message on to the caller's handler.
     */
    private static class ResultRelay extends Handler {
        private final Handler target;
        OrderStatusTask task;

        ResultRelay(Handler target) {
            super(Looper.getMainLooper());
            this.target = target;
        }

        @Override
        public void handleMessage(Message msg) {
            task.result = task.retObj;
            target.dispatchMessage(msg);
        }
    }
}
