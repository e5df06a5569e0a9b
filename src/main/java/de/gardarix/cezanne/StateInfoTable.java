package de.gardarix.cezanne;

import de.gardarix.util.integrated.CodeGroup;
import de.gardarix.util.integrated.PrivateAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The state infos of a style, at most one per state.
 */
@PrivateAPI
@CodeGroup("cezanne-core")
public class StateInfoTable implements Serializable {

	private static final long serialVersionUID = 1L;

	protected final List<CezanneStateInfo> infos = new ArrayList<>();

	/** Adds the info, replacing one with the same state. */
	public void add(CezanneStateInfo info) {
		// Removing a null result changes nothing, so an info for a new state is simply appended.
		infos.remove(get(info.getComponentState()));
		infos.add(info);
	}

	public CezanneStateInfo get(int state) {
		for (CezanneStateInfo info : infos) {
			if (info.getComponentState() == state) {
				return info;
			}
		}
		return null;
	}

	/** The info whose state bits are the largest subset of state, or null. */
	public CezanneStateInfo find(CezanneStyle style, int state) {
		CezanneStateInfo best = null;
		for (CezanneStateInfo info : infos) {
			int s = info.getComponentState();
			// Subset test: no bit of s may lie outside state; on equal bit counts the earlier info
			// wins. Example: for state 0b0110, infos 0b0010 and 0b0110 both match and 0b0110 wins,
			// while 0b1000 never matches.
			if ((s & ~state) == 0 && (best == null || Integer.bitCount(s) > Integer.bitCount(best.getComponentState()))) {
				best = info;
			}
		}
		return best;
	}

	public CezanneStateInfo[] toArray() {
		return infos.toArray(new CezanneStateInfo[0]);
	}

	/** A deep copy whose infos are copied with copyContext and owned by newOwner. */
	public StateInfoTable copy(CezanneStyle newOwner, CopyContext copyContext) {
		StateInfoTable table = new StateInfoTable();
		// Copies go straight into the list, bypassing add, so order and entries are kept as they
		// are.
		for (CezanneStateInfo info : infos) {
			CezanneStateInfo c = info.copy(copyContext);
			c.setStyle(newOwner);
			table.infos.add(c);
		}
		return table;
	}

	@Override
	public String toString() {
		return infos.toString();
	}
}
