/*
 * Builds skin test data on disk: a copy of the stub server's default skin inside an app's files
 * folder, and zip files whose entries are all empty.
 */
package com.google.code.p.slideunlocker2d;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Test data: the stub server's default skin installed as the app leaves it, and small zip files. */
final class TestSkins {

    /**
     * Files.walk lists each folder before its contents, so folders exist before their files are
     * copied; a source such as default/a/b.png lands at filesDir/a/b.png, and Files.copy throws if
     * the target already exists.
     */
    static void installDefault(Context ctx) throws IOException {
        Path from = Paths.get("stubs/skinserver/default");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = ctx.getFilesDir().toPath().resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to);
                }
            }
        }
    }

    /** A zip that holds the given entries, empty; a name ending in / is a folder. */
    static String zip(File file, String... entries) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                zip.putNextEntry(new ZipEntry(entry));
                zip.closeEntry();
            }
        }
        return file.getAbsolutePath();
    }

    /** The folder and the 17 BatteryBG_ entries of a battery skin zip. */
    static String[] batteryEntries(String name) {
        // One folder entry plus images 1 to 17; name "Blue" gives "Blue/", "Blue/BatteryBG_1.png"
        // up to "Blue/BatteryBG_17.png".
        String[] entries = new String[18];
        entries[0] = name + "/";
        for (int i = 1; i <= 17; i++) {
            entries[i] = name + "/BatteryBG_" + i + ".png";
        }
        return entries;
    }
}
