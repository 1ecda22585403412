/*
 * Lets the user pick a lock timeout as a number plus a unit, stored in the "com.instamod"
 * preferences. The spinner position is saved as "pinlock_timeunit" and mirrored in the timeUnit
 * field, which setTimeout uses to turn the typed number into milliseconds. Two keys are saved
 * together: the raw number, which refills the field next time, and the millisecond value. An empty
 * field on OK or Done removes both keys.
 */
package me.tellano;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

import me.tellano.main.InstaXtreme;

public class PinLockTimeoutDialog extends DialogFragment {
    public static final String TAG = "PinLockTimeoutDialog";

    private Context context;
    private SharedPreferences mSharedPreferences;

    /**
     * Set from the saved spinner position in onCreateView and updated on each selection.
     * setTimeout reads it to convert the typed number.
     */
    private TimeUnit timeUnit;

    public static PinLockTimeoutDialog newInstance(){
        PinLockTimeoutDialog pinLockDialog = new PinLockTimeoutDialog();
        // STYLE_NORMAL keeps the title bar that onCreateView fills in.
        pinLockDialog.setStyle(DialogFragment.STYLE_NORMAL, InstaXtreme.IsBlackTheme ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog);
        pinLockDialog.setCancelable(true);
        return pinLockDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        getDialog().setTitle(InstaXtreme.getStringEz("pinlock_timeout_title"));
        final View view = inflater.inflate(getResources().getIdentifier("pinlock_timeout_frag", "layout", context.getPackageName()), container, false);

        mSharedPreferences = context.getSharedPreferences("com.instamod", 0);

        // Defaults to position 0, which is seconds, when no unit has been saved.
        int timeUnitPos = mSharedPreferences.getInt("pinlock_timeunit", 0);

        // Maps position 0, 1 and 2 to seconds, minutes and hours. The switch in onItemSelected
        // uses the same mapping, and the two must stay in step.
        switch (timeUnitPos) {
            case 0:
                timeUnit = TimeUnit.SECONDS;
                break;
            case 1:
                timeUnit = TimeUnit.MINUTES;
                break;
            case 2:
                timeUnit = TimeUnit.HOURS;
                break;
        }

        Spinner timeunitSelector = view.findViewById(getResources().getIdentifier("timeunit_selector", "id", context.getPackageName()));
        timeunitSelector.setSelection(timeUnitPos);

        final Button okButton = view.findViewById(getResources().getIdentifier("pinlock_timeout_ok", "id", context.getPackageName()));

        final EditText timeoutEdit = view.findViewById(getResources().getIdentifier("time_edit", "id", context.getPackageName()));

        // A saved value of 0 counts as unset and leaves the field empty.
        int savedTime = mSharedPreferences.getInt("pincode_timeout_edit", 0);
        if (savedTime > 0) timeoutEdit.setText(String.valueOf(savedTime));

        timeoutEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done with a number saves it. Any other editor action, or Done on an empty field,
                // removes both timeout keys and dismisses.
                if (actionId == EditorInfo.IME_ACTION_DONE && !v.getText().toString().isEmpty()) {
                    setTimeout(Integer.parseInt(v.getText().toString()));
                    return true;
                }
                mSharedPreferences.edit().remove("pincode_timeout_edit").remove("pincode_timeout").apply();
                dismiss();
                return true;
            }
        });

        timeunitSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The unit is saved as soon as it is picked. "pincode_timeout" keeps its old
                // millisecond value until a number is saved again.
                mSharedPreferences.edit().putInt("pinlock_timeunit", position).apply();
                switch (position) {
                    case 0:
                        timeUnit = TimeUnit.SECONDS;
                        break;
                    case 1:
                        timeUnit = TimeUnit.MINUTES;
                        break;
                    case 2:
                        timeUnit = TimeUnit.HOURS;
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as the Done action: a number is saved, while an empty field clears
                // both keys.
                if (!timeoutEdit.getText().toString().isEmpty()) setTimeout(Integer.parseInt(timeoutEdit.getText().toString()));
                else {
                    mSharedPreferences.edit().remove("pincode_timeout_edit").remove("pincode_timeout").apply();
                    dismiss();
                }
            }
        });
        timeoutEdit.requestFocus();
        return view;
    }

    /**
     * The two keys are written in one commit. For example, 5 with MINUTES stores 5 and 300000, and
     * 2 with HOURS stores 2 and 7200000. TimeUnit.toMillis returns a long and caps at
     * Long.MAX_VALUE instead of overflowing.
     */
    private void setTimeout(int time) {
        mSharedPreferences
                .edit()
                .putInt("pincode_timeout_edit", time)
                .putLong("pincode_timeout", timeUnit.toMillis(time))
                .apply();
        Toast.makeText(context, InstaXtreme.getStringEz("pinlock_timeout_saved"), Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
