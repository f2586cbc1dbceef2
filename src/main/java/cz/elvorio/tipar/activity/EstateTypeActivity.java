/*
 * Lets the user pick a property subtype within one of four categories and returns the choice to
 * the caller. A built-in JSON list is parsed into estates once. setupAdapter then shows the chosen
 * category's subtypes, headed by an "all properties" row with id 0, and checks the matching radio
 * button. The starting category and highlighted row can come from intent extras. Tapping a row
 * sends back its name, id, category and position with RESULT_OK and closes the screen.
 */
package cz.elvorio.tipar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.adapter.EstateTypeAdapter;
import cz.elvorio.tipar.model.EstateType;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class EstateTypeActivity extends AppCompatActivity implements EstateTypeAdapter.OnItemClickListener {
    @BindView(R.id.radioButton3) RadioButton radioByty;
    @BindView(R.id.radioButton4) RadioButton radioDomy;
    @BindView(R.id.radioButton5) RadioButton radioPozemky;
    @BindView(R.id.radioButton6) RadioButton radioKomercni;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.typeTextView) TextView typeTextView;
    /**
     * selectedCategory is the category on screen, 1 to 4 once setupAdapter has run.
     * previousCategory is the one the caller passed in and decides whether the passed highlight
     * applies.
     */
    int selectedCategory = 0;
    int previousCategory = 0;

    ArrayList<EstateType> estates;

    EstateType selectedEstateType;
    /**
     * Row index in the displayed list, where 0 is the "all properties" row and -1 means nothing is
     * selected.
     */
    int selectedPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estate_type);
        ButterKnife.bind(this);

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<EstateType>>(){}.getType();
        estates= gson.fromJson(EstateType.fakeData, listType);

        // Without extras the flats category is shown. With extras but no category key, getInt
        // yields 0, which setupAdapter shows as flats. Because 0 also equals previousCategory, the
        // passed position is still applied.
        if(getIntent().getExtras()!=null){
            int category = getIntent().getExtras().getInt("category");
            selectedPosition = getIntent().getExtras().getInt("position",-1);
            previousCategory = category;
            setupAdapter(category);
        } else{
            setupAdapter(1);
        }

    }

    void submit(EstateType estateType){
        Intent intent = new Intent();
        intent.putExtra("name",estateType.getName());
        intent.putExtra("id",estateType.getId());
        intent.putExtra("category",selectedCategory);
        intent.putExtra("position",selectedPosition);

        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Maps the tapped radio button to a category number. Any view other than the three named ones
     * falls through to flats (1).
     */
    public void radioButtonClicked(View view) {
        if(view == radioKomercni)
            setupAdapter(4);
        else if(view == radioDomy)
            setupAdapter(2);
        else if(view == radioPozemky)
            setupAdapter(3);
        else
            setupAdapter(1);
    }

    @Override
    public void onItemClick(EstateType estateType, int position) {
        selectedEstateType = estateType;
        selectedPosition = position;

        submit(selectedEstateType);
    }

    /**
     * The category number is used directly as the index into estates, so entry 0 of the parsed
     * list is never shown. Example: with category 3 and position 2 from the intent, the plot
     * subtypes appear with row 2 highlighted. Switching to houses calls setupAdapter(2), which
     * differs from 3, so no row is highlighted; switching back to 3 restores row 2.
     */
    public void setupAdapter(int category) {//category 1= byty ; 2= domy ; 3=pozemky ; 4=komercni objekty
        // With nothing parsed, the list is left unchanged and no subtypes are shown.
        if(estates==null || estates.isEmpty())
            return;

        ArrayList<EstateType> tmpEstates = new ArrayList<EstateType>();
        // This extra first row makes each list position one higher than the subtype's index in its
        // category.
        EstateType subType0 = new EstateType(getString(R.string.all_properties));
        subType0.setId(0);
        tmpEstates.add(subType0);

        EstateTypeAdapter listAdapter;

        if(category == 2) {
            radioDomy.setChecked(true);
            tmpEstates.addAll(estates.get(2).getSubEstateTypes());
            listAdapter = new EstateTypeAdapter(tmpEstates, this);
            selectedCategory = 2;
            typeTextView.setText("Typ domu");
        } else if (category == 3) {
            radioPozemky.setChecked(true);
            tmpEstates.addAll(estates.get(3).getSubEstateTypes());
            listAdapter = new EstateTypeAdapter(tmpEstates, this);
            selectedCategory = 3;
            typeTextView.setText("Typ pozemku");
        } else if (category == 4) {
            radioKomercni.setChecked(true);
            tmpEstates.addAll(estates.get(4).getSubEstateTypes());
            listAdapter = new EstateTypeAdapter(tmpEstates, this);
            selectedCategory = 4;
            typeTextView.setText("Typ komerčního objektu");
        } else {
            radioByty.setChecked(true);
            tmpEstates.addAll(estates.get(1).getSubEstateTypes());
            listAdapter = new EstateTypeAdapter(tmpEstates, this);
            selectedCategory = 1;
            typeTextView.setText("dispozice bytu");
        }

        recyclerView.setAdapter(listAdapter);
        // The stored position is only meaningful within the category the caller started with, so
        // other categories start with no highlight.
        if(category == previousCategory) {
            listAdapter.selectedPosition = selectedPosition;
        } else {
            listAdapter.selectedPosition = -1;
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
