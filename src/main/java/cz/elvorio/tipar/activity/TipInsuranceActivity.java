/*
 * Shows the insurance tip found at the intent's position in the list that DataRepository returns,
 * reusing the tip detail layout and taking the screen title from the title extra. The tips are
 * read off the UI thread, and only the adapter assignment is posted back to it.
 */
package cz.elvorio.tipar.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import cz.elvorio.tipar.DataRepository;
import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.adapter.TipInsuranceAdapter;
import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.model.InsuranceTip;

import java.util.List;

public class TipInsuranceActivity extends AppCompatActivity {

    ListView listView;
    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_detail);
        view = findViewById(android.R.id.content);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        // A missing position extra selects the first tip.
        int position = intent.getIntExtra("position", 0);

        //get listview from activity_tip_detail
        listView = view.findViewById(R.id.detail_list_view);

        final AppDatabase appDatabase = ((TiparApplication) getApplication()).getDatabase();

            AsyncTask.execute(()-> {
                DataRepository repository = DataRepository.getInstance(appDatabase);

                List<InsuranceTip> insuranceTips = repository.insuranceTips();
                // An out-of-range position shows nothing: with three stored tips, position 3 fails
                // the check 3 > 3 and no adapter is set.
                if(insuranceTips.size() > position) {

                    InsuranceTip tip = insuranceTips.get(position);

                    TipInsuranceAdapter adapter = new TipInsuranceAdapter(this, tip);

                    runOnUiThread(() ->
                        this.listView.setAdapter(adapter)
                    );


                }

            });

    }
}
