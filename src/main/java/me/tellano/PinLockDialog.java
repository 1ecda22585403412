/*
 * Lets the user set, change or clear a PIN kept in the "com.instamod" shared preferences, and turn
 * fingerprint use on or off. onCreateView reads the saved PIN once, and the listeners it creates
 * capture that value. With no saved PIN, only the new-PIN field is shown. Otherwise the old-PIN
 * field must match the saved PIN before the user can reset it or save a new one. The OK button and
 * the keyboard's Done action both go through onOkClick.
 */
package me.tellano;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import me.tellano.main.InstaXtreme;

public class PinLockDialog extends DialogFragment {
    public static final String TAG = "PinLockDialog";

    private Context context;
    private SharedPreferences mSharedPreferences;

    public static PinLockDialog newInstance(){
        PinLockDialog pinLockDialog = new PinLockDialog();
        // STYLE_NO_TITLE drops the title bar, and the theme follows InstaXtreme.IsBlackTheme: the
        // dark device dialog theme when it is true, the light one otherwise. The style is set
        // here, before the fragment creates its dialog.
        pinLockDialog.setStyle(DialogFragment.STYLE_NO_TITLE, InstaXtreme.IsBlackTheme ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog);
        // Back or a tap outside closes the dialog without touching the stored PIN.
        pinLockDialog.setCancelable(true);
        return pinLockDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The layout and view ids are looked up by name in the running package's resources, not
        // through a generated R class.
        final View view = inflater.inflate(getResources().getIdentifier("pinlock_frag", "layout", context.getPackageName()), container, false);

        // Mode 0 is MODE_PRIVATE. PinLockTimeoutDialog opens the same preference file.
        mSharedPreferences = context.getSharedPreferences("com.instamod", 0);

        // Null means no PIN has been set yet, and it selects setup mode below. The value is read
        // only once, so a reset or save shows up only the next time the dialog opens.
        final String pinCode = mSharedPreferences.getString("pin_code", null);

        final EditText pinEdit = view.findViewById(getResources().getIdentifier("pin_edit", "id", context.getPackageName()));
        final EditText pinEditOld = view.findViewById(getResources().getIdentifier("pin_edit_old", "id", context.getPackageName()));
        final Button resetButton = view.findViewById(getResources().getIdentifier("reset_button", "id", context.getPackageName()));
        CheckBox fprintCheckbox = view.findViewById(getResources().getIdentifier("fingerprint_check", "id", context.getPackageName()));

        // The checkbox appears only when the hardware is present and at least one fingerprint is
        // enrolled. Otherwise it is hidden and the stored flag stays as it was.
        if (FingerprintManagerCompat.from(context).isHardwareDetected() && FingerprintManagerCompat.from(context).hasEnrolledFingerprints()) {
            fprintCheckbox.setChecked(InstaXtreme.getBoolEz("fingerprint_use"));
            fprintCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is written at once, so it sticks even if the dialog is then
                    // cancelled or the PIN is left unchanged.
                    mSharedPreferences.edit().putBoolean("fingerprint_use", isChecked).apply();
                }
            });
        } else fprintCheckbox.setVisibility(View.GONE);

        Button okButton = view.findViewById(getResources().getIdentifier("ok_button", "id", context.getPackageName()));

        // First-time setup has no old PIN to check, so the reset button and the old-PIN field are
        // hidden.
        if (pinCode == null) {
            resetButton.setVisibility(View.GONE);
            pinEditOld.setVisibility(View.GONE);
            pinEdit.requestFocus();
        } else {
            // The reset button stays disabled until the old-PIN field matches the saved PIN
            // exactly.
            resetButton.setEnabled(false);
            pinEditOld.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        pinEdit.requestFocus();
                        return true;
                    }
                    return false;
                }
            });
            pinEditOld.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    // The match is checked again on every edit. With "1234" saved, typing "123"
                    // keeps reset disabled, "1234" enables it, and "12345" disables it again.
                    if (s.toString().equals(pinCode)) resetButton.setEnabled(true);
                    else resetButton.setEnabled(false);
                }
            });
            pinEditOld.requestFocus();
        }

        pinEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the new-PIN field does the same as pressing OK.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onOkClick(pinEdit, pinEditOld, pinCode);
                    return true;
                }
                return false;
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the key makes pinCode null the next time the dialog opens, so it comes
                // up in setup mode.
                mSharedPreferences.edit().remove("pin_code").apply();
                Toast.makeText(context, InstaXtreme.getStringEz("pincode_reset"), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClick(pinEdit, pinEditOld, pinCode);
            }
        });
        return view;
    }

    /**
     * An empty new PIN just dismisses and changes nothing. When a PIN exists and the old field
     * does not match it, an error is shown and the dialog stays open. In every other case the new
     * PIN overwrites the stored one. In setup mode the hidden old field is not checked.
     */
    private void onOkClick(EditText pinEdit, EditText pinEditOld, String pinCode) {
        String enteredPinCode = pinEdit.getText().toString();
        String enteredOldPinCode = pinEditOld.getText().toString();
        // Leaving the new field empty never clears the stored PIN; only the reset button does
        // that.
        if (enteredPinCode.isEmpty()) dismiss();
        else {
            // With "1234" saved, old "1243" and new "5555", this branch shows the error and saves
            // nothing.
            if (pinCode != null && !enteredOldPinCode.equals(pinCode)){
                pinEditOld.setError(InstaXtreme.getStringEz("pincode_wrong_old"));
                pinEditOld.requestFocus();
            } else {
                mSharedPreferences.edit().putString("pin_code", enteredPinCode).apply();
                Toast.makeText(context, InstaXtreme.getStringEz("pincode_saved"), Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }
}
