/*
 * Holds an immutable four-part Vermeer protocol version in the order major, minor, phase,
 * increase. valueOf parses the dotted form and toString writes it back. compareTo orders versions
 * field by field, and equals and hashCode agree with that ordering. min uses compareTo to choose
 * the lower of two versions, which the request uses as the effective version shared by client and
 * server.
 */
package com.norsanix.officeservices.protocol;

/**
 * This class represents a protocol version.</br>
 * The Vermeer RPC protocol knows 4 different subversions.
 */
public class VermeerProtocolVersion {
	private int major;

	private int minor;

	private int phase;

	private int increase;
	
	public static final char SEPARATOR_CHAR = '.';
	
	public VermeerProtocolVersion(int major, int minor, int phase, int increase) {
		this.major = major;
		this.minor = minor;
		this.phase = phase;
		this.increase = increase;
	}

	/**
	 * @return Major Version number
	 */
	public int getMajor() {
		return major;
	}

	/**
	 * @return Minor Version number
	 */
	public int getMinor() {
		return minor;
	}

	/**
	 * @return Phase number
	 */
	public int getPhase() {
		return phase;
	}

	/**
	 * @return Increase number
	 */
	public int getIncrease() {
		return increase;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(major);
		sb.append(SEPARATOR_CHAR);
		sb.append(minor);
		sb.append(SEPARATOR_CHAR);
		sb.append(phase);
		sb.append(SEPARATOR_CHAR);
		sb.append(increase);
		return sb.toString();
	}
		
	public int hashCode() {
		return ((major << 26) ^ (minor << 20) ^ (phase << 14) ^ increase);
	}
	
	public boolean equals(Object anObject) {
		if ( this == anObject ) 
			return true;

		if( anObject instanceof VermeerProtocolVersion ) {
			VermeerProtocolVersion anVPV = (VermeerProtocolVersion)anObject;
			return ( major == anVPV.major &&
					 minor == anVPV.minor &&
					 phase == anVPV.phase &&
					 increase == anVPV.increase); 
		} else {
			return false;
		}
	}
	
	/**
	 * A non-version argument throws ClassCastException from the cast.
	 */
	public int compareTo(Object o) {
		return compareTo((VermeerProtocolVersion)o);
	}

	public int compareTo(VermeerProtocolVersion anotherVermeerProtocolVersion) {
		int thisMajor = major;
		int thisMinor = minor;
		int thisPhase = phase;
		int thisIncrease = increase;
		int anotherMajor = anotherVermeerProtocolVersion.major;
		int anotherMinor = anotherVermeerProtocolVersion.minor;
		int anotherPhase = anotherVermeerProtocolVersion.phase;
		int anotherIncrease = anotherVermeerProtocolVersion.increase;
		if (thisMajor < anotherMajor ) {
		    return -1;
		} else if (thisMajor > anotherMajor ) {
		    return 1;
		} else {
		    if (thisMinor < anotherMinor) {
			return -1;
		    } else if (thisMinor > anotherMinor  ) {
			return 1;
		    } else {
		        if (thisPhase < anotherPhase) {
		    	return -1;
		        } else if (thisPhase > anotherPhase  ) {
		    	return 1;
		        } else {
			        if (thisIncrease < anotherIncrease) {
			        	return -1;
			        } else if (thisIncrease > anotherIncrease  ) {
			        	return 1;
			        } else {
			        	return 0;
			        }
		        }
		    }
		}
	}
	
	/**
	 * Splits on a literal dot, because split takes a regex and an unescaped dot matches every
	 * character. Fewer than four parts, or a non-integer in the first four, gives
	 * IllegalArgumentException. Parts beyond the fourth are ignored, so "12.0.0.6211.7" parses as
	 * 12.0.0.6211.
	 */
	public static VermeerProtocolVersion valueOf(String versionString) {
		int major=0, minor=0, phase=0, increase=0;
		String[] versionParts = versionString.split("\\."); 
		
		if (versionParts.length < 4) {
			throw new IllegalArgumentException("Argument is not a valid Vermeer protocol version.");
		}
		
		try {
			major = Integer.parseInt(versionParts[0]);
			minor = Integer.parseInt(versionParts[1]);
			phase = Integer.parseInt(versionParts[2]);
			increase = Integer.parseInt(versionParts[3]);
		} catch (NumberFormatException nfe) {
			throw new IllegalArgumentException("Argument is not a valid Vermeer protocol version.");
		}
		
		return new VermeerProtocolVersion(major, minor, phase, increase);
	}
	
	/**
	 * When the versions compare equal, b is returned.
	 */
	public static VermeerProtocolVersion min(VermeerProtocolVersion a, VermeerProtocolVersion b) {
		return (a.compareTo(b)<0 ? a : b);
	}
	
	
}
