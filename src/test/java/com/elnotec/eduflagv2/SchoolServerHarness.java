package com.elnotec.eduflagv2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.elnotec.eduflagv2.global.GlobalDataSingleton;
import com.elnotec.eduflagv2.net.StandardNetworkVolleySingleton;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

/**
 * The school server stand-in for tests and the start command: started once per JVM, the app's
 * fixed hosts sent to it, and waits that idle the main looper while the app's requests are out.
 * Call {@link #setUp()} first in each test.
 */
public final class SchoolServerHarness {
    /** The app's fixed hosts (UrlManager's default, Login's school directory). */
    public static final List<String> HOSTS = Arrays.asList("school-api.example", "schools-directory.example");
    /** JVM-wide, so the URL handler finds the server whichever Robolectric sandbox started it. */
    private static final String PORT = "schoolserver.port";
    /**
     * Null until the first setUp in this sandbox; after that the same server is reused and only
     * reset between tests.
     */
    private static SchoolServer server;
    private static RequestQueue watched;
    /**
     * Synchronized because the request listener adds and removes entries while idleUntil reads the
     * set.
     */
    private static final Set<Request<?>> pending = Collections.synchronizedSet(new HashSet<Request<?>>());

    private SchoolServerHarness() {
    }

    /**
     * Starts the stand-in if needed, forgets its logins and writes, sets GlobalDataSingleton up as
     * CommonActivity does, and watches the app's Volley queue. Returns the server.
     */
    public static synchronized SchoolServer setUp() {
        if (server == null) {
            try {
                server = SchoolServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // The port must be set before pointHosts, because the handler reads it each time it
            // opens a connection.
            System.setProperty(PORT, String.valueOf(server.port()));
            pointHosts();
        }
        // This runs on every call, not only on start. A handler installed from another sandbox
        // then reaches this sandbox's server.
        System.setProperty(PORT, String.valueOf(server.port()));
        // Each test starts with no logins and none of the writes made by earlier tests.
        server.reset();
        Context app = RuntimeEnvironment.getApplication();
        GlobalDataSingleton.initialize(app);
        // Drops any students list an earlier test saved, so screens load it from the server again.
        GlobalDataSingleton.instance.saveStudentsList(null);
        watch(app);
        // Animators end at once, as with animations off on a phone: Login's endless pulse would
        // otherwise lay the screen out on every frame of every idle.
        android.animation.ValueAnimator.setDurationScale(0f);
        return server;
    }

    public static SchoolServer server() {
        return server;
    }

    /** Idles the main looper until every request the app queued has finished and its callbacks ran. */
    public static void idleUntilDone() {
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return pending.isEmpty();
            }
        });
    }

    /** Idles the main looper (without moving its clock) until the condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline uses wall-clock time because idling never moves the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                // The condition must still hold after one more idle. A callback run in the first
                // idle can queue a follow-up request, and returning in that gap would cut the wait
                // short.
                ShadowLooper.idleMainLooper();
                if (done.getAsBoolean()) return;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("still waiting after 10 s; requests out: " + pending);
            try {
                // Volley's own threads do the network work; the sleep gives them time to deliver.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Counts the app's requests from queued to finished (finish runs after the callbacks). */
    private static void watch(Context app) {
        // Requests left over from an earlier test would otherwise keep idleUntilDone waiting.
        pending.clear();
        try {
            // The queue is a private field, so it is read by reflection.
            Field f = StandardNetworkVolleySingleton.class.getDeclaredField("requestQueue");
            f.setAccessible(true);
            RequestQueue queue = (RequestQueue) f.get(StandardNetworkVolleySingleton.getInstance(app));
            // The same queue already carries the listener; returning here keeps it to one listener
            // per queue.
            if (queue == watched) return;
            watched = queue;
            queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    // REQUEST_FINISHED comes after the response callbacks, so an empty set means
                    // they have run.
                    if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.add(request);
                    if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.remove(request);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Once per JVM: https to the fixed hosts goes to http://127.0.0.1:PORT with the same path;
     * every other https URL keeps the JDK's handler, and http is left alone.
     */
    private static void pointHosts() {
        try {
            // A URL made before the factory keeps the JDK's https handler for URLs built on it.
            final URL jdkHttps = new URL("https://jdk-handler.invalid/");
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    // Returning null for every other protocol leaves http and the rest to the
                    // JDK's defaults.
                    return !"https".equals(protocol) ? null : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL u) throws IOException {
                            return target(u).openConnection();
                        }

                        @Override
                        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                            return target(u).openConnection(p);
                        }

                        @Override
                        protected int getDefaultPort() {
                            // Keeps an https URL with no port at the standard default.
                            return 443;
                        }

                        private URL target(URL u) throws IOException {
                            if (HOSTS.contains(u.getHost())) return new URL("http://127.0.0.1:" + System.getProperty(PORT) + u.getFile());
                            // Building the URL on jdkHttps gives other hosts the JDK's handler
                            // rather than this one, so the call does not loop back here.
                            return new URL(jdkHttps, u.toExternalForm());
                        }
                    };
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } catch (Error alreadySet) {
            // Installed by this class in another Robolectric sandbox; it reads the port property.
        }
    }
}
