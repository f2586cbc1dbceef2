/*
 * Collects registration details: a birthday picked in a date dialog, a city picked from a picker
 * fed by two bundled CSV assets, and a phone number prefilled from the launching intent's
 * phone_number extra. onCreate binds the views first, then builds the picker and loads its city
 * and district lists, then wires the date and city click handlers. The handlers read the bound
 * fields and mCityPicker, so that order must hold. The picked date lives in myCalendar and the
 * picked city in pickedCity.
 */
package cz.elvorio.tipar.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.opencsv.CSVReader;

import cz.elvorio.tipar.CityPicker;
import cz.elvorio.tipar.CityPickerListener;
import cz.elvorio.tipar.R;
import cz.elvorio.tipar.model.City;
import cz.elvorio.tipar.model.IdString;

import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RegFormActivity  extends AppCompatActivity{

    @BindView(R.id.birthdayEditText)
    EditText birthdayEditText;
    @BindView(R.id.cityEditText)
    EditText cityEditText;
    @BindView(R.id.phoneEditText)
    EditText phoneEditText;

    /**
     * Holds the selected birthday. It starts at the current date and time, seeds the dialog's
     * initial value and is the source for the label.
     */
    Calendar myCalendar = Calendar.getInstance();
    private CityPicker mCityPicker;

    public City pickedCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        // Fills the @BindView fields; every setup call below touches them, so binding must come
        // first.
        ButterKnife.bind(this);

        initialize();
        setDatePicker();
        setListener();

        // Without extras the phone field keeps whatever the layout gives it.
        if(getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            String number = extras.getString("phone_number");
            phoneEditText.setText(number,null);

        }
    }

    void setDatePicker() {
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        this.birthdayEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds are rebuilt on every click, so the maximum is the moment of that
                // click.
                Calendar c = Calendar.getInstance();
                Date maxDate = c.getTime();
                // Calendar months are zero-based, so month 1 is February: the earliest selectable
                // day is 1 February 1930, keeping the current time of day.
                c.set(1930,1,1);
                Date minDate = c.getTime();
                // Opens on the last picked date, or today before any pick.
                DatePickerDialog dialog = new DatePickerDialog(RegFormActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                dialog.getDatePicker().setMinDate(minDate.getTime());
                dialog.getDatePicker().setMaxDate(maxDate.getTime());
                dialog.show();
            }
        });
    }

    private void updateLabel() {
        // Day and month are not zero-padded, so 5 March 1990 is shown as 5.3.1990.
        String myFormat = "d.M.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, new Locale("cs"));

        birthdayEditText.setText(sdf.format(myCalendar.getTime()));
    }

    private void initialize() {

        // The picker must exist before the loaders below hand it their lists and before
        // setListener attaches to it.
        mCityPicker = CityPicker.newInstance("Select Country");
        getCities(); // get Cities
            getDistricts(); // get Districts

    }

    /**
     * Any exception inside the loop skips setCitiesList, so the picker gets no city list at
     * all.
     */
    private void getCities() {
        ArrayList<City> cities = new ArrayList<>();

        //Read CSV; closing the reader closes the asset stream, whether the load succeeds or not
        try (CSVReader reader = new CSVReader(
                    new InputStreamReader(
                            getApplicationContext().getAssets().open("obec.csv")))) {

            String[] nextLine;

            while ((nextLine = reader.readNext()) != null) {

                // Rows with a single field are skipped. Other rows give code, district id and name
                // in that order, the same order the selection listener passes to City.
                if(nextLine.length > 1)
                    cities.add(new City(nextLine[0], Integer.parseInt(nextLine[1]), nextLine[2]));
            }


            mCityPicker.setCitiesList(cities); // set Cities

        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error loading cities", Toast.LENGTH_LONG).show();
        }
    }

    private void getDistricts() {
        ArrayList<IdString> districts = new ArrayList<>();

        //Read CSV; closing the reader closes the asset stream, whether the load succeeds or not
        try (CSVReader reader = new CSVReader(
                    new InputStreamReader(
                            getApplicationContext().getAssets().open("okres.csv")))) {


            String[] nextLine;

            while ((nextLine = reader.readNext()) != null) {
                // Each row is read as a numeric district id and a name. A non-numeric id throws,
                // control lands in the catch, and the picker gets no district list.
                districts.add(new IdString(Integer.parseInt(nextLine[0]), nextLine[1]));
            }

            mCityPicker.setDistrictsList(districts); // set Districts

        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error loading cities", Toast.LENGTH_LONG).show();
        }
    }

    private void setListener() {
        mCityPicker.setListener(new CityPickerListener() {
            @Override
            public void onSelectCity(String name, String code, int districtId) {
                // The field shows only the name, while pickedCity also keeps code and district id;
                // any validation error set on the field is cleared.
                cityEditText.setText(name);
                pickedCity = new City(code, districtId, name);
                cityEditText.setError(null);
                mCityPicker.dismiss();
            }
        });

        cityEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag names the dialog fragment inside the support fragment manager.
                mCityPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
            }
        });
    }
}
