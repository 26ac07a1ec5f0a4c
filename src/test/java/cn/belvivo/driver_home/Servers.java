package cn.belvivo.driver_home;

import cn.belvivo.driver_home.module.home.HomeActivity;

import org.junit.rules.ExternalResource;

import java.time.Duration;

import standin.Device;

import standin.Backend;
import standin.PushSocket;

/** A test's backend and push server stand-ins, started before it and stopped after it. */
public final class Servers extends ExternalResource {

    public Backend backend;
    public PushSocket pushSocket;

    @Override
    protected void before() throws Throwable {
        backend = new Backend(18080).start();
        pushSocket = new PushSocket(18081, backend);
    }

    /** Driver 1001 on the home screen, bound to the push server and online on the backend. */
    public HomeActivity homeOnline() {
        HomeActivity home = SignedIn.home(backend);
        if (!Device.waitFor(() -> pushSocket.isOnline(SignedIn.DRIVER), Duration.ofSeconds(10))) {
            throw new AssertionError("the socket did not bind");
        }
        backend.drivers.get("13800000001").online = 1;
        return home;
    }

    @Override
    protected void after() {
        backend.stop();
        try {
            pushSocket.stop();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
