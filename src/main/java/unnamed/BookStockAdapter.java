package unnamed;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Rows of the trade list (booked stocks: code, name, quantity that can still be sold short, last
 * price) or of the order-status list (orders: code, name, side and quantity, price, status).
 */
public class BookStockAdapter extends SblListAdapter {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BookStockAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<?> orders) {
        setItems(orders);
    }

    @Override
    protected void bind(RowHolder row, Object item) {
        if (item instanceof BookStockOrder) {
            BookStockOrder order = (BookStockOrder) item;
            row.codeTv.setText(order.getStockCode());
            row.nameTv.setText(order.getStockName());
            row.qtyTv.setText(order.getOrderSide() + " " + quantity(order.getOrderQuantity()));
            row.priceTv.setText(amount(order.getOrderPrice()));
            row.statusTv.setText(order.getStatus());
        } else {
            BookedStock stock = (BookedStock) item;
            row.codeTv.setText(stock.getStockCode());
            row.nameTv.setText(stock.getStockName());
            row.qtyTv.setText(quantity(stock.getBookedQuantity() - stock.getShortSellQuantity() + stock.getBuyBackQuantity()));
            row.priceTv.setText(amount(stock.getPrice()));
            row.statusTv.setText(quantity(stock.getShortSellQuantity() - stock.getBuyBackQuantity()));
        }
    }

    @Override
    protected void onRowClick(View view, int position) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(view, position);
    }
}
