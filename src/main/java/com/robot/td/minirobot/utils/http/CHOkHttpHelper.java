/*
 * Sends HTTP requests through one shared OkHttpClient and returns every outcome through a
 * CHBaseCallback. The public methods only build a Request (query, form or multipart) and hand it
 * to enqueue. enqueue runs it on OkHttp's threads, turns a non-2xx status into an IOException,
 * reads the body as text and posts the result to Utils.getMainHandler. getWithUpdateTime adds a
 * disk cache in cacheDir/http, keyed by an MD5 of the URL, with a sibling .time file holding the
 * updateTime.
 */
package com.robot.td.minirobot.utils.http;

import com.robot.td.minirobot.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client (OkHttp), one instance. Every answer reaches its CHBaseCallback on the
 * main thread. The server's address is the system property "minirobot.server", read once
 * (default: this machine, where the stand-in server runs); every URL below is that address plus
 * a path. Replies are JSON text {success, msg, entity} unless said otherwise.
 */
public class CHOkHttpHelper {

    /**
     * Read once when the class loads, and every URL constant below is built from it at the same
     * time, so setting the property later changes nothing.
     */
    public static final String BASE_URL = System.getProperty("minirobot.server", "http://127.0.0.1:18080");

    /** Sent as the form field "accesstoken" by the calls that need it. */
    public static final String ACCESS_TOKEN = "minirobot-local-token";

    /**
     * The media type to pass to uploadFile for JPEG pictures.
     */
    public static final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg");

    // Catalogue, install and statistics
    public static final String PRODUCT_GROUP_URL = BASE_URL + "/api/ProductGroup";
    public static final String PRODUCT_BRANCH_URL = BASE_URL + "/api/ProductBranch";
    public static final String CLIENT_URL = BASE_URL + "/api/Client";
    public static final String CLIENT_URL_BACKUP = BASE_URL + "/api/Client";
    public static final String WRITE_PLAY_LOG_URL = BASE_URL + "/api/PlayLog/Write";
    public static final String FIRST_SPLASH_URL = BASE_URL + "/api/FirstSplash";
    public static final String APP_MANAGER_URL = BASE_URL + "/api/AppManager";
    public static final String APP_MANAGER_URL_BACKUP = BASE_URL + "/api/AppManager";
    public static final String DETECT_FACE_ATTRIBUTES_URL = BASE_URL + "/api/Face/DetectAttributes";

    // Accounts
    public static final String AUTHENTICATE_PASSWORD_URL = BASE_URL + "/api/Account/AuthenticatePassword";
    public static final String CREATE_BY_THIRD_PARTY_URL = BASE_URL + "/api/Account/CreateByThirdParty";
    public static final String UPDATE_PRIVACY_URL = BASE_URL + "/api/Account/UpdatePrivacy";
    public static final String REGISTER_URL = BASE_URL + "/api/Account/Register";
    public static final String UPDATE_PROFILE_URL = BASE_URL + "/api/Account/UpdateProfile";
    public static final String UPDATE_PASSWORD_URL = BASE_URL + "/api/Account/UpdatePassword";
    public static final String UPDATE_ACCOUNT_URL = BASE_URL + "/api/Account/Update";
    public static final String BIND_URL = BASE_URL + "/api/Account/Bind";
    public static final String RETRIEVE_ACCOUNT_URL = BASE_URL + "/api/Account/Retrieve";

    // Purchases
    public static final String DEFAULT_BUNDLE_TARIFF_URL = BASE_URL + "/api/Tariff/DefaultBundle";
    public static final String REDEEM_COUPON_URL = BASE_URL + "/api/Coupon/Redeem";
    public static final String UNIFIED_ORDER_URL = BASE_URL + "/api/Order/Unified";
    /** The teaching videos of a tariff (tariffid) and which of them the user (AccountId) has bought. */
    public static final String TEACHING_VIDEO_URL = BASE_URL + "/api/Tariff/Videos";

    /**
     * Made on the first getInstance call; the synchronized getter keeps two threads from each
     * creating one.
     */
    private static CHOkHttpHelper instance;

    /**
     * One client serves all calls, so OkHttp's connection pool and dispatcher threads are shared
     * rather than built per request.
     */
    private final OkHttpClient client = new OkHttpClient();

    private CHOkHttpHelper() {
    }

    public static synchronized CHOkHttpHelper getInstance() {
        if (instance == null) {
            instance = new CHOkHttpHelper();
        }
        return instance;
    }

    /**
     * GET with the parameters in the query string.
     */
    public void get(String url, Map<String, String> params, CHBaseCallback callback) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, and
        // addQueryParameter encodes each name and value. A null params map throws
        // NullPointerException at the loop.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callback, null, null);
    }

    public void getWithoutParams(String url, CHBaseCallback callback) {
        enqueue(new Request.Builder().url(url).build(), callback, null, null);
    }

    /**
     * GET whose reply is kept in the app's cache with updateTime (the UpdateTime the server gives
     * the data). While updateTime is unchanged the kept reply is given without asking the server;
     * a null updateTime always asks.
     */
    public void getWithUpdateTime(String url, String updateTime, final CHBaseCallback callback) {
        File cacheFile = cacheFile(url);
        // All three must hold to skip the network: a non-null updateTime, a stored reply, and a
        // .time file whose text equals updateTime. Example: the first call with "T1" goes to the
        // server and stores the reply plus "T1"; a second call with "T1" is served from disk; a
        // call with "T2" goes to the server and overwrites both files.
        if (updateTime != null && cacheFile.isFile() && updateTime.equals(readText(timeFile(cacheFile)))) {
            final String cached = readText(cacheFile);
            // If the stored reply cannot be read, the request falls through to the server.
            if (cached != null) {
                // Posted rather than called directly, so a cached answer arrives later on the main
                // thread, just like a network one, and never inside this call.
                Utils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(cached);
                    }
                });
                return;
            }
        }
        // Passing the cache file and updateTime lets enqueue store a successful reply; when
        // updateTime is null it stores nothing.
        enqueue(new Request.Builder().url(url).build(), callback, cacheFile, updateTime);
    }

    /**
     * POST of the parameters as form fields; a null value is left out.
     */
    public void post2(String url, Map<String, String> params, CHBaseCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        enqueue(new Request.Builder().url(url).post(form.build()).build(), callback, null, null);
    }

    /**
     * Multipart POST of one file in the part partName.
     */
    public void uploadFile(String url, String partName, MediaType mediaType, File file, CHBaseCallback callback) {
        // The file's name goes into the part's filename; the file itself is read when the body is
        // written during the call, not here.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(partName, file.getName(), RequestBody.create(mediaType, file))
                .build();
        enqueue(new Request.Builder().url(url).post(body).build(), callback, null, null);
    }

    private void enqueue(Request request, final CHBaseCallback callback, final File cacheFile, final String updateTime) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // A non-2xx reply becomes an IOException naming the code and URL, and its body
                    // is never read.
                    if (!response.isSuccessful()) {
                        deliverFailure(callback, new IOException("HTTP " + response.code() + " " + call.request().url()));
                        return;
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    deliverFailure(callback, e);
                    return;
                } finally {
                    // Runs on all three paths, including the returns above, so the response is
                    // always closed.
                    response.close();
                }
                // Only getWithUpdateTime passes both values. The reply is written before its time,
                // on OkHttp's thread, and a failed write does not stop onSuccess.
                if (cacheFile != null && updateTime != null) {
                    writeText(cacheFile, body);
                    writeText(timeFile(cacheFile), updateTime);
                }
                Utils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }

    /**
     * Every failure path goes through here, so onFailure, like onSuccess, runs on the main thread.
     */
    private static void deliverFailure(final CHBaseCallback callback, final IOException e) {
        Utils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    private static File cacheFile(String url) {
        File dir = new File(Utils.getContext().getCacheDir(), "http");
        dir.mkdirs();
        try {
            // MD5 and UTF-8 are required on every Java platform, so the catch below is not
            // expected to run. The digest turns any URL, query included, into a fixed-length file
            // name.
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                // The mask gives 0 to 255, so each byte becomes exactly two hex digits, e.g. -1
                // becomes "ff"; the 16 bytes give a 32-character name.
                name.append(String.format("%02x", b & 0xFF));
            }
            return new File(dir, name.toString());
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static File timeFile(File cacheFile) {
        return new File(cacheFile.getPath() + ".time");
    }

    private static String readText(File file) {
        // A missing or unreadable file gives null, which getWithUpdateTime treats as no match.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding only after all bytes are read keeps intact a multi-byte character that was
            // split across two 8 KB reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeText(File file, String text) {
        // FileOutputStream truncates an existing file, so a new reply or time replaces the old
        // one.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
