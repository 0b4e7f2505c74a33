// Stand-in for the camera server native module (a small working replacement).
package com.cytevia.multicam.server.handlers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class CallbackHandler<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        listeners.add(listener);
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    public void notify(Consumer<T> call) {
        listeners.forEach(call);
    }
}
