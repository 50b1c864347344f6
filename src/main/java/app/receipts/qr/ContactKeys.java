/*
 * Holds three key names in each of four arrays, covering phone numbers, phone types, emails and
 * email types. Each array is ordered primary, secondary, tertiary, so the same index matches
 * across arrays.
 */
package app.receipts.qr;

public final class ContactKeys {
    public static final String[] PHONE_KEYS = new String[] {
            "phone",
            "secondary_phone",
            "tertiary_phone"
    };
    public static final String[] PHONE_TYPE_KEYS = new String[] {
            "phone_type",
            "secondary_phone_type",
            "tertiary_phone_type"
    };
    public static final String[] EMAIL_KEYS = new String[] {
            "email",
            "secondary_email",
            "tertiary_email"
    };

    public static final String[] EMAIL_TYPE_KEYS = new String[] {
            "email_type",
            "secondary_email_type",
            "tertiary_email_type"
    };

}
