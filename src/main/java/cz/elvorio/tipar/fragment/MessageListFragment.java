/*
 * Shows stored messages in a list. onCreateView builds an adapter that fills each row with the
 * message name, its date and an unread dot. onResume loads the messages from the database on a
 * background thread, then swaps them into the adapter on the UI thread. Tapping a row starts
 * MessageDetailActivity with the message's uid. The adapter field is set in onCreateView and read
 * by the later callbacks, so those callbacks depend on the view having been created first.
 */
package cz.elvorio.tipar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cz.elvorio.tipar.DataRepository;
import cz.elvorio.tipar.R;
import cz.elvorio.tipar.TiparApplication;
import cz.elvorio.tipar.activity.MessageDetailActivity;
import cz.elvorio.tipar.db.AppDatabase;
import cz.elvorio.tipar.model.Message;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The messages tab: stored messages with their date and an unread dot. A tap opens the message.
 */
public class MessageListFragment extends Fragment {

    private ArrayAdapter<Message> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        ListView listView = view.findViewById(R.id.messageListView);

        // Reuses the tip_row layout: its title field gets the message name and its name field gets
        // the date.
        adapter = new ArrayAdapter<Message>(getContext(), R.layout.tip_row) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.tip_row, parent, false);
                }
                // The pattern d.M.yyyy H:mm writes the day, month and hour without leading zeros.
                Message message = getItem(position);
                ((TextView) convertView.findViewById(R.id.titleTextView)).setText(message.getName());
                ((TextView) convertView.findViewById(R.id.nameTextView)).setText(new SimpleDateFormat("d.M.yyyy H:mm").format(message.getDate()));
                convertView.findViewById(R.id.imageViewDot).setVisibility(message.isRead() ? View.GONE : View.VISIBLE);
                return convertView;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, rowView, position, id) -> {
            Intent intent = new Intent(getActivity(), MessageDetailActivity.class);
            // Only the uid travels in the intent, so the receiving screen gets the message by that
            // key.
            intent.putExtra("message", adapter.getItem(position).uid);
            startActivity(intent);
        });
        return view;
    }

    /**
     * Reloads on every return, so a message read or deleted in its detail shows so here.
     */
    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        final AppDatabase appDatabase = ((TiparApplication) activity.getApplication()).getDatabase();
        AsyncTask.execute(() -> {
            List<Message> messages = DataRepository.getInstance(appDatabase).getMessages();
            // Views and the adapter may only be changed on the UI thread, so the swap is posted
            // there. ArrayAdapter notifies the list on both clear and addAll.
            activity.runOnUiThread(() -> {
                adapter.clear();
                adapter.addAll(messages);
            });
        });
    }
}
