/*
 * Shows InvoiceDetail items as rows of the row_invoice layout and reports a tapped row's item to
 * the listener. The list and listener are stored as given, not copied, so later changes to the
 * caller's list appear once the adapter is notified. onCreateViewHolder inflates a row, and
 * InvoiceHolder looks up its three text views once; onBindViewHolder then fills them for each
 * position.
 */
package com.norlerix.merchant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlerix.merchant.R;
import com.norlerix.merchant.modelclass.InvoiceDetail;
import com.norlerix.merchant.util.DateConvert;

import java.util.List;
import java.util.Locale;

/**
 * History rows of invoices: reference no, date and points; a row tap calls the listener.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceHolder> {

    private List<InvoiceDetail> list;
    private OnItemClickListener listener;

    public InvoiceAdapter(List<InvoiceDetail> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @Override
    public InvoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invoice, parent, false);
        return new InvoiceHolder(view);
    }

    @Override
    public void onBindViewHolder(InvoiceHolder holder, int position) {
        // Final so that the click listener below can capture the item bound at this position.
        final InvoiceDetail item = list.get(position);
        holder.refno.setText(item.refno);
        holder.date.setText(DateConvert.convertDateNeeded(item.createdOn));
        // Two decimals in the device locale, so 16.5 shows as "16.50", or as "16,50" in a locale
        // with a decimal comma.
        holder.point.setText(String.format(Locale.getDefault(), "%.2f", item.point));
        // A new listener replaces the one from the holder's previous position on every bind, so a
        // recycled row reports the item it now shows.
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

    public class InvoiceHolder extends RecyclerView.ViewHolder {
        TextView refno, date, point;

        public InvoiceHolder(View itemView) {
            super(itemView);
            refno = itemView.findViewById(R.id.row_ref_no);
            date = itemView.findViewById(R.id.row_date);
            point = itemView.findViewById(R.id.row_point);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(InvoiceDetail item);
    }
}
