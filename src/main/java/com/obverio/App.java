package com.obverio;

import android.app.Application;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obverio.model.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The application: one Volley queue for every screen, and the saved statuses of the statuses
 * folder split by kind.
 */
public class App extends Application {

    private static App instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized App getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }

    public List<Status> getPhotosStatuses() {
        return getStatuses(".jpg", ".jpeg", ".png");
    }

    public List<Status> getVideosStatuses() {
        return getStatuses(".mp4");
    }

    public List<Status> getGIFsStatuses() {
        return getStatuses(".gif");
    }

    /**
     * Files of the statuses folder whose name ends with one of the endings, newest first; empty
     * when the folder is missing.
     */
    private List<Status> getStatuses(String... endings) {
        List<File> files = new ArrayList<>();
        File[] all = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses").listFiles();
        if (all != null) {
            for (File file : all) {
                for (String ending : endings) {
                    if (file.isFile() && file.getName().toLowerCase().endsWith(ending)) {
                        files.add(file);
                    }
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<Status> statuses = new ArrayList<>();
        for (File file : files) {
            statuses.add(new Status(file));
        }
        return statuses;
    }
}
