/*
 * Entry activity that makes sure the default skin and battery images exist in the app's private
 * files directory. If they are all there, it starts Lock and finishes. If not, it shows the
 * downloading layout, and a worker thread downloads a zip to external storage and unpacks it into
 * the files directory with installSkin, then starts Lock. Download progress appears in the window
 * title through runOnUiThread. The static validators check a chosen skin zip only by the names of
 * its entries.
 */
package com.google.code.p.slideunlocker2d;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.common.CommonsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ConfigurationManager extends Activity {
	
	
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		File fileDataDir = getFilesDir();
		
		if (!allFilesExist(fileDataDir)) {
			//Need to download and install the default skin
			setContentView(R.layout.downloading);
			
			// The download and the unzip do blocking I/O, so they run off the thread that calls
			// onCreate.
			Thread t = new Thread(new dataDownloader());
			t.start();
		} else {
			//Start the app
			
			startActivity(new Intent(this, Lock.class));
			finish();
		}
		
	}
	
	/**
	 * Each listed path is checked relative to the directory, and a missing directory returns
	 * false. On the first missing path, every listed path is deleted in list order. File.delete
	 * removes only files and empty directories, so directories listed ahead of their contents
	 * usually stay.
	 */
	public static boolean allFilesExist(File fileDataDir) {
		String[] datafiles = { "battery","battery/default","battery/default/BatteryBG_1.png","battery/default/BatteryBG_2.png","battery/default/BatteryBG_3.png","battery/default/BatteryBG_4.png","battery/default/BatteryBG_5.png","battery/default/BatteryBG_6.png","battery/default/BatteryBG_7.png","battery/default/BatteryBG_8.png","battery/default/BatteryBG_9.png","battery/default/BatteryBG_10.png","battery/default/BatteryBG_11.png","battery/default/BatteryBG_12.png","battery/default/BatteryBG_13.png","battery/default/BatteryBG_14.png","battery/default/BatteryBG_15.png","battery/default/BatteryBG_16.png","battery/default/BatteryBG_17.png","skin","skin/default","skin/default/bg.jpg","skin/default/lcd.png","skin/default/skin.xml","skin/default/slider.png","skin/default/slider_background.png","skin/default/status_background.png",};
		
		boolean directoryExists = fileDataDir.isDirectory();
		
		if (directoryExists) {
			for (int i = 0; i < datafiles.length; i ++) {
				File tempFile = new File(fileDataDir, datafiles[i]);
				// For example, if only skin/default/slider.png is missing, all the listed files
				// are removed and false is returned, which forces a full download.
				if (!tempFile.exists()) {					
					for (int j = 0; j < datafiles.length; j ++) {
						File delFile = new File(fileDataDir, datafiles[j]);
						delFile.delete();
					}
					
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	public class dataDownloader implements Runnable {
		
		
		@Override
		public void run() {
			try {
				downloadData();
				// This runs only after the download and the unzip both succeed. On an IOException
				// a toast is shown instead, and the activity stays on the downloading screen.
				startActivity(new Intent(ConfigurationManager.this, Lock.class));
				finish();
			} catch (IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ConfigurationManager.this, "Downloading failed, restart app to retry. Make sure you have unplugged your usb connection.", Toast.LENGTH_LONG).show();
					}
					
				});
			}
		}
	}
	
	public void downloadData() throws IOException {
		
		// The zip is staged on the external storage root, so that root must be writable. Otherwise
		// a toast is shown and an IOException is thrown, and dataDownloader then shows its own
		// failure toast as well.
		if (new File("/sdcard").canWrite()) {
			new File("/sdcard/slideunlocker-googlecode-com/").mkdir();
			String fileUrl = "http://slideunlocker.googlecode.com/svn/trunk/downloads/default.zip";
			URL urlObj = new URL(fileUrl);
			
			URLConnection cn = urlObj.openConnection();
			cn.connect();
			InputStream stream = cn.getInputStream();
			File dlFile = new File("/sdcard/slideunlocker-googlecode-com/default.zip");
			FileOutputStream out = null;
			// This 16 KB buffer is reused for every read of the download stream.
			byte[] buf=new byte[16384];
			try {
				dlFile.createNewFile();
				
				out = new FileOutputStream(dlFile);
				int downloaded = 0;
				long last = System.currentTimeMillis();
				do {
					int numread = stream.read(buf);
					downloaded += numread;				
					//Change the title every time more than 100ms have past between last title change
					if (System.currentTimeMillis() - last > 100) {
						last = System.currentTimeMillis();
						// The status string is copied into a final local so the UI-thread runnable
						// can capture it.
						final String status = "Downloaded " + downloaded + " bytes...";
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setTitle(status);
							}
						});
					}
					// A read of 0 or -1 ends the copy, and only positive counts are written to the
					// file.
					if (numread <= 0)
						break;
					out.write(buf,0,numread);
					
				} while (true);
			} finally {
				// The input is closed quietly, but an IOException from closing out still reaches
				// the caller.
				CommonsUtils.closeQuietly(stream);
				if (out != null)
					out.close();
			}
			
			// Extraction starts only after the output file is closed, so the zip is complete on
			// disk.
			installSkin(getFilesDir(), buf, dlFile.getAbsolutePath());
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ConfigurationManager.this, "SD Card is not writable, unable to download", Toast.LENGTH_LONG).show();					
				}
			});
			throw new IOException("SD Card is not writable");
		}
		
	}
	
	/**
	 * The skin name comes from the first directory entry, with every slash removed, and entries
	 * whose name contains BatteryBG_ are counted. More than 16 are needed: with a first directory
	 * "mine/", 17 images return "mine" and 16 return null. A name without a .zip suffix returns
	 * null without opening the file.
	 */
	public static String validateBatterySkin(String skinFile) throws IOException {
		//Returns name of skin if it's valid, null if it's not
		
		if (!skinFile.toLowerCase().endsWith(".zip"))
			return null;
		
		String result = null;
		
		ZipFile zip = null;
		int count = 0;
		boolean foundName = false;
		
		try {
			zip = new ZipFile(skinFile);
			Enumeration zippedFiles = zip.entries();
			
			while (zippedFiles.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) zippedFiles.nextElement();
				
				if (!foundName && entry.isDirectory()) {
					// Because every slash is removed, a nested first directory such as "a/b/"
					// gives "ab". The entry order of the zip decides which directory supplies the
					// name.
					result = entry.getName().replace("/", "");
					foundName = true;
				}
				
				if (entry.getName().contains("BatteryBG_"))
					count ++;
			}
		} finally {
			if (zip != null) {
				zip.close();
			}
		}
		
		if (count > 16)
			return result;
		else
			return null;
		
	}
	
	/**
	 * The zip is accepted if any entry, at any depth, ends in skin.xml. The name is taken as in
	 * validateBatterySkin and is null when the zip has no directory entry.
	 */
	public static String validateSkin(String skinFile) throws IOException {
		//Returns name of skin if it's valid, null if it's not
		if (!skinFile.toLowerCase().endsWith(".zip"))
			return null;
		
		String result = null; //Returned value
		
		ZipFile zip = null;
		boolean foundSkinXml = false; //Have we found a skin.xml file?
		boolean foundName = false; //Have we found the first folder, which gives the skin's name?
		
		try {
			//We want to find a top level folder to provide a name, and we should see a skin.xml file
			zip = new ZipFile(skinFile);
			Enumeration zippedFiles = zip.entries();
			
			while (zippedFiles.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) zippedFiles.nextElement();
				
				if (!foundName && entry.isDirectory()) {
					result = entry.getName().replace("/", "");
					foundName = true;
				}
				
				if (entry.getName().endsWith("skin.xml"))
					foundSkinXml = true;
			}
		} finally {
			if (zip != null) {
				zip.close();
			}
		}
		
		if (foundSkinXml)
			return result;
		else
			return null;
	}
	
	/**
	 * Directory entries are created with a non-recursive mkdir. File entries get their parent
	 * directories through mkdirs, so files unpack even when the zip lists no directory entries.
	 */
	public static void installSkin(File base, byte[] buf, String skinFile) throws IOException {
		//Given a path to a zip file, extract the zip file under base
		ZipFile zip = new ZipFile(skinFile);
		try {
			Enumeration zippedFiles = zip.entries();
			String basePath = base.getCanonicalPath();
		
		
			while (zippedFiles.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) zippedFiles.nextElement();
				if (entry.isDirectory()) {
					//We just need to create directories as they should be put before files in there
					File newDir = new File(base, entry.getName());
					newDir.mkdir();
				} else {
					//Unzip
								
					InputStream is = zip.getInputStream(entry);
					OutputStream out = null;
					try {
						String name = entry.getName();
					
						File outputFile = new File(base, name);
					
						String outputPath = outputFile.getCanonicalPath();
						// Adding the separator stops a sibling such as ".../files2/x" from passing
						// a prefix check against ".../files".
						if (!outputPath.startsWith(basePath + File.separator)) {
							//Skip entries that would be written outside the base directory
							is.close();
							continue;
						}
						// The path is split on "/", which is the file separator on Android.
						String fileName = outputPath.substring(outputPath.lastIndexOf("/") + 1);
						String parentPath = outputPath.substring(0, outputPath.lastIndexOf("/"));
					
						File outputDir = new File(parentPath);
						outputDir.mkdirs();
						File destFile = new File(parentPath, fileName);
					
						// createNewFile returns false for an existing file, and the
						// FileOutputStream then overwrites that file.
						destFile.createNewFile();
					
						out = new FileOutputStream(destFile);
						byte[] readBuffer = new byte[16384];
					
						do {
							int numread = is.read(readBuffer);
						
							if (numread <= 0)
								break;
							out.write(readBuffer, 0, numread);
						
						} while (true);
					} finally {
						CommonsUtils.closeQuietly(is);
						if (out != null)
							out.close();
					}
				}
			}
		} finally {
			// The zip is closed even if an entry fails, and that failure still reaches the caller.
			zip.close();
		}
	}

}
