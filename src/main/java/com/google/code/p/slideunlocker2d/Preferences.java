/*
 * Edits the color, size and font of three lock-screen texts (date, time and slide) held in the
 * shared TxtConfig. A click on one of the three preferences packs that text's current values into
 * a font-request intent and starts it with a request code naming the text. onActivityResult turns
 * the returned font into a Typeface, copies the values into the matching TxtConfig fields and
 * hands an editor to TxtConfig.saveToPref. It then reports RESULT_COLOR_CHANGED to the caller.
 * When no activity answers the request, a dialog offers a market search for a font pack.
 */
package com.google.code.p.slideunlocker2d;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.rennolix.fonts.common.TxtEdit;
import com.google.code.p.slideunlocker2.skin.TxtConfig;

public class Preferences extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	static final int FONT_PACK_DIALOG = 101;
	/**
	 * Request codes pair each click with its result in onActivityResult; the three values must
	 * stay distinct so the branch there picks the right text.
	 */
	private static final int REQUEST_SLIDE = 100;
	private static final int REQUEST_TIME = 101;
	private static final int REQUEST_DATE = 102;
	
	private Preference txtdate;
	private Preference txttime;
	private Preference txtslide;
	
	/**
	 * Result code set after any accepted edit, so the caller can tell that text settings changed.
	 */
	public static final int RESULT_COLOR_CHANGED = 777;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		// The keys must match those declared in R.xml.preferences; each found preference is later
		// compared by identity in onPreferenceClick.
		txtdate = findPreference("txtdate");
		txttime = findPreference("txttime");
		txtslide = findPreference("txtslide");
		
		txtdate.setOnPreferenceClickListener(this);
		txttime.setOnPreferenceClickListener(this);
		txtslide.setOnPreferenceClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits change nothing; int extras missing from the reply fall back to -1.
		if(resultCode == RESULT_OK) {
			int color = data.getIntExtra(TxtEdit.TXT_COLOR,-1);
			int size = data.getIntExtra(TxtEdit.TXT_SIZE,-1);
			String fontpname = data.getStringExtra(TxtEdit.TXT_FONT_PNAME);
			String fontname = data.getStringExtra(TxtEdit.TXT_FONT_NAME);
			
			TxtConfig config = TxtConfig.getCurrentTxtConfig();
			// Typeface.DEFAULT stays in place when the font package cannot be read, after a toast
			// tells the user.
			Typeface font = Typeface.DEFAULT;
			// Fonts from the platform package come from the TxtEdit.SYS_FONTS lookup; any other
			// package name is treated as an installed app whose assets hold the file under
			// "fonts/".
			if(TxtEdit.ANDROID_PNAME.equals(fontpname)) {
				font = TxtEdit.SYS_FONTS.get(fontname);
			} else {
				try {
					PackageManager pm = getPackageManager();
					Resources res = pm.getResourcesForApplication(fontpname);
					AssetManager am = res.getAssets();
					font = Typeface.createFromAsset(am, "fonts/"+fontname);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "Unable to load font, using default font", Toast.LENGTH_SHORT).show();
				}
			}
			if(requestCode == REQUEST_DATE) {
				config.txtDateColor = color;
				config.txtDateSize = size;
				config.fontDateName = fontname;
				config.fontDatePname = fontpname;
				config.fontDate = font;
			} else if(requestCode == REQUEST_TIME) {
				config.txtTimeColor = color;
				// Time size is halved when sent in onPreferenceClick and doubled back here, so a
				// stored 60 is shown as 30 in the editor and returns as 60.
				config.txtTimeSize = size*2;
				config.fontTimeName = fontname;
				config.fontTimePname = fontpname;
				config.fontTime = font;
			} else if(requestCode == REQUEST_SLIDE) {
				config.txtSlideColor = color;
				config.txtSlideSize = size;
				config.fontSlideName = fontname;
				config.fontSlidePname = fontpname;
				config.fontSlide = font;
			}
			
			final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = pref.edit();
			TxtConfig.saveToPref(edit);
			
			setResult(RESULT_COLOR_CHANGED);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		
		final Intent i = new Intent(TxtEdit.ACTION_FONT_REQUEST);
		
		// -1 is left only when the preference is none of the three; Android then delivers no
		// result for the launch.
		int requestCode=-1;
		
		if(preference == txtdate) {
			i.putExtra(TxtEdit.BG_COLOR,0);
			i.putExtra(TxtEdit.TXT_COLOR,
							TxtConfig.getCurrentTxtConfig().txtDateColor);
			i.putExtra(TxtEdit.TXT_SIZE,
							TxtConfig.getCurrentTxtConfig().txtDateSize);
			i.putExtra(TxtEdit.TXT_FONT_PNAME,
							TxtConfig.getCurrentTxtConfig().fontDatePname);
			i.putExtra(TxtEdit.TXT_FONT_NAME,
							TxtConfig.getCurrentTxtConfig().fontDateName);
			i.putExtra(TxtEdit.EDIT_TITLE,"Edit Date Text, background color change is ignored");
			requestCode = REQUEST_DATE;
		} else if(preference == txttime) {
			i.putExtra(TxtEdit.BG_COLOR,0);
			i.putExtra(TxtEdit.TXT_COLOR,
							TxtConfig.getCurrentTxtConfig().txtTimeColor);
			i.putExtra(TxtEdit.TXT_SIZE,
							TxtConfig.getCurrentTxtConfig().txtTimeSize/2);
			i.putExtra(TxtEdit.EDIT_TITLE,"Edit Time Text, background color change is ignored");
			i.putExtra(TxtEdit.TXT_FONT_PNAME,
							TxtConfig.getCurrentTxtConfig().fontTimePname);
			i.putExtra(TxtEdit.TXT_FONT_NAME,
							TxtConfig.getCurrentTxtConfig().fontTimeName);
			requestCode = REQUEST_TIME;
		} else if(preference == txtslide) {
			i.putExtra(TxtEdit.BG_COLOR,0);
			i.putExtra(TxtEdit.TXT_COLOR,
										TxtConfig.getCurrentTxtConfig().txtSlideColor);
			i.putExtra(TxtEdit.TXT_SIZE,
										TxtConfig.getCurrentTxtConfig().txtSlideSize);
			i.putExtra(TxtEdit.EDIT_TITLE,"Edit Slide Text, background color change is ignored");
			i.putExtra(TxtEdit.TXT_FONT_PNAME,
							TxtConfig.getCurrentTxtConfig().fontSlidePname);
			i.putExtra(TxtEdit.TXT_FONT_NAME,
							TxtConfig.getCurrentTxtConfig().fontSlideName);
			requestCode = REQUEST_SLIDE;
		}
		try {
			// Any launch failure, such as no activity handling the font-request action, is taken
			// to mean no font pack is installed.
			startActivityForResult(i, requestCode);
		} catch (Exception e) {
			// show up a dialog and ask user to start market
			showDialog(FONT_PACK_DIALOG);
		}
		
		// Returning false leaves the click unconsumed, so the preference's default handling still
		// runs.
		return false;
	}

	/**
	 * Opens a market search for font packs through an ACTION_VIEW intent; reached only from the
	 * dialog's Yes button.
	 */
	private void searchMarketForFontPack() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("http://market.android.com/search?q=Font Pack"));
		startActivity(i);
	}
	
	/**
	 * Builds the font-pack dialog on showDialog(FONT_PACK_DIALOG); other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch(id) {
		case FONT_PACK_DIALOG:
			dialog = new AlertDialog.Builder(this)
			.setTitle("No installed font pack found")
			.setMessage("In order to change font, you need to download" +
					" a font pack. Do you want to download one from the market?")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					searchMarketForFontPack();
				}
			}).setNegativeButton("No", null).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
}
