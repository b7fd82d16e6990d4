/*
 * Lets the user choose, install and delete lock-screen skins and battery skins across three tabs.
 * createTabContent builds each list from names SkinManager writes into skinsList or batteryList,
 * and keeps the adapters so later changes can refresh them. A tap on the last row starts a file
 * pick, a tap on another row stores that name in the default shared preferences and sets
 * RESULT_OK, and a long press on another row deletes it. A picked file returns in
 * onActivityResult, where ConfigurationManager validates it and installs it under the app's "skin"
 * or "battery" folder, asking first when the name is already listed.
 */
package com.google.code.p.slideunlocker2d;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.p.slideunlocker2.skin.SkinManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SkinConfig extends TabActivity implements TabHost.TabContentFactory {

	/**
	 * Request codes for the two file picks; onActivityResult tells skin and battery files apart by
	 * them.
	 */
	private static final int PICK_SKIN = 100;
	private static final int PICK_BATTERY = 101;
	/**
	 * Dialog id for the prompt shown when the file manager is absent.
	 */
	private static final int OI_FILE = 2;
	/**
	 * Backing lists for the two adapters; SkinManager fills them and the adapters display whatever
	 * they hold after notifyDataSetChanged.
	 */
	private List<String> skinsList = new ArrayList<String>();
	private List<String> batteryList = new ArrayList<String>();
	private SkinManager sm;
	private BaseAdapter skinAdapter;
	private BaseAdapter batteryAdapter;
	private static final String URL_OI_FILE = "http://market.android.com/search?q=pname:org.openintents.filemanager";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sm = new SkinManager(getApplicationContext());
		final TabHost tabHost = getTabHost();
		// All three tabs share this activity as content factory; createTabContent switches on the
		// tag strings given here.
		tabHost.addTab(tabHost.newTabSpec("skin").setIndicator("Skins",null).setContent(this));
		tabHost.addTab(tabHost.newTabSpec("battery").setIndicator("Battery Skins",null).setContent(this));
		tabHost.addTab(tabHost.newTabSpec("help").setIndicator("Help",null).setContent(this));
	}
	
	private static final String ACTION_PICK_FILE = "org.openintents.action.PICK_FILE";
	
	/**
	 * Confirms the file-manager package is installed by loading its activity class from a package
	 * context; if that or the launch throws, the OI_FILE dialog is shown instead.
	 */
	private void pickFile(int request) {
		try {
			Context myContext = createPackageContext(
					"org.openintents.filemanager", Context.CONTEXT_INCLUDE_CODE
							| Context.CONTEXT_IGNORE_SECURITY);

			ClassLoader cl = myContext.getClassLoader(); // Check OI FM exists
			cl
					.loadClass("org.openintents.filemanager.FileManagerActivity");

			Intent intent = new Intent(ACTION_PICK_FILE);
			intent
					.putExtra("org.openintents.extra.TITLE",
							"Choose a skin file");
			startActivityForResult(intent, request);
		} catch (Exception e) {
			showDialog(OI_FILE);
		}
	}
	
	/**
	 * Yes opens the market page for the file manager and then closes this activity with finish();
	 * No only dismisses the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch(id) {
		case OI_FILE:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Install OI file manager?")
					.setMessage(
							"You need OI file manager in order to pick skin files from SD card" +
							", do you want to install one from market?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									Intent i = new Intent(
											Intent.ACTION_VIEW, Uri
													.parse(URL_OI_FILE));
									startActivityForResult(i, 0);
									finish();
								}
							}).setNegativeButton("No", null);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
		if(resultCode != RESULT_OK) {
			return;
		}
		
		switch(requestCode) {
		case PICK_SKIN: {
			Uri path = data.getData();
			final String filename = path.toString().substring("file://".length());
			// 16 KB (16384 bytes) buffer handed to installSkin; it is final so the confirm
			// dialog's listener can reuse it with the same filename.
			final byte[] buf = new byte[16 * 1024];
			try {
				
				// A null name means validation rejected the file; a name not yet in skinsList
				// installs at once, while an existing name waits for the user's Yes to overwrite.
				String skinName = ConfigurationManager.validateSkin(filename);
				if(skinName == null) {
					Toast.makeText(SkinConfig.this,"Invalid skin file",Toast.LENGTH_SHORT).show();
				} else if(!skinsList.contains(skinName)) {
					ConfigurationManager.installSkin(
							new File(getFilesDir(),"skin"), buf, filename);
					
					Toast.makeText(SkinConfig.this,"Skin install sucessful",Toast.LENGTH_SHORT).show();
					// Reload the names and notify the adapter so the new skin appears without
					// rebuilding the tab.
					sm.populateSkinList(skinsList);
					skinAdapter.notifyDataSetChanged();
				} else {
					// ask user to agree to replace
					AlertDialog dialog = new AlertDialog.Builder(this).setTitle("You already have a skin named \""+skinName+"\" installed")
					.setMessage("Do you want to override it? You can always restore the overriden skin" +
							" by installing the original skin package again.")
					.setNegativeButton("No",null)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								ConfigurationManager.installSkin(
										new File(getFilesDir(),"skin"), buf, filename);
								Toast.makeText(SkinConfig.this,"Skin install sucessful",Toast.LENGTH_SHORT).show();
								sm.populateSkinList(skinsList);
								skinAdapter.notifyDataSetChanged();
							} catch (IOException e) {
								Toast.makeText(SkinConfig.this,"Skin install failed",Toast.LENGTH_SHORT).show();
							}
						}
					}).create();
					
					// Shown directly rather than through showDialog, so it is built anew each time
					// with this file's name.
					dialog.show();
				}
			} catch (IOException e) {
				Toast.makeText(SkinConfig.this,"Skin install failed",Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Same flow as PICK_SKIN, but validated as a battery skin, installed into the "battery"
		// folder and refreshed through batteryList.
		case PICK_BATTERY: {
			
			Uri path = data.getData();
			final String filename = path.toString().substring("file://".length());
			final byte[] buf = new byte[16 * 1024];
			
			try {
				
				String skinName = ConfigurationManager.validateBatterySkin(filename);
				
				if(skinName == null) {
					Toast.makeText(SkinConfig.this,"Invalid battery skin file",Toast.LENGTH_SHORT).show();
				} else if(!batteryList.contains(skinName)) { 
					ConfigurationManager.installSkin(
							new File(getFilesDir(),"battery"), buf, filename);
					Toast.makeText(SkinConfig.this,"Skin install sucessful",Toast.LENGTH_SHORT).show();
					sm.populateBatteryList(batteryList);
					batteryAdapter.notifyDataSetChanged();
				} else {
					
					AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("You already have a battery skin named \""+skinName+"\" installed")
					.setMessage("Do you want to override it? You can always restore the overriden skin by" +
							" installing the original skin package again.")
					.setNegativeButton("No",null)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								ConfigurationManager.installSkin(
										new File(getFilesDir(),"battery"), buf, filename);
								Toast.makeText(SkinConfig.this,"Skin install sucessful",Toast.LENGTH_SHORT).show();
								sm.populateBatteryList(batteryList);
								batteryAdapter.notifyDataSetChanged();
							} catch (IOException e) {
								Toast.makeText(SkinConfig.this,"Battery skin install failed",Toast.LENGTH_SHORT).show();
							}
						}
					}).create();
					dialog.show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(SkinConfig.this,"Skin install failed",Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}

	@Override
	public View createTabContent(String tag) {
		View view = null;
		
		// Called by the TabHost to build a tab's view; a tag matching none of the three returns
		// null.
		if("skin".equals(tag)) {
			// check if skin folder exists
			File skinDir = new File(getFilesDir(),"skin");
			if(!skinDir.exists()) {
				TextView tv = new TextView(this);
				tv.setTextSize(15);
				tv.setText("Skin folder does not exist, see Help for solution.");
				view = tv;
			} else {
				// display a list of skins
				final ListView ret = new ListView(this);
				sm.populateSkinList(skinsList);
				final ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, skinsList);
				skinAdapter = aa;
				ret.setAdapter(aa);
				ret.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The last row is the install entry rather than a skin, so it opens the
						// file picker.
						if(position == aa.getCount() - 1) {
							pickFile(PICK_SKIN);
						} else {
							final SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(SkinConfig.this);
							SharedPreferences.Editor edit = pref.edit();
							// Choosing a listed skin clears "userskin" and records the name under
							// "skin"; commit writes both before the toast.
							edit.putBoolean("userskin", false);
							edit.putString("skin",aa.getItem(position));
							edit.commit();
							
							// RESULT_OK tells the caller the selection changed.
							setResult(RESULT_OK);
							
							Toast.makeText(SkinConfig.this, 
									"Skin set to " + aa.getItem(position),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
				ret.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Long press deletes any row except the install entry, and the list is
						// reloaded only when the delete succeeds. Returning true consumes the
						// press so no click follows.
						if(position != aa.getCount() -1) {
							boolean success = sm.deleteSkin(skinsList.get(position));
							Toast.makeText(
									getApplicationContext(), 
									skinsList.get(position) + " delete "
										+ (success?"successfully":"failed"),
									Toast.LENGTH_SHORT).show();
							if(success) {
								sm.populateSkinList(skinsList);
								skinAdapter.notifyDataSetChanged();
							}
						}
						return true;
					}
				});
				view = ret;
			}
		} else if("battery".equals(tag)) {
			// check if battery folder exists
			File batteryDir = new File(getFilesDir(),"battery");
			if(!batteryDir.exists()) {
				TextView tv = new TextView(this);
				tv.setTextSize(20);
				tv.setText("Battery skin folder does not exist, see Help for solution.");
				view = tv;
			} else {
				// populate battery skin list, same as skin
				sm.populateBatteryList(batteryList);
				final ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, batteryList);
				final ListView ret = new ListView(this);
				batteryAdapter = aa;
				ret.setAdapter(aa);
				ret.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if(position == aa.getCount() - 1) {
							pickFile(PICK_BATTERY);
						} else {
							final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(SkinConfig.this);
							SharedPreferences.Editor edit = pref.edit();
							// Battery choice is stored under "battery" only; unlike skins, the
							// "userskin" flag is not touched.
							edit.putString("battery",aa.getItem(position));
							edit.commit();
							
							setResult(RESULT_OK);
							
							Toast.makeText(SkinConfig.this, 
									"Battery Skin set to " + aa.getItem(position),
									Toast.LENGTH_SHORT).show();
							
						}
					}
				});
				
				ret.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if(position != aa.getCount() -1) {
							boolean success = sm.deleteBatterySkin(batteryList.get(position));
							Toast.makeText(
									getApplicationContext(), 
									batteryList.get(position) + " delete "
										+ (success?"successfully":"failed"),
									Toast.LENGTH_SHORT).show();
							if(success) {
								sm.populateBatteryList(batteryList);
								batteryAdapter.notifyDataSetChanged();
							}
						}
						return true;
					}
				});
				view = ret;
			}
		}
		else if("help".equalsIgnoreCase(tag)) {
			// This tag is matched case-insensitively, unlike the other two.
			view = getLayoutInflater().inflate(R.layout.help, null);
		}
		
		return view;
	}

}
