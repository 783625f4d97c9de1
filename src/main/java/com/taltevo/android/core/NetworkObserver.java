package com.taltevo.android.core;

/** Listener of NetworkState changes. */
interface NetworkObserver {
}
