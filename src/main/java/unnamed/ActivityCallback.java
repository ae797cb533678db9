package unnamed;

public interface ActivityCallback {
}
