/*
 * Fills a ListView with one row per city and recycles row views. Each row's district name is found
 * by scanning the district list for an id that matches the city's district id. The row count and
 * the items come from the city list alone; the district list is read only for names.
 */
package cz.elvorio.tipar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.model.City;
import cz.elvorio.tipar.model.IdString;

import java.util.List;

/**
 * Rows of the city picker: the city's name and the name of its district.
 */
public class CityListAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private List<City> cities;
    private List<IdString> districts;

    public CityListAdapter(Context context, List<City> _cities, List<IdString> _districts)
    {
        this.cities = _cities;
        this.districts = _districts;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount()
    {
        return cities.size();
    }

    public Object getItem(int position)
    {
        return cities.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflated with no parent, so the row layout's root layout parameters are not taken
            // from a parent.
            convertView = inflater.inflate(R.layout.city_row, null);
        }
        City city = cities.get(position);
        ((TextView) convertView.findViewById(R.id.cityNameTextView)).setText(city.getNazev());

        // Every row scans every district. With no match, or an empty list, the district field is
        // blank; if several districts share the id, the last one wins.
        String districtName = "";
        for (IdString district : districts)
        {
            if (district.getId() == city.getIntIdDistrict())
            {
                districtName = district.getName();
            }
        }
        ((TextView) convertView.findViewById(R.id.districtNameTextView)).setText(districtName);

        return convertView;
    }
}
