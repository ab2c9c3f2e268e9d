package lan.bb.common;

public final class R {
    private R() {/* cannot be instantiated */}
}
