/*
 * Serves Picasso requests whose URI has the "appicon" scheme by turning them into app icon
 * bitmaps. load reads a "ComponentInfo{package/class}" string, a user-profile hash code and an
 * icon size from the URI, then finds the user profile whose hash code matches. Through
 * LauncherApps it takes that activity's badged icon; otherwise, when a profile was found, it
 * resolves the activity through the package manager and loads its icon. The drawable becomes a
 * square bitmap of the requested size, and any failure or missing piece ends in a null result.
 */
package app.icon;

import util.UserWrapper;
import app.util.AppUtils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageItemInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.UserHandle;
import android.os.UserManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppIconRequestHandler extends RequestHandler {
    public final Context context;

    public AppIconRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Requests with no URI or another scheme are declined, so Picasso routes them to other
        // handlers.
        return data.uri != null && "appicon".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) {
        try {
            Context contextNew = context;
            String componentInfo = request.uri.getSchemeSpecificPart();
            String userHandle = request.uri.getQueryParameter("userHandle");
            String iconSize = request.uri.getQueryParameter("iconSize");

            // Package and activity class are taken from a "ComponentInfo{package/class}" string
            String packageName = null;
            // The lazy "(.*?)/" stops at the first slash: for
            // "ComponentInfo{com.example/com.example.Main}" group 1 is "com.example".
            Matcher packageMatch = Pattern.compile("ComponentInfo\\{(.*?)/").matcher(componentInfo);
            if (packageMatch.find()) {
                packageName = packageMatch.group(1);
            }

            String activityName = null;
            // On the same string this gives "com.example.Main"; "[^/]+" skips the package and
            // "[^}]+" stops at the closing brace.
            Matcher activityMatch = Pattern.compile("ComponentInfo\\{[^/]+/([^}]+)\\}").matcher(componentInfo);
            if (activityMatch.find()) {
                activityName = activityMatch.group(1);
            }

            // All four parts are required; if any is missing, no lookup is made and null is
            // returned.
            if (componentInfo != null && userHandle != null && packageName != null && activityName != null) {
                // A missing or non-numeric iconSize makes parseInt throw NumberFormatException,
                // which the outer catch logs before null is returned.
                int size = Integer.parseInt(iconSize);
                // The userHandle value is matched against UserHandle.hashCode() of each profile,
                // not looked up as an id.
                int hashCode = Integer.parseInt(userHandle);
                UserManager mUserManager = (UserManager) contextNew.getSystemService(Context.USER_SERVICE);
                UserHandle mUserHandle = null;
                UserWrapper nvUser = null;
                if (mUserManager != null) {
                    // The first profile with a matching hash code is used; with no match both
                    // handles stay null and no icon is fetched.
                    for (UserHandle userProfile : mUserManager.getUserProfiles()) {
                        if (userProfile.hashCode() == hashCode) {
                            mUserHandle = userProfile;
                            mUserManager.getSerialNumberForUser(userProfile);
                            nvUser = new UserWrapper(userProfile);
                            break;
                        }
                    }
                }
                LauncherApps launcherApps = (LauncherApps) contextNew.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                Drawable d = null;
                if (nvUser != null && nvUser.userHandle != null) {
                    // The package's launcher activity named activityName; with none the request
                    // ends in null.
                    LauncherActivityInfo info = null;
                    // If several activities share the class name, the last one in the list is
                    // kept.
                    for (LauncherActivityInfo activity : launcherApps.getActivityList(packageName, nvUser.getUserHandle())) {
                        if (activity.getComponentName().getClassName().equals(activityName)) info = activity;
                    }
                    if (info != null) {
                        // Density 0 asks for the default density; the icon carries the profile's
                        // badge.
                        d = info.getBadgedIcon(0);
                    }
                } else if (mUserHandle != null) {
                    // An explicit component plus MAIN and LAUNCHER targets exactly the named
                    // launcher activity.
                    Intent prepareIntent = new Intent();
                    prepareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    prepareIntent.setAction(Intent.ACTION_MAIN);
                    prepareIntent.setPackage(packageName);
                    prepareIntent.setComponent(new ComponentName(packageName, activityName));
                    PackageItemInfo mActivityInfo = null;
                    try {
                        ResolveInfo resolveActivity = contextNew.getPackageManager().resolveActivity(prepareIntent, 0);
                        if (resolveActivity != null) {
                            mActivityInfo = resolveActivity.activityInfo;
                        }
                    } catch (Exception ignore) {
                    }
                    // A failed or empty resolution leaves the info null, so no icon is loaded.
                    if (mActivityInfo != null) {
                        d = mActivityInfo.loadIcon(contextNew.getPackageManager());
                    }
                }
                if (d != null) {
                    // Width and height are both the requested size.
                    return new Result(AppUtils.drawableToBitmap(d, size, size), Picasso.LoadedFrom.DISK);
                }
            }
        } catch (Exception e) {
            // Every exception, including parse errors, is only logged, and the method falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }
}
