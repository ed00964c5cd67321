package imgui.moulberry90.type;

/**
 * Stand-in for ImGui's int holder, which widgets read and write.
 */
public class ImInt {
    private int value;

    public ImInt(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        this.value = value;
    }
}
