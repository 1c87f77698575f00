/*
 * Fills a list with NameItem rows, each showing a name string resource and its padded index.
 * getView inflates a row only when no recycled view is passed in, binds a ViewHolder to it and
 * stores the holder as the view's tag. Recycled rows then reuse the views that were already looked
 * up.
 */
package com.talsano.android.asmaulhusna.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsano.android.asmaulhusna.R;
import com.talsano.android.asmaulhusna.name.NameItem;

import java.util.List;
import java.util.Locale;

public class GotoListAdapter extends ArrayAdapter<NameItem> {

    private LayoutInflater inflater;

    public GotoListAdapter(Context context, List<NameItem> nameList) {
        super(context, R.layout.row_goto_list_item, android.R.id.text1, nameList);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_goto_list_item, parent, false);
            holder = new ViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        }
        else {
            // Rows are only created in the branch above, so a recycled row carries the holder that
            // was tagged on it when it was inflated.
            holder = (ViewHolder)convertView.getTag();
        }

        holder.bind(getItem(position));

        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.tvName) TextView tvName;
        @BindView(R.id.tvNameIndex) TextView tvNameIndex;

        void bind(NameItem nameItem) {
            tvName.setText(nameItem.getNameResId());
            // Pads the index to at least two digits and adds a space: index 7 gives "07 " and 42
            // gives "42 ". Locale.US keeps the digits ASCII.
            tvNameIndex.setText(String.format(Locale.US, "%02d ", nameItem.getIndex()));
        }
    }
}
