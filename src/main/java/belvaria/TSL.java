package belvaria;

/**
 * Components are compared exactly, so values that differ only by rounding are not equal.
 */
class TSL {
	double t,s,l;

	public TSL() {
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TSL) {
			TSL o = (TSL)obj;
			// Uses == on doubles, so NaN never equals itself, while 0.0 equals -0.0; hashCode
			// adds 0.0 to each component so that -0.0 hashes as 0.0.
			if (o.t == t && o.s == s && o.l == l ) {
				return true;
			} else {
				return false;
			}
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		int hash = 7;
		// Each double is folded to an int the same way Double.hashCode does.
		hash = 53 * hash + (int) (Double.doubleToLongBits(this.t + 0.0) ^ (Double.doubleToLongBits(this.t + 0.0) >>> 32));
		hash = 53 * hash + (int) (Double.doubleToLongBits(this.s + 0.0) ^ (Double.doubleToLongBits(this.s + 0.0) >>> 32));
		hash = 53 * hash + (int) (Double.doubleToLongBits(this.l + 0.0) ^ (Double.doubleToLongBits(this.l + 0.0) >>> 32));
		return hash;
	}

}
