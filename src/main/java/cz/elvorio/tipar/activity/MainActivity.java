package cz.elvorio.tipar.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cz.elvorio.tipar.R;
import cz.elvorio.tipar.fragment.MainFragment;

/**
 * Log-in screen hosting MainFragment. Coming from a rejected token, it says so on the phone field.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (getIntent().getBooleanExtra("BOOLEAN_INVALID_TOKEN_REDIRECT", false)) {
            ((MainFragment) getSupportFragmentManager().findFragmentById(R.id.mainFragment)).invalidTokenError();
        }
    }
}
