/*
 * An immutable license record: a flags int whose low four bits are the kind and next four bits the
 * period, an expiry stored as an epoch day, and an owner name, with methods that turn kind and
 * period into display text.
 */
package dorvira;

/**
 * LicenseInfo contains the information for an authorized user
 *
 */
public class LicenseInfo extends LicenseStatus {
	private final int flags;
	private final int expiryDay;
	private final String owner;

	public LicenseInfo(LicenseStore keyOwner, int flags, int expiryDay, String userName) {
		super(keyOwner);
		this.flags = flags;
		this.expiryDay = expiryDay;
		owner = userName;
	}

	public int getFlags() {
		return flags;
	}
	
	public boolean isLifetime() {
		return 1 == getPeriod();
	}

	public int getExpiryDay() {
		return expiryDay;
	}	

	public String getUserName() {
		return owner;
	}	

	/**
	 * Returns the period text and kind text joined by a comma; for example, flags 0x21 give "One
	 * year, Commercial". An unknown period leaves only the kind text.
	 */
	public String getEmail() {
		String resultText = "";
		String description = describePeriod();
		if(description.length() > 0) {
			resultText += description;
			resultText += ", ";
		}
		resultText += describeKind();
		return resultText;
	}	

	public String describePeriod() {
		switch(getPeriod()) {
		 case 0:
			return "30 days";
		 case 1:	
			return "Lifetime";
		 case 2:
			return "One year";
		 case 3:	
			return "Custom period";
		}
		return "";
	}

	public String describeKind() {
		switch(getKind()) {
		 case 0:
			return "Trial";
		 case 1:	
			return "Commercial";
		 case 2:
			return "Academic";
		 case 3:	
			return "Campus";
		 case 4:	
			return "Student";
		}
		return "";
	}

	/**
	 * True only for kind 0, the kind describeKind calls "Trial".
	 */
	public boolean isActivated() {
		return getKind() == 0;
	}

	public int getKind() {
		return flags & 0xF;
	}

	public int getPeriod() {
		return (flags >> 4) & 0xF;
	}

	/**
	 * Period and kind are masked to four bits, but reserved is shifted in unmasked; for example,
	 * pack(0, 1, 2) is 0x21.
	 */
	public static int pack(int reserved, int kind, int period) {
		return (reserved << 8) | ((period & 0xF) << 4) | ((kind & 0xF));
	}
}
