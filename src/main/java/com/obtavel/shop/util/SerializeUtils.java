/*
 * Turns a Serializable object into a string for storing in preferences, and back. serialize writes
 * the object with Java serialization, Base64-encodes the bytes and passes the text through
 * UserSession.encode; deserialize runs the same steps in reverse. Failures are swallowed in both
 * directions: serialize returns "" and deserialize returns null.
 */
package com.obtavel.shop.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtils {
    public static String serialize(Object object) {
        // A null object is stored as "", which UserSession.getUser reads back as no user.
        if (object == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out;
        try {
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            out.close();
            return UserSession.encode(new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
        } catch (Exception e) {// ClassNotFoundException, NotSerializableException,
            // IOException
            e.printStackTrace();
        }
        return "";
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T deserialize(String objectStr, T obj) {
        T t = null;
        try {
            objectStr = UserSession.decode(objectStr);
            // Text produced by serialize is Base64, so it is plain ASCII and the default charset
            // gives the same bytes back.
            byte[] base64Data = objectStr.getBytes();
            byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois;
            ois = new ObjectInputStream(bais);
            t = (T) ois.readObject();
        } catch (Exception e) {// IllegalArgumentException, StreamCorruptedException
            // IOException
            e.printStackTrace();
        }
        return t;
    }

}
