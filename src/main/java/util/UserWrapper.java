/*
 * Wraps a UserHandle; getUser and getUserHandle both return the same stored handle.
 */
package util;

import android.os.UserHandle;

/** The user profile an app belongs to. */
public class UserWrapper {

    public final UserHandle userHandle;

    public UserWrapper(UserHandle userHandle) {
        this.userHandle = userHandle;
    }

    public UserHandle getUser() {
        return userHandle;
    }

    public UserHandle getUserHandle() {
        return userHandle;
    }
}
