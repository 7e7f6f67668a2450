/*
 * An empty final class that holds no fields, methods or constants.
 */
package com.torrelia.hubiotmodule.camera_device.model;

public final class ModelConstants {
}
