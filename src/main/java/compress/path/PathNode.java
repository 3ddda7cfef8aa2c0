/*
 * Represents a partial encoding of a byte array together with its cost in bits. Each node holds a
 * chain of Tokens, the current mode, the length of a pending byte run and the accumulated cost.
 * advance extends the pending run by one byte. withDistance and withDistanceCode append a mode
 * latch or shift code plus a value, and flush turns the pending run into a token. Every step
 * returns a new PathNode rather than changing this one, and encode replays the final chain into a
 * BitBuffer.
 */
package compress.path;

import java.util.Deque;
import java.util.LinkedList;

import bits.BitBuffer;

final class PathNode {
    //region Static Members
    static final PathNode INITIAL = new PathNode(Token.EMPTY, 0, 0, 0);
    //endregion

    //region Instance Members
    private final Token node;
    /**
     * Row index into ModeTables.LATCH_TABLE, SHIFT_TABLE and MODE_NAMES.
     */
    private final int mode;
    /**
     * Bytes in the run not yet written as a token; flush resets it to 0.
     */
    private final int length;
    /**
     * Total bits charged so far, including latches, distance values and run bytes.
     */
    private final int cost;
    //endregion

    //region Constructor
    private PathNode(Token node, int mode, int length, int cost) {
        super();

        this.node = node;
        this.mode = mode;
        this.length = length;
        this.cost = cost;
    }
    //endregion

    /**
     * Advance to the next byte
     *
     * @return new path node
     */
    PathNode advance(int origin) {
        Token node = this.node;
        int mode = this.mode;
        int cost = this.cost;

        // modes 2 and 4 latch back to mode 0 first
        if (mode == 4 || mode == 2) {
            // Each LATCH_TABLE entry packs the bit count in the upper 16 bits and the value to
            // write in the lower 16.
            int latch = ModeTables.LATCH_TABLE[mode][0];

            cost += latch >> 16;
            node = node.add(latch & 0xFFFF, latch >> 16);
            mode = 0;
        }

        int length = this.length;
        // extra bits are charged for the first byte and when the count reaches 31 or 62
        int bitCost = length == 0 || length == 31
                ? 18
                : length == 62
                  ? 9
                  : 8;

        // The new node already includes this byte's bits, so a three-byte run starting from length
        // 0 costs 18 + 8 + 8 = 34 bits.
        PathNode result = new PathNode(node, mode, ++length, cost + bitCost);

        // a byte run is closed once it reaches 2078 bytes
        if (result.length == 2078) {
            // origin is the index of the byte just added, so origin + 1 is the exclusive end that
            // flush expects.
            result = result.flush(origin + 1);
        }

        return result;
    }

    /**
     * Closes the pending byte run into a token
     */
    PathNode flush(int origin) {
        int length = this.length;

        if (length == 0) {
            return this;
        }

        // origin is the exclusive end of the run, so a run of 3 flushed at origin 10 covers bytes
        // 7 to 9. Cost stays unchanged because advance already charged each byte.
        return new PathNode(
                node.addBytes(origin - length, length),
                mode,
                0,
                cost);
    }

    int getLength() {
        return length;
    }

    int getCost() {
        return cost;
    }

    int getMode() {
        return mode;
    }

    // whether this node, after switching to the other's mode, costs no more than the other
    boolean fitsWithin(PathNode other) {
        int total = cost + (ModeTables.LATCH_TABLE[mode][other.mode] >> 16);
        int otherLength = other.length;

        // A 10-bit surcharge applies when the other node has a pending run and this one has none
        // or a longer one. For example, cost 100 with latch 5, this length 0 and other length 4
        // gives 115, which fits only if other.cost is at least 115.
        if (otherLength > 0 && (length == 0 || length > otherLength)) {
            total += 10;
        }

        return total <= other.cost;
    }

    PathNode withDistance(int mode, int distance) {
        int cost = this.cost;
        Token n = node;
        int m = this.mode;

        if (mode != m) {
            int latch = ModeTables.LATCH_TABLE[m][mode];
            cost += latch >> 16;
            n = n.add(latch & 0xFFFF, latch >> 16);
        }

        // Distance values take 4 bits in mode 2 and 5 bits in every other mode; the returned node
        // is in the requested mode with no pending run.
        int bits = mode == 2 ? 4 : 5;

        n = n.add(distance, bits);

        return new PathNode(
                n,
                mode,
                0,
                cost + bits);
    }

    PathNode withDistanceCode(int index, int distance) {
        Token n = node;
        int m = mode;

        int bits = m == 2 ? 4 : 5;

        // No latch is applied here. The shift code is written at the current mode's width and
        // followed by a 5-bit distance, so mode 2 adds 9 bits and the others add 10.
        n = n.add(ModeTables.SHIFT_TABLE[m][index], bits)
                .add(distance, 5);

        return new PathNode(
                n,
                mode,
                0,
                cost + bits + 5);
    }

    BitBuffer encode(byte[] content) {
        Deque<Token> nodes = new LinkedList<>();

        // Flushing at content.length closes any trailing run at the end of the array before the
        // chain is read.
        Token current = flush(content.length).node;
        while (current != null) {
            // The chain links from newest to oldest through getPrevious, so adding each token to
            // the front gives oldest-first order for writing.
            nodes.addFirst(current);
            current = current.getPrevious();
        }

        BitBuffer result = new BitBuffer();
        for (Token n : nodes) {
            n.appendTo(result, content);
        }

        return result;
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d",
                ModeTables.MODE_NAMES[mode],
                cost,
                length);
    }
}
