/*
 * Request body backed by a File, which sends the file's bytes as the whole body. Its MIME type,
 * length and streaming logic match FileBinary, but the file reference is final and no name is
 * exposed.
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
public class FileBody extends BasicOutData<FileBody> implements RequestBody {

    /**
     * 实体文件。
     */
    public final File mFile;

    public FileBody(File file) {
        mFile = file;
    }

    @Override
    public String contentType() {
        String extension = MimeTypeMap.getFileExtensionFromUrl(mFile.getName());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An extension with no known mapping falls back to application/octet-stream, as does a
        // name with no extension, such as "data".
        return TextUtils.isEmpty(mimeType) ? "application/octet-stream" : mimeType;
    }

    @Override
    public long length() {
        // File.length() returns 0 for a file that does not exist; onWrite would then fail when it
        // opens the file.
        return mFile.length();
    }

    @Override
    public void onWrite(OutputStream outputStream) throws IOException {
        InputStream inputStream = new FileInputStream(mFile);
        try {
            IOUtils.write(inputStream, outputStream);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }
}
