package imgui.moulberry90.type;

/**
 * Stand-in for ImGui's text buffer, which widgets read and write. The capacity is the size of
 * ImGui's buffer; a Java string needs none, so it is not kept.
 */
public class ImString {
    private String value;

    public ImString(int capacity) {
        this("", capacity);
    }

    public ImString(String value, int capacity) {
        this.value = value;
    }

    public String get() {
        return value;
    }

    public void set(String value) {
        this.value = value;
    }
}
