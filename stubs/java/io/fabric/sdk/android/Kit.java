// Stand-in for Fabric's kit base class: a kit handed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
