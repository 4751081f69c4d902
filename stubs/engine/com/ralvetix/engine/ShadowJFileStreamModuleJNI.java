// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow for JFileStreamModuleJNI.
package com.ralvetix.engine;

import com.ralvetix.core.JFileStream;
import com.ralvetix.core.JFileStreamModuleJNI;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Streams over files on the device (attachments to upload) and over files of a cloud store; memory streams are not reached yet. */
@Implements(value = JFileStreamModuleJNI.class, isInAndroidSdk = false)
public class ShadowJFileStreamModuleJNI {

    @Implementation
    protected static long JFileStream_newFileStream__SWIG_0(String path, String mode, long offset) {
        return JFileStream_newFileStream__SWIG_1(path, mode, offset, new File(Engine.str(path)).getName());
    }

    /** 0 (no stream) when the file cannot be read. */
    @Implementation
    protected static long JFileStream_newFileStream__SWIG_1(String path, String mode, long offset, String name) {
        File file = new File(Engine.str(path));
        if (!file.canRead()) {
            return 0;
        }
        Model.FileStream f = new Model.FileStream();
        f.url = file.getPath();
        f.name = Engine.str(name);
        f.size = file.length();
        return Handles.put(f);
    }

    /**
     * Called as (cloud account id, item id, size, name): a stream over the item of the signed-in account's registration
     * with that cloud account (the file the server serves); 0 when there is none.
     */
    @Implementation
    protected static long JFileStream_newCloudFileStream(String accountId, String itemId, long size, String name) {
        Model.Cloud reg = Server.registration(Engine.loggedIn ? Engine.account : null, Engine.str(accountId));
        File file = reg == null ? null : new File(reg.root, Engine.str(itemId));
        return file == null || !file.isFile() ? 0 : JFileStream_newFileStream__SWIG_1(file.getPath(), "r", 0, name);
    }

    @Implementation
    protected static long JFileStream_size(long p, JFileStream self) {
        Model.FileStream f = Handles.get(p);
        return f == null ? 0 : f.size;
    }

    @Implementation
    protected static String JFileStream_url(long p, JFileStream self) {
        Model.FileStream f = Handles.get(p);
        return f == null ? "" : f.url;
    }

    @Implementation
    protected static void delete_JFileStream(long p) {
        Handles.drop(p);
    }
}
