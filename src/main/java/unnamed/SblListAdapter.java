package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hk.braneno.poemsMobileFX.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list rows of the stock-lending screens: each row (R.layout.item_book_stock) shows a stock
 * code, a name, a quantity, a price and a status. The adapter shows the list instance it is
 * given, so the screen's own list and the rows stay in step; a tap reports the row's position.
 */
public abstract class SblListAdapter extends RecyclerView.Adapter<SblListAdapter.RowHolder> {
    protected final Context context;
    protected List<?> items = new ArrayList<Object>();

    protected SblListAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /** Fills one row from its item. */
    protected abstract void bind(RowHolder row, Object item);

    /** Called on a tap of the row at position; none by default. */
    protected void onRowClick(View view, int position) {
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_stock, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        bind(holder, items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** Two decimals with thousands separators, e.g. 1234.5 gives "1,234.50". */
    protected static String amount(double value) {
        return String.format(java.util.Locale.US, "%,.2f", value);
    }

    /** Thousands separators, e.g. 12000 gives "12,000". */
    protected static String quantity(long value) {
        return String.format(java.util.Locale.US, "%,d", value);
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView codeTv;
        public final TextView nameTv;
        public final TextView qtyTv;
        public final TextView priceTv;
        public final TextView statusTv;

        RowHolder(View view) {
            super(view);
            codeTv = view.findViewById(R.id.codeTv);
            nameTv = view.findViewById(R.id.nameTv);
            qtyTv = view.findViewById(R.id.qtyTv);
            priceTv = view.findViewById(R.id.priceTv);
            statusTv = view.findViewById(R.id.statusTv);
        }
    }
}
