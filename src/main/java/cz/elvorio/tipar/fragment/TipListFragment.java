/*
 * Lists one kind of tip at a time, chosen by radio buttons that set index. Each onResume reloads
 * two sources. Estate tips come from the server with the stored token, take their read flags from
 * the copy saved in shared preferences, and are saved again. Mortgage and insurance tips come from
 * the database on a background thread. Both loads hand their lists to the same adapter, each
 * passing the other's lists back from the adapter, so one answer does not wipe the other. A tap
 * opens the detail activity for the current kind.
 */
package cz.elvorio.tipar.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import cz.elvorio.tipar.DataRepository;
import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.activity.TipDetailActivity;
import cz.elvorio.tipar.activity.TipInsuranceActivity;
import cz.elvorio.tipar.activity.TipMortgageActivity;
import cz.elvorio.tipar.adapter.TipListAdapter;
import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.model.AuthData;
import cz.elvorio.tipar.model.InsuranceTip;
import cz.elvorio.tipar.model.MortgageTip;
import cz.elvorio.tipar.model.Tip;
import cz.elvorio.tipar.model.TipList;
import cz.elvorio.tipar.model.UserManager;
import cz.elvorio.tipar.ws.RestClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The tips tab: estate tips from the server, insurance and mortgage tips from the database, one
 * kind at a time (1 estate, 2 insurance, 3 mortgage).
 */
public class TipListFragment extends Fragment {

    /**
     * Name of the shared preferences file that holds the saved tip list as JSON under the key
     * mTipList.
     */
    private static final String PREFERENCES = "tips";

    private TipListAdapter adapter;
    private TipList tipList = new TipList();
    /**
     * Starts on estate tips; 1, 2 and 3 are the only values the radio buttons set.
     */
    private int index = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tip_list, container, false);
        ListView listView = view.findViewById(R.id.tipListView);

        adapter = new TipListAdapter(getContext(), tipList, new ArrayList<>(), new ArrayList<>());
        adapter.setIndex(index);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, rowView, position, id) ->
                openTip(position, ((TextView) rowView.findViewById(R.id.titleTextView)).getText().toString()));

        view.findViewById(R.id.radioEstate).setOnClickListener(v -> setIndex(1));
        view.findViewById(R.id.radioInsurance).setOnClickListener(v -> setIndex(2));
        view.findViewById(R.id.radioMortgage).setOnClickListener(v -> setIndex(3));
        return view;
    }

    /**
     * Reloads on every return, so a tip sent from TipFormActivity shows at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadTips();
    }

    /**
     * Only the adapter is told and nothing reloads, since the adapter already holds all three
     * kinds.
     */
    private void setIndex(int index) {
        this.index = index;
        adapter.setIndex(index);
    }

    private void loadTips() {
        final Activity activity = getActivity();
        AuthData authData = new AuthData();
        authData.setAuthToken(UserManager.getToken());
        RestClient.getService().postTipsterTipList(authData).enqueue(new Callback<TipList>() {
            @Override
            public void onResponse(Call<TipList> call, Response<TipList> response) {
                // A non-200 answer or an empty body leaves the shown list as it was, as does a
                // failed call.
                if (response.code() == 200 && response.body() != null) {
                    // Stored the way AlarmReceiver stores it: read flags kept by creation date,
                    // newest first.
                    TipList saved = getSavedObjectFromPreference(activity, "mTipList", TipList.class);
                    // Tips are matched by creation date: each new tip takes the isRead flag of any
                    // saved tip with an equal create.date, and the last match wins. Tips with no
                    // saved match keep the flag the server sent.
                    for (Tip n : response.body().getTipsterTips()) {
                        for (Tip t : saved == null ? new ArrayList<Tip>() : saved.getTipsterTips()) {
                            if (n.create.date.equals(t.create.date)) {
                                n.isRead = t.isRead;
                            }
                        }
                    }
                    // Reversed in place before saving, so the saved copy and the shown list share
                    // one order.
                    Collections.reverse(response.body().getTipsterTips());
                    tipList = response.body();
                    saveObjectToSharedPreference(activity, "mTipList", tipList);
                    adapter.setTips(tipList.getTipsterTips(), adapter.getMortgageTips(), adapter.getInsuranceTips(), index);
                }
            }

            @Override
            public void onFailure(Call<TipList> call, Throwable t) {
            }
        });

        // The database read does not wait for the server call, so the two may finish in either
        // order.
        final AppDatabase appDatabase = ((TiparApplication) activity.getApplication()).getDatabase();
        AsyncTask.execute(() -> {
            DataRepository repository = DataRepository.getInstance(appDatabase);
            List<MortgageTip> mortgageTips = repository.mortgageTips();
            List<InsuranceTip> insuranceTips = repository.insuranceTips();
            activity.runOnUiThread(() -> adapter.setTips(adapter.getTips(), mortgageTips, insuranceTips, index));
        });
    }

    /**
     * position indexes the list of the current kind. For estate tips the tip is marked read,
     * tipList is saved and the list redrawn, so the dot is gone on return. The other kinds pass
     * only the position, and the detail screen reads the same database list again.
     */
    private void openTip(int position, String title) {
        Intent intent;
        if (index == 1) {
            Tip tip = adapter.getTips().get(position);
            tip.isRead = true;
            saveObjectToSharedPreference(getContext(), "mTipList", tipList);
            adapter.notifyDataSetChanged();
            intent = new Intent(getActivity(), TipDetailActivity.class);
            intent.putExtra("tip", tip);
        } else {
            // Index 2 opens TipInsuranceActivity; any other value here, meaning 3, opens
            // TipMortgageActivity.
            intent = new Intent(getActivity(), index == 2 ? TipInsuranceActivity.class : TipMortgageActivity.class);
            intent.putExtra("position", position);
        }
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * The object saved under the key with saveObjectToSharedPreference, or null.
     */
    public static <T> T getSavedObjectFromPreference(Context context, String preferenceKey, Class<T> classType) {
        String json = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(preferenceKey, null);
        return json == null ? null : new Gson().fromJson(json, classType);
    }

    /**
     * Serialises the object to JSON with Gson and writes it in the background through apply(),
     * replacing any earlier value under the key.
     */
    public static void saveObjectToSharedPreference(Context context, String preferenceKey, Object object) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(preferenceKey, new Gson().toJson(object)).apply();
    }
}
