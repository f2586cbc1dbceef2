/*
 * Shows one insurance tip as a fixed, non-clickable six-row list: a header, then creation date,
 * phone, email, insurance kind and note. getView inflates a fresh row per call and fills it by
 * position. Only the note row goes through setTextAndWidth, which sizes it to its wrapped text.
 */
package cz.elvorio.tipar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.model.InsuranceTip;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TipInsuranceAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private InsuranceTip tip;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSSSSS");


    public TipInsuranceAdapter(Context context, InsuranceTip _tip)
    {
        this.tip = _tip;

        this.context = context;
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
        // One header plus five value rows; getView handles exactly positions 0 to 5.
        return 6;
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
        View rowView = inflater.inflate(R.layout.info_row, null);
        TextView titleTextView = rowView.findViewById(R.id.titleTextView);
        TextView valueTextView = rowView.findViewById(R.id.valueTextView);

        if (position == 0)
        {
            rowView = inflater.inflate(R.layout.info_header, null);
            TextView header = rowView.findViewById(R.id.textView);
            header.setText("informace o tipu na pojištění");
        }
        else if (position == 1)
        {
            titleTextView.setText("Datum vytvoření");
            Date date = tip.getDate();
            // The shared format field is replaced by the display pattern each time this row is
            // built, giving day.month.year without leading zeros.
            format = new SimpleDateFormat("d.M.yyyy");
            String day = format.format(date);
            valueTextView.setText(day);
        }
        else if (position == 2)
        {
            titleTextView.setText("Telefon");
            // A null phone or email leaves the value at whatever text the info_row layout holds.
            if (tip.getPhone() != null)
                valueTextView.setText(tip.getPhone());
        }
        else if (position == 3)
        {
            titleTextView.setText("Email");
            if (tip.getEmail() != null)
                valueTextView.setText(tip.getEmail());
        }
        else if (position == 4)
        {
            titleTextView.setText("Druh pojištění");
            // Kinds 1 to 4 map to life, car, property and other; any other number, including 0,
            // shows as not stated.
            if (tip.getInsuranceKind() == 1)
                valueTextView.setText("Životní");
            else if (tip.getInsuranceKind() == 2)
                valueTextView.setText("Auto");
            else if (tip.getInsuranceKind() == 3)
                valueTextView.setText("Nemovitost");
            else if (tip.getInsuranceKind() == 4)
                valueTextView.setText("Jiné");
            else
                valueTextView.setText("Neuvedeno");
        }
        else if (position == 5)
        {
            titleTextView.setText("Poznámka");
            // Null and empty notes both show a placeholder, so the row is never blank.
            if (tip.getNote() == null || tip.getNote().equals(""))
                valueTextView.setText("Neuvedena");
            else
                setTextAndWidth(tip.getNote(), valueTextView, parent);
        }

        return  rowView;
    }

    private void setTextAndWidth(String data, TextView valueTextView, ViewGroup parent)
    {
        valueTextView.setText(data);
        View row = (View) valueTextView.getParent();
        // The note is measured at the list's width less the row's padding with an unspecified
        // height, then the height is fixed to the result so the wrapped note fits.
        int width = parent.getWidth() - row.getPaddingLeft() - row.getPaddingRight();
        valueTextView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
        int height = valueTextView.getMeasuredHeight();
        ViewGroup.LayoutParams params = valueTextView.getLayoutParams();
        params.height = height;
        valueTextView.setLayoutParams(params);
    }
}
