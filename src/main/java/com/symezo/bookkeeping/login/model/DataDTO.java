/*
 * Logged-in user's token, phone and nickname, written to and rebuilt from a Parcel in one fixed
 * order.
 */
package com.symezo.bookkeeping.login.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 登录用户的信息。LoginManager 用 MMKV 的 encode/decodeParcelable 保存和读取，所以是 Parcelable。
 */
public class DataDTO implements Parcelable {
    private String token;
    private String phone;
    private String nickname;

    /**
     * Empty instance for a parser or for filling through the setters.
     */
    public DataDTO() {
    }

    /**
     * Reads in the same order that writeToParcel writes: token, phone, nickname. Changing one
     * order without the other puts values in the wrong fields.
     */
    protected DataDTO(Parcel in) {
        token = in.readString();
        phone = in.readString();
        nickname = in.readString();
    }

    /**
     * Required by Parcelable to rebuild instances; it calls the Parcel constructor.
     */
    public static final Creator<DataDTO> CREATOR = new Creator<DataDTO>() {
        @Override
        public DataDTO createFromParcel(Parcel in) {
            return new DataDTO(in);
        }

        @Override
        public DataDTO[] newArray(int size) {
            return new DataDTO[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(phone);
        dest.writeString(nickname);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
