package com.pelmevex.android.creative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * One asset to copy from its URL into the cache.
 */
public class DownloadTask {

    private final String url;
    private final String path;
    private final long size;

    public DownloadTask(String url, String path, long size) {
        this.url = url;
        this.path = path;
        this.size = size;
    }

    /** downloads the asset unless a file of the expected size is already cached */
    public void run() throws IOException {
        File file = new File(path);
        if (size > 0 && file.length() == size) {
            return;
        }
        InputStream in = new URL(url).openStream();
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
