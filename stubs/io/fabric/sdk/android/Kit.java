package io.fabric.sdk.android;

/**
 * Stand-in for the crash-reporting service's kit type: a component handed to Fabric.with.
 */
public abstract class Kit {
}
