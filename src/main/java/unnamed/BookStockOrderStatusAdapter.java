package unnamed;

import android.content.Context;

/**
 * Rows of the other orders of one input (amended, withdrawn, done): time, side and quantity,
 * price, status.
 */
public class BookStockOrderStatusAdapter extends SblListAdapter {

    public BookStockOrderStatusAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bind(RowHolder row, Object item) {
        BookStockOrder order = (BookStockOrder) item;
        row.codeTv.setText(order.getReceivedTime());
        row.nameTv.setText(order.getOrderSeq());
        row.qtyTv.setText(order.getOrderSide() + " " + quantity(order.getOrderQuantity()));
        row.priceTv.setText(amount(order.getOrderPrice()));
        row.statusTv.setText(order.getStatus());
    }
}
