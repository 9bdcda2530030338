package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Rows of the account's bookings that can be cancelled (returned): code, name, booked quantity
 * and last price.
 */
public class BookingAdapter extends SblListAdapter {
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public BookingAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bind(RowHolder row, Object item) {
        BookedStock stock = (BookedStock) item;
        row.codeTv.setText(stock.getStockCode());
        row.nameTv.setText(stock.getStockName());
        row.qtyTv.setText(quantity(stock.getBookedQuantity()));
        row.priceTv.setText(amount(stock.getPrice()));
        row.statusTv.setText(stock.getStatus());
    }

    @Override
    protected void onRowClick(View view, int position) {
        if (onItemClickListener != null) onItemClickListener.onItemClick(view, position);
    }
}
