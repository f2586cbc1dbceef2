/*
 * Shows one tip, read as a Parcelable from the intent's tip extra, as a list built by
 * TipDetailAdapter, under the title passed in the title extra.
 */
package cz.elvorio.tipar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.adapter.TipDetailAdapter;
import cz.elvorio.tipar.model.Tip;

public class TipDetailActivity extends AppCompatActivity {

    Tip tip;
    ListView listView;
    View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_detail);
        // The content root is the container that setContentView filled, so the list view is
        // searched for inside the inflated layout.
        view = findViewById(android.R.id.content);
        Intent intent = getIntent();
        tip = intent.getParcelableExtra("tip");
        setTitle(intent.getStringExtra("title"));

        //get listview from activity_tip_detail
        listView = view.findViewById(R.id.detail_list_view);

        TipDetailAdapter adapter = new TipDetailAdapter(this, tip);
        listView.setAdapter(adapter);

    }

}
