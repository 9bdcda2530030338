package unnamed;

import android.content.Context;

/**
 * Rows of the lending inventory: code, name, booked quantity, last price and the quantity sold
 * short and not yet bought back.
 */
public class BookedStockAdapter extends SblListAdapter {

    public BookedStockAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bind(RowHolder row, Object item) {
        BookedStock stock = (BookedStock) item;
        row.codeTv.setText(stock.getStockCode());
        row.nameTv.setText(stock.getStockName());
        row.qtyTv.setText(quantity(stock.getBookedQuantity()));
        row.priceTv.setText(amount(stock.getPrice()));
        row.statusTv.setText(quantity(stock.getShortSellQuantity() - stock.getBuyBackQuantity()));
    }
}
