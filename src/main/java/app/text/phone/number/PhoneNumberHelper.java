package app.text.phone.number;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Phone-number parsing, by libphonenumber.
 */
public class PhoneNumberHelper {

    private static final PhoneNumberHelper instance = new PhoneNumberHelper();

    public static PhoneNumberHelper getInstance() {
        return instance;
    }

    /** The number as written, in region when it has no leading '+'. */
    public Phonenumber.PhoneNumber parse(String number, String region) throws NumberParseException {
        return PhoneNumberUtil.getInstance().parse(number, region);
    }
}
