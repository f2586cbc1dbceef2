/*
 * Feeds a read-only list with the details of one real-estate tip, one row per position: a header,
 * five tip rows, an optional note row and, when the tip has an offer, a second header with four
 * offer rows. getCount picks one of four lengths from whether an offer exists and whether a note
 * or cancel reason is present. getView keys its layout off that same count, so the two must change
 * together. Every row is freshly inflated, and the note row goes through setTextAndWidth so a long
 * note gets its full height.
 */
package cz.elvorio.tipar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.model.Offer;
import cz.elvorio.tipar.model.Tip;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TipDetailAdapter extends BaseAdapter
{
    private Context context;
    private LayoutInflater inflater;
    private Tip tip;
    /**
     * Copied from tip.offer once in the constructor, so reassigning tip.offer later is not seen
     * here, while several rows in getView read tip.offer directly.
     */
    private Offer offer;
    // The microsecond fraction is left unparsed, as in TipListAdapter.
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");


    public TipDetailAdapter(Context context, Tip _tip)
    {
        this.tip = _tip;
        // A null tip only leaves offer null; getCount and getView still read tip's fields, so a
        // tip is required.
        if (tip != null)
        {
            this.offer = tip.offer;
        }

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

    /**
     * Four lengths: 6 for a tip without offer, 7 when that tip also has a current calendar note,
     * 11 with an offer, 12 when it also has a note or a cancel reason. For example, an
     * offer-backed tip with a cancel reason and no note gives 12, and position 6 then shows that
     * reason.
     */
    public int getCount()
    {
        if (offer == null)
        {
            if (tip.currentCalendarResultNote != null)
            {
                return 7;
            }
            return 6;
        }
        else
        {
            // With an offer, a cancel reason alone is enough to add the note row.
            if (tip.currentCalendarResultNote == null && tip.offer.canceledReason == null)
            {
                return 11;
            }
            else
            {
                return 12; //same but with the note row
            }
        }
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
        // convertView is not reused; each call inflates its own row because header positions swap
        // in a different layout.
        View rowView = inflater.inflate(R.layout.info_row, null);
        TextView titleTextView = rowView.findViewById(R.id.titleTextView);
        TextView valueTextView = rowView.findViewById(R.id.valueTextView);

        // Positions 0 to 5 are identical in all four layouts; only what follows depends on
        // getCount.
        if (position == 0)
        {
            rowView = inflater.inflate(R.layout.info_header, null);
            TextView header = rowView.findViewById(R.id.textView);
            header.setText("informace o tipu na reality");
        }
        else if (position == 1)
        {
            titleTextView.setText("Datum vytvoření");
            try
            {
                // The creation date arrives as text that begins in the pattern of format. If it
                // doesn't parse, the raw string is shown instead.
                Date date = format.parse(tip.create.date);
                String day = new SimpleDateFormat("d.M.yyyy").format(date);
                valueTextView.setText(day);
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                valueTextView.setText(tip.create.date);
            }
        }
        else if (position == 2)
        {
            titleTextView.setText("Typ nemovitosti");
            // When an offer exists, its data is shown in place of the tip's own fields.
            if (tip.offer != null)
                valueTextView.setText(tip.offer.estateType.getName());
            else
                valueTextView.setText(tip.estateType.getName());
        }
        else if (position == 3)
        {
            titleTextView.setText("Adresa");
            if (tip.offer != null)
            {
                String address = offer.locality.street.getName() + " " + offer.locality.streetNumber + ", " + offer.locality.city.getName();
                valueTextView.setText(address);
            }
            else
            {
                // Without a street, the address is only the city.
                if (tip.address.street != null)
                    valueTextView.setText(tip.address.street + ", " + tip.address.city);
                else
                    valueTextView.setText(tip.address.city);
            }
        }
        else if (position == 4)
        {
            titleTextView.setText("Prodávající");
            valueTextView.setText(tip.sellerName);
        }
        else if (position == 5)
        {
            titleTextView.setText("Stav");
            if (tip.offer != null)
                valueTextView.setText(tip.offer.status.getName());
            else
                valueTextView.setText(tip.status.getName());
        }
        else if (getCount() != 12 && getCount() != 7) {

            if (position == 6)
            {
                rowView = inflater.inflate(R.layout.info_header, null);
                TextView header = rowView.findViewById(R.id.textView);
                header.setText("informace o zakázce");
            }
            else if (position == 7)
            {
                titleTextView.setText("Číslo zakázky");

                valueTextView.setText("" + offer.id);
            }
            else if (position == 8)
            {
                titleTextView.setText("Cena");

                String amount = offer.price.amount;
                if (amount == null)
                {
                    amount = "0";
                }

                // Commas become decimal points and spaces are dropped, so "1 250 000,50" parses as
                // 1250000.5 and is printed with three-digit grouping and at most two decimals;
                // text that is still not a number makes parseDouble throw.
                Double value = Double.parseDouble(amount.replace(",", ".").replace(" ", ""));

                DecimalFormat formatter = new DecimalFormat("###,###.##");

                valueTextView.setText(formatter.format(value) + " Kč");
            }
            else if (position == 9)
            {
                titleTextView.setText("Makléř");

                valueTextView.setText(offer.broker.getName());
            }
            else if (position == 10)
            {
                titleTextView.setText("Kategorie");

                valueTextView.setText(offer.category.getName());
            }
        }
        else if (getCount() == 12 || getCount() == 7)
        {
            if (position == 6)
            {
                titleTextView.setText("Poznámka k současnému stavu tipu");
                // The cancel reason takes precedence over the calendar note, and is only read with
                // 12 since a 7-row tip has no offer.
                if (getCount() == 12 && tip.offer.canceledReason != null)
                {
                    // The reason's name and, when present, its note are joined with a comma.
                    String canceledReason = tip.offer.canceledReason.name;
                    if (tip.offer.canceledReason.note != null)
                        canceledReason += ", " + tip.offer.canceledReason.note;
                    setTextAndWidth(canceledReason, valueTextView, parent);
                }
                else
                {
                    setTextAndWidth(tip.currentCalendarResultNote, valueTextView, parent);
                }
            }
            else if (position == 7)
            {
                rowView = inflater.inflate(R.layout.info_header, null);
                TextView header = rowView.findViewById(R.id.textView);
                header.setText("informace o zakázce");
            }
            else if (position == 8)
            {
                titleTextView.setText("Číslo zakázky");

                valueTextView.setText("" + offer.id);
            }
            else if (position == 9)
            {
                titleTextView.setText("Cena");
                String amount = offer.price.amount;
                if (amount == null)
                {
                    amount = "0";
                }
                Double value = Double.parseDouble(amount.replace(",", ".").replace(" ", ""));

                DecimalFormat formatter = new DecimalFormat("###,###.##");

                valueTextView.setText(formatter.format(value) + " Kč");
            }
            else if (position == 10)
            {
                titleTextView.setText("Makléř");

                valueTextView.setText(offer.broker.getName());
            }
            else if (position == 11)
            {
                titleTextView.setText("Kategorie");

                valueTextView.setText(offer.category.getName());
            }
        }

        return  rowView;
    }

    /**
     * The note is measured at the width its row gives it, so it wraps as on screen. The view's
     * height is then fixed to that result, so the full text of a long note gets room.
     */
    private void setTextAndWidth(String data, TextView valueTextView, ViewGroup parent)
    {
        valueTextView.setText(data);
        View row = (View) valueTextView.getParent();
        // Width is the list's width less the row's side padding; the height spec 0 means
        // unspecified mode, so the text may grow as tall as it needs.
        int width = parent.getWidth() - row.getPaddingLeft() - row.getPaddingRight();
        valueTextView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
        int height = valueTextView.getMeasuredHeight();
        ViewGroup.LayoutParams params = valueTextView.getLayoutParams();
        // The measured height is written back so the list lays the row out at that size.
        params.height = height;
        valueTextView.setLayoutParams(params);
    }
}
