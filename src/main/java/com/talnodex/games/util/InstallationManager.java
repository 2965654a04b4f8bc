/*
 * Keeps a per-install identifier and a push tag in small files. The files go in the folder from
 * AppUtils.getRootFolder when the app holds write-external-storage permission, and in the app's
 * private files folder otherwise. id() first makes sure the installation file has a uid line and a
 * line for this package, appending whichever is missing, then reads the uid back and caches it for
 * the rest of the process. The push-tag methods overwrite and read a second file holding a value
 * generated from the package name together with a tag. The public methods are synchronized on the
 * class, so they don't interleave within one process.
 */
package com.talnodex.games.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;

public class InstallationManager {

    private static String installationId = null;
    private static String pushTagCache = null;

    public synchronized static String id(Context context) {
        // Only the first call touches the file. Later calls return the cached value, even if the
        // permission or the file changes.
        if(installationId == null) {
            File installation;
            boolean hasSDPermission = AppUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");

            if(hasSDPermission)
                installation = new File(AppUtils.getRootFolder(), AppUtils.stringHelper.generate("INSTALLATION"));
            else
                installation = new File(context.getFilesDir(), AppUtils.stringHelper.generate("INSTALLATION"));

            try {
                writeInstallationFile(installation, context);
                installationId = readInstallationFile(installation, context);
            } catch (Exception e) {
                // Any failure is rethrown unchecked, so callers get an exception instead of a null
                // id.
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readInstallationFile(File installation, Context context) throws IOException {
        BufferedReader bufferedReader = null;
        // If the file can't be read or has no uid line, the current time in milliseconds is
        // returned as the id.
        String id = "" + System.currentTimeMillis();
        try {
            bufferedReader = new BufferedReader(new FileReader(installation));
            String line;

            while((line = bufferedReader.readLine()) != null) {

                if(line.contains("uid:")) {
                    // Removes every uid: in the line, so uid:abc123 yields abc123. The first
                    // matching line wins.
                    id = line.replace("uid:", "");
                    break;
                }
            }
        } catch(Exception ex) {
            System.out.println(ex.getMessage());
        } finally {
            if(bufferedReader != null)
                bufferedReader.close();
        }

        return id;
    }

    private static void writeInstallationFile(File installation, Context context) throws IOException {
        boolean foundUID = false;
        boolean foundPUID = false;
        String packageHash = AppUtils.stringHelper.generate(context.getApplicationContext().getPackageName());
        // A missing file skips this scan and leaves both flags false, so both lines get written.
        if(installation.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(installation));
                String line;
                while((line = bufferedReader.readLine()) != null) {
                    // Because of the else, a line containing uid: counts only as the uid line,
                    // even if it also holds the package value.
                    if(line.contains("uid:")){
                        foundUID = true;
                    } else if(line.contains(packageHash)){
                        foundPUID = true;
                    }
                }
            } catch(Exception ex) {
                System.out.println(ex.getMessage());
            } finally {
                if(bufferedReader != null)
                    bufferedReader.close();
            }
        }

		/*
		 * If uid is not found create a uid
		 * if package unique id(puid) is not found add it to the ids
		 * */
        if(!(foundUID && foundPUID)) {
            FileWriter fileWriter = null;
            BufferedWriter memoryWriter = null;
            PrintWriter writer = null;

            try {
                //Initializing buffered writer
                fileWriter = new FileWriter(installation, true);
                memoryWriter = new BufferedWriter(fileWriter);
                writer = new PrintWriter(memoryWriter);

                if(!foundUID)
                    writer.println("uid:" + AppUtils.getDeviceUID());
                if(!foundPUID)
                    writer.println(packageHash + "-id-" + System.currentTimeMillis());

                writer.close();
            } catch(IOException e) {
                if(writer != null) {
                    try { writer.close(); } catch(Exception ex) {}
                }

                if(memoryWriter != null) {
                    try { memoryWriter.close(); } catch(Exception ex2) {}
                }

                if(fileWriter != null) {
                    try { fileWriter.close(); } catch(Exception ex3) {}
                }
            } finally {

                if(writer != null) {
                    try { writer.close(); } catch(Exception ex) {}
                }

                if(memoryWriter != null) {
                    try { memoryWriter.close(); } catch(Exception ex2) {}
                }

                if(fileWriter != null) {
                    try { fileWriter.close(); } catch(Exception ex3) {}
                }
            }
        }
    }

    /**
     * Returns true only when the file text contains the tag and does not contain this package's
     * generated value. A missing or unreadable file gives false.
     */
    public synchronized static boolean pushTagExist(Context context, String tag) {
        boolean exist = false;
        String packageHash = AppUtils.stringHelper.generate(context.getApplicationContext().getPackageName());
        try {
            boolean hasSDPermission = AppUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
            File pushTagFile;
            if(hasSDPermission)
                pushTagFile = new File(AppUtils.getRootFolder(), AppUtils.stringHelper.generate("PUSHTAG"));
            else
                pushTagFile = new File(context.getFilesDir(), AppUtils.stringHelper.generate("PUSHTAG"));

            String key = readPushTagFile(pushTagFile);

            if(key.contains(tag) && !key.contains(packageHash)) {
                exist = true;
            }
        } catch(Exception ex) {

        }

        return exist;
    }

    public synchronized static void writePushTag(Context context, String tag) {
        String packageHash = AppUtils.stringHelper.generate(context.getApplicationContext().getPackageName());
        boolean hasSDPermission = AppUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        File pushTagFile;
        if(hasSDPermission)
            pushTagFile = new File(AppUtils.getRootFolder(), AppUtils.stringHelper.generate("PUSHTAG"));
        else
            pushTagFile = new File(context.getFilesDir(), AppUtils.stringHelper.generate("PUSHTAG"));

        // Stored as the generated package value, a colon and the tag, replacing the whole file.
        String tagToStore = packageHash + ":" + tag;
        try {
            writePushTagFile(pushTagFile, tagToStore);
        } catch(Exception ex) {}
    }

    private static String readPushTagFile(File pushTagFile) throws IOException {

        RandomAccessFile f = new RandomAccessFile(pushTagFile, "r");
        try {
            // Reads the whole file into one array sized by the length cast to int. The bytes are
            // decoded with the platform default charset.
            byte[] bytes = new byte[(int)f.length()];
            f.readFully(bytes);
            return new String(bytes);
        } finally {
            f.close();
        }
    }

    private static void writePushTagFile(File pushTagFile, String data) throws IOException {

        // append is false, so each write replaces the file. A write error is swallowed by
        // writePushTag.
        FileOutputStream out = new FileOutputStream(pushTagFile, false);
        try {
            out.write(data.getBytes());
        } finally {
            out.close();
        }
    }
}
