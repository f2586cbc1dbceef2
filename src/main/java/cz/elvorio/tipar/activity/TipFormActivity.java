/*
 * Hosts three tip forms (estate, insurance and mortgage) in one fragment container, switched by
 * three radio buttons, and sends the visible form from the menu. Each form fragment is created on
 * first selection and then reused from the fragments array; currentFragment holds the index that
 * send uses. A city picker fed by two CSV assets is built only when initializeCityPicker is called
 * with a city field, and the picked city is stored in pickedCity. showProgress and
 * getFirebaseAnalytics are public so callers outside the activity can use them.
 */
package cz.elvorio.tipar.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.opencsv.CSVReader;

import cz.elvorio.tipar.CityPicker;
import cz.elvorio.tipar.R;
import cz.elvorio.tipar.fragment.BaseTipFragment;
import cz.elvorio.tipar.fragment.TipFormFragment;
import cz.elvorio.tipar.fragment.TipInsuranceFragment;
import cz.elvorio.tipar.fragment.TipMorgageFragment;
import cz.elvorio.tipar.model.City;
import cz.elvorio.tipar.model.IdString;

import java.io.InputStreamReader;
import java.util.ArrayList;

public class TipFormActivity extends AppCompatActivity {

    /**
     * Index 0 is the estate form, 1 insurance and 2 mortgage; each entry stays null until that
     * form is first shown.
     */
    private BaseTipFragment[] fragments = new BaseTipFragment[3];

    private int currentFragment = 0;
    private CityPicker mCityPicker;

    EditText cityEditText;

    public City pickedCity;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.overlay)
    View overlay;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_form);
        ButterKnife.bind(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // On recreation the fragment manager restores the shown fragment itself, so the default
        // form is added only on a fresh start.
        if(savedInstanceState == null) {
            showForm();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_tip_form, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.send:
                this.send();
                break;

            case android.R.id.home:
                this.finish();
                break;

            default:
                // Unhandled items return false so the framework can pass them on.
                return false;
        }


        return true;
    }

    @OnClick(R.id.radioButton0)
    public void showForm() {

        // The cached instance is reused, so state held in the fragment object survives switching
        // away and back.
        if(fragments[0] == null) {
            fragments[0] = new TipFormFragment();
        }
        currentFragment = 0;
        // replace removes whatever fragment the container holds and adds this one under the tag
        // estate.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragments[0], "estate").commit();
    }

    @OnClick(R.id.radioButton1)
    public void showInsurance() {
        if(fragments[1] == null) {
            fragments[1] = new TipInsuranceFragment();
        }
        currentFragment = 1;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragments[1], "insurance").commit();
    }


    @OnClick(R.id.radioButton2)
    public void showMortgage() {

        if(fragments[2] == null) {
            fragments[2] = new TipMorgageFragment();
        }
        currentFragment = 2;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragments[2], "mortgage").commit();
    }

    private void send() {
        BaseTipFragment currentFragment = this.fragments[this.currentFragment];
        // Nothing is sent while the tracked slot is still empty.
        if (currentFragment == null) return;

        currentFragment.sendTip();
    }

    public void onEstateTypeSelectClicked(View v) {
        // Assumes the estate form is the fragment in the container; the cast requires a
        // TipFormFragment there.
        TipFormFragment fragment = (TipFormFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.onEstateTypeSelectClicked(v);
    }


    public void initializeCityPicker(EditText cityEditText) {

        // The field must be stored before setListener, which attaches a click handler to it.
        this.cityEditText = cityEditText;

        // Each call builds a fresh picker and reads both CSV files again.
        mCityPicker = CityPicker.newInstance("Select Country");
        getCities(); // get Cities
        setListener(); // Set Listeners
        getDistricts(); // get Districts

    }


    private void getCities() {
        ArrayList<City> cities = new ArrayList<>();

        //Read CSV; closing the reader closes the asset stream, whether the load succeeds or not
        try (CSVReader reader = new CSVReader(
                    new InputStreamReader(
                            getApplicationContext().getAssets().open("obec.csv")))) {

            String[] nextLine;

            while ((nextLine = reader.readNext()) != null) {

                // A row needs at least two fields to be read; fields 0, 1 and 2 become code,
                // district id and name. Any exception leaves the picker without cities and shows a
                // toast.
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
                // A non-numeric first field throws NumberFormatException, which is caught below,
                // and no district list is set.
                districts.add(new IdString(Integer.parseInt(nextLine[0]), nextLine[1]));
            }

            mCityPicker.setDistrictsList(districts); // set Districts

        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error loading cities", Toast.LENGTH_LONG).show();
        }
    }

    private void setListener() {
        // Writes the chosen name to the field, keeps the full city in pickedCity, clears any error
        // on the field and closes the picker.
        mCityPicker.setListener((name, code, districtId) -> {
            cityEditText.setText(name);
            pickedCity = new City(code, districtId, name);
            cityEditText.setError(null);
            mCityPicker.dismiss();
        });

        cityEditText.setOnClickListener(view -> mCityPicker.show(getSupportFragmentManager(), "COUNTRY_PICKER"));
    }

    public void showProgress(boolean shown) {
        // Both views switch together; GONE also frees the layout space they take.
        this.progressBar.setVisibility(shown ? View.VISIBLE:View.GONE);
        this.overlay.setVisibility(shown ? View.VISIBLE:View.GONE);
    }

    /**
     * Null until onCreate has run.
     */
    public FirebaseAnalytics getFirebaseAnalytics() {
        return mFirebaseAnalytics;
    }
}
