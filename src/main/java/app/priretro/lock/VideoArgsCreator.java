/*
 * Parcelable creator for VideoArgs: it rebuilds one instance through the VideoArgs Parcel
 * constructor and allocates null-filled arrays of the requested size.
 */
package app.priretro.lock;

import android.os.Parcel;
import android.os.Parcelable;

import com.velberia.video_intercom_sdk_plugin.domain.VideoArgs;

public final class VideoArgsCreator implements Parcelable.Creator<VideoArgs> {
    @Override
    public VideoArgs createFromParcel(Parcel source) {
        return new VideoArgs(source);
    }

    @Override
    public VideoArgs[] newArray(int size) {
        return new VideoArgs[size];
    }
}
