package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Stand-in for the EasyPermissions library (runtime permissions), on the platform and support API;
// the callers pass their Activity.
public class EasyPermissions {

	public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

		void onPermissionsGranted(int requestCode, List<String> perms);

		void onPermissionsDenied(int requestCode, List<String> perms);
	}

	public static boolean hasPermissions(Context context, String... perms) {
		for (String perm : perms) {
			if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** Asks for the permissions, after the rationale when the system says to show one. */
	public static void requestPermissions(Object object, String rationale, final int requestCode,
			final String... perms) {
		// Only an Activity works here, since any other object fails this cast; the library itself
		// also accepts a Fragment.
		final Activity activity = (Activity) object;
		boolean showRationale = false;
		for (String perm : perms) {
			showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
		}
		if (!showRationale) {
			ActivityCompat.requestPermissions(activity, perms, requestCode);
			return;
		}
		new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions(activity, perms, requestCode);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (activity instanceof PermissionCallbacks) {
							((PermissionCallbacks) activity).onPermissionsDenied(requestCode, Arrays.asList(perms));
						}
					}
				}).create().show();
	}

	/** Hands the result to the receivers' callbacks; when all are granted also to their @AfterPermissionGranted(requestCode) methods. */
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
			Object... receivers) {
		List<String> granted = new ArrayList<String>();
		List<String> denied = new ArrayList<String>();
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted.add(permissions[i]);
			} else {
				denied.add(permissions[i]);
			}
		}
		for (Object receiver : receivers) {
			if (receiver instanceof PermissionCallbacks) {
				if (!granted.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
				}
				if (!denied.isEmpty()) {
					((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
				}
			}
			if (!granted.isEmpty() && denied.isEmpty()) {
				runAnnotatedMethods(receiver, requestCode);
			}
		}
	}

	private static void runAnnotatedMethods(Object receiver, int requestCode) {
		for (Class<?> cls = receiver.getClass(); cls != null; cls = cls.getSuperclass()) {
			for (Method method : cls.getDeclaredMethods()) {
				AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
				// An annotated method that takes parameters is skipped silently here, whereas the
				// library throws a RuntimeException for it.
				if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
					try {
						method.setAccessible(true);
						method.invoke(receiver);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** For a permission denied with "don't ask again": a dialog that leads to the app's system settings; true if shown. */
	public static boolean checkDeniedPermissionsNeverAskAgain(Object object, String rationale, int positiveButton,
			int negativeButton, DialogInterface.OnClickListener negativeButtonOnClickListener,
			List<String> deniedPerms) {
		final Activity activity = (Activity) object;
		for (String perm : deniedPerms) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
				new AlertDialog.Builder(activity).setMessage(rationale)
						.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
										Uri.fromParts("package", activity.getPackageName(), null));
								activity.startActivity(intent);
							}
						}).setNegativeButton(negativeButton, negativeButtonOnClickListener).create().show();
				return true;
			}
		}
		return false;
	}
}
