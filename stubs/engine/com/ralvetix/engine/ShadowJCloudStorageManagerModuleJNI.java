// Stand-in for the native engine "AppModel" (not to be had): Robolectric shadow answering JCloudStorageManagerModuleJNI's natives.
package com.ralvetix.engine;

import com.ralvetix.core.JCloudItem;
import com.ralvetix.core.JCloudStorageEvent;
import com.ralvetix.core.JCloudStorageManager;
import com.ralvetix.core.JCloudStorageManagerModuleJNI;
import com.ralvetix.core.JEventsProxy;
import com.ralvetix.core.JEventsProxyModuleJNI;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Cloud storage of the account signed in here: the server's providers (ServerDriver.serveCloudFolder), registration with
 * an OAuth step (7401 + uri/state, then the state and the code the provider's redirect carries), folder listings read
 * from the provider's folder, share links. Arguments follow the app's call sites, not the wrapper's parameter names.
 */
@Implements(value = JCloudStorageManagerModuleJNI.class, isInAndroidSdk = false)
public class ShadowJCloudStorageManagerModuleJNI {
    /** Where the provider sends the browser back after sign-in (the app's redirect). */
    static final String REDIRECT = "com.att.businessmessaging://cloudfiles";
    static final int PAGE = 20;

    static void fire(Model.CloudEvent e) {
        JEventsProxy p = Engine.proxy;
        if (p != null) {
            JEventsProxyModuleJNI.SwigDirector_JEventsProxy_onCloudStorageEvent(p, Handles.put(e));
        }
    }

    static void post(Model.CloudEvent e) {
        Engine.later(() -> fire(e));
    }

    static Model.CloudEvent event(JCloudStorageEvent.Action action, int reason, String cloudId) {
        Model.CloudEvent e = new Model.CloudEvent();
        e.type = JCloudStorageEvent.Type.ActionCompletion.swigValue();
        e.action = action.swigValue();
        e.errorCode = reason == 0 ? 0 : (int) Engine.failure(reason);
        e.cloudId = Engine.str(cloudId);
        return e;
    }

    private static Model.Account me() {
        return Engine.loggedIn ? Engine.account : null;
    }

    /** A new OAuth step for `pending` (a registration to be made or renewed): the sign-in page carries the state. */
    private static Model.OAuth oauth(Model.Cloud pending) {
        Model.OAuth o = new Model.OAuth();
        synchronized (Server.class) {
            o.state = Server.nextId("state-");
            Server.OAUTH_STATES.put(o.state, pending);
        }
        o.uri = "https://" + pending.id + ".cloud.example/oauth/authorize?client_id=att&redirect_uri=" + REDIRECT + "&state=" + o.state;
        return o;
    }

    /** The registration to be that the provider signed in for (state + code it handed out), or null. */
    private static Model.Cloud consented(String cloudId, String state, String code) {
        synchronized (Server.class) {
            Model.Cloud pending = Server.OAUTH_STATES.get(Engine.str(state));
            Model.Account a = me();
            if (pending == null || a == null || !Engine.str(state).equals(Server.OAUTH_CODES.get(Engine.str(code)))
                    || !pending.owner.equals(a.mdn) || !pending.id.equals(cloudId)) {
                return null;
            }
            Server.OAUTH_STATES.remove(state);
            Server.OAUTH_CODES.remove(code);
            return pending;
        }
    }

    @Implementation
    protected static void JCloudStorageManager_setEventsProxy(long p, JCloudStorageManager self, long proxy, JEventsProxy e) {
    }

    @Implementation
    protected static String JCloudStorageManager_authRedirectUri(long p, JCloudStorageManager self) {
        return REDIRECT;
    }

    @Implementation
    protected static int JCloudStorageManager_listClouds(long p, JCloudStorageManager self) {
        Model.CloudEvent e = event(JCloudStorageEvent.Action.ActionListClouds, 0, "");
        synchronized (Server.class) {
            e.clouds.addAll(Server.CLOUDS.values());
        }
        post(e);
        return 0;
    }

    @Implementation
    protected static int JCloudStorageManager_listRegistrations__SWIG_0(long p, JCloudStorageManager self) {
        return JCloudStorageManager_listRegistrations__SWIG_1(p, self, null);
    }

    /** (cloudId): the account's registrations with that provider (all with null). */
    @Implementation
    protected static int JCloudStorageManager_listRegistrations__SWIG_1(long p, JCloudStorageManager self, String cloudId) {
        Model.CloudEvent e = event(JCloudStorageEvent.Action.ActionListRegistrations, 0, cloudId);
        Model.Account a = me();
        synchronized (Server.class) {
            for (Model.Cloud c : Server.CLOUD_REGISTRATIONS) {
                if (a != null && c.owner.equals(a.mdn) && (cloudId == null || c.id.equals(cloudId))) {
                    e.clouds.add(c);
                }
            }
        }
        post(e);
        return 0;
    }

    /** (cloudId): the provider asks for sign-in first (7401 + OAuth uri/state). */
    @Implementation
    protected static int JCloudStorageManager_registerForCloud__SWIG_0(long p, JCloudStorageManager self, String cloudId) {
        Model.Cloud cloud;
        synchronized (Server.class) {
            cloud = Server.CLOUDS.get(Engine.str(cloudId));
        }
        Model.Account a = me();
        Model.CloudEvent e = event(JCloudStorageEvent.Action.ActionRegisterForCloud, cloud == null || a == null ? 7404 : 7401, cloudId);
        if (cloud != null && a != null) {
            e.oauth = oauth(cloud.copy("", a.mdn));
        }
        post(e);
        return 0;
    }

    /** (cloudId, state, code) from the provider's redirect: the registration is made, its account id in getClouds(). */
    @Implementation
    protected static int JCloudStorageManager_registerForCloud__SWIG_1(long p, JCloudStorageManager self, String cloudId, String state, String code) {
        Model.Cloud pending = consented(Engine.str(cloudId), state, code);
        Model.CloudEvent e = event(JCloudStorageEvent.Action.ActionRegisterForCloud, pending == null ? 7403 : 0, cloudId);
        if (pending != null) {
            synchronized (Server.class) {
                pending.accountId = Server.nextId("cloud-account-");
                Server.CLOUD_REGISTRATIONS.add(pending);
            }
            e.clouds.add(pending);
        }
        post(e);
        return 0;
    }

    /** (cloudId, accountId): sign-in again (7401 + OAuth), 7404 when the registration is gone. */
    @Implementation
    protected static int JCloudStorageManager_renewRegistrationForCloud__SWIG_0(long p, JCloudStorageManager self, String cloudId, String accountId) {
        Model.Cloud r = Server.registration(me(), Engine.str(accountId));
        Model.CloudEvent e = event(JCloudStorageEvent.Action.ActionRenewRegistrationForCloud, r == null ? 7404 : 7401, cloudId);
        if (r != null) {
            e.oauth = oauth(r);
        }
        post(e);
        return 0;
    }

    /** (cloudId, accountId, state, code). */
    @Implementation
    protected static int JCloudStorageManager_renewRegistrationForCloud__SWIG_1(long p, JCloudStorageManager self, String cloudId, String accountId, String state, String code) {
        Model.Cloud pending = consented(Engine.str(cloudId), state, code);
        boolean ok = pending != null && pending.accountId.equals(Engine.str(accountId));
        Model.CloudEvent e = event(JCloudStorageEvent.Action.ActionRenewRegistrationForCloud, ok ? 0 : 7403, cloudId);
        if (ok) {
            e.clouds.add(pending);
        }
        post(e);
        return 0;
    }

    /** (accountId). */
    @Implementation
    protected static int JCloudStorageManager_unregisterFromCloud(long p, JCloudStorageManager self, String accountId) {
        Model.Cloud r = Server.registration(me(), Engine.str(accountId));
        synchronized (Server.class) {
            Server.CLOUD_REGISTRATIONS.remove(r);
        }
        post(event(JCloudStorageEvent.Action.ActionUnregisterFromCloud, r == null ? 7404 : 0, r == null ? "" : r.id));
        return 0;
    }

    /** (accountId, folderId, search text): a new, empty listing; fetchNext fills it. */
    @Implementation
    protected static long JCloudStorageManager_createListCloudItemsResult(long p, JCloudStorageManager self, String accountId, String folderId, String search) {
        Model.CloudResult r = new Model.CloudResult();
        r.accountId = Engine.str(accountId);
        r.folderId = Engine.str(folderId);
        r.search = Engine.str(search);
        synchronized (Server.class) {
            r.id = Server.nextId("list-");
            Server.CLOUD_RESULTS.put(r.id, r);
        }
        return Handles.put(r);
    }

    @Implementation
    protected static int JCloudStorageManager_removeCloudItemsResult(long p, JCloudStorageManager self, String resultId) {
        synchronized (Server.class) {
            Model.CloudResult r = Server.CLOUD_RESULTS.remove(Engine.str(resultId));
            if (r != null) {
                r.removed = true;
            }
        }
        return 0;
    }

    /** The next page of r from the provider's folder (folders first, then by name; search = names containing the text). */
    static int fetchNext(Model.CloudResult r) {
        Model.Cloud reg = Server.registration(me(), r.accountId);
        File dir = reg == null ? null : new File(reg.root, r.folderId);
        File[] files = dir == null ? null : dir.listFiles();
        Model.CloudEvent e = event(JCloudStorageEvent.Action.ActionListFolders, files == null ? 7404 : 0, reg == null ? "" : reg.id);
        e.result = r;
        List<Model.CloudItem> all = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
            for (File f : files) {
                if (f.getName().toLowerCase(Locale.ROOT).contains(r.search.toLowerCase(Locale.ROOT))) {
                    Model.CloudItem item = new Model.CloudItem();
                    item.id = r.folderId.isEmpty() ? f.getName() : r.folderId + "/" + f.getName();
                    item.name = f.getName();
                    item.type = (f.isDirectory() ? JCloudItem.Type.TypeFolder : JCloudItem.Type.TypeFile).swigValue();
                    item.size = f.isDirectory() ? 0 : f.length();
                    item.lastAccess = f.lastModified() / 1000.0;
                    all.add(item);
                }
            }
        }
        Engine.later(() -> {
            synchronized (Server.class) {
                if (files != null) {
                    r.total = all.size();
                    r.items.addAll(all.subList(Math.min(r.items.size(), all.size()), Math.min(r.items.size() + PAGE, all.size())));
                }
            }
            if (!r.removed) {
                fire(e);
            }
        });
        return 0;
    }

    /** (cloudId, accountId, itemId): a link to the file, kept by the server. */
    @Implementation
    protected static int JCloudStorageManager_getItemShareLink(long p, JCloudStorageManager self, String cloudId, String accountId, String itemId) {
        Model.Cloud reg = Server.registration(me(), Engine.str(accountId));
        File f = reg == null ? null : new File(reg.root, Engine.str(itemId));
        boolean ok = f != null && f.isFile();
        Model.CloudEvent e = event(JCloudStorageEvent.Action.ActionGetItemShareLink, reg == null ? 7404 : ok ? 0 : 404, cloudId);
        if (ok) {
            synchronized (Server.class) {
                e.shareLink = "https://" + reg.id + ".cloud.example/s/" + Server.nextId("") + "/" + f.getName();
                Server.SHARE_LINKS.put(e.shareLink, f);
            }
        }
        post(e);
        return 0;
    }

    /** No thumbnails are served (items say none is available). */
    @Implementation
    protected static int JCloudStorageManager_downloadItemThumbnail(long p, JCloudStorageManager self, long item, JCloudItem i) {
        return 0;
    }

    /**
     * Called as (accountId, messageId, attachmentId, name, folderId): the server writes the attachment's bytes from its
     * content store into that folder of the registration's store ("" = root) under `name`.
     */
    @Implementation
    protected static int JCloudStorageManager_uploadItemToCloudFolder(long p, JCloudStorageManager self, String accountId, String messageId, String attachmentId, String name, String folderId) {
        Model.Cloud reg = Server.registration(me(), Engine.str(accountId));
        Engine.later(() -> {
            byte[] bytes;
            synchronized (Server.class) {
                bytes = Server.CONTENT.get(Engine.str(attachmentId));
            }
            int reason = reg == null ? 7404 : bytes == null ? 404 : 0;
            if (reason == 0) {
                try {
                    java.nio.file.Files.write(new File(new File(reg.root, Engine.str(folderId)), new File(Engine.str(name)).getName()).toPath(), bytes);
                } catch (java.io.IOException e) {
                    reason = 507;
                }
            }
            fire(event(JCloudStorageEvent.Action.ActionUploadItemToCloud, reason, reg == null ? "" : reg.id));
        });
        return 0;
    }
}
