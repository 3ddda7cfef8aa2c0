/*
 * Wraps a protobuf Push.Talk message as a Parcelable so it can cross the binder channel,
 * serialized as length-prefixed bytes. writeToParcel and CREATOR must keep the same layout.
 */
package cn.weldalor.push.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;

import pushproto.Push;

public class TalkParcelable implements Parcelable {
    Push.Talk talk;

    public TalkParcelable(Push.Talk talk) {
        this.talk = talk;
    }

    public Push.Talk getTalk() {
        return talk;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        byte[] content = talk.toByteArray();
        // The explicit length lets the reader allocate an exact-size array. writeByteArray also
        // records its own length, which readByteArray checks against that array.
        dest.writeInt(content.length);
        dest.writeByteArray(content);
    }

    public static final Creator<TalkParcelable> CREATOR = new Creator<TalkParcelable>() {
        @Override
        public TalkParcelable createFromParcel(Parcel source) {
            int size = source.readInt();
            byte[] bytes = new byte[size];
            source.readByteArray(bytes);
            try {
                Push.Talk talk = Push.Talk.parseFrom(bytes);
                return new TalkParcelable(talk);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            // Bytes that fail to parse give a wrapper whose getTalk returns null instead of an
            // exception.
            return new TalkParcelable(null);
        }

        @Override
        public TalkParcelable[] newArray(int size) {
            return new TalkParcelable[size];
        }
    };
}
