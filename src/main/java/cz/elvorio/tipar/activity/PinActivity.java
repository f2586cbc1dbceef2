package cz.elvorio.tipar.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cz.elvorio.tipar.R;

/**
 * Hosts PinFragment, where the texted code is entered.
 */
public class PinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
    }
}
