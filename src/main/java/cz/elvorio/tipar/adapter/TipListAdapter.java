/*
 * Backs the clickable tip list, showing one of three lists at a time: real-estate, insurance or
 * mortgage tips, chosen by selectedIndex 1, 2 or 3. getCount and getView both branch on that
 * index, so setIndex or setTips must set it before any row appears; any other value, including the
 * starting 0, gives an empty list. Rows are recycled through convertView. Each row shows a title
 * line and a summary line, and only unread real-estate tips show a dot.
 */
package cz.elvorio.tipar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.model.InsuranceTip;
import cz.elvorio.tipar.model.MortgageTip;
import cz.elvorio.tipar.model.Tip;
import cz.elvorio.tipar.model.TipList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TipListAdapter extends BaseAdapter
{
    /**
     * The three lists are stored as given, not copied, and the getters return those same lists.
     */
    private List<Tip> tips = new ArrayList<>();
    private List<MortgageTip> mortgageTips = new ArrayList<>();
    private List<InsuranceTip> insuranceTips = new ArrayList<>();
    /**
     * 0 selects no list, so getCount returns 0 until an index is set.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;

    public TipListAdapter(Context context, TipList _tips, List<MortgageTip> _mortgage, List<InsuranceTip> _insurance)
    {
        super();

        // Real-estate tips come out of the TipList wrapper; the other two lists are taken
        // directly.
        tips = _tips.getTipsterTips();
        insuranceTips = _insurance;
        mortgageTips = _mortgage;

        this.inflater = LayoutInflater.from(context);
    }

    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public int getCount()
    {
        int count = 0;
        if(selectedIndex == 1)
        {
            count = tips.size();
        }
        else if (selectedIndex == 2)
        {
            count = insuranceTips.size();
        }
        else if (selectedIndex == 3)
        {
            count = mortgageTips.size();
        }
        return count;
    }

    /**
     * Replaces all three lists and the selection together, then redraws; the list that the index
     * selects must not be null, since getCount calls size on it.
     */
    public void setTips(List<Tip> newTips, List<MortgageTip> _mortgage, List<InsuranceTip> _insurance, int index)
    {
        tips = newTips;
        selectedIndex = index;
        mortgageTips = _mortgage;
        insuranceTips = _insurance;
        notifyDataSetChanged();
    }

    /**
     * Switches which stored list is shown without changing any of them.
     */
    public void setIndex(int index)
    {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public List<Tip> getTips()
    {
        return tips;
    }

    public List<MortgageTip> getMortgageTips()
    {
        return mortgageTips;
    }

    public List<InsuranceTip> getInsuranceTips()
    {
        return insuranceTips;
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
        // A recycled row keeps its old texts and dot state, so every branch below sets both texts
        // and the dot.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.tip_row, null);
        }

        TextView nameTextView = convertView.findViewById(R.id.nameTextView);
        TextView titleTextView = convertView.findViewById(R.id.titleTextView);
        ImageView dot = convertView.findViewById(R.id.imageViewDot);

        // The six-digit fraction after the seconds is left unparsed: "S" would read its
        // microseconds as milliseconds and push a late tip into the next day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        if (selectedIndex == 1) //reality tip
        {
            Tip tip = tips.get(position);
            // The dot is shown only when isRead is false; null and true both hide it.
            if (tip.isRead == null)
            {
                dot.setVisibility(View.GONE);
            }
            else
            {
                if (tip.isRead)
                {
                    dot.setVisibility(View.GONE);
                }
                else
                {
                    dot.setVisibility(View.VISIBLE);
                }

            }
            try
            {
                Date date = format.parse(tip.create.date);
                String day = new SimpleDateFormat("d.M.yyyy").format(date);

                // The city comes from the offer's locality when there is an offer, otherwise from
                // the tip's address, and is left out when neither exists.
                if (tip.offer != null)
                {
                    nameTextView.setText(tip.offer.status.getName() + " | " + day + " | " + tip.offer.locality.city.getName());
                    // The line is set first with the raw status; two known status names are then
                    // replaced by shorter labels, and any other status keeps its own name.
                    if (tip.offer.status.getName().equals("Aktivní"))
                    {
                        nameTextView.setText("V prodeji | " + day + " | " + tip.offer.locality.city.getName());
                    }
                    else if (tip.offer.status.getName().equals("Nemovitost je již prodaná"))
                    {
                        nameTextView.setText("Prodáno mimo M&M | " + day + " | " + tip.offer.locality.city.getName());
                    }
                }
                else if (tip.address != null)
                {
                    nameTextView.setText(tip.status.getName() + " | " + day + " | " + tip.address.city);
                    if (tip.status.getName().equals("Aktivní"))
                        nameTextView.setText("V prodeji | " + day + " | " + tip.address.city);
                    else if (tip.status.getName().equals("Nemovitost je již prodaná"))
                        nameTextView.setText("Prodáno mimo M&M | " + day + " | " + tip.address.city);
                }
                else
                {
                    nameTextView.setText(tip.status.getName() + " | " + day);
                }

            }
            catch (ParseException e)
            {
                e.printStackTrace();
                // If the date can't be parsed, only the status is shown.
                nameTextView.setText(tip.status.getName());
            }

            // The title is the estate type's singular name for a plain tip, or the offer's name
            // once an offer exists.
            if (tip.offer == null)
                titleTextView.setText(tip.estateType.getSingleName());
            else
                titleTextView.setText(tip.offer.getName());
        }
        else if (selectedIndex == 2) //insurance tip
        {
            InsuranceTip tip = insuranceTips.get(position);
            Date date = tip.getDate();
            String day = new SimpleDateFormat("d.M.yyyy").format(date);
            // Without a first name, the title is "P." followed by the surname.
            if (tip.getFirstname() != null)
            {
                titleTextView.setText(tip.getFirstname() + " " + tip.getLastname());
            }
            else
                titleTextView.setText("P. " + tip.getLastname());
            nameTextView.setText(tip.getPhone() + " | " + day);
            dot.setVisibility(View.GONE);
        }
        else if (selectedIndex == 3) //mortgage tip
        {
            MortgageTip tip = mortgageTips.get(position);
            Date date = tip.getDate();
            String day = new SimpleDateFormat("d.M.yyyy").format(date);
            if (tip.getFirstname() != null)
            {
                titleTextView.setText(tip.getFirstname() + " " + tip.getLastname());
            }
            else
                titleTextView.setText("P. " + tip.getLastname());
            nameTextView.setText(tip.getPhone() + " | " + day);
            dot.setVisibility(View.GONE);
        }


        return  convertView;
    }



}
