package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Rows of the stocks that can be booked: code, name, available quantity, loan rate and lot size.
 */
public class StockAdapter extends SblListAdapter {
    private StockClickListener stockClickListener;

    public interface StockClickListener {
        void onStockClick(View v, int position);
    }

    public StockAdapter(Context context) {
        super(context);
    }

    public void setStockClickListener(StockClickListener stockClickListener) {
        this.stockClickListener = stockClickListener;
    }

    public void setStocks(java.util.List<StockItem> stocks) {
        setItems(stocks);
    }

    @Override
    protected void bind(RowHolder row, Object item) {
        StockItem stock = (StockItem) item;
        row.codeTv.setText(stock.getSId());
        row.nameTv.setText(stock.getStockName());
        row.qtyTv.setText(quantity(stock.getStockAvail()));
        row.priceTv.setText(amount(stock.getConsignPart()) + "%");
        row.statusTv.setText(quantity(stock.getLotSize()));
    }

    @Override
    protected void onRowClick(View view, int position) {
        if (stockClickListener != null) stockClickListener.onStockClick(view, position);
    }
}
