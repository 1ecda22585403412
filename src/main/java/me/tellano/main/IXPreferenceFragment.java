/*
 * Builds the settings list from the ix_settings XML and routes clicks on named preferences to
 * their actions: IGDialogMaker dialogs, pin-lock dialogs, other activities, the backup helpers and
 * a download-folder picker. On API 21 and later the folder picker is the system document-tree
 * chooser; its result arrives in IXPreference.onActivityResult, which calls changeFolder. On older
 * versions a FileListerDialog stores the choice itself. While the fragment is resumed it listens
 * to preference changes and sets InstaXtreme.isrestart for keys ending in _picker or _check, which
 * IXPreference checks on back.
 */
package me.tellano.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.hippo.unifile.UniFile;

import java.io.File;

import me.tellano.PinLockBackOnClick;
import me.tellano.PinLockDialog;
import me.tellano.PinLockTimeoutDialog;
import me.tellano.UIChangerList;
import me.tellano.backup.PrefsBackupHelper;

import yogesh.firzen.filelister.FileListerDialog;
import yogesh.firzen.filelister.OnFileSelectedListener;

public class IXPreferenceFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private Context context;
    /**
     * IXPreference.onActivityResult branches on this value, so it must stay different from the 999
     * code handled there.
     */
    final static int PICK_FOLDER_REQUEST = 104;
    private Preference downloadFolder;
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        InstaXtreme.SetShared(getPreferenceManager());
        // The settings XML is found by name through getIdentifier, like the layouts in
        // IXPreference.
        addPreferencesFromResource(getResources().getIdentifier("ix_settings","xml", this.getActivity().getPackageName()));
        context = getActivity();
		// Each of these keys must exist in ix_settings: findPreference returns null for an unknown
		// key, and the call on it would then throw NullPointerException.
		findPreference("Thanks").setOnPreferenceClickListener(this);
		findPreference("about_mod").setOnPreferenceClickListener(this);
		findPreference("donate_mod").setOnPreferenceClickListener(this);
		findPreference("tg_channel").setOnPreferenceClickListener(this);
        findPreference("navbar_settings").setOnPreferenceClickListener(this);
        findPreference("pincode_set").setOnPreferenceClickListener(this);
        findPreference("pincode_set_timeout").setOnPreferenceClickListener(this);
        // The stored download_folder value is a URI string, with InstaXtreme.defaultDownloadDir
        // when unset. When fromUri yields null, the null check leaves the summary from the XML.
        UniFile downloadfile = UniFile.fromUri(context,Uri.parse(InstaXtreme.getStrEzDef("download_folder",InstaXtreme.defaultDownloadDir)));
        downloadFolder = findPreference("download_folder");
        if(downloadfile != null) downloadFolder.setSummary(downloadfile.getFilePath());
        downloadFolder.setOnPreferenceClickListener(this);
        findPreference("pincode_set_background").setOnPreferenceClickListener(this);
        findPreference("save_backup").setOnPreferenceClickListener(this);
        findPreference("restore_backup").setOnPreferenceClickListener(this);
	}

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the listener active only while the
        // screen is resumed.
        this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs,  String key) {
        // Only the key's suffix matters, so "x_check" sets the flag and "x_checked" does not.
        // Nothing here clears the flag.
        if(key.endsWith("_picker") || key.endsWith("_check")) InstaXtreme.isrestart = true;
    }

    public void changeFolder(String path) {
        // Called by IXPreference after a tree pick and by the FileListerDialog callback below.
        // Only the displayed summary changes; each caller writes the preference itself.
        downloadFolder.setSummary(path);

    }
    public void showFileListerDialog() {
        // The document-tree picker needs API 21. Older devices fall back to the file-lister
        // dialog, which works with plain file paths.
        if(Build.VERSION.SDK_INT >= 21) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            // Started from the activity, not the fragment, so PICK_FOLDER_REQUEST is delivered to
            // IXPreference.onActivityResult.
            getActivity().startActivityForResult(intent, PICK_FOLDER_REQUEST);
        } else {
            // The dialog theme follows InstaXtreme.IsBlackTheme.
            FileListerDialog fd = FileListerDialog.createFileListerDialog(context, InstaXtreme.IsBlackTheme ? android.R.style.Theme_DeviceDefault_Dialog : android.R.style.Theme_DeviceDefault_Light_Dialog);
            fd.setOnFileSelectedListener(new OnFileSelectedListener() {
                    @Override
                    public void onFileSelected(File file, String path) {
                        UniFile downloadfile = UniFile.fromFile(file);
                        // Stores the chosen directory as a URI string, the same form the tree
                        // picker stores, so onCreate can read either with Uri.parse.
                        IXPreferenceFragment.this.getPreferenceScreen().getSharedPreferences().edit().putString("download_folder",downloadfile.getUri().toString()).apply();
                        changeFolder(path);
                        Toast.makeText(context, InstaXtreme.getStringEz("download_folder")+": "+path,Toast.LENGTH_SHORT).show();
                    }
                });
            // Chooses the directory the lister opens in. A value not starting with "/", such as a
            // stored URI string, is replaced by InstaXtreme.defaultDownloadDir, which is created
            // if absent. An absolute path outside external storage gets that root prefixed, so
            // "/Pictures" becomes the external root followed by "/Pictures".
            String defDir = getPreferenceScreen().getSharedPreferences().getString("download_folder",InstaXtreme.defaultDownloadDir);
            if(!defDir.startsWith("/")){
                defDir = InstaXtreme.defaultDownloadDir;
                File createTargetDir = new File(defDir);
                if(!createTargetDir.exists()){
                    createTargetDir.mkdirs();
                }
            } else {
                if(!defDir.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    defDir = Environment.getExternalStorageDirectory().getAbsolutePath() + defDir;
                }
            }
            fd.setDefaultDir(defDir);
            fd.setFileFilter(FileListerDialog.FILE_FILTER.DIRECTORY_ONLY);
            fd.show();
        }
    }
    @Override
    public boolean onPreferenceClick(Preference p) {
        // Every branch marks the click as handled, and unlisted keys reach the same return true.
        switch(p.getKey()){
            case "Thanks": {
                InstaXtreme.Thanks(this.getActivity());
                break;
            }
            case "tg_channel" : {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://t.me/example_channel"));
                    // NEW_TASK lets the view intent start from the stored context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    break;
            }
            case "about_mod": {
                    IGDialogMaker iGDialog = new IGDialogMaker(context);
                    iGDialog.setTitle(InstaXtreme.getStringEz("about_mod"));
                    // version_about is a format string filled with InstaXtreme.getIntVersion().
                    iGDialog.setMessage(InstaXtreme.getStringEz("author_about") + "\n\n" + String.format(InstaXtreme.getStringEz("version_about"), InstaXtreme.getIntVersion()));
                    iGDialog.setPositiveButton(InstaXtreme.getStringEz("close"), null);
                    iGDialog.getDialog().show();
                    break;
            }
            case "donate_mod": {
                    String[] items = {"Номер карты(Сбербанк)","Qiwi","PayPal"};
                    IGDialogMaker iGDialog = new IGDialogMaker(context);
                    // OnDonateClick receives the index of the chosen entry, so the order of items
                    // decides which entry each index means.
                    iGDialog.addDialogMenuItems(items,new OnDonateClick());
                    iGDialog.setCanceledOnTouchOutside(true);
                    iGDialog.getDialog().show();
                    break;
            }
            case "navbar_settings": {
                    context.startActivity(new Intent(context,UIChangerList.class));
                    break;
            }
            case "pincode_set": {
                    PinLockDialog pinLockDialog = PinLockDialog.newInstance();
                    pinLockDialog.show(getFragmentManager(),PinLockDialog.TAG);
                    break;
            }
            case "pincode_set_timeout": {
                    PinLockTimeoutDialog pinLockTimeoutDialog = PinLockTimeoutDialog.newInstance();
                    pinLockTimeoutDialog.show(getFragmentManager(),"PinLockDialog");
                    break;
            }
            case "pincode_set_background": {
                IGDialogMaker iGDialog = new IGDialogMaker(context);
                String[] items = {
                        InstaXtreme.getStringEz("pincode_set_background_image"),
                        InstaXtreme.getStringEz("pincode_set_background_color"),
                        InstaXtreme.getStringEz("pincode_background_reset")
                };
                // The entry order is image, color, reset; these are the positions
                // PinLockBackOnClick receives.
                iGDialog.addDialogMenuItems(items, new PinLockBackOnClick(getActivity()));
                iGDialog.setCanceledOnTouchOutside(true);
                iGDialog.getDialog().show();
                break;
            }
            case "download_folder": {
                // Without storage permission the picker is deferred to the callback given to
                // check_Permission. The method returns at once so the dialog is not also shown
                // directly.
                if(InstaXtreme.hasNotStoragePermission()) {
                    InstaXtreme.check_Permission(new Runnable() {
                            @Override
                            public void run() {
                                IXPreferenceFragment.this.showFileListerDialog();
                            }
                        });
                    return true;
                }
                showFileListerDialog();
                break;
            }
            case "save_backup": {
                PrefsBackupHelper.performBackup();
                break;
            }
            case "restore_backup": {
                PrefsBackupHelper.restoreBackup();
                break;
            }
        }
        return true;
    }
}
