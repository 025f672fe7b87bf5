/*
 * Makes a cookie serializable by writing its fields one by one instead of the object itself.
 * Serialization reads the wrapped cookie. Deserialization cannot restore the final transient
 * field, so it builds a BasicClientCookie in clientCookie, and getCookie returns that copy when
 * present.
 */
package com.loopj.android.merge;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {
    public static final long serialVersionUID = 6374381828722046732L;

    public final transient Cookie cookie;
    public transient  BasicClientCookie clientCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Reads in exactly the order writeObject writes: name, value, comment, domain, expiry, path,
     * then version and secure flag. Changing either order breaks existing serialized data.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.clientCookie = new BasicClientCookie((String) in.readObject(), (String) in.readObject());
        this.clientCookie.setComment((String) in.readObject());
        this.clientCookie.setDomain((String) in.readObject());
        this.clientCookie.setExpiryDate((Date) in.readObject());
        this.clientCookie.setPath((String) in.readObject());
        this.clientCookie.setVersion(in.readInt());
        this.clientCookie.setSecure(in.readBoolean());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(this.cookie.getName());
        out.writeObject(this.cookie.getValue());
        out.writeObject(this.cookie.getComment());
        out.writeObject(this.cookie.getDomain());
        out.writeObject(this.cookie.getExpiryDate());
        out.writeObject(this.cookie.getPath());
        out.writeInt(this.cookie.getVersion());
        out.writeBoolean(this.cookie.isSecure());
    }

    /**
     * clientCookie is set only by readObject, so a freshly wrapped cookie returns the original and
     * a deserialized one returns the rebuilt copy.
     */
    public Cookie getCookie() {
        Cookie bestCookie = this.cookie;
        if(this.clientCookie != null) {
            bestCookie = this.clientCookie;
        }
        return bestCookie;
    }
}
