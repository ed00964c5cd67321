package net.minecraft;

/**
 * Stand-in for Minecraft's client player (intermediary class_746): a position, the view angles in
 * degrees, and the standing pose.
 */
public class class_746 {
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_4050 method_18376() {
        return class_4050.field_18076;
    }

    /** Eye height above the feet in the given pose; standing is the only one here. */
    public float method_18381(class_4050 pose) {
        return 1.62f;
    }
}
