/*
 * Stand-in for BluetoothKit's com.inuker.bluetooth.library.search.SearchRequest: the parts of a
 * search, run one after another. searchBluetoothLeDevice(ms, times) adds `times` LE scans of ms
 * each, searchBluetoothLeDevice(ms) one, searchBluetoothClassicDevice(ms) a classic discovery
 * of ms.
 */
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchRequest {

    /** One part: an LE scan or a classic discovery, for durationMs. */
    static final class Task {
        final boolean le;
        final int durationMs;

        Task(boolean le, int durationMs) {
            this.le = le;
            this.durationMs = durationMs;
        }
    }

    final List<Task> tasks;

    private SearchRequest(List<Task> tasks) {
        this.tasks = Collections.unmodifiableList(new ArrayList<>(tasks));
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();

        public Builder searchBluetoothLeDevice(int durationMs) {
            return searchBluetoothLeDevice(durationMs, 1);
        }

        public Builder searchBluetoothLeDevice(int durationMs, int times) {
            for (int i = 0; i < times; i++) {
                tasks.add(new Task(true, durationMs));
            }
            return this;
        }

        public Builder searchBluetoothClassicDevice(int durationMs) {
            tasks.add(new Task(false, durationMs));
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(tasks);
        }
    }
}
