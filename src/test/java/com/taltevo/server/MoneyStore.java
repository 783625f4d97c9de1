package com.taltevo.server;

/** For the money tests: what the payment provider knows (the orders handed to it) and profit rows. */
public class MoneyStore {
    /** The newest charge order's id, or null. */
    public static String lastOrder(ReplacementServer s) {
        synchronized (s.store) {
            String id = null;
            for (String k : s.store.orders.keySet()) id = k;
            return id;
        }
    }

    /** Adds n profit rows of the member, as settling a won versus 1 does. */
    public static void profits(ReplacementServer s, int mid, int n) {
        synchronized (s.store) {
            for (int i = 0; i < n; i++) {
                s.store.profits.add(Store.o("id", s.store.nextId(), "mid", mid, "versusId", 1, "redMid", 1, "blueMid", 2, "amount", 10,
                        "tagName", "街舞", "createdDate", Store.now(), "status", "FINISH"));
            }
        }
    }
}
