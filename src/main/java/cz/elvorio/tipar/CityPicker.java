/*
 * Shows a dialog of cities that narrows as the user types and reports the tapped city. The caller
 * copies cities and districts in through the setters, then onCreateView copies the cities into a
 * second, filtered list that backs the adapter. Each keystroke reruns search, which refills that
 * list from the full one and tells the adapter to redraw. A tap reads the city from the filtered
 * list and passes its name, id and district to the listener.
 */
package cz.elvorio.tipar;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cz.elvorio.tipar.adapter.CityListAdapter;
import cz.elvorio.tipar.model.City;
import cz.elvorio.tipar.model.IdString;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing cities with a search box. Call setCitiesList, setDistrictsList and setListener
 * before it is shown, because the view is built from whatever the lists hold at that moment.
 */
public class CityPicker extends DialogFragment {

    /**
     * Full set of cities; search only reads it, so clearing the search text brings every row back.
     */
    private List<City> citiesList = new ArrayList<>();
    private List<IdString> districtsList = new ArrayList<>();
    private CityPickerListener listener;
    private EditText searchEditText;
    /**
     * Rows currently shown. After onCreateView hands this list to the adapter, search only clears
     * and refills it and never reassigns the field, so the adapter keeps working on the same list
     * object.
     */
    private List<City> selectedCitiesList = new ArrayList<>();
    private CityListAdapter adapter;
    private ListView cityListView;

    public CityPicker() {
        // Required empty public constructor
    }

    /**
     * The title goes into the fragment arguments rather than a field, so it is still there when
     * the system recreates the fragment through the empty constructor.
     */
    public static CityPicker newInstance(String dialogTitle) {
        CityPicker picker = new CityPicker();

        Bundle bundle = new Bundle();
        bundle.putString("dialogTitle", dialogTitle);
        picker.setArguments(bundle);

        return picker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.city_picker, null);

        Bundle bundle = getArguments();
        // Title and size are applied only when arguments exist; a picker made with the plain
        // constructor keeps the default dialog title and size.
        if (bundle != null) {
            String dialogTitle = bundle.getString("dialogTitle");
            getDialog().setTitle(dialogTitle);

            int width = getResources().getDimensionPixelSize(R.dimen.cp_dialog_width);
            int height = getResources().getDimensionPixelSize(R.dimen.cp_dialog_height);
            getDialog().getWindow().setLayout(width, height);
        }

        searchEditText = rootView.findViewById(R.id.city_code_picker_search);
        cityListView = rootView.findViewById(R.id.city_code_picker_listview);

        // The filter starts empty, so every city is shown; copying keeps the full list intact for
        // later searches.
        selectedCitiesList = new ArrayList<>(citiesList.size());
        selectedCitiesList.addAll(citiesList);

        adapter = new CityListAdapter(getActivity(), selectedCitiesList, districtsList);
        cityListView.setAdapter(adapter);

        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (listener != null) {
                    // The position indexes the filtered list, not citiesList, so the click maps
                    // to the row actually shown.
                    City city = selectedCitiesList.get(i);
                    listener.onSelectCity(city.getNazev(), city.getId(), city.getIntIdDistrict());
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });

        return rootView;
    }

    public void setListener(CityPickerListener listener) {
        this.listener = listener;
    }

    /**
     * A city matches if its lowercased name starts with the text, if both still match once Czech
     * accents are stripped, or if any space-separated word of the name starts with the text as
     * typed. Example: "labem" matches "Ústí nad Labem" through its third word, and "usti" matches
     * it through the accent-free "usti nad labem". An empty text matches every city. The adapter
     * must already exist, so call this only after onCreateView.
     */
    public void search(String text) {
        selectedCitiesList.clear();

        for (City city : citiesList) {

            String name = city.getNazev().toLowerCase();
            String searchedText = text.toLowerCase();
            String nameNoDiacritic = toNoPalatals(name);
            String searchedTextNoDiacritic = toNoPalatals(searchedText);

            if (name.startsWith(searchedText) || nameNoDiacritic.startsWith(searchedTextNoDiacritic)) {
                selectedCitiesList.add(city);
            } else {
                for (String spaceSeparatedName : name.split(" ")) {
                    if (spaceSeparatedName.startsWith(searchedText)) {
                        selectedCitiesList.add(city);
                        break;
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Replaces each accented Czech letter with its plain letter and leaves all other characters as
     * they are; search passes it strings that are already lowercased.
     */
    private String toNoPalatals(String in) {
        return in.replace("Á", "A")
                .replace("Č", "C")
                .replace("Ď", "D")
                .replace("É", "E")
                .replace("Ě", "E")
                .replace("Í", "I")
                .replace("Ň", "N")
                .replace("Ó", "O")
                .replace("Ř", "R")
                .replace("Š", "S")
                .replace("Ť", "T")
                .replace("Ú", "U")
                .replace("Ů", "U")
                .replace("Ý", "Y")
                .replace("Ž", "Z")
                .replace("á", "a")
                .replace("č", "c")
                .replace("ď", "d")
                .replace("é", "e")
                .replace("ě", "e")
                .replace("í", "i")
                .replace("ň", "n")
                .replace("ó", "o")
                .replace("ř", "r")
                .replace("š", "s")
                .replace("ť", "t")
                .replace("ú", "u")
                .replace("ů", "u")
                .replace("ý", "y")
                .replace("ž", "z");
    }

    /**
     * Copies the given cities into the existing list instead of keeping the caller's list, so
     * later changes by the caller do not reach the picker; the view sees them only if this runs
     * before onCreateView.
     */
    public void setCitiesList(List<City> cities) {
        citiesList.clear();
        citiesList.addAll(cities);
    }


    /**
     * Copies the same way as setCitiesList; the adapter receives this list object when the view is
     * built.
     */
    public void setDistrictsList(List<IdString> districts) {
        districtsList.clear();
        districtsList.addAll(districts);
    }

}
