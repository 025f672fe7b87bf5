/*
 * Wraps a File as an upload part. It reports the file's name, size and MIME type, and streams the
 * file's bytes to an output stream when written.
 */
package com.hikvision.cloud.sdk.http;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.hikvision.cloud.sdk.http.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件二进制实体，可以进行文件写入与反序列化。
 */
public class FileBinary extends BasicOutData<FileBinary> implements Binary {

    /**
     * 实体文件。
     */
    public File mFile;

    public FileBinary(File file) {
        mFile = file;
    }

    @Override
    public String contentType() {
        // The MIME type comes from the extension of the file name. For example, "photo.jpg" gives
        // the extension "jpg" and its mapped type, while an unknown or absent extension falls back
        // to application/octet-stream.
        String extension = MimeTypeMap.getFileExtensionFromUrl(mFile.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
    }

    @Override
    public long length() {
        return mFile.length();
    }

    @Override
    public String name() {
        return mFile.getName();
    }

    @Override
    public void onWrite(OutputStream outputStream) throws IOException {
        // A new stream is opened for each write and closed in finally, so the part can be written
        // repeatedly. A missing file throws from this line.
        InputStream inputStream = new FileInputStream(mFile);
        try {
            IOUtils.write(inputStream, outputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }
}
