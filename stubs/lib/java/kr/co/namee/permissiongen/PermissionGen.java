// Stand-in for PermissionGen (kr.co.namee.permissiongen): asks for permissions and calls the annotated method.
package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionGen {
    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions;

    private PermissionGen(Activity activity) {
        mActivity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        needPermission(mActivity, mRequestCode, mPermissions);
    }

    /** Runs the @PermissionSuccess method at once if all are granted, otherwise asks Android for the rest. */
    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        // Unlike the library, this stub skips the Android version check before calling
        // checkSelfPermission.
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) invoke(activity, PermissionSuccess.class, requestCode);
        else activity.requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults counts as denied here, whereas the library runs the success
        // method.
        boolean granted = grantResults.length > 0;
        for (int r : grantResults) granted &= r == PackageManager.PERMISSION_GRANTED;
        invoke(activity, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        // Superclasses are searched too, whereas the library looks only at the object's own class.
        for (Class<?> c = target.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(type);
                int code = a instanceof PermissionSuccess ? ((PermissionSuccess) a).requestCode()
                        : a instanceof PermissionFail ? ((PermissionFail) a).requestCode() : -1;
                if (a == null || code != requestCode) continue;
                try {
                    m.setAccessible(true);
                    m.invoke(target);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }
}
