// Stand-in for the maker's age-gate and ads-consent module (AgeCheck): this machine has no age
// service, so every user passes the check.
package info.selmevia.age;

import android.content.Context;

/**
 * Whether the user may go through the consent flow.
 */
public class AgeCheck {

    /** Always true: no age is on record to fail the check. */
    public static boolean isEligible(Context context) {
        return true;
    }
}
