// FixedMath - fixed point in a long, with 16 fraction bits
public final class FixedMath {
    private static final int BITS = 16;

    public static long fromInt(int value) {
        return (long) value << BITS;
    }

    public static long toInt(long value) {
        return value >> BITS;
    }

    /**
     * Shifting a first keeps 16 fraction bits in the quotient: 3.0 / 2.0 gives 98304, which is
     * 1.5. A b of zero throws ArithmeticException.
     */
    public static long divide(long a, long b) {
        return (a << BITS) / b;
    }
}
