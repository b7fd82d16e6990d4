/*
 * Stand-in for the OI file manager's activity, whose class SkinConfig loads to see that the file
 * manager is installed. A run installs the package org.openintents.filemanager and hands back the
 * chosen file as the file manager would.
 */
package org.openintents.filemanager;

import android.app.Activity;

/**
 * Empty body: unlike the OI file manager, it shows no file list.
 */
public class FileManagerActivity extends Activity {
}
