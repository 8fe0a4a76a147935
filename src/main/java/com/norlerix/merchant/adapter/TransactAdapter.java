/*
 * Shows TransactDetail items as rows of the same row_invoice layout that InvoiceAdapter uses, and
 * adds the type name in the layout's row_name view. A tapped row's item goes to the listener. The
 * list is stored as given and read on every bind and count. TransactHolder looks up four text
 * views once per inflated row, and onBindViewHolder fills them per position.
 */
package com.norlerix.merchant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlerix.merchant.R;
import com.norlerix.merchant.modelclass.TransactDetail;
import com.norlerix.merchant.util.DateConvert;

import java.util.List;
import java.util.Locale;

/**
 * History rows of transactions: reference no, type name, date and points; a row tap calls the
 * listener.
 */
public class TransactAdapter extends RecyclerView.Adapter<TransactAdapter.TransactHolder> {

    private List<TransactDetail> list;
    private OnItemClickListener listener;

    public TransactAdapter(List<TransactDetail> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public TransactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invoice, parent, false);
        return new TransactHolder(view);
    }

    @Override
    public void onBindViewHolder(TransactHolder holder, int position) {
        final TransactDetail item = list.get(position);
        holder.refno.setText(item.refno);
        holder.name.setText(item.name);
        // Set visible on every bind, so the type name shows whatever visibility the shared layout
        // gives row_name.
        holder.name.setVisibility(View.VISIBLE);
        holder.date.setText(DateConvert.convertDateNeeded(item.createdOn));
        // Two decimals in the device locale: 16.5 becomes "16.50", or "16,50" where the decimal
        // mark is a comma.
        holder.point.setText(String.format(Locale.getDefault(), "%.2f", item.point));
        // Rebound on each bind, so a recycled row reports its current item, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class TransactHolder extends RecyclerView.ViewHolder {
        /**
         * The name view is the one extra over InvoiceHolder; the other three use the same ids.
         */
        TextView refno, name, date, point;

        public TransactHolder(View itemView) {
            super(itemView);
            refno = itemView.findViewById(R.id.row_ref_no);
            name = itemView.findViewById(R.id.row_name);
            date = itemView.findViewById(R.id.row_date);
            point = itemView.findViewById(R.id.row_point);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(TransactDetail item);
    }
}
