/*
 * Resolves a fixed set of basis entries once, when the class is first initialized, and caches each
 * entry's LuckId in a constant. Each value comes from passing a BasisTask constant through
 * BasisTask.decryption, looking up the entry by that PID, and reading the LuckId only when the
 * lookup returned an entry.
 */
package app.keys.store.basis;

import com.androidx.basis.BasisTask;
import com.androidx.basis.fore.ent.BasisEntry;

/**
 * Holds the LuckId of each basis entry, or an empty string when the entry is missing.
 */
public class LuckKeys {
    /**
     * All eight fields are final and assigned exactly once in the static block, so reading any of
     * them first runs every lookup below.
     */
    public static final String zeroLuckId;
    public static final String oneLuckId;
    public static final String twoLuckId;
    public static final String fourLuckId;
    public static final String threeLuckId;
    public static final String elevenLuckId;
    public static final String twelveLuckId;
    public static final String thirteenLuckId;

    static {
        // A null entry yields the empty string rather than null, so callers can compare these
        // fields without a null check.
        BasisEntry zeroEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ZERO));
        zeroLuckId = zeroEntry != null ? zeroEntry.getLuckId() : "";
        BasisEntry oneEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ONE));
        oneLuckId = oneEntry != null ? oneEntry.getLuckId() : "";
        BasisEntry twoEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_TWO));
        twoLuckId = twoEntry != null ? twoEntry.getLuckId() : "";
        BasisEntry fourEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_FOUR));
        fourLuckId = fourEntry != null ? fourEntry.getLuckId() : "";
        BasisEntry threeEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_THREE));
        threeLuckId = threeEntry != null ? threeEntry.getLuckId() : "";
        BasisEntry elevenEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_ELEVEN));
        elevenLuckId = elevenEntry != null ? elevenEntry.getLuckId() : "";
        BasisEntry twelveEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_TWELVE));
        twelveLuckId = twelveEntry != null ? twelveEntry.getLuckId() : "";
        BasisEntry thirteenEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_THIRTEEN));
        thirteenLuckId = thirteenEntry != null ? thirteenEntry.getLuckId() : "";
        // The fourteenth entry is looked up, but its LuckId is not kept
        BasisEntry fourteenEntry = BasisTask.getBasisEntryByPID(BasisTask.decryption(BasisTask.BASIS_FOURTEEN));
        // The null guard keeps a missing fourteenth entry from throwing during class
        // initialization, which would otherwise make every later use of LuckKeys fail.
        if (fourteenEntry != null) {
            fourteenEntry.getLuckId();
        }
    }
}
