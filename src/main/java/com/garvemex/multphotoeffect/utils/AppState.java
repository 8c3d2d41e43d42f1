/*
 * Holds the name of the folder for saved pictures and creates a folder under external storage.
 */
package com.garvemex.multphotoeffect.utils;

import android.os.Environment;

import java.io.File;

public class AppState {

    /** The app's folder under external storage, where saved pictures go. */
    public static final String folderName = "MultPhotoEffect";

    public static void createFolder(String name) {
        // mkdirs also makes any missing parents, and a folder that already exists is left as it
        // is.
        new File(Environment.getExternalStorageDirectory(), name).mkdirs();
    }
}
