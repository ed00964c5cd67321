package imgui.moulberry90.type;

/**
 * Stand-in for ImGui's boolean holder, which widgets read and write.
 */
public class ImBoolean {
    private boolean value;

    public ImBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
