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
			// Uses == on doubles, so NaN never equals itself, while 0.0 equals -0.0 even though
			// the two hash differently.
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
		hash = 53 * hash + (int) (Double.doubleToLongBits(this.t) ^ (Double.doubleToLongBits(this.t) >>> 32));
		hash = 53 * hash + (int) (Double.doubleToLongBits(this.s) ^ (Double.doubleToLongBits(this.s) >>> 32));
		hash = 53 * hash + (int) (Double.doubleToLongBits(this.l) ^ (Double.doubleToLongBits(this.l) >>> 32));
		return hash;
	}

}
