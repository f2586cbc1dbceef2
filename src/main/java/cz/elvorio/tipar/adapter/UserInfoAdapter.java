/*
 * Shows a tipster's details as a fixed, non-clickable four-row list: a header, then the tipster's
 * name, broker and branch, each read from the Tipster given to the constructor.
 */
package cz.elvorio.tipar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.model.Tipster;

public class UserInfoAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Tipster tipster;

    public UserInfoAdapter(Context context, Tipster _tipster)
    {
        this.tipster = _tipster;
        this.inflater = LayoutInflater.from(context);
    }

    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    public int getCount()
    {
        // One header plus three value rows; the positions handled in getView must match this
        // count.
        return 4;
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call, and position 0 swaps it for the header layout, so
        // convertView is never reused.
        View rowView = inflater.inflate(R.layout.info_row, null);
        TextView titleTextView = rowView.findViewById(R.id.titleTextView);
        TextView valueTextView = rowView.findViewById(R.id.valueTextView);

        if (position == 0)
        {
            rowView = inflater.inflate(R.layout.info_header, null);
            TextView header = rowView.findViewById(R.id.textView);
            header.setText("Údaje o tipaři");
        }
        else if (position == 1)
        {
            titleTextView.setText("Vaše jméno");
            valueTextView.setText(tipster.getTipsterName());
        }
        else if (position == 2)
        {
            titleTextView.setText("Makléř");
            valueTextView.setText(tipster.getBrokerName());
        }
        else if (position == 3)
        {
            titleTextView.setText("Pobočka");
            valueTextView.setText(tipster.getBranchName());
        }


        return rowView;
    }
}
