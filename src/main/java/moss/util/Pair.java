package moss.util;

/**
 * Two values that belong together, such as the left and right side of a match.
 */
public class Pair<F, S> {

    private F first;
    private S second;

    public F getFirst() {
        return first;
    }

    public void setFirst(F first) {
        this.first = first;
    }

    public S getSecond() {
        return second;
    }

    public void setSecond(S second) {
        this.second = second;
    }
}
